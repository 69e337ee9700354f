/*
 * Shows a paged list of consultations fetched from the server, with pull-to-refresh, load-more and
 * an empty-state view. onCreateView wires the list, footer and refresh header through initView and
 * then asks for the first page. Every request goes through getConsultsData, and its callback
 * updates the shared paging state: curPage, isRefresh, isLoadMore and msgList. onRefresh resets
 * that state before it requests again. onResume starts the same refresh when another screen has
 * set "consult_update_flag" in the "userInfo" preferences.
 */
package com.caldanor.icity.ihuaihua.main.government.fragment;

import android.app.Activity;
import android.content.Context;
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

public class NewConsultFragment extends Fragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private ListView gov_consult_listview;
    private ClassicRefreshView can_refresh_header;
    private View headerView;
    private View footerView;
    private RelativeLayout ll_hot_consult;
    /**
     * Page to request next, starting at 1; it only goes up when the server reports a next page, so
     * after page 1 with more to come it becomes 2.
     */
    private int curPage = 1;
    private int limit = Constants.LIMIT;
    /**
     * When false, onLoadMore sends no request. It turns false once the server reports no next page
     * or the list is empty, and onRefresh turns it true again.
     */
    private boolean isLoadMore = true;
    private ConsultAdapter adapter;
    /**
     * Set by onRefresh so that the next successful response replaces msgList instead of appending
     * to it; it is cleared after that response is handled.
     */
    private boolean isRefresh = false;
    /**
     * Every item loaded so far across pages, handed whole to the adapter after each response.
     */
    private ArrayList<ConsultBean.ItemsEntity> msgList = new ArrayList<>();
    private Activity activity;
    private LoadFinishListener loadFinishListener;
    private CanRefreshLayout refresh;
    public TextView tv_refresh_time;
    private String refreshTime;
    private SharedPreferences sp;
    /**
     * Keeps onResume from refreshing on the first resume, because onCreateView has already
     * requested page 1.
     */
    private boolean isFirst = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity kept here is used for the adapter, the request parameters and the intents,
        // and is set before onCreateView runs.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gov_consult_frgm, null);
        // The preferences are read later in onResume for the update flag.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The refresh-time row is inflated separately and added to the pull header in initView.
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        initView(view, layout_time);
        getConsultsData();
        return view;
    }


    private void initView(View view, LinearLayout layout_time) {
        ll_hot_consult = (RelativeLayout) view.findViewById(R.id.ll_hot_consult);
        gov_consult_listview = (ListView) view.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);

        // The footer is wrapped in a FrameLayout holder so that footerView can be hidden with GONE
        // while the holder stays in the list; the footer row then takes no height.
        footerView = LayoutInflater.from(this.getContext()).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout footerLayoutHolder = new FrameLayout(this.getContext());
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gov_consult_listview.addFooterView(footerLayoutHolder);

        // The list has no header view, so a click position maps directly onto the adapter items.
        adapter = new ConsultAdapter(activity, false);
        gov_consult_listview.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        gov_consult_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last position is the load-more footer
                if (position != msgList.size()) {
                    ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity)adapter.getItem(position);
                    Intent intent = new Intent(activity, ConsultDetailActivity.class);
                    intent.putExtra("consultId", "" + consultBean.getId());
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("type", "consults");
                    startActivityForResult(intent, Constants.FINSH_CODE);
                }

            }
        });

        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
        can_refresh_header.addView(layout_time);
        // tv_refresh_time must be found before getRefreshTime runs, since that method writes into
        // it.
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        // false shows the time saved under "refreshTime", or the current formatted time if none is
        // saved.
        getRefreshTime(false);


        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));

		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
    }

	@Override
	public void onRefresh() {
		isRefresh = true;
		curPage = 1;
		isLoadMore = true;
		// Load-more is turned back on here because a previous last page will have turned it off.
		refresh.setLoadMoreEnabled(true);
		footerView.setVisibility(View.GONE);
		getConsultsData();
	}

	@Override
	public void onLoadMore() {
		if (isLoadMore) {
			getConsultsData();
		}else {
			// Without completing here, the load-more gesture would stay in its loading state,
			// since no request will finish it.
			refresh.loadMoreComplete();
		}
	}

    public void getConsultsData() {
        // The page and limit come from curPage and limit, so the request always asks for the page
        // after the last one that succeeded.
        String url = "https://station.consult-service.example/huaihua/service/question/newConsults?" + "cityCode=" + RequestParams.getCityCode(activity) + "&page=" + curPage + "&limit=" + limit;
        OkHttpUtils.post().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(activity))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
						// The fragment is detached, so its views and listener are not touched; in
						// this case the listener gets no LoadFinish.
						if (getActivity() == null) {
							return;
						}
						refresh.refreshComplete();
						// On failure the header shows the stored time rather than the current one.
						getRefreshTime(false);
						refresh.loadMoreComplete();
						if (loadFinishListener != null) {
							loadFinishListener.LoadFinish();
						}
					}

                    @Override
                    public void onResponse(String response) {
                        // Runs on every response, including a null one; onError notifies as well.
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                        if (response != null) {
                            ConsultBean consultBean = FastJsonUtils.getObject(response, ConsultBean.class);
                            ArrayList<ConsultBean.ItemsEntity> itemsEntities = (ArrayList<ConsultBean.ItemsEntity>) consultBean.getItems();
                            // A refresh replaces the list; a load-more appends to it.
                            if (isRefresh) {
                                msgList.clear();
                            }
                            if (itemsEntities != null) {
                                msgList.addAll(itemsEntities);
                            }
                            // An empty list stops paging and shows the empty-state view. That view
                            // is inflated and centred in ll_hot_consult only the first time, and
                            // is made visible again on later empty results.
                            if (msgList.size() == 0) {
                                isLoadMore = false;
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                if (headerView == null) {
                                    headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.alignWithParent = true;
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    headerView.setLayoutParams(layoutParams);
                                    ll_hot_consult.addView(headerView);
                                } else {
                                    headerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (headerView != null) {
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                            adapter.setData(msgList);
                            // With a next page the counter advances, so a second successful page
                            // leaves curPage at 3. On the last page, load-more is switched off,
                            // and the footer shows only if there are items to sit under.
                            if (consultBean.isHasNextPage()) {
                                curPage++;
							}else {
								isLoadMore = false;
								refresh.setLoadMoreEnabled(false);
								if (msgList.size()!=0){
									footerView.setVisibility(View.VISIBLE);
								}else {
									footerView.setVisibility(View.GONE);
								}
							}

                            isRefresh = false;
                            refresh.refreshComplete();
                            // true shows the current time as the last refresh time.
                            getRefreshTime(true);
                            refresh.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * The parameter shadows the isRefresh field and only picks which time to show.
     */
    private void getRefreshTime(boolean isRefresh) {
        final String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            refreshTime = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("refreshTime", defaulttime);
            tv_refresh_time.setText(refreshTime);
        }
    }

    /**
     * Called when a request ends: always after a response, and after an error only while the
     * fragment is attached.
     */
    public interface LoadFinishListener {
        void LoadFinish();
    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // The flag is cleared after the refresh it triggers, so each time it is set it causes
            // one refresh.
            boolean commitUpdateFlag = sp.getBoolean("consult_update_flag", false);
            if (commitUpdateFlag) {
                onRefresh();
                SharedPreferences.Editor edt = sp.edit();
                edt.putBoolean("consult_update_flag", false);
                edt.commit();
            }
        } else {
            isFirst = false;
        }

    }
}
