/*
 * Shows a paged, pull-to-refresh list of picture news for the user's city, bound through
 * HomeMsgNewsOfDayAdapter in "diagram" mode. onCreateView builds the list, footer and adapter,
 * then fetches page 1. Pull-to-refresh resets to page 1 and refetches, and load-more fetches
 * curPage while isLoadMore holds. getNewsData handles each response: it replaces or extends
 * msgList, shows a centered empty-state view when the list is empty, and advances curPage or shuts
 * off load-more. onActivityResult writes a comment count returned by the detail screen into the
 * matching row.
 */
package com.caldanor.icity.ihuaihua.main.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.caldanor.icity.ihuaihua.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 功能说明：主页-消息-图片分类界面
 */
public class HomeMsgDiagramFragment extends Fragment implements CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener{
    private Activity activity;
    private ListView home_msg_news_listview;
    private RelativeLayout ll_msg_news_of_day;
    private HomeMsgNewsOfDayAdapter adapter;
    public CanRefreshLayout refresh;
    private View footerView, headerView;
    private ClassicRefreshView can_refresh_header;
    /**
     * Page number sent with the next request. It starts at 1 and rises by one after each response
     * that reports a next page.
     */
    public int curPage = 1;
    private int limit = Constants.LIMIT;
    /**
     * Turns false when the server reports no next page or the list is empty. onRefresh turns it
     * back on.
     */
    public boolean isLoadMore = true;         //加载更多
    /**
     * Set by onRefresh and cleared only after a successful response. A failed refresh therefore
     * leaves it set, and the next successful response still clears the list.
     */
    private boolean isRefresh = false;        //下拉刷新
    /**
     * The same list object is handed to the adapter on every setData, so it is the adapter's
     * backing data.
     */
    public ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> msgList = new ArrayList<>();

    public TextView tv_refresh_time;
    private String  refreshTime;

    public interface LoadFinishListener{
        void LoadFinish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_msg_news_of_day_frgm, null);
        LinearLayout layout_time =
                (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        initView(view, layout_time);
        // Runs on every view creation, so returning to this fragment refetches from the current
        // curPage.
        getNewsData();
        return view;
    }

