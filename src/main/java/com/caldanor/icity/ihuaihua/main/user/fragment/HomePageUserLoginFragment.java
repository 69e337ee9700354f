/*
 * Builds the signed-in or signed-out "me" page as a pull-to-refresh ListView that has no adapter,
 * so its only content is one inflated header holding the profile row, the my-apps pager, the
 * recommended-apps pager, the counter rows and a hot-news list. The "accessToken" entry in the
 * "userInfo" SharedPreferences, checked through LoginUtils, decides which sections are visible.
 * Signed-in users get profile, my-apps and counter requests; signed-out users get a hot-news
 * request. Each request is an asynchronous OkHttpUtils GET with 3000 ms timeouts whose callback
 * fills views on the main thread, and the recommended-apps callback is the one that ends a pull
 * refresh. App lists from both pagers go through initRecItemsView, which splits them into grid
 * pages with one indicator dot per page.
 */
package com.caldanor.icity.ihuaihua.main.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.CommomUtils;
import com.caldanor.icity.ihuaihua.base.utils.DateTimeUtils;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.PicassoCircleTransform;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.common.adapter.ViewPagerAdapter;
import com.caldanor.icity.ihuaihua.main.common.bean.WeatherBean;
import com.caldanor.icity.ihuaihua.main.common.view.WrapContentHeightViewPager;
import com.caldanor.icity.ihuaihua.main.government.adapter.CommentGridAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.CityBean;
import com.caldanor.icity.ihuaihua.main.government.bean.GovItemBean;
import com.caldanor.icity.ihuaihua.main.user.AddAppActivity;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;
import com.caldanor.icity.ihuaihua.main.user.MyCollectionConsultActivity;
import com.caldanor.icity.ihuaihua.main.user.MyCollectionGovActivity;
import com.caldanor.icity.ihuaihua.main.user.MyCollectionNewsActivity;
import com.caldanor.icity.ihuaihua.main.user.MyCommentActivity;
import com.caldanor.icity.ihuaihua.main.user.MyConsultActivity;
import com.caldanor.icity.ihuaihua.main.user.MyHallActivity;
import com.caldanor.icity.ihuaihua.main.user.SettingActivity;
import com.caldanor.icity.ihuaihua.main.user.UserInfoEditActivity;
import com.caldanor.icity.ihuaihua.main.user.adapter.HotNewsAdapter;
import com.caldanor.icity.ihuaihua.main.user.bean.HotNewsBean;
import com.caldanor.icity.ihuaihua.main.user.bean.LoginBottomDataBean;
import com.caldanor.icity.ihuaihua.main.user.bean.UserInfoBean;
import com.caldanor.icity.ihuaihua.main.user.view.HotNewsListView;
import com.caldanor.icity.ihuaihua.main.user.view.MyScrollView;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Registered as the refresh listener in onCreateView, so the pull gesture on the CanRefreshLayout
 * calls onRefresh.
 */
public class HomePageUserLoginFragment extends Fragment implements CanRefreshLayout.OnRefreshListener {
    /**
     * MY_APP and RECOMMEND_APP are the type tags that initRecItemsView, initRecItemsPoint and
     * drawRecItemsPoint compare with equals() to pick the pager, indicator container and indicator
     * list to work on; any other string matches neither branch.
     */
    private static final String MY_APP = "my_app";
    private static final String RECOMMEND_APP = "recomment_app";
    public CanRefreshLayout refresh;
    public TextView tv_refresh_time;
    private ClassicRefreshView can_refresh_header;
    ExpandableListView home_page_gov_city_list;
    ExpandableCityAdapter expandAdapter;
    private ArrayList<CityBean> cityList = new ArrayList<>();
    private String curCityName = "怀化";
    private ListView mListView;
    private Activity activity;
    private TextView tv_fragment_topbar_left;//主页城市选择
    private View headerView;
    private ViewPager rec_items_pager;//推荐应用pager
    private WrapContentHeightViewPager login_myApp_pager;//我的应用pager
    private LinearLayout login_myApp_indicater;//我的应用容器
    private LinearLayout rec_items_indicater;//推荐应用指示器选择
    private ImageView user_Login_iv;//用户未登录-->用户头像，点击该头像，登录界面
    private TextView more_app;
    MyScrollView user_login_sc;
    /**
     * Latest vertical offset reported by the header's MyScrollView; onPause stores it as
     * "user_scroll_postion" and getHotNews scrolls back to the stored value.
     */
    private int SCROLL_Y=0;
    ImageView user_login_header;
    TextView user_login_name;
    ImageView user_login_sex_iv;
    LinearLayout user_login_my_app_ll;
    LinearLayout user_noLogin_recommend_app_ll;
    HotNewsListView user_unlogin_hot_news_listview;


    LinearLayout user_unLogin_rl,user_unlogin_hot_news_ll; // 用户没有登录时候的View   包括 热点新闻，和 推荐列表
    RelativeLayout  user_login_consult_rl;//用户登录时候的userinfo View 咨询标志
    TextView user_login_consult_right_tv2;//登录成功 我的咨询

    RelativeLayout user_login_bottom_consult_rl,user_login_bottom_collection_rl,
            user_login_bottom_collection_news_rl,user_login_bottom_comment_rl,user_login_bottom_hall_rl;
    TextView user_login_consult_right_tv,user_login_collection_right_tv,
            user_login_collection_news_right_tv,user_login_comment_right_tv,user_login_hall_right_tv;

