/*
 * Shows government service halls near the user on an AMap map and in a result list, filtered by
 * town, distance, outlet type and working hours. The first usable location fix stores the
 * coordinates, starts three parallel requests for the filter option lists and runs a first search
 * limited to 2000 metres. After that, every filter pick or keyword edit runs the search again with
 * all current filter fields. Each search result replaces both the map markers and the list data,
 * and each marker carries its hall bean so the info window and the bottom detail card can read it.
 * One shared progress dialog stays open until all three filter requests have answered, counted in
 * netRequestCount. The four filter buttons share one dropdown list and use view tags 0/1 to
 * remember which one is open, and the back key closes open panels one at a time before leaving.
 */
package com.caldanor.icity.ihuaihua.main.government.govfind;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.HallDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.HallDetailBean;
import com.caldanor.icity.ihuaihua.main.government.govfind.adapter.HallListAdapter;
import com.caldanor.icity.ihuaihua.main.government.govfind.bean.CityBean;
import com.caldanor.icity.ihuaihua.main.government.govfind.bean.PointTypeBean;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own map location source, location listener, info window adapter and marker/map tap
 * handler, so all map callbacks land in this one object and share its fields.
 */
public class GovFindActivity extends AppCompatActivity implements
        LocationSource, AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    private RelativeLayout find_gov_back;
    private TextView hall_list;
    private MapView mapView;
    private AMap aMap;
    /**
     * Listener the map hands over in activate(); the first location fix is passed to it to draw
     * the position dot, and it is null between deactivate() and the next activate().
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created in startLocation and destroyed and set to null in stopLocation, so each resume
     * builds a fresh client with the same options.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private EditText search_key;
    private ListView filter_listview, result_listview;
    private RelativeLayout location_filter, distance_filter, netpoint_type_filter, work_time_filter;
    private TextView work_time_name, netpoint_type_name, town_name, distance_num;
    private ImageView location_arrow, distance_arrow, netpoint_type_arrow, work_time_arrow;
    private HallListAdapter hallListAdapter;
    /**
     * Each adapter is built once, on the first click of its filter, from the option array present
     * at that moment.
     */
    private ArrayAdapter city_type_adapter, net_point_adapter, work_time_adapter, distance_adapter;
    /**
     * Dropdown labels: index 0 holds the "all" entry and index i holds the label of bean i-1 in
     * the matching bean list. Each stays null until its request succeeds.
     */
    private String netPoint[], worktime[], cityName[];
    private ArrayList<PointTypeBean> netPointType = new ArrayList<PointTypeBean>();
    private ArrayList<PointTypeBean> workTimeType = new ArrayList<PointTypeBean>();
    private ArrayList<CityBean> cityBeans = new ArrayList<CityBean>();
    /**
     * Fixed distance choices; the last entry means no distance limit and turns into an empty
     * distance field when picked.
     */
    private String distances[] = new String[]{"500米", "1000米", "2000米", "5000米", "全部"};
    /**
     * Names which dropdown currently fills filter_listview: "location", "distance", "netpoint" or
     * "work". The item-click handler reads it to decide which filter field to set.
     */
    private String currentType = "";
    private String key = "";//检索关键字
    private String townName = "";//镇名
    /**
     * Holds a label such as "2000米" until a search strips the unit, after which it holds "2000".
     * Empty means no distance parameter is sent.
     */
    private String distance = "";//范围查询，单位米
    private String netpointType = "";//网点类型
    private String workTime = "";//工作时间
    /**
     * Both stay 0 until the first location fix; getSearchDataFromNet treats either being 0 as
     * having no position and sends no request.
     */
    private double lng, lat;
    private String city;
    /**
     * True until the first usable location fix; only that fix starts the filter loading and the
     * first search.
     */
    private boolean isFirst = true;
    private ArrayList<HallDetailBean> hallDetailBeans = new ArrayList<>();
    /**
     * False while the map is showing, true while the result list covers it.
     */
    private boolean showType = false;
    /**
     * Reused for each search: cleared and refilled in the same order as hallDetailBeans, so marker
     * option i belongs to hall i.
     */
    private ArrayList<MarkerOptions> optionList = new ArrayList<MarkerOptions>();
    private PDUtils pdUtils = PDUtils.getInstance();
    private LinearLayout gov_hall_layout;
    private TextView hall_detail_distance, hall_detail_title, hall_detail_address, hall_detail_work_time;
    private RelativeLayout hall_navi_rl, hall_tel_rl, hall_detail_rl;
    /**
     * Marker last tapped, kept so its info window can be hidden when the map or any control is
     * tapped.
     */
    private Marker curMarker;
    /**
     * Counts finished filter requests, success or error; CheckIsFinish closes the dialog when it
     * reaches 3 and resets it to 0.
     */
    private int netRequestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_gov_activity);
        // initView binds mapView, so it has to run before mapView.onCreate; getAmap then fetches
        // and configures the map after the view's own onCreate.
        initView();
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        getAmap();
    }

    /**
     * 获取网点类型、工作时间以及城镇列表
     */
    private void getInitFilter() {
        // The dialog stays up until all three requests below have answered; each callback, success
        // or error, counts itself and calls CheckIsFinish.
        pdUtils.showProgressDialog(GovFindActivity.this, "", "加载中...");
        String urlNetPoint = "https://station.example/huaihua/service/";
        urlNetPoint += "hall/queryPointType";
        urlNetPoint += "?cityCode=" + RequestParams.getCityCode(GovFindActivity.this);
        // Outlet types for the current city code, with 3-second write, connect and read timeouts.
        OkHttpUtils
                .get()
                .url(urlNetPoint)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(GovFindActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(GovFindActivity.this, "获取数据失败!");
                        // Errors are counted as well, otherwise the count could not reach 3 and
                        // the dialog would stay open. On error the filter stays unclickable.
                        netRequestCount++;
                        CheckIsFinish();
                    }

                    @Override
                    public void onResponse(String response) {
                        netRequestCount++;
                        CheckIsFinish();
                        List<PointTypeBean> type_list = FastJsonUtils.getArray(response, PointTypeBean.class);
                        netPointType.clear();
                        netPointType.addAll(type_list);
                        int net_point_size = netPointType.size();
                        // One extra slot for the "all" entry at index 0. For example two returned
                        // types give an array of length 3 with the types at 1 and 2, which the
                        // item-click handler maps back with position - 1.
                        netPoint = new String[net_point_size + 1];
                        netPoint[0] = "全部";
                        for (int i = 1; i <= net_point_size; i++) {
                            netPoint[i] = netPointType.get(i - 1).getNetpointType();
                        }
                        // The filter was switched off in initView and becomes usable only now that
                        // netPoint exists, so its adapter is not built before the labels are
                        // loaded.
                        netpoint_type_filter.setClickable(true);
                    }
                });
        //工作时间
        String urlWorkTime = "https://station.example/huaihua/service/";
        urlWorkTime += "dict/getList?type=workTimeType";
        // Work-time options come from a dictionary list that is not tied to the city code, and
        // this request uses the library's default timeouts.
        OkHttpUtils
                .get()
                .url(urlWorkTime)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(GovFindActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(GovFindActivity.this, "获取数据失败!");
                        netRequestCount++;
                        CheckIsFinish();
                    }

                    @Override
                    public void onResponse(String response) {
                        netRequestCount++;
                        CheckIsFinish();
                        List<PointTypeBean> workTypeBeen = FastJsonUtils.getArray(response, PointTypeBean.class);
                        workTimeType.clear();
                        workTimeType.addAll(workTypeBeen);
                        int work_time_size = workTimeType.size();
                        worktime = new String[work_time_size + 1];
                        worktime[0] = "全部";
                        for (int i = 1; i <= work_time_size; i++) {
                            // Labels come from getContent, and the same content string is what a
                            // search sends as workTime.
                            worktime[i] = workTimeType.get(i - 1).getContent();
                        }
                        work_time_filter.setClickable(true);
                    }
                });

        //城镇信息
        String townUrl = "https://station.example/huaihua/service/";
        townUrl += "hall/getTownList";
        townUrl += "?cityCode=" + RequestParams.getCityCode(GovFindActivity.this);
        // Towns for the current city code; each town name is both a dropdown label and the
        // townName value a search sends.
        OkHttpUtils
                .get()
                .url(townUrl)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(GovFindActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(GovFindActivity.this, "获取数据失败!");
                        netRequestCount++;
                        CheckIsFinish();
                    }

                    @Override
                    public void onResponse(String response) {
                        netRequestCount++;
                        CheckIsFinish();
                        List<CityBean> cityBean = FastJsonUtils.getArray(response, CityBean.class);
                        cityBeans.clear();
                        for (int i = 0; i < cityBean.size(); i++) {
                            if (cityBean != null) {
                                CityBean bean = cityBean.get(i);
                                cityBeans.add(bean);
                            }
                        }
                        int city_size = cityBeans.size();
                        cityName = new String[city_size + 1];
                        cityName[0] = "全部";
                        for (int i = 1; i <= city_size; i++) {
                            cityName[i] = cityBeans.get(i - 1).getTownName();
                        }
                        // Enables the town filter only after cityName has been filled.
                        location_filter.setClickable(true);
                    }
                });
    }


    /**
     * Closes the shared dialog only when the third filter answer arrives, then resets the count so
     * a later getInitFilter run starts again from 0.
     */
    private void CheckIsFinish() {
        if (netRequestCount == 3) {
            netRequestCount = 0;
            pdUtils.closeProgressDialog();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each activity lifecycle step passed on to it; location updates are
        // restarted on every resume.
        mapView.onResume();
        startLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // stopLocation also destroys the client, so no location updates run while the activity is
        // in the background.
        stopLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each control gets its own OnClick instance; the class holds no state, so one switch on
        // the view id serves them all.
        find_gov_back = (RelativeLayout) findViewById(R.id.find_gov_back);
        find_gov_back.setOnClickListener(new OnClick());
        hall_list = (TextView) findViewById(R.id.hall_list);
        hall_list.setOnClickListener(new OnClick());
        mapView = (MapView) findViewById(R.id.mapView);
        location_filter = (RelativeLayout) findViewById(R.id.location_filter);
        // Tag 0 means this filter's dropdown is closed, 1 means it is open; initImageVewArrow
        // keeps the four tags in step with the arrows.
        location_filter.setTag(0);
        location_filter.setOnClickListener(new OnClick());
        location_arrow = (ImageView) findViewById(R.id.location_arrow);
        distance_filter = (RelativeLayout) findViewById(R.id.distance_filter);
        distance_filter.setTag(0);
        distance_filter.setOnClickListener(new OnClick());
        distance_arrow = (ImageView) findViewById(R.id.distance_arrow);
        netpoint_type_filter = (RelativeLayout) findViewById(R.id.netpoint_type_filter);
        netpoint_type_filter.setTag(0);
        netpoint_type_filter.setOnClickListener(new OnClick());
        netpoint_type_arrow = (ImageView) findViewById(R.id.netpoint_type_arrow);
        work_time_filter = (RelativeLayout) findViewById(R.id.work_time_filter);
        work_time_filter.setTag(0);
        work_time_filter.setOnClickListener(new OnClick());
        work_time_arrow = (ImageView) findViewById(R.id.work_time_arrow);
        filter_listview = (ListView) findViewById(R.id.filter_listview);
        work_time_name = (TextView) findViewById(R.id.work_time_name);
        netpoint_type_name = (TextView) findViewById(R.id.netpoint_type_name);
        distance_num = (TextView) findViewById(R.id.distance_num);
        town_name = (TextView) findViewById(R.id.town_name);
        search_key = (EditText) findViewById(R.id.search_key);
        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit starts a new search. Clearing the box goes back from the result list
                // to the map through the map/list switch and does not search again.
                key = s.toString();//检索关键字
                if (key.length() > 0) {
                    getSearchDataFromNet();
                } else if (result_listview.getVisibility() == View.VISIBLE) {
                    hall_list.performClick();
                }
            }
        });
        // Maps the tapped row back to a filter field, using currentType to tell which dropdown is
        // showing. In the town, type and time lists row 0 is "all" and clears the field, while row
        // i uses bean i-1; for example row 2 of the town list takes cityBeans.get(1).
        filter_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentType.equals("location")) {
                    if (position == 0) {
                        townName = "";
                        town_name.setText("全部");
                    } else {
                        townName = cityBeans.get(position - 1).getTownName();
                        town_name.setText(townName);
                    }
                } else if (currentType.equals("distance")) {
                    // Distance rows index distances directly, with no "all" shift: row 1 gives
                    // "1000米", and the unit is removed later when the URL is built.
                    distance = distances[position];
                    if (distance.equals("全部")) {
                        distance_num.setText("全部");
                        distance = "";
                    } else {
                        distance_num.setText(distance);
                    }
                } else if (currentType.equals("netpoint")) {
                    if (position == 0) {
                        netpointType = "";
                        netpoint_type_name.setText("全部");
                    } else {
                        netpointType = netPointType.get(position - 1).getNetpointType();
                        netpoint_type_name.setText(netPointType.get(position - 1).getNetpointType());
                    }
                } else if (currentType.equals("work")) {
                    if (position == 0) {
                        workTime = "";
                        work_time_name.setText("全部");
                    } else {
                        workTime = workTimeType.get(position - 1).getContent();
                        work_time_name.setText(workTime);
                    }
                }
                // After any pick the dropdown closes, the search reruns with every current field,
                // and all arrows and highlights reset.
                filter_listview.setVisibility(View.GONE);
                getSearchDataFromNet();
                initImageVewArrow("all");
            }
        });
        result_listview = (ListView) findViewById(R.id.result_listview);
        hallListAdapter = new HallListAdapter();
        result_listview.setAdapter(hallListAdapter);

        // Setting a click listener makes a view clickable, so these calls must come after
        // setOnClickListener. The three filters that need server data stay off until their lists
        // arrive; the distance filter uses a fixed array and stays on.
        location_filter.setClickable(false);
        netpoint_type_filter.setClickable(false);
        work_time_filter.setClickable(false);
    }

    /**
     * Fills and shows the bottom card for one hall. The views are looked up on the first call
     * only; the three click listeners are set again on each call so they capture the hall just
     * tapped.
     */
    private void intBottomView(final HallDetailBean bean) {
        if (gov_hall_layout == null) {
            gov_hall_layout = (LinearLayout) findViewById(R.id.gov_hall_layout);
            hall_detail_distance = (TextView) findViewById(R.id.hall_detail_distance);
            hall_detail_title = (TextView) findViewById(R.id.hall_detail_title);
            hall_detail_address = (TextView) findViewById(R.id.hall_detail_address);
            hall_detail_work_time = (TextView) findViewById(R.id.hall_detail_work_time);
            hall_navi_rl = (RelativeLayout) findViewById(R.id.hall_navi_rl);
            hall_tel_rl = (RelativeLayout) findViewById(R.id.hall_tel_rl);
            hall_detail_rl = (RelativeLayout) findViewById(R.id.hall_detail_rl);
        }
        gov_hall_layout.setVisibility(View.VISIBLE);
        hall_detail_distance.setText(bean.getDistance());
        hall_detail_title.setText(bean.getName());
        hall_detail_address.setText(bean.getAddress());
        String time = "";
        // Each set time gets a line: weekdays, Saturday, Sunday.
        if (!StringUtils.isValidate(bean.getWorkTime())) {
            time = "周一至周五:" + bean.getWorkTime();
        }
        if (!StringUtils.isValidate(bean.getSatWorkTime())) {
            time += (time.isEmpty() ? "" : "\n") + "周六:" + bean.getSatWorkTime();
        }
        if (!StringUtils.isValidate(bean.getSunWorkTime())) {
            time += (time.isEmpty() ? "" : "\n") + "周天:" + bean.getSunWorkTime();
        }
        hall_detail_work_time.setText(time);
        hall_navi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route screen receives the hall's coordinates as extras named lng and lat.
                Intent intent = new Intent(GovFindActivity.this, RouteActivity.class);
                intent.putExtra("lng", bean.getLng());
                intent.putExtra("lat", bean.getLat());
                startActivity(intent);
            }
        });
        hall_tel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no usable number a toast is shown; otherwise ACTION_DIAL opens the dialer
                // with the number filled in, which does not place the call by itself.
                String tel = bean.getConsultTel();
                if (StringUtils.isValidate(tel))
                    ToastUtil.showLongToast(GovFindActivity.this, "暂无联系方式");
                else {
                    Intent dialintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(dialintent);
                }
            }
        });
        hall_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToHallDetail = new Intent(GovFindActivity.this, HallDetailActivity.class);
                // The id is passed as a String, together with type "hall".
                intentToHallDetail.putExtra("id", "" + bean.getId());
                intentToHallDetail.putExtra("type","hall");
                startActivity(intentToHallDetail);

            }
        });
    }

    /**
     * Handles the back button, the map/list switch and the four filter buttons. Any click first
     * hides the bottom card and the open info window, whatever view was tapped.
     */
    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
                gov_hall_layout.setVisibility(View.GONE);
            }
            if (curMarker != null) {
                curMarker.hideInfoWindow();
            }
            switch (v.getId()) {
                case R.id.find_gov_back://返回
                    finish();
                    break;
                case R.id.hall_list://切换列表与地图显示
                    {
                        // The list is forced visible first; the map branch below hides it again,
                        // so after the switch only the chosen view remains.
                        if (result_listview.getVisibility() == View.GONE) {
                            result_listview.setVisibility(View.VISIBLE);
                        }
                        // Any open dropdown is closed and its arrow reset when switching between
                        // map and list.
                        initImageVewArrow("all");
                        if (filter_listview.getVisibility() == View.VISIBLE) {
                            filter_listview.setVisibility(View.GONE);
                        }
                    }
                    // showType false means the map is showing: switch to the list and relabel the
                    // button so the next tap leads back to the map.
                    if (!showType) {
                        showType = true;
                        hall_list.setText("地图");
                        Drawable drawable = getResources().getDrawable(R.drawable.gov_map);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        hall_list.setCompoundDrawables(drawable, null, null, null);//只放左边

                        result_listview.setVisibility(View.VISIBLE);

                        // Stretches the list to fill its FrameLayout parent so it covers the map.
                        FrameLayout.LayoutParams lp = new FrameLayout.
                                LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        result_listview.setLayoutParams(lp);
                    } else {
                        showType = false;
                        hall_list.setText("列表");
                        Drawable drawable = getResources().getDrawable(R.drawable.find_gov_list);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        hall_list.setCompoundDrawables(drawable, null, null, null);//只放左边
                        // Back to the map: the list is hidden but keeps its data for the next
                        // switch.
                        result_listview.setVisibility(View.GONE);
                    }
                    break;
                case R.id.location_filter://根据定位城镇进行筛选
                    {
                        // The same three-way logic repeats for all four filters. If the dropdown
                        // is open on this filter (tag 1) it closes; if it is open on another
                        // filter it stays open and only the highlight moves here; if it is closed
                        // it opens on this filter.
                        currentType = "location";
                        if (filter_listview.getVisibility() == View.VISIBLE) {
                            int tag = (int) location_filter.getTag();
                            if (tag == 1) {
                                filter_listview.setVisibility(View.GONE);
                                initImageVewArrow("all");
                            } else {
                                initImageVewArrow(currentType);
                            }
                        } else if (filter_listview.getVisibility() == View.GONE) {
                            filter_listview.setVisibility(View.VISIBLE);
                            initImageVewArrow(currentType);
                        }
                        // Built on the first click only, from the cityName array filled by
                        // getInitFilter; this filter only becomes clickable once that array
                        // exists.
                        if (city_type_adapter == null) {
                            city_type_adapter = new ArrayAdapter<>(GovFindActivity.this,
                                    R.layout.find_gov_filter_item, R.id.filter_title, cityName);
                        }
                        // The adapter is set again on every click because the one dropdown list is
                        // shared by all four filters.
                        filter_listview.setAdapter(city_type_adapter);
                    }
                    break;
                case R.id.distance_filter://根据范围进行筛选
                    {
                        // Distance options are fixed, so this filter works before any server data
                        // arrives.
                        currentType = "distance";
                        if (filter_listview.getVisibility() == View.VISIBLE) {
                            int tag = (int) distance_filter.getTag();
                            if (tag == 1) {
                                filter_listview.setVisibility(View.GONE);
                                initImageVewArrow("all");
                            } else {
                                initImageVewArrow(currentType);
                            }
                        } else if (filter_listview.getVisibility() == View.GONE) {
                            filter_listview.setVisibility(View.VISIBLE);
                            initImageVewArrow(currentType);
                        }
                        if (distance_adapter == null) {
                            distance_adapter = new ArrayAdapter<>(GovFindActivity.this,
                                    R.layout.find_gov_filter_item, R.id.filter_title, distances);
                        }
                        filter_listview.setAdapter(distance_adapter);
                    }
                    break;
                case R.id.netpoint_type_filter://根据网点分类进行筛选
                    {
                        // Uses the netPoint labels, whose rows match netPointType shifted by one
                        // for the "all" entry.
                        currentType = "netpoint";
                        if (filter_listview.getVisibility() == View.VISIBLE) {
                            int tag = (int) netpoint_type_filter.getTag();
                            if (tag == 1) {
                                filter_listview.setVisibility(View.GONE);
                                initImageVewArrow("all");
                            } else {
                                initImageVewArrow(currentType);
                            }
                        } else if (filter_listview.getVisibility() == View.GONE) {
                            filter_listview.setVisibility(View.VISIBLE);
                            initImageVewArrow(currentType);
                        }
                        if (net_point_adapter == null) {
                            net_point_adapter = new ArrayAdapter<>(GovFindActivity.this,
                                    R.layout.find_gov_filter_item, R.id.filter_title, netPoint);
                        }
                        filter_listview.setAdapter(net_point_adapter);
                    }
                    break;
                case R.id.work_time_filter://根据营业时间进行筛选
                    {
                        // Uses the worktime labels; the item-click handler maps a row back to the
                        // matching workTimeType content.
                        currentType = "work";
                        if (filter_listview.getVisibility() == View.VISIBLE) {
                            int tag = (int) work_time_filter.getTag();
                            if (tag == 1) {
                                filter_listview.setVisibility(View.GONE);
                                initImageVewArrow("all");
                            } else {
                                initImageVewArrow(currentType);
                            }
                        } else if (filter_listview.getVisibility() == View.GONE) {
                            filter_listview.setVisibility(View.VISIBLE);
                            initImageVewArrow(currentType);
                        }
                        if (work_time_adapter == null) {
                            work_time_adapter = new ArrayAdapter<>(GovFindActivity.this,
                                    R.layout.find_gov_filter_item, R.id.filter_title, worktime);
                        }
                        filter_listview.setAdapter(work_time_adapter);
                    }
                    break;
            }
        }
    }

    /**
     * 根据当前位置及筛选条件检索政务大厅，并在地图上标注
     */
    private void getSearchDataFromNet() {
        pdUtils.showProgressDialog(GovFindActivity.this, "", "加载中...");
        // Without a location fix nothing is requested: isFirst is set back to true so the next fix
        // runs the full first-load path, and the dialog just shown is closed.
        if (lng == 0 || lat == 0) {
            isFirst = true;
            pdUtils.closeProgressDialog();
            return;
        }
        String url = "https://station.example/huaihua/service/";
        // Every search sends the position and city code; each filter adds its parameter only when
        // its field is not empty, so an empty field means no limit on it.
        url += "hall/search?lng=" + lng + "&lat=" + lat + "&cityCode=" + RequestParams.getCityCode(GovFindActivity.this);
        // The keyword is read from the box here, so searches started by a filter pick also use
        // whatever is typed.
        key = search_key.getText().toString();
        if (!key.isEmpty()) {
            // The keyword is percent-encoded with Uri.encode before it goes into the query.
            url += "&key=" + Uri.encode(key);
        }
        if (!townName.isEmpty()) {
            url += "&townName=" + townName;
        }
        if (!distance.isEmpty()) {
            // Strips the unit and writes the result back into distance: "2000米" becomes "2000",
            // giving &distance=2000. A later search finds no unit and sends the same number.
            distance = distance.replace("米", "");
            url += "&distance=" + distance;
        }
        if (!netpointType.isEmpty()) {
            url += "&netpointType=" + netpointType;
        }
        if (!workTime.isEmpty()) {
            url += "&workTime=" + workTime;
        }
        Log.e("tag", "政务大厅url="+url);
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(GovFindActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(GovFindActivity.this, "获取数据失败!");
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed on both the error and the response path, so a
                        // finished search never leaves it up.
                        pdUtils.closeProgressDialog();
                        List<HallDetailBean> halls = FastJsonUtils.getArray(response, HallDetailBean.class);
                        hallDetailBeans.clear();
                        // The list adapter gets the same hallDetailBeans the markers are built
                        // from below.
                        hallDetailBeans.addAll(halls);
                        hallListAdapter.SetData(hallDetailBeans);
                        // With at least one hall the list follows showType; with none, its
                        // visibility is left as it was.
                        if (halls.size() > 0) {
                            if (showType) {
                                result_listview.setVisibility(View.VISIBLE);
                            } else {
                                result_listview.setVisibility(View.GONE);
                            }
                        }

                        int hall_detail_size = hallDetailBeans.size();
                        // Removes all earlier markers from the map before adding the new set;
                        // optionList is cleared too so old options are not added again.
                        aMap.clear();
                        optionList.clear();
                        for (int i = 0; i < hall_detail_size; i++) {
                            MarkerOptions option = new MarkerOptions();
                            option.icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gov_location)));
                            // LatLng takes latitude first, then longitude.
                            option.position(new LatLng(hallDetailBeans.get(i).getLat(), hallDetailBeans.get(i).getLng()));
                            optionList.add(option);
                        }
                        // The true flag asks AMap to move the camera so the new markers are in
                        // view.
                        ArrayList<Marker> markers = aMap.addMarkers(optionList, true);
                        if (markers != null) {
                            int markerSize = markers.size();
                            // Marker i is matched to hall i by index, relying on the returned list
                            // keeping the order of optionList. The bean stored with setObject is
                            // what the info window and onMarkerClick read back.
                            for (int i = 0; i < markerSize; i++) {
                                HallDetailBean bean = hallDetailBeans.get(i);
                                Marker marker=markers.get(i);
                                marker.setTitle(bean.getName());
                                marker.setSnippet(bean.getAddress());
                                marker.setObject(bean);
                            }
                        }
                    }
                });
    }

    /**
     * Scales dp by densityDpi over the 160 dpi default and truncates the result: on a 480 dpi
     * screen 10 dp gives 10 * 3 = 30 px, and 0.5 dp gives 1.5, cut to 1 px.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Returns a complete view built from gov_infowindow, so the map draws this view instead of its
     * default window frame.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = View.inflate(GovFindActivity.this, R.layout.gov_infowindow, null);
        initInfoWindow(view, marker);

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = View.inflate(GovFindActivity.this, R.layout.gov_infowindow, null);
        initInfoWindow(view, marker);
        return view;
    }

    /**
     * Shows the hall's name and its distance field, read from the bean attached to the marker when
     * the search result was drawn.
     */
    private void initInfoWindow(View view, Marker marker) {
        TextView title = (TextView) view.findViewById(R.id.gov_infowindow_title);
        TextView content = (TextView) view.findViewById(R.id.gov_infowindow_content);
        HallDetailBean bean = (HallDetailBean) marker.getObject();
        title.setText(bean.getName());
        content.setText(bean.getDistance());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        curMarker = marker;
        HallDetailBean bean = (HallDetailBean) marker.getObject();
        intBottomView(bean);
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
            gov_hall_layout.setVisibility(View.GONE);
        }
        if (curMarker != null) {
            curMarker.hideInfoWindow();
        }
    }


    /**
     * 初始化图片箭头
     *
     * @type type
     * all--全部筛选项变成向下的箭头
     * 其他--指定筛选项为向上的箭头
     */
    private void initImageVewArrow(String type) {
        // Only the named filter gets tag 1, an up arrow and the gray background, while the others
        // get tag 0, a down arrow and white; "all" resets all four. The tags are what the click
        // handler reads to decide whether a second tap closes the dropdown. Any other value
        // changes nothing.
        if ("all".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(0);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("location".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_up);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(1);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(0);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("netpoint".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_up);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(1);
            work_time_filter.setTag(0);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("work".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_up);
            distance_arrow.setImageResource(R.drawable.gov_down);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(1);
            distance_filter.setTag(0);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("distance".equals(type)) {
            location_arrow.setImageResource(R.drawable.gov_down);
            netpoint_type_arrow.setImageResource(R.drawable.gov_down);
            work_time_arrow.setImageResource(R.drawable.gov_down);
            distance_arrow.setImageResource(R.drawable.gov_up);
            location_filter.setTag(0);
            netpoint_type_filter.setTag(0);
            work_time_filter.setTag(0);
            distance_filter.setTag(1);
            location_filter.setBackgroundColor(getResources().getColor(R.color.white));
            netpoint_type_filter.setBackgroundColor(getResources().getColor(R.color.white));
            work_time_filter.setBackgroundColor(getResources().getColor(R.color.white));
            distance_filter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
        }
    }


    /**
     * 初始化AMap对象
     */
    private void getAmap() {
        // The map is fetched and configured only once; later calls keep the existing aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        // Registers this activity as location source, so the map calls activate and deactivate,
        // and, below, as info window adapter and as marker and map tap listener.
        aMap.setLocationSource(this);// 设置定位监听
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        uiSettings.setCompassEnabled(true);//指南针
        uiSettings.setZoomControlsEnabled(false);//右下角放大缩小按钮
    }

    /**
     * 开启定位监听
     */
    private void startLocation() {
        //初始化定位
        if (mlocationClient == null) {
            // The listener sends fixes to onLocationChanged, and the option object asks for
            // high-accuracy mode.
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);//设置定位回调监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置为高精度定位模式
            mlocationClient.setLocationOption(mLocationOption);//设置定位参数
        }
        // Starts updates on every resume, using either the existing client or the one just built.
        mlocationClient.startLocation();
    }

    /**
     * 停止定位并销毁定位客户端
     */
    private void stopLocation() {
        // The client is destroyed and dropped, so the next startLocation builds a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 定位结果回调，首次定位成功后加载筛选条件并检索
     *
     * @param amapLocation 定位的位置信息封装类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a non-null fix with error code 0 is used, and only while isFirst is set; later
        // fixes are ignored, so moving around does not rerun the search or move the dot.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (isFirst) {
                    if (mListener != null) {
                        mListener.onLocationChanged(amapLocation);// 更新地图上的定位蓝点
                    }
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    city = amapLocation.getCity();
                    isFirst = false;
                    // The filter lists load in parallel with the first search and have their own
                    // dialog count.
                    getInitFilter();
                    // The first search is limited to 2000 metres. The value is set just before
                    // getSearchDataFromNet, which strips the unit when it builds the URL.
                    distance = "2000米";//范围查询，单位米
                    getSearchDataFromNet();
                }
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map supplies this listener after setLocationSource and setMyLocationEnabled; in this
        // code it only ever receives the first fix.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // From here on, fixes are no longer passed to the map until activate is called again.
        mListener = null;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client was already destroyed in onPause, so only the map view is left to be
        // destroyed here.
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key undoes one layer at a time: the open dropdown first, then the result list
        // by switching back to the map, then the bottom card, and only then the activity itself.
        if (filter_listview.getVisibility() == View.VISIBLE) {
            filter_listview.setVisibility(View.GONE);
            initImageVewArrow("all");
        } else if (result_listview.getVisibility() == View.VISIBLE) {
            hall_list.performClick();
        } else if (gov_hall_layout != null && gov_hall_layout.getVisibility() == View.VISIBLE) {
            gov_hall_layout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
