package com.caldanor.icity.ihuaihua.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.PicassoCircleTransform;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.common.bean.WeatherBean;
import com.caldanor.icity.ihuaihua.main.government.adapter.GovListRightAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;
import com.caldanor.icity.ihuaihua.main.user.bean.MyCollectionGovBean;
import com.caldanor.icity.ihuaihua.main.user.bean.UserInfoBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Shows the user's profile and a paged, pull-to-refresh list of government items; implementing
 * both CanRefreshLayout listeners lets the layout call onRefresh on pull-down and onLoadMore on
 * pull-up.
 */
public class MyCollectionGovActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private TextView tv_user_fragment_topbar_tmp;
    private ImageView iv_user_fragment_topbar_weather;
    private ImageView tv_user_fragment_topbar_right;
    private TextView tv_user_fragment_topbar_left;

    private RelativeLayout my_collection_gov_rl;
    private ImageView my_collection_gov_sex;
    private TextView my_collection_gov_name;
    private ImageView my_collection_gov_header;
    private RelativeLayout comment_list_ll;
    private ListView can_content_view;
    private GovListRightAdapter adapter;
    private CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    /**
     * Holds every item loaded since the last refresh; each response appends to it and the same
     * list instance is handed to the adapter.
     */
    private ArrayList<GovListBean> govList = new ArrayList<GovListBean>();
    private View footerView;
    /**
     * Page number sent with the next list request; onRefresh resets it to 1 and it only advances
     * when a response reports another page.
     */
    private int curPage = 1;
    /**
     * Gate checked by onLoadMore; cleared once a response has no next page or the merged list is
     * empty, and set again by onRefresh.
     */
    private boolean isLoadMore = true;
    /**
     * Set by onRefresh so that the next successful response clears govList before appending; reset
     * once that response is processed.
     */
    private boolean isRefresh = false;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Makes the loading dialog appear only for the first list request of this activity instance.
     */
    private boolean isFirst = true;
    private UserInfoBean userInfoBean;
    /**
     * Empty-state view, inflated lazily into comment_list_ll on the first empty result and
     * afterwards only shown or hidden.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_gov);
        // initView must run first because the callbacks and the onRefresh call from onResume use
        // the views and footerView it assigns.
        initView();
        initWeather();
        // The profile comes from the "userInfoBean" intent extra when present; otherwise
        // getUserDetail fetches it and fills the header asynchronously.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        if (userInfoBean != null) {
            initData();
        } else {//用户信息为空，重新请求数据
            getUserDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and every return to the foreground, so the list is reloaded
        // from page 1 each time; onCreate itself never requests the list.
        onRefresh();
    }

    /**
     * 初始化天气
     */
    private void initWeather() {
        // The city from RequestParams is appended as the city query parameter; request errors are
        // ignored and leave the top bar unchanged.
        String city = RequestParams.getCityName(this);
        String url = "https://portal.example/huaihua/service/owc/homeWeather?province=山东省&city=" + city;
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Parsing happens only when StringUtils.isValidate returns false for the
                        // body, and each weather field is applied only if it is non-null.
                        if (!StringUtils.isValidate(response)) {
                            WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                            if (weatherBean.getTempRange() != null) {
                                tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                            }
                            if(weatherBean.getWeatherType() != null) {
                                // The weather type string is used as a drawable resource name
                                // looked up in the app package, so a type "x" would show
                                // R.drawable.x.
                                iv_user_fragment_topbar_weather.setImageResource(getResources().
                                        getIdentifier(weatherBean.getWeatherType(), "drawable", getApplicationInfo().packageName));
                            }
                        }
                    }
                });
    }

    private void initView() {
        tv_user_fragment_topbar_tmp = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);

        tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        tv_user_fragment_topbar_left = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
        // With the right button GONE, its Settings click listener below cannot be triggered.
        tv_user_fragment_topbar_right.setVisibility(View.GONE);
        // The left label's text is only spaces, so the back arrow drawable set below is its
        // visible content.
        tv_user_fragment_topbar_left.setText("          ");
        tv_user_fragment_topbar_left.setGravity(Gravity.CENTER);
        Drawable d = getResources().getDrawable(R.drawable.back);
        tv_user_fragment_topbar_left.setCompoundDrawablePadding(10);
        // The arrow is drawn 7 px narrower and 10 px shorter than its minimum size;
        // setCompoundDrawables uses these explicit bounds rather than the intrinsic ones.
        d.setBounds(0, 0, d.getMinimumWidth() - 7, d.getMinimumHeight() - 10);
        tv_user_fragment_topbar_left.setCompoundDrawables(d, null, null, null);
        tv_user_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving via the back arrow returns the same LOGIN_BOTTOM_RESULT as
                // onBackPressed.
                setResult(Constants.LOGIN_BOTTOM_RESULT);
                finish();
            }
        });
        tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCollectionGovActivity.this, SettingActivity.class);
                startActivity(intent);

            }
        });
        my_collection_gov_rl = (RelativeLayout) findViewById(R.id.my_collection_gov_rl);
        my_collection_gov_sex = (ImageView) findViewById(R.id.my_collection_gov_sex);
        my_collection_gov_name = (TextView) findViewById(R.id.my_collection_gov_name);
        my_collection_gov_header = (ImageView) findViewById(R.id.my_collection_gov_header);
        comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));

        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        //给footerview加上一个容器
        FrameLayout footerLayoutHolder = new FrameLayout(this);
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The footer is added before setAdapter, which older Android releases require.
        can_content_view.addFooterView(footerLayoutHolder);

        adapter = new GovListRightAdapter(this);
        can_content_view.setAdapter(adapter);
        // Hidden until a response reports that no further page exists while items are present.
        footerView.setVisibility(View.GONE);
        // An empty listener makes the profile area consume its clicks.
        my_collection_gov_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initData() {
        String userHeader = userInfoBean.getImgUrl();
        // Avatar URLs starting with "http" load as given; any other value is treated as a path
        // appended to the service base, e.g. "/img/a.png" becomes the base followed by
        // "/img/a.png".
        if (!StringUtils.isValidate(userHeader)) {
            if (userHeader.startsWith("http")) {
                Picasso.with(this).load(userHeader).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_collection_gov_header);
            } else {
                Picasso.with(this).load("https://portal.example/huaihua/service" + userHeader).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_collection_gov_header);
            }
        }
        my_collection_gov_name.setText(userInfoBean.getNickName());
        // The sex icon shows only when isValidate returns false for the sex value; "男" picks the
        // man image and every other value the female image.
        if (StringUtils.isValidate(userInfoBean.getSex())) {
            my_collection_gov_sex.setVisibility(View.GONE);
        } else {
            my_collection_gov_sex.setVisibility(View.VISIBLE);
        }
        if ("男".equals(userInfoBean.getSex())) {
            my_collection_gov_sex.setImageResource(R.drawable.user_man);
        } else {
            my_collection_gov_sex.setImageResource(R.drawable.user_female);
        }
    }

    private void getCollectionGovList() {
        if (isFirst) {//第一次才显示加载中
            pdUtils.showProgressDialog(this, "", "加载中...");
            isFirst = false;
        }
        // Requests 12 items of page curPage.
        String url = "https://portal.example/huaihua/service/cust/myGov?page=" + curPage + "&limit=12";
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Ends both refresh indicators so the layout does not keep spinning; list,
                        // page and isRefresh stay as they were, so the next successful response
                        // still clears on refresh.
                        pdUtils.closeProgressDialog();
                        ToastUtil.showShortToast(MyCollectionGovActivity.this, "获取列表失败!");
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if (!StringUtils.isValidate(response)) {
                            MyCollectionGovBean govListBeens = FastJsonUtils.getObject(response, MyCollectionGovBean.class);
                            // Clearing happens only after a successful response, so a failed
                            // refresh keeps the old items on screen.
                            if (isRefresh) {
                                govList.clear();
                            }
                            if (govListBeens != null) {
                                if (govListBeens.getItems() != null) {
                                    govList.addAll(govListBeens.getItems());
                                }
                            }
                            // An empty merged list disables further loading and shows the centered
                            // empty-state view, inflated only the first time.
                            if (govList.size() == 0) {
                                isLoadMore = false;
                                LayoutInflater inflater = LayoutInflater.from(MyCollectionGovActivity.this);
                                if (headerView == null) {
                                    headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                    RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    Layout.alignWithParent = true;
                                    Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    headerView.setLayoutParams(Layout);
                                    comment_list_ll.addView(headerView);
                                } else {
                                    headerView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                if (headerView != null) {
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                            adapter.setData(govList);
                            adapter.notifyDataSetChanged();
                            // Example: page 1 with hasNextPage true moves curPage to 2; a later
                            // page without a next page turns load-more off and shows the footer
                            // only if items exist.
                            if (govListBeens != null && govListBeens.isHasNextPage()) {
                                curPage++;     //当前页记录++
                            } else {
                                //不可以加载更多了
                                isLoadMore = false;
                                refresh.setLoadMoreEnabled(false);
                                if (govList.size() != 0) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                            // Reset only inside the parsed-response branch; an unusable body
                            // leaves isRefresh true for the next request.
                            isRefresh = false;
                        }
                        // Reached after every response, so both indicators stop whatever the body
                        // contained.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                    }
                });
    }

    private void getUserDetail() {
        String url = "https://portal.example/huaihua/service/cust/detail";
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isValidate(response)) {
                            // Replaces the missing profile and fills the header views; request
                            // errors are ignored and the header keeps its layout defaults.
                            userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                            initData();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resets all paging state and hides the empty-state view and footer before requesting page
        // 1; also runs from onResume.
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getCollectionGovList();
    }

    @Override
    public void onLoadMore() {
        // When loading is disabled no request is made, but the indicator is still completed so it
        // does not stay in its loading state.
        if (isLoadMore) {
            getCollectionGovList();
        } else {
            refresh.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back returns LOGIN_BOTTOM_RESULT to the caller, matching the top-bar back
        // arrow.
        setResult(Constants.LOGIN_BOTTOM_RESULT);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when both the request code and the result code equal Constants.FINSH_CODE.
        if (requestCode == Constants.FINSH_CODE && resultCode == Constants.FINSH_CODE) {
            finish();
        }
    }
}
