/*
 * Shows the life tab of the home screen: an expandable list of service groups fetched from the
 * server for the city code given by RequestParams, with pull-to-refresh and a city picker in the
 * top bar. onCreateView inflates the layout, adds a refresh-time row to the refresh header, wires
 * the views in initView, starts the first getDateFromNet request and then installs the picker's
 * click handler. The picker is a toggle whose state lives in the tag of the top-bar text view: 0
 * means hidden and 1 means shown. Choosing an enabled city stores its code and name in the
 * userInfo preferences and reloads the list. onHiddenChanged rereads the saved city name, so a
 * change made elsewhere triggers a reload when the fragment is shown again.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.DateTimeUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.adapter.CityAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.CityBean;
import com.caldanor.icity.ihuaihua.main.life.fragment.adapter.MyExpandableListAdapter;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.LifeListBeanNew;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 主界面---生活
 */
public class HomePageLifeFragment extends Fragment implements CanRefreshLayout.OnRefreshListener {

    private ImageView iv_fragment_topbar_zxing;
    private EditText main_search;
    private ExpandableListView elist_life;
    public CanRefreshLayout refresh;
    public TextView tv_refresh_time;
    private ClassicRefreshView can_refresh_header;

    private SharedPreferences sp;
    private TextView tv_fragment_topbar_left;
    private ExpandableListView home_page_gov_city_list;
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
    /**
     * Name shown in the picker and compared with the saved cityName preference; this default
     * matches the fallback used when that preference is absent.
     */
    private String curCityName = "怀化";
    private Activity activity;

    private List<LifeListBeanNew> LifeBeanList = new ArrayList();

    private int netRequestCount = 0;
    private PDUtils pdUtils = PDUtils.getInstance();

    private String refreshTime;
    private TextView tv_life_title;
    /**
     * Adapter for the city picker, created in initView and filled only by getCityList, so a group
     * count of zero means the city list has not been fetched yet.
     */
    private ExpandableCityAdapter expandAdapter;

    int drawablePadding;// 该常量表示图片与文字之间的间距

