/*
 * Shows a map with two markers and the straight-line distance between them. onCreate reads the
 * destination from the intent and the user's position from RequestParams, adds both markers, then
 * formats the distance. The other methods forward the activity lifecycle to the MapView.
 */
package com.caldanor.icity.ihuaihua.main.government.route;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;

import java.util.ArrayList;

/**
 * 路线：在地图上标出用户位置（userInfo 中的 lat/lng）与目的地（extras lat/lng），并显示两点的直线距离
 */
public class RouteActivity extends BaseActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        TextView tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setText("路线");
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A missing extra falls back to 0, so the destination marker lands at latitude 0,
        // longitude 0.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        double myLat = RequestParams.getLat(this);
        double myLng = RequestParams.getlng(this);

        mapView = (MapView) findViewById(R.id.route_map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        ArrayList<MarkerOptions> optionList = new ArrayList<MarkerOptions>();
        optionList.add(new MarkerOptions().position(new LatLng(myLat, myLng)));
        optionList.add(new MarkerOptions().position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gov_location))));
        ArrayList<Marker> markers = mapView.getMap().addMarkers(optionList, true);
        // Relies on the returned markers keeping optionList order: index 0 is the user and index 1
        // is the destination.
        markers.get(0).setTitle("我的位置");
        markers.get(1).setTitle("目的地");

        // 两点间的大地线距离，单位米
        float[] results = new float[1];
        Location.distanceBetween(myLat, myLng, lat, lng, results);
        TextView route_distance = (TextView) findViewById(R.id.route_distance);
        // Below 1000 m the distance is shown in whole metres, truncated, so 850.7 m gives 850米;
        // otherwise it is shown in kilometres to one decimal, so 12345 m gives 12.3公里.
        if (results[0] < 1000) {
            route_distance.setText("直线距离约" + (int) results[0] + "米");
        } else {
            route_distance.setText("直线距离约" + String.format("%.1f", results[0] / 1000) + "公里");
        }
    }

    /**
     * onResume, onPause and onDestroy each pass the matching event on to mapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