    private void initView(View view, LinearLayout layout_time) {
        ll_msg_news_of_day = (RelativeLayout) view.findViewById(R.id.ll_msg_news_of_day);
        home_msg_news_listview = (ListView) view.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);//刷新时间
        // Shows the stored refresh time, or the current time if none is stored.
        getRefreshTime(false);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        footerView = LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer, null, true);
        // The footer sits in a holder added to the list once, so it can later be shown or hidden
        // by visibility alone.
        FrameLayout footerLayoutHolder = new FrameLayout(getContext());
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        home_msg_news_listview.addFooterView(footerLayoutHolder);
        // The "diagram" type makes the adapter start the detail screen through
        // HomePageMsgFragment.newInstanceDiagram().
        adapter = new HomeMsgNewsOfDayAdapter(activity, "diagram");
        home_msg_news_listview.setAdapter(adapter);
        // Hidden until a response reports that no further page exists.
        footerView.setVisibility(View.GONE);
        //刷新
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        // Re-enables load-more, which the last-page branch of getNewsData switches off.
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getNewsData();
    }

    @Override
    public void onLoadMore() {
        // With no more pages known, the load-more indicator is ended at once instead of firing a
        // request.
        if (isLoadMore) {
            getNewsData();
        } else {
            refresh.loadMoreComplete();
        }
    }

    RequestCall diagramCall;      //请求列表数据
    private LoadFinishListener loadFinishListener;

    public void getNewsData() {
        // Cancels a request still pending, so only the newest page request stays in flight.
        if (diagramCall != null) {
            diagramCall.cancel();
        }
        // For example, curPage 2 requests type=picture&page=2 with limit Constants.LIMIT for the
        // city code RequestParams returns.
        String url = "https://news-station.example/huaihua/service/news/list" + "?" + "cityCode=" + RequestParams.getCityCode(activity) + "&type=picture&page=" + curPage + "&limit=" + limit;
        Log.e("Tag", "diagramCall="+url);
        diagramCall = OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build();
        // Write, connect and read timeouts are each 3000 ms.
        diagramCall
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A fragment left before the failure came has no activity and no list to end.
                        if (getActivity() == null) {
                            return;
                        }
                        refresh.refreshComplete();  // 刷新时间
                        // After a failure the header shows the stored refresh time, not the
                        // current time.
                        getRefreshTime(false);
                        refresh.loadMoreComplete();
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The listener hears about every response, before the body is checked.
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                        // A null body skips parsing and all list and indicator updates.
                        if (response != null) {
                            HomeMsgNewsOfDayBean homeMsgNewsOfDayBean = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.class);
                            ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities = (ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>) homeMsgNewsOfDayBean.getItems();
                            // A refresh replaces the list. For example, after three pages of 10
                            // items, the 30 rows are cleared and only page 1's rows are added.
                            if (isRefresh) {
                                msgList.clear();
                            }
                            if (itemsEntities != null) {
                                msgList.addAll(itemsEntities);
                            }
                            // An empty list also stops load-more. The empty-state view is added
                            // once to the RelativeLayout, centered, and is only toggled visible on
                            // later empty responses.
                            if (msgList.size() == 0) {
                                isLoadMore = false;
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                if (headerView == null) {
                                    headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.alignWithParent = true;
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    headerView.setLayoutParams(layoutParams);
                                    ll_msg_news_of_day.addView(headerView);
                                } else {
                                    headerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (headerView != null) {
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                            adapter.setData(msgList);
                            // The server's hasNextPage flag alone decides whether to advance the
                            // page or stop paging. On the last page the footer shows only when the
                            // list holds items.
                            if (homeMsgNewsOfDayBean.isHasNextPage()) {
                                //有下一页，页数+1
                                curPage++;
                            } else {
                                //无下一页，关闭加载更多，有数据时显示footer
                                isLoadMore = false;
                                refresh.setLoadMoreEnabled(false);
                                if (msgList.size() != 0) {
                                    footerView.setVisibility(View.VISIBLE);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                            // Cleared so that later load-more responses append instead of
                            // replacing.
                            isRefresh = false;
                            refresh.refreshComplete();  //刷新时间
                            // A successful load shows the current time, and nothing is stored
                            // here.
                            getRefreshTime(true);
                            refresh.loadMoreComplete();
                        }
                    }
                });
    }
    //加载更新时间
    private void getRefreshTime(boolean isRefresh) {
        // Current date-time formatted for display. It is the value shown after a success and the
        // fallback when no stored time exists.
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            // Reads "refreshTime" from the "userInfo" preferences, which needs the fragment to be
            // attached to an activity.
            refreshTime =
                    getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("refreshTime",
                            defaulttime);
            tv_refresh_time.setText(refreshTime);
        }
    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener){
        this.loadFinishListener = loadFinishListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FINSH_CODE is the request code the adapter uses to start the detail screen. Only result code
        // BACK_CODE carries a comment count back.
        if (requestCode == Constants.FINSH_CODE && resultCode == Constants.BACK_CODE)
        {
            String id = data.getStringExtra("id");
            // The position defaults to -1 when absent, and -1 skips the update.
            int position =  data.getIntExtra("position", -1);
            int commentnum = data.getIntExtra("commentnum", -1);
            if(position != -1)
            {
                // Treats the returned position as an index into msgList, so it assumes the list
                // keeps the order it had when the row was tapped. For example, tapping the third
                // row sends 2, and the returned count replaces msgList.get(2)'s comment count.
                msgList.get(position).setCommentCount(commentnum);
                adapter.setData(msgList);
            }
        }
    }

}
