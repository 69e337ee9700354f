/*
 * Shows the signed-in user's profile header and a paged, pull-to-refresh list of their own
 * consultations, plus a small weather readout in the top bar. onCreate wires the views, starts the
 * weather request and fills the profile from an intent extra or from a user-detail request.
 * onResume triggers onRefresh, and both refresh and load-more go through getMyConsult. That
 * request shares curPage, isRefresh and isLoadMore with the listener callbacks, which decide
 * whether the list is cleared, extended or closed off. Opening a row starts the detail screen for
 * a result, and a matching result closes this screen too.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.caldanor.icity.ihuaihua.main.government.ConsultDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.ConsultAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultBean;
import com.caldanor.icity.ihuaihua.main.user.bean.UserInfoBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MyConsultActivity extends BaseActivity implements
        CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener {

    private TextView tv_user_fragment_topbar_left, tv_user_fragment_topbar_tmp;
    private ImageView tv_user_fragment_topbar_right, iv_user_fragment_topbar_weather;

    private ImageView my_consult_header;
    private RelativeLayout my_consult_rl;
    private TextView my_consult_name;
    private ImageView my_consult_sex;
    private RelativeLayout comment_list_ll;
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    private ConsultAdapter adapter;
    /**
     * Backing list handed to the adapter. Its size is also used to tell data rows from the footer
     * row in the item click handler.
     */
    private ArrayList<ConsultBean.ItemsEntity> consultList = new ArrayList<>();
    private UserInfoBean userInfoBean;
    private View footerView;
    private View headerView;
    /**
     * Next page to request. It starts at 1, is reset to 1 by onRefresh, and goes up by one only
     * when the server reports another page.
     */
    private int curPage = 1;
    /**
     * Gates onLoadMore. It is cleared when a response has no next page or the list is empty, and
     * set again only by onRefresh.
     */
    private boolean isLoadMore = true;
    /**
     * Set by onRefresh so the next successful response replaces the list rather than appending. It
     * is cleared after that response is handled.
     */
    private boolean isRefresh = false;
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consult);
        initView();
        initWeather();
        // If the caller passed the profile, it is shown at once. Otherwise it is fetched, and
        // initData runs only when that request returns content.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        if(userInfoBean != null){
            initData();
        }else{
            getUserDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate. The list is
        // therefore reloaded from page 1 each time the screen comes back into view.
        onRefresh();
    }

    /**
     * 初始化天气
     */
    private void initWeather() {
        String url = "https://api.example/huaihua/service/owc/homeWeather?province=山东省&city="+ RequestParams.getCityName(this);
        // Uses three-second write, connect and read timeouts. Failures are ignored, so the top bar
        // keeps whatever its layout shows.
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey,RequestParams.getHeader(this))
                .build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isValidate(response)) {
                    WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                    if(weatherBean.getTempRange() != null){
                        tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                    }
                    if(weatherBean.getWeatherType() != null){
                        // The weather type string is used as a drawable resource name, looked up
                        // in this app's package.
                        iv_user_fragment_topbar_weather.setImageResource(getResources().getIdentifier(weatherBean.getWeatherType(), "drawable", getApplicationInfo().packageName));
                    }
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_user_fragment_topbar_tmp = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);
        tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        tv_user_fragment_topbar_left = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);

        // The right button is hidden, so its settings click listener below has no visible target.
        tv_user_fragment_topbar_right.setVisibility(View.GONE);
        // The blank text leaves the view showing only the back drawable, whose bounds are set 7 px
        // narrower and 10 px shorter than its minimum size.
        tv_user_fragment_topbar_left.setText("          ");
        tv_user_fragment_topbar_left.setGravity(Gravity.CENTER);
        Drawable d = getResources().getDrawable(R.drawable.back);
        tv_user_fragment_topbar_left.setCompoundDrawablePadding(10);
        d.setBounds(0, 0, d.getMinimumWidth() - 7, d.getMinimumHeight() - 10);
        tv_user_fragment_topbar_left.setCompoundDrawables(d, null, null, null);
        tv_user_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the caller the same result code as the system back key in onBackPressed.
                setResult(Constants.LOGIN_BOTTOM_RESULT);
                finish();
            }
        });

        tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyConsultActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        my_consult_rl = (RelativeLayout) findViewById(R.id.my_consult_rl);
        my_consult_header = (ImageView) findViewById(R.id.my_consult_header);
        my_consult_name = (TextView) findViewById(R.id.my_consult_name);
        my_consult_sex = (ImageView) findViewById(R.id.my_consult_sex);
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
        FrameLayout footerLayoutHolder = new FrameLayout(this);
        // The footer sits inside a FrameLayout that stays attached to the ListView. Toggling
        // footerView's visibility can then show or hide the end-of-list footer without adding or
        // removing list footers.
        footerLayoutHolder.addView(footerView,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        can_content_view.addFooterView(footerLayoutHolder);
        adapter = new ConsultAdapter(this,true);
        can_content_view.setAdapter(adapter);
        footerView.setVisibility(View.GONE);

        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last position is the footer
                if(position != consultList.size()){
                    // With 12 items, rows 0 to 11 are data and position 12 is the footer, which
                    // the size check skips.
                    ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity)adapter.getItem(position);
                    Intent intent = new Intent(MyConsultActivity.this, ConsultDetailActivity.class);
                    intent.putExtra("consultId", consultBean.getId() + "");
                    intent.putExtra("finsh","mine");
                    intent.putExtra("type",consultBean.getType());
                    // The request code is checked in onActivityResult so a matching result from
                    // the detail screen also closes this screen.
                    startActivityForResult(intent, Constants.FINSH_CODE);
                }
            }
        });
        my_consult_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 初始化用户信息
     */
    private void initData() {
        String userHeader = userInfoBean.getImgUrl();
        // The avatar is loaded only when StringUtils.isValidate reports false. A value starting
        // with "http" is loaded as is, and any other value is appended to the service base path.
        // Both get a circular crop and the default avatar as placeholder and error image.
        if(!StringUtils.isValidate(userHeader)){
            if(userHeader.startsWith("http")){
                Picasso.with(this)
                        .load(userHeader)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new PicassoCircleTransform())
                        .into(my_consult_header);
            }else{
                Picasso.with(this)
                        .load("https://api.example/huaihua/service" + userHeader)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new PicassoCircleTransform())
                        .into(my_consult_header);
            }
        }
        my_consult_name.setText(userInfoBean.getNickName());
        // The sex icon is hidden when isValidate reports true for the value. Otherwise the male
        // icon is used only for an exact match and the female icon for any other value.
        if(StringUtils.isValidate(userInfoBean.getSex())){
            my_consult_sex.setVisibility(View.GONE);
        }else{
            my_consult_sex.setVisibility(View.VISIBLE);
        }
        if("男".equals(userInfoBean.getSex())){
            my_consult_sex.setImageResource(R.drawable.user_man);
        }else{
            my_consult_sex.setImageResource(R.drawable.user_female);
        }
    }

    /**
     * Ensures the progress dialog appears only for the first list load, not for later refreshes or
     * page loads.
     */
    private boolean isFirst = true;
    /**
     * 获取我的咨询
     */
    private void getMyConsult() {
        if(isFirst){
            pdUtils.showProgressDialog(this,"","加载中...");
            isFirst = false;
        }
        // Requests 12 items per page for the current curPage.
        String url = "https://api.example/huaihua/service/cust/myConsult?page=" + curPage + "&limit=12";
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey,RequestParams.getHeader(this))
                .build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure, both refresh and load-more indicators are stopped so neither gesture
                // stays stuck spinning. The list and paging state are left as they were.
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(MyConsultActivity.this, "获取列表失败!");
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }
            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                if (!StringUtils.isValidate(response)) {
                    ConsultBean consultBeans = FastJsonUtils.getObject(response, ConsultBean.class);
                    if (isRefresh) {
                        // Clearing happens only after a response arrives, so the old rows stay
                        // visible while a refresh is in flight.
                        consultList.clear();
                    }
                    if(consultBeans != null && consultBeans.getItems() != null) {
                        consultList.addAll(consultBeans.getItems());
                    }
                    // With no rows at all, paging stops and an empty-state view is shown. That
                    // view is inflated and centered in the list container once, then only toggled
                    // visible or gone on later loads.
                    if(consultList.size() == 0){
                        isLoadMore = false;
                        LayoutInflater inflater = LayoutInflater.from(MyConsultActivity.this);
                        if(headerView == null){
                            headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                            RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            Layout.alignWithParent = true;
                            Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                            headerView.setLayoutParams(Layout);
                            comment_list_ll.addView(headerView);
                        }else{
                            headerView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(headerView != null){
                            headerView.setVisibility(View.GONE);
                        }
                    }
                    // The adapter receives the same list instance each time, after it has been
                    // cleared or appended to.
                    adapter.setData(consultList);

                    // A null bean or no next page ends paging: load-more is disabled and the
                    // footer appears only if at least one row exists. For example, page 2 of 20
                    // items with no next page shows 20 rows plus the footer.
                    if (consultBeans != null && consultBeans.isHasNextPage()) {
                        curPage++;
                    } else {
                        isLoadMore = false;
                        refresh.setLoadMoreEnabled(false);
                        if (consultList.size() != 0) {
                            footerView.setVisibility(View.VISIBLE);
                        }else{
                            footerView.setVisibility(View.GONE);
                        }
                    }
                    isRefresh = false;
                }
                // Both indicators are completed whichever gesture started the request, including
                // when the response had no content.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }
        });

    }

    /**
     * 获取用户详情
     */
    private void getUserDetail() {
        // On success the fetched profile replaces the field and fills the header. Errors are
        // ignored, so the header then stays unfilled.
        String url = "https://api.example/huaihua/service/cust/detail";
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey,RequestParams.getHeader(this))
                .build().writeTimeOut(3000).connTimeOut(3000)
                .readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isValidate(response)) {
                    userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                    initData();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1 and re-enables load-more and hides the footer before requesting,
        // undoing what the last page closed off.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getMyConsult();
    }

    @Override
    public void onLoadMore() {
        // Once paging has ended, the load-more gesture is just completed without a request.
        if (isLoadMore) {
            getMyConsult();
        } else {
            refresh.loadMoreComplete();
        }
    }

    /**
     * 返回键的处理
     */
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(Constants.LOGIN_BOTTOM_RESULT);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal FINSH_CODE. Other results from the detail screen leave this screen
        // open, and onResume then reloads the list.
        if(requestCode == Constants.FINSH_CODE && resultCode == Constants.FINSH_CODE){
            finish();
        }
    }
}
