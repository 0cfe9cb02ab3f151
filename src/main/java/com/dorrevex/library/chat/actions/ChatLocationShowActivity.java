/*
 * Shows a location received in a chat. It reads coordinates and an address from intent extras,
 * centers a Baidu map on them, and places a location icon and a pin there. The address text is
 * shown with the part before its last line break passed to the styling helper as the styled range.
 * Map controls and the my-location layer are hidden, and rotation is turned off. The navigation
 * button passes the same coordinates and address to any app that handles a geo URI, and shows a
 * toast when none does.
 */
package com.dorrevex.library.chat.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.config.DrawableRes;
import app.config.IdResources;
import app.config.LayoutRes;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.dorrevex.library.chat.R;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.sdsmdg.tastytoast.TastyToast;

public class ChatLocationShowActivity extends AppCompatActivity {

    private MapView mapView;

    private BaiduMap baiduMap;

    private void setupViews() {
        Toolbar toolbar = findViewById(IdResources.chat_toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mapView = findViewById(IdResources.localtion_show_mapview);
        baiduMap = mapView.getMap();

        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setBuildingsEnabled(true);

        //隐藏地图上的缩放、图片和文字控件
        int count = mapView.getChildCount();
        // Every direct child of one of these three widget types is hidden, not only the first
        // match.
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls
            || child instanceof ImageView
            || child instanceof TextView) {
                child.setVisibility(View.GONE);
            }
        }

        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);

        //地址显示
        TextView address = findViewById(IdResources.localtion_show_address);
        String titleText = getIntent().getStringExtra("local.address");

        // A "+" in the address marks a line break, so "Park+12 Main St" becomes "Park\n12 Main
        // St".
        titleText = titleText.contains("+") ? titleText.replace("+", "\n") : titleText;
        String addressText = titleText;

        // Only the text before the last line break is kept as the styled part: "Park\n12 Main St"
        // gives "Park", and with "A\nB\nC" the result is "A\nB". Without any break, the whole text
        // is used.
        if (addressText.contains("\n")) {
            int n = titleText.lastIndexOf("\n");
            addressText = addressText.substring(0, n);
        }

        // The styling covers characters from 0 up to the length of addressText, in black, size 21
        // and bold; for "Park\n12 Main St" that is the first 4 characters, and the rest stays
        // unstyled.
        address.setText(ChatMessageUtils.arrangeContentStyle(titleText, 0, addressText.length(), Color.BLACK, 21, Typeface.BOLD));

        //导航
        ImageButton imageButton = findViewById(IdResources.localtion_show_navigation);
        imageButton.setOnClickListener(navigationClickListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_chat_location_show_layout);

        setupViews();

        /* 只展示位置，不显示我的位置图层 */
        baiduMap.setMyLocationEnabled(false);

        /* 经纬度 */
        double latitude = getIntent().getDoubleExtra("local.latitude", 0);
        double longitude = getIntent().getDoubleExtra("local.longitude", 0);
        LatLng latLng = new LatLng(latitude, longitude);

        /* 地图定位图标 */
        MarkerOptions locationMarker = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(DrawableRes.poi_location_icon);
        locationMarker.icon(bitmapDescriptor); //图标

        /* 大头针图标 */
        MarkerOptions pinMarker = new MarkerOptions();
        BitmapDescriptor pin = BitmapDescriptorFactory.fromResource(DrawableRes.pin);
        pinMarker.icon(pin); //图标
        pinMarker.animateType(MarkerOptions.MarkerAnimateType.drop); // 图标动画

        /* 地图定位经纬度 */
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 18.5f));

        /* 地图覆盖物显示 */
        baiduMap.addOverlay(locationMarker.position(latLng));
        baiduMap.addOverlay(pinMarker.position(latLng));
    }

    @Override
    protected void onDestroy() {
        // Turning off the location layer before destroying the map view mirrors the teardown order
        // of the picker screen; the map view is then released and dropped.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case finishes the activity but still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The map view follows the activity's pause and resume so it stops and restarts along with
        // the screen.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The extras are read again on each click, so the values match those used for the
            // marker.
            double latitude = getIntent().getDoubleExtra("local.latitude", 0);
            double longitude = getIntent().getDoubleExtra("local.longitude", 0);

            // For 39.9 and 116.4 with the address "Park+12 Main St", this gives
            // "geo:39.9,116.4?q=39.9,116.4(Park+12 Main St)"; the raw address, still containing
            // "+", is used as the label.
            String url = "geo:" + latitude + "," + longitude + "?q="
                    + latitude + "," + longitude
                    + "(" + getIntent().getStringExtra("local.address") + ")";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                TastyToast.makeText(ChatLocationShowActivity.this, getResources().getString(R.string
                        .chat_location_navigation_error), TastyToast.LENGTH_LONG, 3);
            }
        }
    };
}
