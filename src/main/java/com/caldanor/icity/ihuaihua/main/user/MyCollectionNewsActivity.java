/*
 * Shows a user's profile header (avatar, nickname, sex icon) above a pull-to-refresh list of the
 * current account's favorited news, with the local weather in the top bar. onCreate binds the
 * views and starts the weather request. It then fills the profile either from a serialized
 * UserInfoBean in the launching Intent or from a detail request. onResume calls onRefresh, which
 * resets paging and fetches page 1; each fetch appends to collectionNews and advances curPage
 * while the server reports another page, and otherwise disables load-more and shows the end
 * footer. onRefresh, onLoadMore and the network callback share the paging flags, and the callback
 * also does the UI updates.
 */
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
import com.caldanor.icity.ihuaihua.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.icity.ihuaihua.main.user.bean.UserInfoBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

//我的收藏-新闻列表
public class MyCollectionNewsActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Top-bar views; the left text view acts as the back button through its left compound
     * drawable.
     */
    private TextView tv_user_fragment_topbar_tmp,tv_user_fragment_topbar_left; //个人中心-箭头
    private ImageView iv_user_fragment_topbar_weather, tv_user_fragment_topbar_right;//topbar组件

    private ImageView my_collection_news_header,my_collection_news_sex;
    private TextView my_collection_news_name;
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    private RelativeLayout comment_list_ll;
    private HomeMsgNewsOfDayAdapter adapter;
    private RelativeLayout my_collection_news_rl;
    private View headerView;
    private View footerView;

    /**
     * Profile shown in the header; it comes from the Intent extra or, when that is absent, from
     * the detail request.
     */
    private UserInfoBean userInfoBean;

    private PDUtils pdUtils;
    /**
     * Accumulated list handed to the adapter; a refresh response clears it, and load-more
     * responses append to it.
     */
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> collectionNews = new ArrayList<>();
    /**
     * 1-based page number for the next request; onRefresh resets it to 1, and it advances only
     * when a response reports a next page.
     */
    private int curPage = 1;
    /**
     * isLoadMore gates onLoadMore; isRefresh marks that the next successful response must replace
     * the list rather than extend it.
     */
    private boolean isLoadMore = true,isRefresh=false;
    /**
     * Limits the progress dialog to the first fetch; later loads rely on the pull indicators.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_news);

        pdUtils = PDUtils.getInstance();

        // Views must be bound before initWeather or initData, because their callbacks write into
        // them.
        initView();//初始化界面
        initWeather();//初始化界面头部

        //获取intent传递过来的参数
        userInfoBean = (UserInfoBean) this.getIntent().getSerializableExtra("userInfoBean");
        // With no extra, the profile is filled later when getUserDetail's response arrives; the
        // list fetch does not wait for it.
        if (userInfoBean != null) {
            initData();
        } else {
            getUserDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is the initial load, and every return to the
        // screen reloads the list from page 1.
        onRefresh();
    }

    //初始化天气
    private void initWeather() {
        // The query is built from a fixed province and the city name from RequestParams; the
        // write, connect and read timeouts are each 3000 ms.
        String domain = "https://backend.portal.example/huaihua/service/owc/homeWeather?";
        String url = domain + "province=山东省" + "&city=" + RequestParams.getCityName(this);
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    // On failure the temperature text and weather icon keep whatever the layout
                    // defines.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Parsing proceeds only when StringUtils.isValidate returns false for the
                        // body; the same check guards every response in this class.
                        if (!StringUtils.isValidate(response)) {
                            WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                            if (weatherBean.getTempRange() != null) {
                                tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                            }

                            if (weatherBean.getWeatherType() != null) {
                                // The weather type string is looked up as a drawable resource name
                                // in this app's package, so the server value must match a drawable
                                // file name.
                                iv_user_fragment_topbar_weather.setImageResource(getResources().getIdentifier(weatherBean.getWeatherType(), "drawable", getApplicationInfo().packageName));
                            }
                        }
                    }
                });
    }

    //初始化界面
    private void initView() {

        //获取头部组件
        tv_user_fragment_topbar_tmp = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);
        tv_user_fragment_topbar_right = (ImageView)findViewById(R.id.tv_user_fragment_topbar_right);
        tv_user_fragment_topbar_left = (TextView)findViewById(R.id.tv_user_fragment_topbar_left);

        //设置头部组件显示内容
        tv_user_fragment_topbar_right.setVisibility(View.GONE);
        tv_user_fragment_topbar_left.setGravity(Gravity.CENTER);
        // Blank text plus a left compound drawable makes this view show only the back arrow. The
        // arrow's bounds are trimmed 7 px in width and 10 px in height from its minimum size.
        tv_user_fragment_topbar_left.setText("          ");
        Drawable d = this.getResources().getDrawable(R.drawable.back);
        tv_user_fragment_topbar_left.setCompoundDrawablePadding(10);//图标与文字的间距
        d.setBounds(0, 0, d.getMinimumWidth() - 7, d.getMinimumHeight() - 10); //设置左边的大小
        tv_user_fragment_topbar_left.setCompoundDrawables(d, null, null, null);
        //监听事件
        tv_user_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar back arrow and the system back key both return LOGIN_BOTTOM_RESULT
                // to the caller.
                MyCollectionNewsActivity.this.setResult(Constants.LOGIN_BOTTOM_RESULT);
                MyCollectionNewsActivity.this.finish();
            }
        });

        tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyCollectionNewsActivity.this,SettingActivity.class);
                startActivity(intent);
            }
        });

        my_collection_news_header=(ImageView)findViewById(R.id.my_collection_news_header);
        my_collection_news_name=(TextView)findViewById(R.id.my_collection_news_name);
        my_collection_news_sex=(ImageView)findViewById(R.id.my_collection_news_sex);
        comment_list_ll=(RelativeLayout)findViewById(R.id.comment_list_ll);
        can_content_view=(ListView)findViewById(R.id.can_content_view);
        refresh=(CanRefreshLayout)findViewById(R.id.refresh);
        can_refresh_header=(ClassicRefreshView)findViewById(R.id.can_refresh_header);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));

        // This activity handles both gestures itself; see onRefresh and onLoadMore.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        my_collection_news_rl=(RelativeLayout)findViewById(R.id.my_collection_news_rl);
        // The footer sits inside a FrameLayout holder that stays in the list permanently, and only
        // the inner view's visibility changes. It is hidden here and in onRefresh, and shown once
        // the last page is reached with at least one item.
        footerView= LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer,null,true);
        FrameLayout footerLayoutHolder = new FrameLayout(this);
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        can_content_view.addFooterView(footerLayoutHolder);
        adapter=new HomeMsgNewsOfDayAdapter(MyCollectionNewsActivity.this,"");
        adapter.isMine(true);
        can_content_view.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        // An empty listener still makes the layout clickable, so taps on it are consumed and do
        // not reach views behind it.
        my_collection_news_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    //填充我的收藏人信息
    private void initData() {

        // Values starting with "http" load directly; any other value is appended to the service
        // base URL as a path. Picasso shows the default avatar while loading and on error, and
        // crops the image to a circle.
        String userHeader=userInfoBean.getImgUrl();

        if(!StringUtils.isValidate(userHeader)) {
            if (userHeader.startsWith("http")) {
                Picasso.with(this).load(userHeader).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_collection_news_header);
            } else {
                Picasso.with(this).load("https://backend.portal.example/huaihua/service" + userHeader).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_collection_news_header);
            }
        }
        my_collection_news_name.setText(userInfoBean.getNickName());

        // The sex icon is hidden when isValidate returns true for the sex value. Its image is the
        // man icon for "男" and the female icon for any other value, including null.
        if(StringUtils.isValidate(userInfoBean.getSex())) {
            my_collection_news_sex.setVisibility(View.GONE);
        }else {
            my_collection_news_sex.setVisibility(View.VISIBLE);
        }
        if("男".equals(userInfoBean.getSex()))
            my_collection_news_sex.setImageResource(R.drawable.user_man);
        else
            my_collection_news_sex.setImageResource(R.drawable.user_female);
    }
    //获取该用户的头像，昵称，性别
    private void getUserDetail() {
        // Fetches the logged-in account's profile with the RequestParams header, then fills the
        // header through initData.
        String url = "https://backend.portal.example/huaihua/service/cust/detail";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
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

    private void getCollectionNews() {
        if (isFirst) {
            pdUtils.showProgressDialog(MyCollectionNewsActivity.this, "", "加载中...");
            isFirst = false;
        }
        // Each page holds 12 items. Example: after onRefresh curPage is 1; if page 1 reports
        // hasNextPage, curPage becomes 2 and the next pull-up requests page=2.
        String url = "https://backend.portal.example/huaihua/service/cust/favoriteNews?page="+curPage+"&limit=12";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the list and flags stay as they were, so isRefresh stays true
                        // after a failed refresh and the next successful response still replaces
                        // the list. Both completions are called because either gesture may have
                        // started this request.
                        pdUtils.closeProgressDialog();
                        ToastUtil.showShortToast(MyCollectionNewsActivity.this, "获取列表失败!");
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();

                        if (!StringUtils.isValidate(response)) {
                            HomeMsgNewsOfDayBean itemsEntities = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.class);
                            // A refresh clears only once a usable body arrives, so the old items
                            // stay visible while the request is in flight.
                            if (isRefresh) {
                                collectionNews.clear();
                            }
                            if (itemsEntities != null && itemsEntities.getItems() != null) {
                                collectionNews.addAll(itemsEntities.getItems());
                            }
                            // An empty list after merging shows a centered placeholder inside
                            // comment_list_ll. The placeholder is inflated and added only once and
                            // simply shown again on later empty results; a non-empty list hides
                            // it.
                            if(collectionNews.size()==0){
                                isLoadMore = false;
                                LayoutInflater inflater= LayoutInflater.from(MyCollectionNewsActivity.this);
                                if(headerView==null) {
                                    headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                    RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    Layout.alignWithParent = true;
                                    Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    headerView.setLayoutParams(Layout);
                                    comment_list_ll.addView(headerView);
                                }else headerView.setVisibility(View.VISIBLE);
                            }
                            else if(headerView!=null)
                                headerView.setVisibility(View.GONE);

                            // The adapter receives the same list instance each time, and
                            // notifyDataSetChanged redraws it after the clear or append above.
                            adapter.setData(collectionNews);
                            adapter.notifyDataSetChanged();

                            // When there is no next page, or the body parsed to null, load-more
                            // stays off until the next onRefresh. The end footer then appears only
                            // if the list holds at least one item.
                            if (itemsEntities != null && itemsEntities.isHasNextPage()) {
                                curPage++;
                            } else {
                                isLoadMore = false;
                                refresh.setLoadMoreEnabled(false);
                                if(collectionNews.size()!=0)
                                    footerView.setVisibility(View.VISIBLE);
                                else
                                    footerView.setVisibility(View.GONE);
                            }

                            isRefresh = false;
                        }
                        // Runs even when the body is rejected, so the pull indicators always stop.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Flags and page are reset before the request so the callback clears the list and treats
        // the response as page 1. Load-more is re-enabled here because an earlier last page may
        // have switched it off.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getCollectionNews();
    }

    @Override
    public void onLoadMore() {
        // Once paging has ended, the indicator is only stopped and no request is sent.
        if (isLoadMore) {
            getCollectionNews();
        } else {
            refresh.loadMoreComplete();
        }
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        this.setResult(Constants.LOGIN_BOTTOM_RESULT);
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity returning FINSH_CODE closes this screen as well.
        if(resultCode==Constants.FINSH_CODE){
            finish();
        }
    }
}
