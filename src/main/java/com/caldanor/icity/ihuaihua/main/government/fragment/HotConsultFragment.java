/*
 * Shows a pull-to-refresh, paged list of hot consultations for the user's city through a
 * ConsultAdapter, and opens ConsultDetailActivity for a tapped item. getConsultsData posts one
 * page request. Its callback appends items to msgList, or replaces them after onRefresh, moves
 * curPage forward while the server reports another page, and toggles an empty-state view and an
 * end-of-list footer. onRefresh and onLoadMore drive this from the CanRefreshLayout, and onResume
 * reloads when the "consult_update_flag" preference is set. An optional LoadFinishListener is told
 * on every response, and on an error only while the fragment is still attached.
 */
package com.caldanor.icity.ihuaihua.main.government.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.DateTimeUtils;
import com.caldanor.icity.ihuaihua.main.government.ConsultDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.ConsultAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * <p>
 * 描述：最热 咨询
 */
public class HotConsultFragment extends Fragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener {
    private ConsultAdapter adapter;
    private CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    public TextView tv_refresh_time;
    /**
     * The next page to request, starting at 1. onRefresh resets it, and it goes up by one each
     * time a response reports another page.
     */
    private int curPage = 1;
    private int limit = Constants.LIMIT;
    private Activity activity;
    /**
     * Becomes false once the server reports no further page or the list is empty. After that,
     * onLoadMore only stops the loading indicator.
     */
    private boolean isLoadMore = true;
    /**
     * Set by onRefresh so the next response clears msgList before adding its items. That response
     * then resets it.
     */
    private boolean isRefresh = false;
    /**
     * Holds every item loaded so far across pages. The whole list is handed to adapter.setData
     * after each response.
     */
    private ArrayList<ConsultBean.ItemsEntity> msgList = new ArrayList<>();
    /**
     * Empty-state view. It is created on the first empty response and afterwards only shown or
     * hidden.
     */
    private View headerView;
    private View footerView;
    private ListView gov_consult_listview;
    private String refreshTime;
    private SharedPreferences sp;
    /**
     * Makes the first onResume do nothing, because onCreateView already starts the first load.
     */
    private boolean isFirst = true;
    private RelativeLayout ll_hot_consult;

