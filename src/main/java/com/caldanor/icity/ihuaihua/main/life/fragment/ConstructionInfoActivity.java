/*
 * Presents municipal construction sites on an AMap map and, on demand, as a full-screen list.
 * onCreate binds the views, starts the MapView lifecycle, configures the map and then requests the
 * site list for the city code. The response fills the list adapter and places one marker per site,
 * attaching the site bean to its marker. Tapping a marker opens a bottom panel, and a click on
 * that panel opens ConstructionDetailActivity for a result; a FINSH_CODE result closes this screen
 * too. The location client runs from onResume to onPause, and only the first successful fix is
 * forwarded to the map's location layer.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.bean.HallDetailBean;
import com.caldanor.icity.ihuaihua.main.life.fragment.adapter.ConstructionListAdapter;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ConstructionInfoBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ConstructionInfoActivity extends AppCompatActivity implements LocationSource,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapClickListener, View.OnClickListener {

    private ImageView iv_con_back;
    private TextView tv_maporlist;

    private MapView mapView;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Cleared after the first successful fix and never reset, so later fixes are ignored,
     * including those after a pause and resume.
     */
    private boolean isFirst = true;
    private AMap aMap;

    private ListView filter_listview;
    private ListView result_listview;
    private ConstructionListAdapter constructionListAdapter;

    private ArrayList<ConstructionInfoBean> constructionInfoBeen = new ArrayList<>();
    private TextView cons_title;
    private TextView cons_time;
    private String city;
    /**
     * True while the list covers the map; both the toggle button and the list response read it to
     * decide the list's visibility.
     */
    private boolean showType = false;
    private double lat;
    private double lng;
    private LinearLayout gov_hall_layout;
    /**
     * The last tapped marker, kept so that a tap on the map can hide its info window.
     */
    private Marker curMarker;
    /**
     * Rebuilt on each list response. Option i matches site i in constructionInfoBeen, and the
     * marker tagging depends on that match.
     */
    private ArrayList<MarkerOptions> optionList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_info_activity);
        initView();

        // The MapView must receive onCreate before getMap is used. getAmap must also run before
        // ConstructionInfo, because the response handler draws on aMap.
        mapView.onCreate(savedInstanceState);
        getAmap();
        ConstructionInfo();
        iv_con_back.setOnClickListener(this);
        tv_maporlist.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Only a fix with error code 0 on the first pass counts: it drives the blue
                // location dot once and records lat, lng and city.
                if (isFirst) {
                    if (mListener != null) {
                        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    }
                    this.lat = amapLocation.getLatitude();
                    this.lng = amapLocation.getLongitude();
                    this.city = amapLocation.getCity();
                    isFirst = false;
                }
            }
        }
    }

    private void initInfoWindow(View v, Marker marker) {
        TextView title = (TextView) v.findViewById(R.id.gov_infowindow_title);
        TextView content = (TextView) v.findViewById(R.id.gov_infowindow_content);
        // The marker object is the ConstructionInfoBean attached by the list response, so every
        // marker placed by this screen carries one.
        ConstructionInfoBean detailBean = (ConstructionInfoBean) marker.getObject();
        title.setText(detailBean.getName());
        content.setText(detailBean.getStartTime());
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter callbacks inflate the same layout, so the window looks the same whichever
        // one the map uses.
        View v = View.inflate(this, R.layout.gov_infowindow, null);
        initInfoWindow(v, marker);
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = View.inflate(this, R.layout.gov_infowindow, null);
        initInfoWindow(v, marker);
        return v;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map passes this listener in when its location layer turns on. onLocationChanged
        // checks it for null because deactivate clears it.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map dismisses both the bottom panel and the info window of the last
        // tapped marker.
        if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
            gov_hall_layout.setVisibility(View.GONE);
        }
        if (curMarker != null) {
            curMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        curMarker = marker;
        intBottomView((ConstructionInfoBean) marker.getObject());
        // Returning false lets the map also run its default marker handling, such as showing the
        // info window.
        return false;
    }

    public void initView() {
        iv_con_back = (ImageView) findViewById(R.id.iv_construction_back);
        tv_maporlist = (TextView) findViewById(R.id.tv_maporlist);
        mapView = (MapView) findViewById(R.id.iv_construction_mapView);
        result_listview = (ListView) findViewById(R.id.construction_result_listview);
        filter_listview = (ListView) findViewById(R.id.construction_filter_listview);
        // Starts empty; the list response supplies its data through SetData.
        constructionListAdapter = new ConstructionListAdapter();
        result_listview.setAdapter(constructionListAdapter);

    }

    /**
     * 初始化AMap对象
     */
    private void getAmap() {
        // The null check keeps setUpMap to a single run even if getAmap is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        // Registering this activity as the location source makes the map call activate and
        // deactivate, which set and clear the listener that onLocationChanged feeds.
        aMap.setLocationSource(this);// 设置定位监听
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        uiSettings.setCompassEnabled(true);

        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Location runs only while the screen is in the foreground, because onPause calls
        // stopLocation, which destroys the client.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // A new client is built on each resume because stopLocation discards the old one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the reference makes the next startLocation create a fresh client instead of
        // reusing a destroyed one.
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps out one layer at a time: first the filter list, then list mode by toggling
        // back to the map, and only then the screen itself.
        if (filter_listview.getVisibility() == View.VISIBLE) {
            filter_listview.setVisibility(View.GONE);
        } else if (result_listview.getVisibility() == View.VISIBLE) {
            tv_maporlist.performClick();
        } else {
            super.onBackPressed();
        }
    }



    //市政施工
    public void ConstructionInfo() {


        // The request is scoped to the city code that RequestParams returns for this context, not
        // to the city found by location.
        OkHttpUtils.get().url("https://station.example/huaihua/service/life/buildList?cityCode="+ RequestParams.getCityCode(this))
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showShortToast(ConstructionInfoActivity.this, "获取数据失败!");
            }
            @Override
            public void onResponse(String response) {
                Log.e("SOS", response);
                List<ConstructionInfoBean> constructionList = FastJsonUtils.getArray(response, ConstructionInfoBean.class);
                // Clear followed by addAll replaces the contents in place, keeping the same list
                // instance that is handed to the adapter.
                constructionInfoBeen.clear();
                constructionInfoBeen.addAll(constructionList);
                constructionListAdapter.SetData(constructionInfoBeen);
                // List visibility follows showType only when sites come back; an empty response
                // leaves the list as it was.
                if (constructionList.size()>0){

                    if (showType) {
                        result_listview.setVisibility(View.VISIBLE);
                    } else {
                        result_listview.setVisibility(View.GONE);
                    }
                }

                int constructionCount = constructionInfoBeen.size();
                // Clearing the map and optionList first stops markers from an earlier response
                // from stacking with the new ones.
                aMap.clear();
                optionList.clear();
                for (int i = 0; i < constructionCount; i++) {

                    MarkerOptions option = new MarkerOptions();
                    option.icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), R.drawable.cons)));
                    // Each marker sits at its site's own coordinates; with three sites, options 0
                    // to 2 are built in list order.
                    option.position(new LatLng(constructionInfoBeen.get(i).getLat(),
                            constructionInfoBeen.get(i).getLng()));

                    optionList.add(option);
                }

                // The true flag asks the map to move the camera to the added markers.
                ArrayList<Marker> markers = aMap.addMarkers(optionList, true);
                if (markers != null) {
                    int markerSize = markers.size();
                    for (int i = 0; i < markerSize; i++) {

                        // Markers come back in option order, so marker i gets the title and bean
                        // of site i. For example, marker 2 carries the third site, which
                        // initInfoWindow and onMarkerClick later read.
                        ConstructionInfoBean constructionInfoBean = constructionInfoBeen.get(i);
                        Marker marker = markers.get(i);
                        marker.setTitle(constructionInfoBean.getName());
                        marker.setObject(constructionInfoBean);
                    }
                }

            }
        });
    }
    private void intBottomView(final ConstructionInfoBean bean) {
        // The panel views are looked up on the first marker tap only and reused afterward.
        if (gov_hall_layout == null) {
            gov_hall_layout = (LinearLayout) findViewById(R.id.cons_hall_layout);
            cons_title = (TextView) findViewById(R.id.cons_detail_title);
            cons_time = (TextView) findViewById(R.id.cons_time);
        }
        gov_hall_layout.setVisibility(View.VISIBLE);
        cons_title.setText(bean.getName());
        cons_time.setText(bean.getStartTime());
        // The listener is replaced on every call, so a panel click opens the bean shown last.
        gov_hall_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ConstructionInfoActivity.this, ConstructionDetailActivity.class);
                intent.putExtra("id", bean.getId());
                // Request code FINSH_CODE pairs with the check in onActivityResult.
                startActivityForResult(intent, Constants.FINSH_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_construction_back:
                finish();
                break;
            case R.id.tv_maporlist:
                if (result_listview.getVisibility() == View.GONE) {
                    result_listview.setVisibility(View.VISIBLE);
                }
                // A false showType means the map is showing, so this branch switches to list mode.
                // The button text then names the other mode, map, and the list is stretched to
                // fill its frame over the map.
                if (!showType) {
                    if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
                        gov_hall_layout.setVisibility(View.GONE);
                    }
                    showType = true;
                    tv_maporlist.setText("地图");
                    Drawable drawable = getResources().getDrawable(R.drawable.gov_map);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are
                    // first set to its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_maporlist.setCompoundDrawables(drawable, null, null, null);
                    result_listview.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    result_listview.setLayoutParams(lp);
                } else {
                    // Back to map mode: the button now offers the list, and the list is hidden.
                    showType = false;
                    tv_maporlist.setText("列表");
                    Drawable drawable = getResources().getDrawable(R.drawable.find_gov_list);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_maporlist.setCompoundDrawables(drawable, null, null, null);
                    result_listview.setVisibility(View.GONE);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns FINSH_CODE only from its header-left button, which closes this screen
        // too. Its own back button leaves this screen open.
        if (requestCode == Constants.FINSH_CODE && resultCode == Constants.FINSH_CODE) {
            finish();
        }
    }
}
