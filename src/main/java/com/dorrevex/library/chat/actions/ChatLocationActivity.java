/*
 * Lets the user pick a place to send in a chat. It starts a Baidu location client, and on the
 * first fix it centers the map there and reverse-geocodes the coordinates into a list of nearby
 * POIs shown in a recycler view. Tapping a list item moves the map and markers to that POI and
 * makes it the selected item. The send menu action returns the adapter's selected PoiInfo as the
 * activity result. The POI list object is shared with the adapter, and setupViews must run before
 * the location client starts because the listener uses the map, geocoder and adapter it creates.
 */
package com.dorrevex.library.chat.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DrawableRes;
import app.config.IdResources;
import app.config.LayoutRes;
import app.config.MenuResources;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.TurboRecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorrevex.library.chat.adapter.ChatLocationAdapter;
import com.dorrevex.library.chat.utils.MapHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatLocationActivity extends AppCompatActivity {

    private MapView mapView;

    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private MapHelper mapHelper;
    private GeoCoder geoCoder;

    private MarkerOptions locationMarker;
    private MarkerOptions pinMarker;

    private ChatLocationAdapter adapter;
    /**
     * Only the first fix triggers reverse geocoding and the camera move; later fixes only update
     * the my-location layer, so the POI list is not rebuilt while the user moves.
     */
    private boolean firstLocation = true;

    /**
     * The same list instance is handed to the adapter in setupViews, so changes here and the
     * adapter's refresh calls act on one shared list.
     */
    private ArrayList<ChatLocationAdapter.LocationItem> poiItems = new ArrayList<>();

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // The position from the holder indexes poiItems directly, so the list order must match
            // the adapter's display order.
            ChatLocationAdapter.LocationItem item = poiItems.get(position);
            showLocation(item.poiInfo.location);

            for (ChatLocationAdapter.LocationItem poiItem : poiItems) {
                // Selection is matched by uid rather than by index, so every item sharing the
                // tapped item's uid is marked and all others are cleared.
                poiItem.selected = poiItem.poiInfo.uid.equals(item.poiInfo.uid);
            }

            adapter.onRefreshDatas(poiItems);
        }
    };

    /**
     * 百度地图定位监听器
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // mapView is nulled in onDestroy, so a fix arriving after teardown is ignored here
            // instead of touching a destroyed map.
            if (bdLocation == null || mapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);//设置定位数据

            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

            // The flag is cleared before geocoding starts, so a second fix arriving before the
            // geocode result returns does not start another request.
            if (firstLocation) {
                firstLocation = false;
                reverseGeocode(bdLocation);
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 18.5 matches the level used by showLocation, so the view does not jump in
                // scale when an item is later tapped.
                builder.target(latLng).zoom(18.5f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };

    private void reverseGeocode(BDLocation bdLocation) {

        // The listener is replaced on each call; it is registered before reverseGeoCode is issued,
        // so the result is routed to this handler.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                List<PoiInfo> poisInfos = reverseGeoCodeResult.getPoiList();
                // With no POI list, the previous items stay as they were and nothing is selected
                // anew.
                if (poisInfos == null) {
                    return;
                }

                adapter.removeData(poiItems);

                for (int p = 0; p < poisInfos.size(); p++) {
                    PoiInfo info = poisInfos.get(p);
                    ChatLocationAdapter.LocationItem item = new ChatLocationAdapter.LocationItem();
                    item.poiInfo = info;
                    // The first POI returned is preselected, so sending works without a tap; for
                    // three POIs the flags come out true, false, false.
                    item.selected = (p == 0);
                    poiItems.add(item);
                }
                // Items are added to the shared list before resetData, so the adapter is handed
                // the full new set in one refresh.
                adapter.resetData(poiItems);
            }
        });

        LatLng ptCenter = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
        .location(ptCenter);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private void showLocation(LatLng latLng) {
        // Clearing first removes the markers of an earlier pick, so only one location marker and
        // one pin are on the map at a time.
        baiduMap.clear();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 18.5f));
        // Both MarkerOptions are reused across calls; position changes them in place and returns
        // them, so each tap re-places the same two marker definitions.
        baiduMap.addOverlay(locationMarker.position(latLng));
        baiduMap.addOverlay(pinMarker.position(latLng));
    }

    /**
     * Builds the toolbar, map, marker templates, geocoder and adapter that the listeners rely on;
     * onCreate calls it before starting location updates.
     */
    private void setupViews() {
        Toolbar toolbar = findViewById(IdResources.chat_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mapView = findViewById(IdResources.chat_map);
        TurboRecyclerView recyclerView = findViewById(IdResources.chat_map_pois);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(false);

        mapView.showScaleControl(false);
        mapView.showZoomControls(true);

        //隐藏地图的第二个子控件（图片控件）
        if (mapView.getChildCount() > 1) {
            View zoom = mapView.getChildAt(1);
            if (zoom != null && zoom instanceof ImageView) {
                zoom.setVisibility(View.GONE);
            }
        }

        mapHelper = new MapHelper(mapView);
        baiduMap = mapHelper.getBaiduMap();

        /* 地图定位图标 */
        locationMarker = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(DrawableRes.poi_location_icon);
        locationMarker.icon(bitmapDescriptor);

        /* 大头针图标 */
        pinMarker = new MarkerOptions();
        BitmapDescriptor pin = BitmapDescriptorFactory.fromResource(DrawableRes.pin);
        pinMarker.icon(pin);
        pinMarker.animateType(MarkerOptions.MarkerAnimateType.drop); // 图标动画

        /* 逆地址编码 */
        geoCoder = GeoCoder.newInstance();

        adapter = new ChatLocationAdapter(this, poiItems);
        adapter.addOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_chat_location_layout);

        setupViews();

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        // The option object comes from MapHelper, which wraps the map view created in setupViews,
        // so that call must come first.
        locationClient.setLocOption(mapHelper.getLocationClientOption());
        locationClient.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.chat_location_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped first so no new fix arrives while the map and geocoder are
        // being released.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        //发送位置
        if (item.getItemId() == IdResources.actionbar_item_send_location) {

            // A null selection, for example before any geocode result has arrived, shows a failure
            // toast and keeps the activity open.
            if (adapter.getSelectedPoiInfo() != null) {
                Intent data = new Intent();
                // The caller reads the chosen PoiInfo back from the result intent under this key.
                data.putExtra("com.dorrevex.library.chat.KEY_CHAT_LOCATION_POIINFO", adapter.getSelectedPoiInfo());
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(this, "位置获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        // The superclass still receives the item after finish, including the home and send cases.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Map rendering is paused and resumed together with the activity lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