    LinearLayout user_login_rl;  //用户登录成功的userinfo view
    /**
     * Both indicator lists hold the dot views in page order, so a page index from a pager is used
     * directly as an index into the matching list.
     */
    private ArrayList<ImageView> rec_items_indicators = new ArrayList<ImageView>();
    private ArrayList<ImageView> login_myApp_indicators = new ArrayList<ImageView>();
    private static final int GRID_LIMIT = 8;
    LinearLayout user_login_bottom;
    TextView user_unLogin_login_now;
    HotNewsAdapter hotNewsAdapter;
    /**
     * Stays null until a getUserDetail response is parsed; the click handlers in initClick attach
     * it as the "userInfoBean" extra only when it is non-null.
     */
    private UserInfoBean userInfoBean;

    /**
     * One shared progress dialog helper, shown by initWeather and getMyApp and closed in both
     * their success and error callbacks.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Set from SharedPreferences in onCreateView; onResume compares it with the current stored
     * token and rebuilds the page only when the two differ, which is how a login or logout done in
     * another activity is noticed.
     */
    private String lastAccessToken = ""; // 判断用户是否登录
    SharedPreferences sp;
    TextView tv_user_fragment_topbar_tmp;
    ImageView iv_user_fragment_topbar_weather,tv_user_fragment_topbar_right;

    //热点新闻Bean集合
    private ArrayList<HotNewsBean.ItemsEntity> hotNewsList;
    /**
     * page and limit go straight into the hot-news query string, so one request asks for up to
     * 1000 items from the first page.
     */
    private int page = 1;
    private int limit = 1000;

    /**
     * Recreated on every successful hot-news response; it is created in that main-thread callback,
     * so the posted scroll restore runs on the main looper after the current callback returns.
     */
    private Handler mHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page layout holds the refresh layout, the ListView and the top bar; the header
        // layout inflated below holds all user-facing sections.
        View view = inflater.inflate(R.layout.home_page_frgm_me_main, null);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        mListView = (ListView) view.findViewById(R.id.can_content_view);
        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
        View mHeaderView = inflater.inflate(R.layout.home_page_frgm_user_login, null);
        // sp must be assigned here, before initView, because initView reads "cityName" from it and
        // onPause later writes through it.
        sp =  getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        lastAccessToken = sp.getString("accessToken", "");
        initView(view, mHeaderView);
        // The header is added before any adapter is set, which older ListView versions require;
        // the null adapter that follows leaves the header as the list's only content.
        mListView.addHeaderView(mHeaderView);//注意顺序
        mListView.setAdapter(null);
        // The refresh-time row is inflated separately and appended into the classic refresh
        // header; tv_refresh_time is the view that getRefreshTime writes into.
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        refresh.setOnRefreshListener(this);

