/*
 * Shows a paged list of comments for one item, together with a header card describing that item.
 * The launching intent's "type" extra selects the kind: news, gov, consults, or anything else,
 * which is treated as a complaint. onCreate reads the extras, initView wires the views and starts
 * the header request for that type, and then getCommentList fetches the first page.
 * Pull-to-refresh and load-more both call getCommentList again, steered by the curPage, isRefresh
 * and isLoadMore fields. After returning from another screen, onResume checks the shared
 * "commit_update_flag" preference and, when it is set, reloads the list from page one.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.view.TimeTextView;
import com.caldanor.icity.ihuaihua.main.common.adapter.CommentAdapter;
import com.caldanor.icity.ihuaihua.main.common.bean.CommentBean;
import com.caldanor.icity.ihuaihua.main.common.bean.CommentListGovBean;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultAnswersBean;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Acts as its own refresh and load-more listener, so CanRefreshLayout calls onRefresh and
 * onLoadMore on this activity directly.
 */
public class CommentListActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Holds every page fetched since the last refresh; each response appends to it, and this same
     * list object is handed to the adapter every time.
     */
    private ArrayList<CommentBean.ItemsEntity> commentBeenList = new ArrayList<CommentBean.ItemsEntity>();

    private RelativeLayout ll_comment_back;

    private TextView comment_comment_et;
    private RelativeLayout comment_news_layout;
    private ImageView comment_news_img;
    private TextView comment_news_title;
    private TimeTextView comment_news_time;
    private TextView comment_comment_tv;
    private LinearLayout comment_gov_ll;
    private TextView comment_gov_title;
    private TextView comment_gov_affiliation;
    private TextView comment_gov_promise;
    private RelativeLayout comment_consult_rel;
    private ImageView comment_consult_icon;
    private TextView comment_consult_title;
    private TextView comment_consult_content;
    private TimeTextView comment_consult_time;

    private RelativeLayout comment_list_ll;
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    /**
     * Empty-state view, inflated the first time the list turns out empty and afterwards only
     * toggled between VISIBLE and GONE, so it is added to comment_list_ll at most once.
     */
    private View headerView;
    /**
     * Load-more footer, made visible only when the last page has been reached and the list holds
     * at least one comment.
     */
    private View footerView;
    private CommentAdapter adapter;

    /**
     * The "userInfo" preferences, read in onResume to learn whether a new comment was committed
     * while this screen was hidden.
     */
    private SharedPreferences sp;


    // 下拉刷新加载更多使用
    private int curPage = 1;
    /**
     * Cleared when a response has no next page or the list is empty; while false, onLoadMore only
     * ends the spinner instead of requesting another page.
     */
    private boolean isLoadMore = true;
    /**
     * Set by onRefresh so that the next successful response replaces the list instead of appending
     * to it; cleared again after every successful response.
     */
    private boolean isRefresh = false;
    /**
     * Ensures only the very first comment request opens the progress dialog; later loads rely on
     * the pull widget's own indicator.
     */
    private boolean isFirst = true;
    /**
     * Lets onResume skip the resume that directly follows onCreate, because onCreate has already
     * loaded the header and the first page.
     */
    private boolean isFirstLoad = true;

    private String id;// 新闻id.评论。。
    private String type;// 表示类型（news，gov,consults,其他为投诉）
    private String finish_flag;// 为空时显示关闭按钮

    /**
     * A shared progress-dialog helper: the header request and the first comment request each open
     * it, and each of their callbacks calls closeProgressDialog.
     */
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Read from the intent extra "finsh"; when StringUtils rejects the value, initView shows
        // the close button.
        finish_flag = getIntent().getStringExtra("finsh");

        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // initView must run before getCommentList, because it creates footerView and the adapter
        // that the comment callback uses.
        initView();
        getCommentList();

    }

    private void initView() {


        TextView view = (TextView) findViewById(R.id.comment_header_right);
        view.setVisibility(View.INVISIBLE);
        TextView titleView = (TextView) findViewById(R.id.comment_header_title);
        titleView.setText("评论");

        TextView left = (TextView) findViewById(R.id.comment_header_left);
        // The close button returns Constants.FINSH_CODE, while both back paths return
        // Constants.BACK_CODE, so the caller can tell the two exits apart.
        if (!StringUtils.isValidate(finish_flag)) {
            left.setText("关闭");
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Constants.FINSH_CODE);
                    finish();
                }
            });
        } else {
            left.setVisibility(View.GONE);
        }
        // 返回键
        ll_comment_back = (RelativeLayout) findViewById(R.id.ll_comment_back);
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Constants.BACK_CODE);
                finish();
            }
        });


        comment_comment_et = (TextView) findViewById(R.id.comment_comment_et);
        // 新闻
        comment_news_layout = (RelativeLayout) findViewById(R.id.comment_news_layout);
        comment_news_img = (ImageView) findViewById(R.id.comment_news_img);
        comment_news_title = (TextView) findViewById(R.id.comment_news_title);
        comment_news_time = (TimeTextView) findViewById(R.id.comment_news_time);
        comment_comment_tv = (TextView) findViewById(R.id.comment_comment_tv);
        // 政府
        comment_gov_ll = (LinearLayout) findViewById(R.id.comment_gov_ll);
        comment_gov_title = (TextView) findViewById(R.id.comment_gov_title);
        comment_gov_affiliation = (TextView) findViewById(R.id.comment_gov_affiliation);
        comment_gov_promise = (TextView) findViewById(R.id.comment_gov_promise);
        // 办事和投诉
        comment_consult_rel = (RelativeLayout) findViewById(R.id.comment_consult_rel);
        comment_consult_icon = (ImageView) findViewById(R.id.comment_consult_icon);
        comment_consult_title = (TextView) findViewById(R.id.comment_consult_title);
        comment_consult_content = (TextView) findViewById(R.id.comment_consult_content);
        // Lets long consult or complaint text scroll inside its own TextView rather than
        // stretching the header.
        comment_consult_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        comment_consult_time = (TimeTextView) findViewById(R.id.comment_consult_time);

        comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
        // 以下为listview
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        // 下拉刷新部分
        can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);

        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));


        // These registrations route the pull-down and load-more gestures to onRefresh and
        // onLoadMore.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        // Picks the header card and its request from type; any value other than the three names
        // falls through to the complaint header.
        if ("news".equals(type)) {//新闻的评论列表
            comment_news_layout.setVisibility(View.VISIBLE);
            comment_gov_ll.setVisibility(View.GONE);
            getNewsHeader();
        } else if ("gov".equals(type)) {
            comment_news_layout.setVisibility(View.GONE);
            comment_gov_ll.setVisibility(View.VISIBLE);
            getGovHeader();
        } else if ("consults".equals(type)) {//办事评论列表
            comment_news_layout.setVisibility(View.GONE);
            comment_gov_ll.setVisibility(View.GONE);
            comment_consult_rel.setVisibility(View.VISIBLE);
            getConsultHeader();
        } else {
            comment_news_layout.setVisibility(View.GONE);
            comment_gov_ll.setVisibility(View.GONE);
            comment_consult_rel.setVisibility(View.VISIBLE);
            getComplainHeader();
        }

        // The footer is wrapped in a FrameLayout holder so the footer itself can be set to GONE
        // while the holder stays attached to the ListView; the holder is added before setAdapter,
        // as older ListView versions require.
        footerView = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout footerLayoutHolder = new FrameLayout(CommentListActivity.this);
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        can_content_view.addFooterView(footerLayoutHolder);
        adapter = new CommentAdapter(CommentListActivity.this);
        can_content_view.setAdapter(adapter);
        // Hidden until getCommentList finds the final page of a non-empty list.
        footerView.setVisibility(View.GONE);

        // When logged in, opens CommentActivity with the same id and type plus commentType
        // "comment"; otherwise opens the login screen. onResume later reloads the list if
        // commit_update_flag has been set.
        comment_comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLogin(CommentListActivity.this)) {
                    Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    intent.putExtra("commentType", "comment");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CommentListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    //获取评论列表
    private void getCommentList() {
        String url = null;
        // Only the first call shows the dialog; isFirst is never set back, so refreshes and
        // load-more requests show none.
        if (isFirst) {
            pdUtils.showProgressDialog(CommentListActivity.this, "", "加载中...");
            isFirst = false;
        }
        // Each type has its own comments path, and every request asks for 12 items of page
        // curPage. For example, after the first page reports another page, the third load-more
        // requests page 4.
        if ("news".equals(type)) {//新闻的评论列表
            url = "https://portal.example/huaihua/service/news/" + id + "/comments?page=" + curPage + "&limit=12";
        } else if ("gov".equals(type)) {
            url = "https://portal.example/huaihua/service/gov/" + id + "/comments?page=" + curPage + "&limit=12";
        } else if ("consults".equals(type)) {//办事评论列表
            url = "https://portal.example/huaihua/service/consult/" + id + "/comments?consultId=" + id + "&page=" + curPage + "&limit=12";
        } else {
            url = "https://portal.example/huaihua/service/question/" + id + "/comments?&page=" + curPage + "&limit=12";
        }

        // The request runs asynchronously, so the callback reads isRefresh and curPage as they
        // stand when the response arrives.
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentListActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the list is left unchanged and both spinners are stopped;
                        // isRefresh stays true, so the next successful response still clears the
                        // list.
                        pdUtils.closeProgressDialog();
                        refresh.refreshComplete();//结束下拉刷新
                        refresh.loadMoreComplete();//加载完成
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // A null parse result still clears the list during a refresh and is then
                        // treated below as having no further pages.
                        CommentBean commentBean = FastJsonUtils.getObject(response, CommentBean.class);
                        if (isRefresh)
                            commentBeenList.clear();

                        if (commentBean != null) {
                            commentBeenList.addAll(commentBean.getItems());
                        }

                        // An empty list, on first load or after a refresh, turns off load-more and
                        // shows the empty-state view centred in comment_list_ll.
                        if (commentBeenList.size() == 0) {
                            isLoadMore = false;
                            LayoutInflater inflater = LayoutInflater.from(CommentListActivity.this);

                            // The empty-state view is inflated once and inserted at index 0 of
                            // comment_list_ll; later empty results just make it visible again.
                            if (headerView == null) {
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.alignWithParent = true;
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                headerView.setLayoutParams(layoutParams);

                                comment_list_ll.addView(headerView, 0);

                            } else {
                                headerView.setVisibility(View.VISIBLE);
                            }
                        } else if (headerView != null) {
                            headerView.setVisibility(View.GONE);
                        }
                        // The adapter receives the same accumulated list on every response and is
                        // then told to redraw.
                        adapter.setData(commentBeenList);
                        adapter.notifyDataSetChanged();
                        // curPage advances only when the server reports another page. Otherwise
                        // load-more is disabled and the footer appears only under a non-empty
                        // list: for example, 5 comments on the last page shows it, and 0 comments
                        // hides it.
                        if (commentBean != null && commentBean.isHasNextPage()) {
                            curPage++;
                        } else {
                            isLoadMore = false;
                            refresh.setLoadMoreEnabled(false);
                            if (commentBeenList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }

                        }
                        // Clearing isRefresh here means only the first successful response after
                        // onRefresh replaces the list; later pages append.
                        isRefresh = false;
                        refresh.refreshComplete();//结束下拉刷新
                        refresh.loadMoreComplete();//加载完成
                    }

                });
    }

    //新闻
    private void getNewsHeader() {
        // Loads the news item shown above the comments. It is called from initView and again from
        // onResume after a new comment, so the comment count stays current.
        String url = "https://portal.example/huaihua/service/news/" + id + "/newsView";
        pdUtils.showProgressDialog(CommentListActivity.this, "", "加载中...");
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentListActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request hides both the news card and the gov card.
                        comment_news_layout.setVisibility(View.GONE);
                        comment_gov_ll.setVisibility(View.GONE);
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // The news card is shown for any response, even one that fails to parse,
                        // in which case its fields keep their previous contents.
                        comment_news_layout.setVisibility(View.VISIBLE);
                        HomeMsgNewsOfDayBean.ItemsEntity newsBean = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.ItemsEntity.class);
                        if (newsBean != null) {
                            comment_news_title.setText(newsBean.getTitle());
                            comment_news_time.setTime(newsBean.getCreateTime());
                            // Concatenating an empty string turns the count into text for setText,
                            // whatever its numeric type.
                            comment_comment_tv.setText(newsBean.getCommentCount() + "");
                            if (!StringUtils.isValidate(newsBean.getImgUrl())) {
                                comment_news_img.setVisibility(View.VISIBLE);
                                // The bean's image path is appended to the service base address,
                                // and list_default serves as both the placeholder and the error
                                // image.
                                Picasso.with(CommentListActivity.this)
                                        .load("https://portal.example/huaihua/service" + newsBean.getImgUrl())
                                        .placeholder(R.drawable.list_default)
                                        .error(R.drawable.list_default)
                                        .into(comment_news_img);

                            } else {
                                comment_news_img.setVisibility(View.GONE);
                            }
                        }
                    }

                });
    }

    //政府
    private void getGovHeader() {
        // Fills the gov card with the item's name, owning organisation and promised time limit in
        // working days.
        String url = "https://portal.example/huaihua/service/gov/" + id + "/govView";
        pdUtils.showProgressDialog(CommentListActivity.this, "", "加载中...");
        Log.e("Tag", url);
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentListActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        comment_news_layout.setVisibility(View.GONE);
                        comment_gov_ll.setVisibility(View.GONE);
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        CommentListGovBean govBean = FastJsonUtils.getObject(response, CommentListGovBean.class);
                        // An unparseable response returns early and leaves the card visible with
                        // its layout defaults.
                        if (govBean == null) {
                            return;
                        }

                        comment_gov_title.setText(govBean.getName());//标题
                        comment_gov_affiliation.setText("所属机构 " + govBean.getOrgName());
                        // For example, an agreeTime of 5 shows the label followed by 5 and the
                        // working-days unit.
                        comment_gov_promise.setText("承诺期限 " + govBean.getAgreeTime() + "个工作日");
                    }
                });

    }

    //办事
    private void getConsultHeader() {
        // Consult and complaint headers both parse into ConsultAnswersBean.Answer and fill the
        // same card; only the complaint version swaps the icon.
        String url = "https://portal.example/huaihua/service/question/findConsults?consultId=" + id;
        pdUtils.showProgressDialog(CommentListActivity.this, "", "加载中...");
        Log.e("Tag", url);
        OkHttpUtils.get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentListActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request hides all three header cards.
                        comment_news_layout.setVisibility(View.GONE);
                        comment_gov_ll.setVisibility(View.GONE);
                        comment_consult_rel.setVisibility(View.GONE);
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        ConsultAnswersBean.Answer consultBean = FastJsonUtils.getObject(response, ConsultAnswersBean.Answer.class);
                        // A response that does not parse hides the consult card but leaves the
                        // comment list in place.
                        if (consultBean == null) {
                            comment_consult_rel.setVisibility(View.GONE);
                        } else {
                            comment_consult_title.setText(consultBean.getTitle());
                            comment_consult_content.setText(consultBean.getContent());
                            comment_consult_time.setTime(consultBean.getCreateTime());
                        }
                    }
                });
    }

    //投诉
    public void getComplainHeader() {
        // Same card and parsing as getConsultHeader, but queried by complainId.
        String url = "https://portal.example/huaihua/service/question/findComplain?complainId=" + id;

        pdUtils.showProgressDialog(CommentListActivity.this, "", "加载中...");
        Log.e("Tag", url);
        OkHttpUtils.get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentListActivity.this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        comment_news_layout.setVisibility(View.GONE);
                        comment_gov_ll.setVisibility(View.GONE);
                        comment_consult_rel.setVisibility(View.GONE);
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        ConsultAnswersBean.Answer consultBean = FastJsonUtils.getObject(response, ConsultAnswersBean.Answer.class);
                        if (consultBean == null) {
                            comment_consult_rel.setVisibility(View.GONE);
                        } else {
                            comment_consult_title.setText(consultBean.getTitle());
                            comment_consult_content.setText(consultBean.getContent());
                            comment_consult_time.setTime(consultBean.getCreateTime());
                            // Only complaints replace the card's icon, setting it to the complaint
                            // drawable.
                            ImageView icon = (ImageView) findViewById(R.id.comment_consult_icon);
                            icon.setImageResource(R.drawable.my_complain);
                        }
                    }

                });
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1 and re-enables load-more before fetching, so a list that had
        // reached its last page can grow again; the footer stays hidden until the new last page is
        // seen.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getCommentList();
    }

    @Override
    public void onLoadMore() {
        // Once isLoadMore is false, the gesture only ends the spinner, so no request goes past the
        // last page.
        if (isLoadMore) {
            getCommentList();
        } else {
            refresh.loadMoreComplete();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreate and is skipped. Later resumes reload only when
        // commit_update_flag is true: the news header is refetched for its count, the list
        // refreshes from page 1, and the flag is cleared so the next resume does not reload again.
        if (!isFirstLoad) {
            boolean commitUpdateFlag = sp.getBoolean("commit_update_flag", false);
            if (commitUpdateFlag) {
                if ("news".equals(type)) {//新闻的评论列表
                    getNewsHeader();
                }
                onRefresh();
                SharedPreferences.Editor edt = sp.edit();
                edt.putBoolean("commit_update_flag", false);
                edt.commit();
            }
        } else {
            isFirstLoad = false;
        }
    }

    @Override
    public void onBackPressed() {
        // System back gives the caller BACK_CODE, the same result as the header back button.
        setResult(Constants.BACK_CODE);
        super.onBackPressed();
    }
}
