/*
 * Wraps one MapView to supply Baidu location settings, to configure the map's my-location layer,
 * and to drop a marker drawn from a view. constructionLocationIcon goes through getBaiduMap, so
 * each marker placement also reapplies the location-layer settings.
 */
package com.dorrevex.library.chat.utils;

import android.view.View;

import app.config.DrawableRes;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

public class MapHelper {

  private MapView mapView;

  public MapHelper(MapView mapView) {
    this.mapView = mapView;
  }

  /**
   * 定位控件
   */
  public LocationClientOption getLocationClientOption() {
    // Requests high-accuracy fixes in Baidu latitude/longitude every 2000 ms, with GPS on, the
    // simulate-GPS option off, and address, location description, device direction and the nearby
    // POI list included in results.
    LocationClientOption option = new LocationClientOption();
    //可选，设置定位模式
    //LocationMode.   Hight_Accuracy：高精度；
    //LocationMode. Battery_Saving：低功耗；
    //LocationMode. Device_Sensors：仅使用设备；
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

    //可选，设置返回经纬度坐标类型
    //gcj02：国测局坐标；
    //bd09ll：百度经纬度坐标；
    //bd09：百度墨卡托坐标；
    option.setCoorType("bd09ll");

    //可选，设置发起定位请求的间隔，int类型，单位ms
    option.setScanSpan(2000);

    //可选，设置是否使用gps
    option.setOpenGps(true);

    //可选，设置是否需要过滤GPS仿真结果
    option.setEnableSimulateGps(false);

    //可选，是否需要地址信息
    option.setIsNeedAddress(true);

    //可选，是否需要位置描述信息
    option.setIsNeedLocationDescribe(true);

    //可选，是否需要设备方向结果
    option.setNeedDeviceDirect(true);

    //可选，是否需要返回周边POI列表
    option.setIsNeedLocationPoiList(true);

    return option;
  }

  /*
   * 构建定位图标
   */
  public void constructionLocationIcon(View markView, LatLng position) {
    // The view is snapshotted into a bitmap at this point, so it must already show its final
    // content; later changes to it do not reach the marker.
    BitmapDescriptor markIcon = BitmapDescriptorFactory.fromView(markView);
    //在地图上添加Marker，并显示
    MarkerOptions myLocationOption = new MarkerOptions().
      icon(markIcon).
      position(position).
      draggable(false).//是否可拖拽
      perspective(true).
      animateType(MarkerOptions.MarkerAnimateType.drop).
      zIndex(5);
    getBaiduMap().addOverlay(myLocationOption);
  }

  public BaiduMap getBaiduMap() {
    // Returns null without a MapView; otherwise every call re-enables the my-location layer and
    // resets its configuration before returning the map.
    if (mapView == null) return null;
    BaiduMap baiduMap = mapView.getMap();
    //设置允许定位
    baiduMap.setMyLocationEnabled(true);
    //定位图层显示方式
    MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
    //自定义定位图标
    BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(DrawableRes.poi_mylocation_icon);
    // Direction display is on, the custom icon replaces the default dot, and both transparent
    // colours hide the accuracy circle's fill and outline.
    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon, mapView.getResources().getColor(android.R.color.transparent), mapView.getResources().getColor(android.R.color.transparent)));
    return baiduMap;
  }
}