    /**
     * Stores the host activity, which initView passes to the city adapter and getCityList uses for
     * headers and toasts, so it must be set before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_frgm_life_main, null);

        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);

        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding);

        //初始化刷新时间控件
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        // The time row is added inside the classic header so tv_refresh_time exists before
        // getRefreshTime(false) fills it from the saved refresh time.
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        getRefreshTime(false);

        // initView must run before setListener and before any click, because it creates
        // expandAdapter, tv_fragment_topbar_left and sp, which the handlers use.
        initView(view);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        refresh.setOnRefreshListener(this);

        // The list is loaded once per view creation; pull-to-refresh repeats the same load through
        // onRefresh.
        getDateFromNet();
        setListener();
        return view;
    }

    /**
     * Called by CanRefreshLayout on a pull; both callbacks of the reload call refreshComplete,
     * which stops the header animation.
     */
    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh");
        getDateFromNet();
    }

    /**
     * Installs the picker toggle; the tag is reset to 0 first so the first tap takes the show
     * branch.
     */
    private void setListener() {
        //点击更换城市
        tv_fragment_topbar_left.setTag(0);
        tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();

                // Tag 0 means hidden. If the adapter already holds groups, the list is simply
                // shown; otherwise getCityList fetches it and makes it visible only when the
                // response arrives, while the tag switches to 1 right away.
                if (tag == 0) {// 隐藏，点击后显示
                    // 判断是否走网络请求
                    if (expandAdapter.getGroupCount() != 0) {
                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                    } else {
                        getCityList();
                    }

                    expandAdapter.setCurCityName(curCityName);
                    expandAdapter.notifyDataSetChanged();//刷新adapter列表
                    tv_fragment_topbar_left.setTag(1);
                    // The up arrow marks the open state, and the hide branch below restores the
                    // down arrow.
                    Drawable d = getResources().getDrawable(R.drawable.city_up_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

                } else if (tag == 1) {// 显示，点击后隐藏
                    tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
            }
        });
    }

    private void initView(View view) {
        //城市选择器
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        // Handles a city tapped in the picker. Disable 0 switches the city, stores it and reloads;
        // disable 1 keeps the current city and only resets the tag; any other value changes
        // nothing but the arrow. In every case the arrow is set back to pointing down.
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
            @Override
            public void onCityClick(CityBean.CloseEntity mCityBean) {

                String cityName;
                if (mCityBean.getDisable() == 1) {
                    tv_fragment_topbar_left.setTag(0);
                } else if (mCityBean.getDisable() == 0) {
                    cityName = mCityBean.getName();
                    tv_fragment_topbar_left.setText(cityName);
                    curCityName = cityName;

                    home_page_gov_city_list.setVisibility(View.GONE);
                    tv_fragment_topbar_left.setTag(0);

                    // sp is assigned further down in initView, but this callback only runs later
                    // on a click, so it is set by then.
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putString("city", mCityBean.getCode()); //记录code  功能接口使用
                    edt.putString("cityName", mCityBean.getName()); //记录name  界面显示使用
                    // commit writes synchronously, so both values are stored before the reload
                    // starts.
                    edt.commit();

                    getDateFromNet();
                }
                //切换标签
                Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        });
        home_page_gov_city_list.setAdapter(expandAdapter);
        // A null group indicator hides the default expand arrows of the list.
        home_page_gov_city_list.setGroupIndicator(null);

        // 显示已保存的城市
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The fallback 怀化 matches curCityName's initial value when no city has been chosen yet.
        curCityName = sp.getString("cityName", "怀化");
        tv_fragment_topbar_left.setText(curCityName);

        Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        //**城市选择器

        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
        iv_fragment_topbar_zxing.setVisibility(View.INVISIBLE);

        main_search = (EditText) view.findViewById(R.id.main_search);
        main_search.setVisibility(View.GONE);
        TextView main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);

        elist_life = (ExpandableListView) view.findViewById(R.id.can_content_view);
        elist_life.setGroupIndicator(null);

        //生活标题
        tv_life_title = (TextView) view.findViewById(R.id.tv_title);
        tv_life_title.setVisibility(View.VISIBLE);
        tv_life_title.setText("生活");
    }

    /**
     * Only hide and show changes matter here. Showing syncs the picker with the saved city, and
     * hiding closes the picker.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {// resume View
            sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            //判断城市是否切换
            String cityName = sp.getString("cityName", "怀化");
            // Example: if another screen saved cityName as a different city while curCityName is
            // 怀化, the names differ, so the adapter's current city is updated and the list reloads;
            // equal names skip the request.
            if (!curCityName.equals(cityName)) {
                // 城市切换
                curCityName = cityName;
                expandAdapter.setCurCityName(curCityName);
                expandAdapter.notifyDataSetChanged();

                getDateFromNet();
            }

            tv_fragment_topbar_left.setText(curCityName);
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        } else if (hidden) {
            // Hiding closes the picker and resets the toggle, so the fragment starts closed the
            // next time it is shown.
            tv_fragment_topbar_left.setTag(0);
            home_page_gov_city_list.setVisibility(View.GONE);
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        }
    }

    /**
     * Shows a progress dialog and requests the service list with 3000 ms write, connect and read
     * timeouts. Both callbacks close the dialog and end the refresh animation; success stamps the
     * current time in the header, while failure shows the saved time again.
     */
    private void getDateFromNet() {
            pdUtils.showProgressDialog(getActivity(), "", "加载中...");


            String lifeUrl = "https://station.cityportal.example/huaihua/service/app/applist?cityCode=" + RequestParams.getCityCode(getActivity());
            OkHttpUtils.get().url(lifeUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(getActivity())).build().writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showShortToast(getActivity(), "获取应用列表失败!");
                    pdUtils.closeProgressDialog();
                    refreshFinish();
                    getRefreshTime(false);
                }

                @Override
                public void onResponse(String response) {
                    pdUtils.closeProgressDialog();
                    refreshFinish();
                    getRefreshTime(true);
                    LifeBeanList.clear();
                    LifeBeanList = FastJsonUtils.getArray(response, LifeListBeanNew.class);
                    // The parsed list replaces the field and a new adapter is set on every load;
                    // expanding each group afterwards shows all entries without tapping.
                    elist_life.setAdapter(new MyExpandableListAdapter(getContext(), LifeBeanList));
                    for (int i = 0; i < LifeBeanList.size(); i++) {
                        elist_life.expandGroup(i);
                    }
                }
            });
    }

    private void refreshFinish() {
        refresh.refreshComplete();
    }

    /**
     * 获取刷新时间
     *
     * @param isRefresh
     */
    private void getRefreshTime(boolean isRefresh) {

        // The current time, formatted by DateTimeUtils, is shown directly after a successful load
        // and is also the fallback when no refreshTime preference exists.
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());

        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            refreshTime = sp.getString("refreshTime", defaulttime);
            tv_refresh_time.setText(refreshTime);
        }
    }

    /**
     * 拉取城市列表
     */
    private void getCityList() {
        String listUrl = "https://station.cityportal.example/huaihua/service/city/getCityList";
        // On error only a toast is shown; the picker stays hidden while the tag is still 1, so the
        // next tap takes the hide branch.
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showShortToast(activity, "获取列表失败!");
            }

            @Override
            public void onResponse(String response) {

                // Parsing runs only when StringUtils.isValidate returns false for the response;
                // otherwise nothing changes.
                if (!StringUtils.isValidate(response)) {
                    CityBean bean = FastJsonUtils.getObject(response, CityBean.class);

                    // Both group names are always passed, but a child list goes into the map only
                    // when it is non-null and non-empty, so a group may have no entry in childs.
                    ArrayList<String> parentName = new ArrayList<String>();
                    parentName.add("open");
                    parentName.add("close");

                    HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<>();
                    if (bean.getOpen() != null && bean.getOpen().size() > 0) {
                        // The cast needs the parsed list to be an ArrayList instance; any other
                        // List type would throw ClassCastException.
                        childs.put("open", (ArrayList<CityBean.CloseEntity>) bean.getOpen());
                    }
                    if (bean.getClose() != null && bean.getClose().size() > 0) {
                        childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
                    }

                    expandAdapter.setData(parentName, childs);
                    expandAdapter.notifyDataSetChanged();
                    // Every group is expanded before the list is shown, so both open and closed
                    // cities are visible at once.
                    for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                        home_page_gov_city_list.expandGroup(i);
                    }

                    home_page_gov_city_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