        // Starts the first load only after every view field is bound, since all three requests
        // write into those fields from their callbacks.
        getDateFromNet();
        return view;
    }

    /**
     * Fires weather and recommended-apps requests, then shows the section set for the current
     * login state, which fires the login-dependent requests; all run concurrently, so their
     * callbacks can arrive in any order.
     */
    private void getDateFromNet(){
        initWeather();
        getRecommendApps();
        initLayoutVisible(LoginUtils.isLogin(activity));
    }

    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh");
        getDateFromNet();
    }

    /**
     * Shows a progress dialog, requests the weather for the city returned by
     * RequestParams.getCityName, and writes the temperature range and a weather icon into the top
     * bar.
     */
    private void initWeather(){
        pdUtils.showProgressDialog(activity, "", "加载天气中");
        String url = "https://station.cityservice.example/huaihua/service/owc/homeWeather?province=山东省&city="+ RequestParams.getCityName(getActivity());
        // Every request in this class uses the same 3000 ms write, connect and read timeouts, so a
        // slow server lands in onError after about three seconds per phase.
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e)
            {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response)
            {
                pdUtils.closeProgressDialog();
                // The callback may run after the fragment is detached; getActivity() is null then
                // and the views must not be touched.
                if (getActivity() == null) {
                    return;
                }
                // Here a true result from StringUtils.isValidate is treated as nothing to parse,
                // and the callback returns; the same true-means-skip convention is followed
                // everywhere below.
                if (StringUtils.isValidate(response)) {
                    return;
                }

                WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                // Each field is written only when isValidate reports false for it, so an unusable
                // field leaves the previous text or icon in place.
                if (!StringUtils.isValidate(weatherBean.getTempRange())) {
                    tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                }

                if (!StringUtils.isValidate(weatherBean.getWeatherType())) {
                    // The weather type string is used as a drawable resource name in the app
                    // package; getIdentifier returns 0 when no drawable has that name.
                    iv_user_fragment_topbar_weather.setImageResource(getActivity().getResources().getIdentifier(weatherBean.getWeatherType(), "drawable",
                            getActivity().getApplicationInfo().packageName));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the token on every resume because login and logout happen in other activities
        // that write the same "userInfo" preferences.
        sp = getActivity().getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
        String loginState = sp.getString("accessToken","");
        // Example: signed out (stored token "") then returning from LoginActivity with a new token
        // makes the strings differ, so the signed-in sections are shown and loaded and the new
        // token is remembered; an unchanged token skips all of this.
        if (!lastAccessToken.equals(loginState)) {
            initLayoutVisible(LoginUtils.isLogin(activity));//处理用户登录后登录界面显示
            lastAccessToken = loginState;
            getRecommendApps();
            initWeather();
        }
        // Shows the stored refresh time, or the current time when none is stored, without touching
        // the network.
        getRefreshTime(false);
        // Another screen sets this flag to ask for fresh counters; it is cleared right after the
        // request is started so later resumes do not request again until it is set again.
        boolean commitUpdateFlag = sp.getBoolean("user_bottom_count_update_flag",false);
        if(commitUpdateFlag){
            getBottomData();
            SharedPreferences.Editor edt = sp.edit();
            edt.putBoolean("user_bottom_count_update_flag",false);
            edt.commit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //初始化登录界面参数
            if (LoginUtils.isLogin(activity)) {
                getBottomData();
                getUserDetail();
                getMyApp();
            }else{
                getHotNews();
            }
            getRecommendApps();
            initWeather();
        }
    }

    /**
     * Binds page views from view and section views from mHeaderView, hooks the scroll listener,
     * and ends by attaching click listeners, which need every bound field to be non-null.
     */
    private void initView(View view,View mHeaderView) {
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_user_fragment_topbar_left);
        // INVISIBLE keeps the left top-bar slot's space in the layout while hiding it.
        tv_fragment_topbar_left.setVisibility(View.INVISIBLE);

        //初始化主页城市列表
        home_page_gov_city_list = (ExpandableListView)view.findViewById(R.id.home_page_gov_city_list);
        login_myApp_indicater = (LinearLayout) mHeaderView.findViewById(R.id.login_myApp_indicater);
        rec_items_indicater = (LinearLayout)mHeaderView.findViewById(R.id.rec_items_indicater);
        user_Login_iv = (ImageView)mHeaderView.findViewById(R.id.user_Login_iv);
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);
        // Falls back to the default city name when none is stored.
        curCityName = sp.getString("cityName","怀化");

        tv_user_fragment_topbar_tmp = (TextView)view.findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView)view.findViewById(R.id.iv_user_fragment_topbar_weather);
        more_app = (TextView) mHeaderView.findViewById(R.id.more_app);

        //HeadView中的控件
        user_login_sc = (MyScrollView) mHeaderView.findViewById(R.id.user_login_sc);
        // Only records the offset; saving happens in onPause.
        user_login_sc.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {
                SCROLL_Y = y;
            }
        });

        //用户信息
        user_login_rl  = (LinearLayout)mHeaderView.findViewById(R.id.user_login_rl);
        user_login_header = (ImageView)mHeaderView.findViewById(R.id.user_login_header);
        user_login_name = (TextView)mHeaderView.findViewById(R.id.user_login_name);
        user_login_sex_iv = (ImageView)mHeaderView.findViewById(R.id.user_login_sex_iv);

        //我的应用
        user_login_my_app_ll = (LinearLayout)mHeaderView.findViewById(R.id.user_login_my_app_ll);
        login_myApp_pager = (WrapContentHeightViewPager) mHeaderView.findViewById(R.id.login_myApp_pager);

        //底部功能模块
        user_login_bottom = (LinearLayout)mHeaderView.findViewById(R.id.user_login_bottom);
        user_login_bottom_consult_rl = (RelativeLayout)mHeaderView.findViewById(R.id.user_login_bottom_consult_rl);
        user_login_consult_right_tv = (TextView)mHeaderView.findViewById(R.id.user_login_consult_right_tv);
        user_login_bottom_collection_rl = (RelativeLayout)mHeaderView.findViewById(R.id.user_login_bottom_collection_rl);
        user_login_collection_right_tv= (TextView)mHeaderView.findViewById(R.id.user_login_collection_right_tv);
        user_login_bottom_collection_news_rl = (RelativeLayout)mHeaderView.findViewById(R.id.user_login_bottom_collection_news_rl);
        user_login_collection_news_right_tv = (TextView)mHeaderView.findViewById(R.id.user_login_collection_news_right_tv);
        user_login_bottom_comment_rl = (RelativeLayout)mHeaderView.findViewById(R.id.user_login_bottom_comment_rl);
        user_login_comment_right_tv = (TextView)mHeaderView.findViewById(R.id.user_login_comment_right_tv);
        user_login_bottom_hall_rl = (RelativeLayout)mHeaderView.findViewById(R.id.user_login_bottom_hall_rl);
        user_login_hall_right_tv = (TextView)mHeaderView.findViewById(R.id.user_login_hall_right_tv);

        //用户登录后看到的 咨询信息
        user_login_consult_rl = (RelativeLayout)mHeaderView.findViewById(R.id.user_login_consult_rl);
        user_login_consult_right_tv2 = (TextView)mHeaderView.findViewById(R.id.user_login_consult_right_tv2);

        //未登录
        user_unLogin_rl = (LinearLayout)mHeaderView.findViewById(R.id.user_unLogin_rl);
        user_unLogin_login_now = (TextView)mHeaderView.findViewById(R.id.user_unLogin_login_now);
        user_noLogin_recommend_app_ll = (LinearLayout)mHeaderView.findViewById(R.id.user_noLogin_recommend_app_ll);
        rec_items_pager = (ViewPager)mHeaderView.findViewById(R.id.rec_items_pager);
        user_unlogin_hot_news_ll = (LinearLayout)mHeaderView.findViewById(R.id.user_unlogin_hot_news_ll);
        user_unlogin_hot_news_listview = (HotNewsListView) mHeaderView.findViewById(R.id.user_unlogin_hot_news_listview);
        // The hot-news list sits inside the header, and making it non-focusable keeps it from
        // taking focus within the outer scroll area.
        user_unlogin_hot_news_listview.setFocusable(false);
        user_unlogin_hot_news_listview.setFocusableInTouchMode(false);
        user_unlogin_hot_news_listview.requestFocus();

        tv_user_fragment_topbar_right = (ImageView) view.findViewById(R.id.tv_user_fragment_topbar_right);

        //HeaderView总体进行点击事件监听
        initClick();
    }

    /**
     * Toggles the two section sets and starts the loads each set needs; visibility set here for
     * the recommend pager can be changed again by the getRecommendApps callback, which shows the
     * pager whenever apps arrive, whatever the login state.
     */
    private void initLayoutVisible(boolean isLogin){
        if(isLogin){
            user_login_rl.setVisibility(View.VISIBLE);
            user_login_my_app_ll.setVisibility(View.VISIBLE);
            user_login_bottom.setVisibility(View.VISIBLE);

            user_unLogin_rl.setVisibility(View.GONE);
            user_noLogin_recommend_app_ll.setVisibility(View.VISIBLE);
            rec_items_pager.setVisibility(View.VISIBLE);
            rec_items_indicater.setVisibility(View.VISIBLE);

            //热点新闻 不显示
            user_unlogin_hot_news_ll.setVisibility(View.GONE);

            getUserDetail();
            getMyApp();
            getBottomData();
        }else{
            user_login_rl.setVisibility(View.GONE);
            user_login_my_app_ll.setVisibility(View.GONE);
            user_login_bottom.setVisibility(View.GONE);

            user_unLogin_rl.setVisibility(View.VISIBLE);
            rec_items_pager.setVisibility(View.GONE);
            rec_items_indicater.setVisibility(View.GONE);

            //热点新闻 显示
            user_unlogin_hot_news_ll.setVisibility(View.VISIBLE);
            // A new list and adapter are created on each signed-out pass, before getHotNews runs,
            // because its callback clears and fills hotNewsList and feeds hotNewsAdapter.
            hotNewsList = new ArrayList<>();
            hotNewsAdapter = new HotNewsAdapter(activity);
            user_unlogin_hot_news_listview.setAdapter(hotNewsAdapter);

            getHotNews();
        }
    }

    /**
     * Settings and login targets are started with startActivity; profile and counter targets use
     * startActivityForResult so onActivityResult can refresh the matching data.
     */
    private void initClick(){
        tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

        user_login_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoEditActivity.class);
                // Only a result of USER_DETAIL_RESULT for this request makes onActivityResult
                // reload the profile.
                startActivityForResult(intent,Constants.USER_DETAIL_REQUEST);//返回202时刷新用户信息
            }
        });

        //链接到登录界面--未登录--立即登录
        user_unLogin_login_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
            }
        });

        //链接到登录界面--未登录--头像
        user_Login_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
            }
        });

        //用户登录后看到的的底部功能模块，请求值101，返回201时刷新底部数值
        user_login_bottom_consult_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each counter row opens its own list screen with the same extras and the same
                // request code, so any of them returning LOGIN_BOTTOM_RESULT reloads all counters.
                Intent intent = new Intent(activity, MyConsultActivity.class);
                if(userInfoBean != null){
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                // The key "finsh" and value "mine" are passed exactly as written; the receiving
                // screens read them under that spelling.
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent,Constants.LOGIN_BOTTOM_REQUEST);
            }
        });

        user_login_bottom_collection_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyCollectionGovActivity.class);
                if(userInfoBean != null){
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent,Constants.LOGIN_BOTTOM_REQUEST);
            }
        });

        user_login_bottom_collection_news_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyCollectionNewsActivity.class);
                if(userInfoBean != null){
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent,Constants.LOGIN_BOTTOM_REQUEST);
            }
        });

        user_login_bottom_comment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyCommentActivity.class);
                if(userInfoBean != null){
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent,Constants.LOGIN_BOTTOM_REQUEST);
            }
        });

        user_login_bottom_hall_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyHallActivity.class);
                if(userInfoBean != null){
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent,Constants.LOGIN_BOTTOM_REQUEST);
            }
        });

        //用户登录后看到的 咨询信息
        user_login_consult_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyCollectionConsultActivity.class);
                if(userInfoBean != null){
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent,Constants.LOGIN_BOTTOM_REQUEST);
            }
        });
    }

    /**
     * Requests the city list and turns it into at most two expandable groups, "open" then "close",
     * each included only when its list is non-empty.
     */
    private void getCityList(){
        String listUrl = "https://station.cityservice.example/huaihua/service/city/getCityList";
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build()
                .writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {

                if(!StringUtils.isValidate(response)){
                    CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                    ArrayList<String> parentName = new ArrayList<>();
                    HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String,
                            ArrayList<CityBean.CloseEntity>>() ;
                    // The group names double as keys in the child map, so a group name and its
                    // children stay matched by string.
                    if(bean.getOpen() != null && bean.getOpen().size() > 0){
                        parentName.add("open");
                        childs.put("open", (ArrayList) bean.getOpen());
                    }
                    if(bean.getClose() != null && bean.getClose().size()>0){
                        parentName.add("close");
                        childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
                    }
                    expandAdapter.setData(parentName,childs);
                    expandAdapter.notifyDataSetChanged();
                    // Expands every group after the data change, so the children are visible
                    // without a tap; an empty response body for both lists yields zero groups and
                    // nothing expands.
                    for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                        home_page_gov_city_list.expandGroup(i);
                    }
                    home_page_gov_city_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    String refreshTime;
    /**
     * With isRefresh true it shows the current time formatted by DateTimeUtils; with false it
     * shows the stored "refreshTime" value, using the current time as the default when the key is
     * absent.
     */
    private  void getRefreshTime(boolean isRefresh){
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if(isRefresh){
            tv_refresh_time.setText(defaulttime);
        }else{
            // Reads a fresh preferences handle from getActivity() rather than sp, so it needs the
            // fragment to be attached.
            refreshTime = getActivity().getSharedPreferences("userInfo",Activity.MODE_PRIVATE).getString("refreshTime",defaulttime);
            tv_refresh_time.setText(refreshTime);
        }
    }

    /**
     * Loads the recommended apps for the stored city code, sizes the pager, and builds its pages;
     * both callbacks also end the pull refresh and update the refresh-time text.
     */
    private void getRecommendApps(){
        String url = "https://station.cityservice.example/huaihua/service/app/recommendApps?cityCode="+ RequestParams.getCityCode(activity);
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) {
                    return;
                }

                // Ending the refresh here in onError matters: without it a failed request would
                // leave the pull spinner running.
                refresh.refreshComplete();

                getRefreshTime(false);

                rec_items_pager.setVisibility(View.GONE);
                rec_items_indicater.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                refresh.refreshComplete();

                getRefreshTime(true);

                // A response is parsed into a list; a null or empty list hides the pager and its
                // dots, otherwise the pager is shown and resized before pages are built.
                if(!StringUtils.isValidate(response)) {
                    ArrayList<GovItemBean> recommendAppsBeens = (ArrayList<GovItemBean>) FastJsonUtils.getArray(response, GovItemBean.class);
                    if (recommendAppsBeens == null || recommendAppsBeens.size() == 0) {
                        rec_items_pager.setVisibility(View.GONE);
                        rec_items_indicater.setVisibility(View.GONE);
                    } else {
                        user_noLogin_recommend_app_ll.setVisibility(View.VISIBLE);
                        rec_items_pager.setVisibility(View.VISIBLE);
                        rec_items_indicater.setVisibility(View.VISIBLE);

                        int w = CommomUtils.getScreenW(getActivity());
                        // Pager height follows screen width: with width 1080, up to 4 apps gives
                        // 270 px for one row, and 5 or more gives 540 px for two rows.
                        if(recommendAppsBeens.size()<=4){//单独页，不显示滚动
                            LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,w/4);
                            rec_items_pager.setLayoutParams(rec_items_pager_lp);
                        }else{
                            LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,w/2);
                            rec_items_pager.setLayoutParams(rec_items_pager_lp);
                        }
                        initRecItemsView(recommendAppsBeens,RECOMMEND_APP);
                    }
                }else{
                    rec_items_indicater.setVisibility(View.GONE);
                    rec_items_pager.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Splits govItemBeanList into ViewPager pages of one GridView each, pads the last page with
     * empty GovItemBean slots, installs the pages into the pager chosen by type, and rebuilds the
     * indicator dots for it.
     */
    private void initRecItemsView(ArrayList<GovItemBean> govItemBeanList,String type){
        ArrayList<View> itemViews = new ArrayList<View>();
        int pageSize = 0;
        // For my apps a full last page adds an extra page: 8 apps give 8/8+1 = 2 pages and 10 apps
        // give ceil(10/8.0) = 2 pages, so there is always at least one empty slot at the end.
        if(MY_APP.equals(type)){
            if(govItemBeanList.size()%8==0){
                pageSize = govItemBeanList.size()/8+1;  //目的在于 我的应用时，末尾要加占位的图标 --> 添加我的应用的按钮的占位
            }else{
                pageSize =(int) Math.ceil(govItemBeanList.size()/8.0f);
            }
        }else{
            // For recommended apps the count is a plain ceiling: 8 apps give 1 page and 10 apps
            // give 1 + 1 = 2 pages.
            pageSize = govItemBeanList.size()/8;
            if(govItemBeanList.size()%8>0)
                pageSize+=1;
        }
        // An empty list still produces one page of four blank slots, so the pager never has zero
        // pages and the dot lookups below always have index 0.
        if(govItemBeanList.size() == 0){
            View homePageGovGrid = (View) LayoutInflater.from(getActivity()).inflate(R.layout.rec_items_layout, null);
            LinearLayout gridview_ln = (LinearLayout)homePageGovGrid.findViewById(R.id.gridview_ln);
            GridView gridView = (GridView) homePageGovGrid.findViewById(R.id.gridview);
            ArrayList<GovItemBean> govItemBeanListTemp = new ArrayList<>();

            gridView.setVerticalSpacing(1);
            gridView.setHorizontalSpacing(1);
            // The grid callback opens AddAppActivity with the ids of the current list, built by
            // string concatenation of getId(); it is started from the host activity rather than
            // the fragment, so the result arrives at that activity's onActivityResult.
            final CommentGridAdapter commentGridAdapter = new CommentGridAdapter(getActivity(),govItemBeanListTemp,new CommentGridAdapter.MyAppOnClickLister() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AddAppActivity.class);
                    ArrayList<String> appID= new ArrayList<>();
                    for(int i=0;i<govItemBeanList.size();i++){
                        appID.add(""+govItemBeanList.get(i).getId());
                    }
                    intent.putStringArrayListExtra(Constants.MYAPP,appID);
                    ((Activity)getContext()).startActivityForResult(intent,Constants.ADD_APP_REQUEST);
                }
            });
            gridView.setAdapter(commentGridAdapter);

            if(MY_APP.equals(type)){
                // In the empty case setMine receives 4, matching the four blank slots added just
                // below into the same list the adapter already holds.
                commentGridAdapter.setMine(true,4);
            }

            // The slots are added after the adapter is created, which works because the adapter
            // was built on this same list object.
            govItemBeanListTemp.add(new GovItemBean());
            govItemBeanListTemp.add(new GovItemBean());
            govItemBeanListTemp.add(new GovItemBean());
            govItemBeanListTemp.add(new GovItemBean());


            itemViews.add(gridview_ln);

        }else{
            // Each iteration inflates a fresh grid and gives it its own list, so pages share no
            // list or adapter.
            for (int i = 0; i < pageSize; i++) {
                View homePageGovGrid = (View) LayoutInflater.from(getActivity()).inflate(R.layout.rec_items_layout, null);
                LinearLayout gridview_ln = (LinearLayout)homePageGovGrid.findViewById(R.id.gridview_ln);
                GridView gridView = (GridView) homePageGovGrid.findViewById(R.id.gridview);
                ArrayList<GovItemBean> govItemBeanListTemp = new ArrayList<>();

                gridView.setVerticalSpacing(1);
                gridView.setHorizontalSpacing(1);
                final CommentGridAdapter commentGridAdapter = new CommentGridAdapter(getActivity(),govItemBeanListTemp,new CommentGridAdapter.MyAppOnClickLister() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), AddAppActivity.class);
                        ArrayList<String> appID= new ArrayList<>();
                        for(int i=0;i<govItemBeanList.size();i++){
                            appID.add(""+govItemBeanList.get(i).getId());
                        }
                        intent.putStringArrayListExtra(Constants.MYAPP,appID);
                        ((Activity)getContext()).startActivityForResult(intent,Constants.ADD_APP_REQUEST);
                    }
                });
                gridView.setAdapter(commentGridAdapter);

                int count = 0;
                // Lists under 4 items use 4-slot pages and others use 8-slot pages; item index is
                // i*8+j in both, and slots past the end are filled with blank beans and counted.
                if(govItemBeanList.size()<4){
                    for(int j=0;j<4;j++){
                        // Example for my apps with 10 items: page 0 holds items 0..7 and count
                        // stays 0; page 1 holds items 8 and 9 plus 6 blanks, so count is 6.
                        if( i*8+j < govItemBeanList.size()){
                            govItemBeanListTemp.add(govItemBeanList.get(i*8+j));
                        }else{
                            count += 1;
                            govItemBeanListTemp.add(new GovItemBean());
                        }
                    }
                }else{
                    for(int j=0;j<8;j++){
                        if( i*8+j < govItemBeanList.size()){
                            govItemBeanListTemp.add(govItemBeanList.get(i*8+j));
                        }else{
                            count += 1;
                            govItemBeanListTemp.add(new GovItemBean());
                        }
                    }
                }
                // Only the last page of my apps gets the blank count; with 8 apps the second page
                // is all blanks and receives 8.
                if(i==pageSize-1 && MY_APP.equals(type)){
                    commentGridAdapter.setMine(true,count);
                }
                itemViews.add(gridview_ln);
            }
        }

        // One adapter over all pages; the pager's page index therefore equals the index in
        // itemViews and in the indicator list built from itemViews.size().
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(itemViews);
        if(RECOMMEND_APP.equals(type)){
            initRecItemsPoint(itemViews.size(),RECOMMEND_APP);
            // With a single page the dot row is hidden, since there is nothing to switch between.
            if (itemViews.size() == 1) {
                rec_items_indicater.setVisibility(View.GONE);
            }else{
                rec_items_indicater.setVisibility(View.VISIBLE);
            }

            rec_items_pager.setAdapter(vpAdapter);
            rec_items_pager.setCurrentItem(0);
            drawRecItemsPoint(0,RECOMMEND_APP);
            // setOnPageChangeListener replaces any earlier listener, so rebuilding the pages on
            // each load does not stack listeners.
            rec_items_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    drawRecItemsPoint(position,RECOMMEND_APP);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }else if(MY_APP.equals(type)){
            initRecItemsPoint(itemViews.size(),MY_APP);
            if (itemViews.size() == 1) {
                login_myApp_indicater.setVisibility(View.GONE);
            }else{
                login_myApp_indicater.setVisibility(View.VISIBLE);
            }

            login_myApp_pager.setAdapter(vpAdapter);
            login_myApp_pager.setCurrentItem(0);
            drawRecItemsPoint(0,MY_APP);
            login_myApp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    drawRecItemsPoint(position,MY_APP);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    // init the point of the viewpager
    private void initRecItemsPoint(int size,String type){
        //如果有相应图标，先删除，重新加载
        if( RECOMMEND_APP.equals(type) ){
            // Both the list and the container are cleared first; without this a reload would
            // append dots after the old ones and indexes would no longer match pages.
            rec_items_indicators.clear();
            rec_items_indicater.removeAllViews();
        }else if( MY_APP.equals(type)){
            login_myApp_indicators.clear();
            login_myApp_indicater.removeAllViews();
        }

        // Adds one unfocused dot per page, placing it in the container and the index list together
        // so the two stay in the same order.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins are raw pixel values, so the gap between dots is 20 px on any screen
            // density.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            if( RECOMMEND_APP.equals(type) ){
                rec_items_indicater.addView(imageView, layoutParams);
                rec_items_indicators.add(imageView);

            }else if( MY_APP.equals(type)){
                login_myApp_indicater.addView(imageView, layoutParams);
                login_myApp_indicators.add(imageView);
            }

        }
    }


    //draw the point
    private void drawRecItemsPoint(int index,String type){
        // Resets every dot to the unfocused image, then marks the one at index; index comes from
        // the pager and must be within the list built by initRecItemsPoint.
        if(RECOMMEND_APP.equals(type)){
            int imageViewSize = rec_items_indicators.size();
            for (int i = 0;i < imageViewSize; i++) {
                rec_items_indicators.get(i).setImageResource(R.drawable.page_indicator_unfocused);
            }
            // setImageResource draws the focused image over the unfocused background set when the
            // dot was created.
            rec_items_indicators.get(index).setImageResource(R.drawable.page_indicator_focused_blue);

        }else if(MY_APP.equals(type)){
            int imageViewSize = login_myApp_indicators.size();
            for (int i = 0;i < imageViewSize; i++) {
                login_myApp_indicators.get(i).setImageResource(R.drawable.page_indicator_unfocused);
            }
            login_myApp_indicators.get(index).setImageResource(R.drawable.page_indicator_focused_blue);
        }
    }

    /*
    * 当用户没有登录时候 ，首页显示最新热点新闻
    * */
    private void getHotNews(){
        // Fetches hot news for the stored city code using the page and limit fields, and fills the
        // signed-out news list.
        final String url = "https://station.cityservice.example/huaihua/service/news/hotNews?cityCode="+ RequestParams.getCityCode(activity)+"&page="+page+"&limit="+limit;
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                user_unlogin_hot_news_listview.setVisibility(View.GONE);

            }
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isValidate(response)){
                    // Parsed items replace the whole list; a null or empty items list leaves it
                    // empty and the adapter shows nothing.
                    mHandler = new Handler();
                    HotNewsBean hotNewsBean = FastJsonUtils.getObject(response, HotNewsBean.class);
                    ArrayList<HotNewsBean.ItemsEntity> itemsEntities = (ArrayList<HotNewsBean.ItemsEntity>) hotNewsBean.getItems();
                    // hotNewsList and hotNewsAdapter must already exist, which
                    // initLayoutVisible(false) ensures before it calls this method.
                    hotNewsList.clear();
                    if (itemsEntities != null && itemsEntities.size() > 0) {
                        hotNewsList.addAll(itemsEntities);
                    }
                    hotNewsAdapter.setData(hotNewsList);
                    hotNewsAdapter.notifyDataSetChanged();
                    // The scroll restore is posted so it runs after the current callback returns,
                    // giving the list a chance to lay out its new rows before the header scroll
                    // view moves to the saved offset.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = sp.getInt("user_scroll_postion",0);
                            user_login_sc.scrollTo(0, position);
                        }
                    });
                }else{
                    user_unlogin_hot_news_listview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取我的应用列表
     */
    private void getMyApp(){
        // Shows the shared progress dialog, loads the signed-in user's apps for the stored city
        // code, sizes the my-apps pager and builds its pages.
        pdUtils.showProgressDialog(getContext(),"","加载中...");
        final String url = "https://station.cityservice.example/huaihua/service/cust/appList?cityCode="+ RequestParams.getCityCode(activity);
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                login_myApp_pager.setVisibility(View.GONE);
                login_myApp_indicater.setVisibility(View.GONE);
            }
            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                if (getActivity() == null) {
                    return;
                }

                // An unusable body hides the pager and its dots; otherwise the section, pager and
                // dots are all made visible before the pages are built.
                if(StringUtils.isValidate(response)){
                    login_myApp_indicater.setVisibility(View.GONE);
                    login_myApp_pager.setVisibility(View.GONE);
                }else{
                    user_login_my_app_ll.setVisibility(View.VISIBLE);
                    login_myApp_indicater.setVisibility(View.VISIBLE);
                    login_myApp_pager.setVisibility(View.VISIBLE);

                    // The parsed list is passed on as-is, and initRecItemsView handles an empty
                    // list by building one page of blank slots.
                    ArrayList<GovItemBean> myApp = (ArrayList<GovItemBean>) FastJsonUtils.getArray(response, GovItemBean.class);
                    int w = CommomUtils.getScreenW(getActivity());
                    // Here fewer than 4 apps gives a quarter-width height and 4 or more gives half
                    // width: with width 1080, 3 apps give 270 px and 4 apps give 540 px.
                    if(myApp.size()<4){//单独页，不显示滚动
                        LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w / 4);
                        login_myApp_pager.setLayoutParams(rec_items_pager_lp);
                    }else{
                        LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w / 2);
                        login_myApp_pager.setLayoutParams(rec_items_pager_lp);
                    }
                    initRecItemsView(myApp, MY_APP);
                }
            }
        });
    }

    //获取用户底部Bottom数据
    //进行数据的更新-->从底部点击返回
    private void  getBottomData(){
        // Loads the six signed-in counters and writes each as text into its row; a failed request
        // leaves the previous numbers shown.
        String url = "https://station.cityservice.example/huaihua/service/cust/myNumCount";
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                if(!StringUtils.isValidate(response)) {
                    LoginBottomDataBean bean = FastJsonUtils.getObject(response, LoginBottomDataBean.class);
                    // Concatenating with "" turns each count into its decimal text, for example 3
                    // becomes "3".
                    user_login_consult_right_tv.setText(""+bean.getConsultCount());
                    user_login_collection_right_tv.setText(""+bean.getGovCount());
                    user_login_collection_news_right_tv.setText(""+bean.getNewsCount());
                    user_login_comment_right_tv.setText(""+bean.getCommentCount());
                    user_login_hall_right_tv.setText(""+bean.getHallCount());
                    user_login_consult_right_tv2.setText(""+bean.getMyConsultCount());
                }
            }
        });
    }

    //返回头像的项目路径--->进行头像更新
    private void getUserDetail(){
        // Loads the signed-in profile, keeps it in userInfoBean for the click handlers, and
        // updates avatar, nickname and sex icon.
        String url = "https://station.cityservice.example/huaihua/service/cust/detail";
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                if(!StringUtils.isValidate(response)){
                    // The parsed bean replaces the field on every success, so later clicks pass
                    // the newest profile.
                    userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                    String userHeader = userInfoBean.getImgUrl();
                    if(!StringUtils.isValidate(userHeader)){

                        // Avatar paths beginning with "http" are loaded as given; any other path
                        // is appended to the service base URL. Both cases draw a circle-cropped
                        // image and fall back to the default avatar while loading and on error.
                        if(userHeader.startsWith("http")){
                            Picasso.with(activity)
                                    .load(userHeader)
                                    .placeholder(R.drawable.avatar_default)
                                    .error(R.drawable.avatar_default)
                                    .transform(new PicassoCircleTransform())
                                    .into(user_login_header);
                        }else{
                            Picasso.with(activity)
                                    .load("https://station.cityservice.example/huaihua/service" + userHeader)
                                    .placeholder(R.drawable.avatar_default)
                                    .error(R.drawable.avatar_default)
                                    .transform(new PicassoCircleTransform())
                                    .into(user_login_header);
                        }
                    }
                    user_login_name.setText(userInfoBean.getNickName());
                    // A sex value for which isValidate returns true hides the icon.
                    if(StringUtils.isValidate(userInfoBean.getSex())){
                        user_login_sex_iv.setVisibility(View.GONE);
                    }else{
                        user_login_sex_iv.setVisibility(View.VISIBLE);
                    }
                    // The value "男" selects the user_man image and any other value selects
                    // user_female, including when the icon is hidden.
                    if("男".equals(userInfoBean.getSex())){
                        user_login_sex_iv.setImageResource(R.drawable.user_man);
                    }else{
                        user_login_sex_iv.setImageResource(R.drawable.user_female);

                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each reload runs only when both the request code and its matching result code agree, so
        // cancelled or other results change nothing.
        super.onActivityResult(requestCode, resultCode, data);

        // This branch depends on an ADD_APP_REQUEST result reaching the fragment; the grid
        // callbacks start that activity from the host activity.
        if(requestCode == Constants.ADD_APP_REQUEST && resultCode == Constants.ADD_APP_RESULT)
            getMyApp();
        if(requestCode == Constants.LOGIN_BOTTOM_REQUEST && resultCode == Constants.LOGIN_BOTTOM_RESULT)  //--->进行数值刷新
        {
            getBottomData();
        }
        if(requestCode == Constants.USER_DETAIL_REQUEST && resultCode == Constants.USER_DETAIL_RESULT)
            getUserDetail();
    }

    @Override
    public void onPause() {
        // Saving here pairs with getHotNews, which reads "user_scroll_postion" back after the news
        // list is filled.
        super.onPause();
        //在返回的时候存值，进行记录
        SharedPreferences.Editor edt = sp.edit();
        // commit writes synchronously, so the offset is on disk before the fragment stops; it
        // relies on sp having been set in onCreateView.
        edt.putInt("user_scroll_postion",SCROLL_Y);
        edt.commit();
    }
}
