/*
 * Shows a paged, pull-to-refresh list of daily news items fetched over HTTP. It keeps every page
 * loaded since the last refresh in msgList and hands that whole list to the adapter after each
 * response. onCreateView builds the views through initView and issues the first request. onRefresh
 * resets paging so the next response replaces the list, while onLoadMore asks for the next page
 * only while isLoadMore is true. getNewsData cancels any request still pending, and its callback
 * advances curPage, toggles the empty placeholder and end-of-list footer, stamps the refresh time
 * and notifies an optional LoadFinishListener.
 */
package com.caldanor.icity.ihuaihua.main.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
 * 功能描述:消息模块每日讯
 */

public class HomeMsgNewsOfDayFragment extends Fragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private ListView home_msg_news_listview;
    private HomeMsgNewsOfDayAdapter adapter;
    private ClassicRefreshView can_refresh_header;
    /**
     * Page number sent with the next request. It starts at 1, goes back to 1 on refresh, and grows
     * only when a response reports another page: page 1 with hasNextPage true makes it 2, so the
     * next load-more asks for page 2.
     */
    public int curPage = 1;
    /**
     * Page size sent as the limit query parameter.
     */
    private int limit = Constants.LIMIT;
    private View footerView;
    private View headerView;
    /**
     * The request built most recently by getNewsData, kept so that a new request can cancel it
     * first.
     */
    RequestCall newsCall;
    /**
     * Gates onLoadMore. It becomes false when the server reports no further page or the list is
     * empty, and true again only in onRefresh.
     */
    public boolean isLoadMore = true;
    /**
     * Set by onRefresh so the next successful response clears msgList before appending. It is
     * cleared once that response has been handled.
     */
    private boolean isRefresh = false;
    /**
     * Items from every page loaded since the last refresh. onActivityResult indexes into it with
     * the position a detail screen returns.
     */
    public ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> msgList = new ArrayList<>();
    /**
     * Saved in onAttach and used as the context for inflating, building request parameters and
     * creating the adapter.
     */
    private Activity activity;
    public CanRefreshLayout refresh;
    public TextView tv_refresh_time;//加载刷新时间
    private String refreshTime;
    private RelativeLayout ll_msg_news_of_day;
    /**
     * Stays null unless setLoadFinishListener is called, so every use checks it first.
     */
    private LoadFinishListener loadFinishListener;
    /**
     * Lets a host learn that a request has finished, on success or on a failure while the fragment
     * is attached.
     */
    public interface LoadFinishListener {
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
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        // initView must run before getNewsData, because the request callback uses refresh, adapter
        // and footerView.
        initView(view, layout_time);
        getNewsData();
        return view;
    }
    private void initView(View view, LinearLayout layout_time) {

        ll_msg_news_of_day = (RelativeLayout) view.findViewById(R.id.ll_msg_news_of_day);
        home_msg_news_listview = (ListView) view.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout)view.findViewById(R.id.refresh);

        can_refresh_header = (ClassicRefreshView)view.findViewById(R.id.can_refresh_header);
        // Adds the time row to the classic pull header, so the last refresh time shows while
        // pulling.
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        //获取刷新时间
        getRefreshTime(false);
        // Labels for the header's complete, pull, refreshing and release states, read from string
        // resources.
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        // The footer is wrapped in a FrameLayout. Hiding
        // footerView then collapses it while the holder stays registered with the list.
        footerView =  LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer,null,true);
        FrameLayout footerLayoutHolder = new FrameLayout(getContext());
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        home_msg_news_listview.addFooterView(footerLayoutHolder);
        // The topic fragment uses the same adapter class. This list passes its own tag string as
        // the second argument.
        adapter = new HomeMsgNewsOfDayAdapter(activity,"newsoftop");
        home_msg_news_listview.setAdapter(adapter);
        // The footer starts hidden. It appears only when the last page has been reached and the
        // list is not empty.
        footerView.setVisibility(View.GONE);

        // This fragment handles both pull-to-refresh and load-more events from the layout.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }
    @Override
    public void onRefresh() {
        // Re-enables load-more, which an earlier last page may have turned off, hides the end
        // footer and requests page 1, whose response will replace the list.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getNewsData();
    }

    /**
     * Description 获取刷新时间
     */
    private void getRefreshTime(boolean isRefresh) {
        //默认显示的刷新时间
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        // The parameter shadows the field of the same name. Callers pass true only after a
        // successful response and false at setup or on error.
        if(isRefresh){//刷新数据成功的时候更新刷新时间
            tv_refresh_time.setText(defaulttime);
        }else {//刷新数据失败或者第一次进去没有刷新过的时候取存储的时间
            refreshTime = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("refreshTime",defaulttime);
            tv_refresh_time.setText(refreshTime);
        }

    }


    @Override
    public void onLoadMore() {
        // When no more pages remain, the indicator is still ended so the load-more spinner does
        // not stay visible.
        if (isLoadMore) {
            getNewsData();
        } else {
            refresh.loadMoreComplete();
        }
    }

    public void getNewsData(){
        // Cancelling keeps at most one request pending, so a refresh that starts during a
        // load-more replaces it.
        if(newsCall!=null){
            newsCall.cancel();
        }
        String url= "https://station.newsportal.example/huaihua/service/news/list"+"?cityCode="+RequestParams.getCityCode(activity);
        // The type value separates this list from the topic list. For example, curPage 2 gives
        // "&type=daily&page=2&limit=" followed by the limit.
        url=url+"&type="+"daily"+"&page="+curPage+"&limit="+limit;
        newsCall = OkHttpUtils.get()
                .url(url)
                .addHeader(RequestParams.headerKey,RequestParams.getHeader(activity))
                .build();
        // Write, connect and read timeouts are each 3000 ms.
        newsCall
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A fragment left before the failure came has no activity and no list to end.
                        if(getActivity()==null){
                            return;
                        }
                        // Both indicators are ended because the failed request may have come from
                        // a pull or from a load-more. The shown time falls back to the stored
                        // value, not the current time.
                        refresh.refreshComplete();
                        getRefreshTime(false);
                        refresh.loadMoreComplete();
                        if(loadFinishListener!=null){
                            loadFinishListener.LoadFinish();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The listener is told before parsing, even when the response is null.
                        if(loadFinishListener!=null){
                            loadFinishListener.LoadFinish();
                        }
                        if(response!=null){
                            HomeMsgNewsOfDayBean homeMsgNewsOfDayBean;
                            ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities;
                            homeMsgNewsOfDayBean = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.class);
                            itemsEntities = (ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>) homeMsgNewsOfDayBean.getItems();
                            // The list is cleared only when this response answers a refresh, so
                            // load-more responses append to it.
                            if(isRefresh){
                                msgList.clear();
                            }
                            if(itemsEntities!=null){
                                msgList.addAll(itemsEntities);
                            }
                            // With no items at all, load-more stops and a placeholder is centred
                            // in ll_msg_news_of_day. It is inflated once and afterwards only made
                            // visible again.
                            if(msgList.size()==0){
                                isLoadMore = false;
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                if(headerView == null){
                                    headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header,null,true);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    //设置居中
                                    layoutParams.alignWithParent = true;
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    headerView.setLayoutParams(layoutParams);
                                    ll_msg_news_of_day.addView(headerView);
                                }else{
                                    headerView.setVisibility(View.VISIBLE);
                                }
                            }
                            else{
                                if(headerView!=null){
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                            // The adapter always receives the whole accumulated list, not just the
                            // new page.
                            adapter.setData(msgList);
                            // If no page follows, load-more is turned off. The end footer shows
                            // only when rows exist, so an empty list shows just the placeholder.
                            if(homeMsgNewsOfDayBean.isHasNextPage()){
                                curPage++;
                            }else{
                                isLoadMore = false;
                                refresh.setLoadMoreEnabled(false);
                                if(msgList.size()!=0){
                                    footerView.setVisibility(View.VISIBLE);
                                }else{
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                            // The refresh flag is cleared and both indicators end. The header then
                            // shows the current time as the last successful refresh.
                            isRefresh = false;
                            refresh.refreshComplete();
                            getRefreshTime(true);
                            refresh.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * A later call replaces the earlier listener.
     */
    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that returns with these codes reports a new comment count for one row. A
        // missing position extra gives -1 and leaves the list unchanged.
        if(requestCode ==Constants.FINSH_CODE){
            if(resultCode==Constants.BACK_CODE){//详情回复
                data.getStringExtra("id");
                int position =  data.getIntExtra("position",-1);
                int  commentnum =  data.getIntExtra("commentnum",-1);
                if(position!=-1){
                    msgList.get(position).setCommentCount(commentnum);
                    adapter.setData(msgList);
                }
            }
        }
    }
}