    /**
     * May stay null, and both callbacks check it before calling it.
     */
    private LoadFinishListener loadFinishListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gov_consult_frgm, null);
        // These "userInfo" preferences also hold the update flag that onResume reads.
        sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        initView(view, layout_time);
        // Starts the first page load only after initView has created the adapter and views that
        // the callback uses.
        getConsultsData();
        return view;
    }

    private void initView(View view, LinearLayout layout_time) {

        ll_hot_consult = (RelativeLayout) view.findViewById(R.id.ll_hot_consult);

        gov_consult_listview = (ListView) view.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        //初始化刷新处理
        getRefreshTime(false);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        //加载更多处理
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_loadmore_footer, null, true);
        // The footer view is wrapped in a FrameLayout that becomes the ListView footer. Later code
        // toggles only the inner view's visibility, and it stays hidden until the last page
        // arrives.
        FrameLayout footerLayoutHolder = new FrameLayout(getContext());
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        gov_consult_listview.addFooterView(footerLayoutHolder);
        adapter = new ConsultAdapter(activity,false);
        gov_consult_listview.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        gov_consult_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the row just after the items. For example, with 10 items,
                // positions 0 to 9 open details and position 10, the footer, is ignored.
                if (position != msgList.size()) {
                    ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity) adapter.getItem(position);
                    Intent intent = new Intent(activity, ConsultDetailActivity.class);
                    intent.putExtra("consultId", consultBean.getId()+""); //请求该id相对应的详情
                    intent.putExtra("finsh","gov");
                    intent.putExtra("type","consults");
                    // Started from the fragment, so the result under request code FINSH_CODE comes back
                    // to this fragment.
                    startActivityForResult(intent, Constants.FINSH_CODE);
                }
            }
        });
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 and turns load more back on, since an earlier last page may have
        // turned it off.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getConsultsData();
    }

    @Override
    public void onLoadMore() {
        // When no page remains, this only stops the loading indicator, so the layout does not stay
        // in its loading state.
        if (isLoadMore) {
            getConsultsData();
            return;
        }
        refresh.loadMoreComplete();
    }

    public void getConsultsData() {
        // For example, with curPage 2 the request asks for page=2 with limit Constants.LIMIT,
        // along with the city code from RequestParams.
        final String url = "https://portal.example/huaihua/service/question/hotConsults?cityCode=" + RequestParams
                .getCityCode
                (activity) + "&page=" + curPage + "&limit=" + limit;
        // Sends a POST with the header from RequestParams and 3000 ms write, connect and read
        // timeouts.
        OkHttpUtils.post().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build()

                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // If the fragment has been detached before the call fails, getActivity is
                        // null and no views are touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // Stops both indicators and shows the stored refresh time again. curPage
                        // and msgList are left as they were, so a retry asks for the same page.
                        refresh.refreshComplete();
                        getRefreshTime(false);
                        refresh.loadMoreComplete();
                        if(loadFinishListener != null){
                            loadFinishListener.LoadFinish();
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        // The listener is told before parsing, so it fires for every response,
                        // empty or not.
                        if(loadFinishListener != null){
                            loadFinishListener.LoadFinish();
                        }
                        if (response != null) {
                            ConsultBean consultBean = FastJsonUtils.getObject(response, ConsultBean.class);
                            ArrayList<ConsultBean.ItemsEntity> itemsEntities = (ArrayList<ConsultBean.ItemsEntity>)
                                    consultBean.getItems();
                            // Only a refresh replaces the list; a load-more response adds to it.
                            if (isRefresh) {
                                msgList.clear();
                            }

                            if (itemsEntities != null) {
                                msgList.addAll(itemsEntities);
                            }
                            // With no items at all, further loading stops and the empty-state view
                            // is shown, centred in ll_hot_consult.
                            if (msgList.size() == 0) {
                                isLoadMore = false;
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                if (headerView == null) {
                                    headerView = inflater.inflate(R.layout
                                                    .home_msg_news_of_day_listview_header,
                                            null, true);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                                            .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.alignWithParent = true;
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    headerView.setLayoutParams(layoutParams);
                                    ll_hot_consult.addView(headerView);
                                }else{
                                    headerView.setVisibility(View.VISIBLE);
                                }
                            }else {
                                if (headerView != null){
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                            adapter.setData(msgList);
                            // For example, page 1 with hasNextPage true sets curPage to 2 for the
                            // next load more. A last page instead turns off load more and shows
                            // the footer only when some items exist.
                            if (consultBean.isHasNextPage()) {
                                curPage++;
                            } else {
                                isLoadMore = false;
                                refresh.setLoadMoreEnabled(false);
                                // 加载完，更改footView样式
                                if (msgList.size() != 0) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                            // Cleared here so later load-more responses add to the list instead of
                            // replacing it.
                            isRefresh = false;
                            refresh.refreshComplete();
                            // Shows the current time in the header as the latest refresh time.
                            getRefreshTime(true);
                            refresh.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * 获取新的刷新时间
     */
    private void getRefreshTime(boolean isRefresh) {
        // With true, shows the current time. With false, shows the "refreshTime" stored in
        // "userInfo", or the current time when none is stored. This method only reads that
        // preference and never writes it.
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            refreshTime = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getString
                    ("refreshTime",
                            defaulttime);
            tv_refresh_time.setText(refreshTime);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setLoadFinishListener(LoadFinishListener listener){
        this.loadFinishListener = listener;
    }

    public interface LoadFinishListener {
        void LoadFinish();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            return;
        }

        // When "consult_update_flag" is true, the list reloads from page 1. The flag is then
        // cleared with commit, which writes at once, so one set flag causes one reload.
        boolean commitUpdateFlag = sp.getBoolean("consult_update_flag", false);
        if (commitUpdateFlag) {
           this.onRefresh();
            SharedPreferences.Editor edt = sp.edit();
            edt.putBoolean("consult_update_flag", false);
            edt.commit();
        }
    }
}
