/*
 * Runs one search screen whose mode comes from the "type" intent extra (news, gov, life, consults
 * or park). onCreate binds a mode-specific adapter to the shared result list and shows either
 * saved history or the hot-keyword cloud. Typing drives a TextWatcher that asks for keyword
 * suggestions. The search button, the keyboard search action, a hot tag and a history row all lead
 * to goSearch, which dispatches to one request method per mode; each request cancels the previous
 * call of its mode, fills its own list and toggles a shared "no results" footer. Keywords are
 * stored per type through DBHelper, and isHistoryClick must be set before setText so the watcher
 * searches instead of fetching suggestions.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fyales.tagcloud.library.TagCloudLayout;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.common.adapter.LifeSearchAdapter;
import com.caldanor.icity.ihuaihua.main.common.adapter.LocalHistoryAdapter;
import com.caldanor.icity.ihuaihua.main.common.adapter.MyTagAdapter;
import com.caldanor.icity.ihuaihua.main.common.adapter.SearchHelpAdapter;
import com.caldanor.icity.ihuaihua.main.common.bean.SearchHelpBean;
import com.caldanor.icity.ihuaihua.main.common.db.DBHelper;
import com.caldanor.icity.ihuaihua.main.common.db.LocalHistory;
import com.caldanor.icity.ihuaihua.main.government.ConsultDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.ConsultAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.GovListRightAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultBean;
import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeDetailActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeListBean;
import com.caldanor.icity.ihuaihua.main.life.fragment.ParkAdapter;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ParkBean;
import com.caldanor.icity.ihuaihua.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.icity.ihuaihua.main.news.bean.HotSearchKeyBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Description: 查询页面，按 type 区分新闻、政务、生活、咨询、停车场
 */

public class SearchActivity extends BaseActivity {

    /**
     * Adapter for news results; only initNewsSearch creates it, so it stays null in every other
     * mode.
     */
    private HomeMsgNewsOfDayAdapter searchAdapter;
    private ListView home_msg_search_frag_lv;
    private LinearLayout msg_search_normal;
    /**
     * Last news request, kept so a new news search can cancel one still in flight.
     */
    RequestCall news_call;
    private EditText main_search;
    private TagCloudLayout news_hot_search;
    /**
     * The tag adapter starts with an empty list; getNewsHotSearchKey supplies its data later.
     */
    private MyTagAdapter newsHotAdapter;
    /**
     * Backing list for the hot-keyword tag cloud; tag click positions index into it, so it must
     * match what newsHotAdapter was given.
     */
    private ArrayList<HotSearchKeyBean> news_hotSearch = new ArrayList<>();
    private LinearLayout home_search_ll;
    private LinearLayout home_search_news_ll;
    private LinearLayout home_search_topic_ll;
    private LinearLayout home_search_pic_ll;
    private LinearLayout ll_comment_back;
    private TextView comment_search_right;
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchBeanList = new ArrayList<>();
    /**
     * "No results" footer shared by every mode's result list; each search hides it before
     * requesting and shows it when the response parses to an empty array.
     */
    private View footerView;
    /**
     * Search mode taken from the launching intent; it picks the adapter, the request URL, the
     * detail screen and the history bucket in DBHelper. A value outside the five handled ones,
     * including a missing extra, leaves the result list without an adapter.
     */
    private String type;
    /**
     * 政务
     */
    private ArrayList<GovListBean> govList = new ArrayList<>();
    private GovListRightAdapter govListRightAdapter;
    RequestCall gov_call;
    /**
     * 生活
     */
    private ArrayList<LifeListBean> lifeBeenList = new ArrayList<>();
    private LifeSearchAdapter lifeSearchAdapter;
    RequestCall life_call;

    /**
     * 咨询
     */
    RequestCall consult_call;
    private ArrayList<ConsultBean.ItemsEntity> consultList = new ArrayList<>();
    private ConsultAdapter consultAdapter;
    /**
     * 停车场
     */
    private ArrayList<ParkBean> parkList = new ArrayList<>();
    private ParkAdapter parkAdapter;
    RequestCall park_call;

    /**
     * 查询历史
     */
    private TextView home_msg_history_tv;
    private LinearLayout home_msg_history_ll;
    private ListView home_msg_history_lv;
    private LocalHistoryAdapter historyAdapter;
    private ArrayList<LocalHistory> historyList = new ArrayList<>();
    private DBHelper dbHelper;
    /**
     * Shared progress-dialog helper; each search request opens the dialog and both of its
     * callbacks close it.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Suggestion rows in display order; the suggestion click listener reads this list by position,
     * so it is cleared before each suggestion request and refilled only from that request's
     * response.
     */
    private ArrayList<SearchHelpBean> searchHelpBeanArrayList = new ArrayList<>();
    private SearchHelpAdapter helpAdapter;
    private ListView search_help_lv;
    private RelativeLayout search_help_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_msg_search_fragment);
        // DBHelper must exist before getHistory runs, and every mode except a first-time gov
        // launch calls getHistory below.
        dbHelper = DBHelper.getInstance(SearchActivity.this);
        type = getIntent().getStringExtra("type");
        // Both view setups must come before the mode branch, because getHistory and the mode
        // methods use the views they look up.
        initView();
        initHistoryView();
        if ("news".equals(type)) {
            getHistory();
            initNewsSearch();
        } else if ("gov".equals(type)) {
            initHomeSearchList();
            TextView searchBox = (TextView) findViewById(R.id.main_search);
            searchBox.setHint("搜索办事指南");
            // isGovFirst flips its stored flag while reading it, so the intro header replaces
            // history only on the first gov search screen; later launches go to history.
            if (isGovFirst()) {
                msg_search_normal.setVisibility(View.GONE);
                initHomeSearchFirst();
            } else {
                getHistory();
            }

        } else if ("life".equals(type)) {
            getHistory();
            initLifeSearch();
        } else if ("consults".equals(type)) {
            getHistory();
            initConsultSearch();
        } else if ("park".equals(type)) {
            getHistory();
            initParkSearch();
        }
        // Back, search button, keyboard action and empty-box tap handlers are attached once here
        // for every mode.
        initClick();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        comment_search_right = (TextView) findViewById(R.id.comment_search_right);
        main_search = (EditText) findViewById(R.id.main_search);
        // The watcher is attached before any text is set, so every later setText, including those
        // from tag and history clicks, passes through mWatch.
        main_search.addTextChangedListener(mWatch);
        main_search.setVisibility(View.VISIBLE);
        main_search.requestFocus();//主动获取输入焦点
        TextView main_search_tv = (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);
        ll_comment_back = (LinearLayout) findViewById(R.id.ll_comment_back);

        home_msg_search_frag_lv = (ListView) findViewById(R.id.home_msg_search_frag_lv);
        home_msg_search_frag_lv.setVisibility(View.GONE);
        footerView = View.inflate(this, R.layout.search_footerview, null);
        // Added as non-selectable so taps on it do not reach the mode item listeners; it stays
        // hidden until a search comes back empty.
        home_msg_search_frag_lv.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        msg_search_normal = (LinearLayout) findViewById(R.id.msg_search_normal);
        msg_search_normal.setVisibility(View.GONE);

        news_hot_search = (TagCloudLayout) findViewById(R.id.news_hot_search);
        newsHotAdapter = new MyTagAdapter(this, new ArrayList());
        news_hot_search.setAdapter(newsHotAdapter);
        news_hot_search.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                String keyContent = news_hotSearch.get(position).getContent();
                // The flag is set before setText so mWatch runs goSearch on the new text instead
                // of a suggestion request and then resets the flag; the tag's keyword is also
                // saved to this type's history.
                isHistoryClick = true;
                main_search.setText(news_hotSearch.get(position).getContent() + "");
                // Puts the cursor after the inserted keyword, e.g. at index 4 for a 4-character
                // tag.
                main_search.setSelection(keyContent.length());
                saveToTable(type, keyContent);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(news_hot_search.getWindowToken(), 0);

            }
        });

        //查询提示
        search_help_ll = (RelativeLayout) findViewById(R.id.search_help_ll);
        search_help_lv = (ListView) findViewById(R.id.search_help_lv);
        helpAdapter = new SearchHelpAdapter(this);
        search_help_lv.setAdapter(helpAdapter);
        search_help_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into searchHelpBeanArrayList, the same list helpAdapter
                // was given.
                SearchHelpBean searchHelpBean = searchHelpBeanArrayList.get(position);
                String content = searchHelpBean.getName();
                // Picking a suggestion records it as history but does not call goSearch; it opens
                // a detail screen directly, and in park mode it opens nothing.
                saveToTable(type, content);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(news_hot_search.getWindowToken(), 0);
                String url;
                // gov and news open DetailActivity with the id and a detail page URL built from
                // it; consults opens its own detail screen; life opens LifeDetailActivity only
                // when StringUtils.isValidate returns false for the item's link.
                if ("gov".equals(type)) {
                    Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                    intent.putExtra("id", searchHelpBean.getId());
                    intent.putExtra("type", "gov");
                    url = "https://station.portal.example/huaihua/service/app/gov/govDetails.html?id=" + searchHelpBean.getId();
                    intent.putExtra("loadUrl", url);
                    startActivity(intent);
                } else if ("news".equals(type)) {
                    Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                    intent.putExtra("id", "" + searchHelpBean.getId());
                    intent.putExtra("type", "news");
                    url = "https://station.portal.example/huaihua/service/app/news/newsDetails.html?id=" + searchHelpBean.getId();
                    intent.putExtra("loadUrl", url);
                    startActivity(intent);
                } else if ("life".equals(type)) {
                    String gotourl = searchHelpBean.getGotoUrl();
                    if (!StringUtils.isValidate(gotourl)) {
                        Intent intent = new Intent(SearchActivity.this, LifeDetailActivity.class);
                        intent.putExtra("url", searchHelpBean.getGotoUrl());
                        intent.putExtra("name", searchHelpBean.getName());
                        startActivity(intent);
                    }
                } else if ("consults".equals(type)) {
                    Intent intent = new Intent(SearchActivity.this, ConsultDetailActivity.class);
                    intent.putExtra("consultId", "" + searchHelpBean.getId());
                    intent.putExtra("type", "consults");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化历史搜索view
     */
    private void initHistoryView() {
        home_msg_history_tv = (TextView) findViewById(R.id.home_msg_history_tv);
        home_msg_history_ll = (LinearLayout) findViewById(R.id.home_msg_history_ll);
        home_msg_history_lv = (ListView) findViewById(R.id.home_msg_history_lv);
        historyAdapter = new LocalHistoryAdapter(this);
        home_msg_history_lv.setAdapter(historyAdapter);
        home_msg_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history row reruns its keyword through the same flag-then-setText path as a
                // hot tag; unlike a tag click it does not save the keyword again.
                LocalHistory history = (LocalHistory) historyAdapter.getItem(position);
                String keyContent = history.getName();
                isHistoryClick = true;  //是历史点击，不再需要去关键字
                main_search.setText(history.getName());
                main_search.setSelection(keyContent.length());
            }
        });

        // Hidden at first; getHistory decides whether the history panel is shown.
        home_msg_history_ll.setVisibility(View.GONE);
    }

    /**
     * Returns true only on the first call for this app's userInfo preferences: the default true is
     * read, then false is committed, so every later call returns false. commit writes
     * synchronously on the calling thread.
     */
    private boolean isGovFirst() {
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("gov_search", true);
        Log.e("tag", "isFirst" + isFirst);
        if (isFirst) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("gov_search", false);
            editor.commit();
        }
        return isFirst;
    }

    /**
     * 新闻
     */
    private void initNewsSearch() {
        searchAdapter = new HomeMsgNewsOfDayAdapter(this, "");
        home_msg_search_frag_lv.setAdapter(searchAdapter);
        // Marks the news adapter as showing search results; rows only arrive through
        // getNewsSearchData.
        searchAdapter.setSearch(true);
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The news id goes both into the "id" extra and into the detail page URL that
                // DetailActivity loads.
                HomeMsgNewsOfDayBean.ItemsEntity newsBean = (HomeMsgNewsOfDayBean.ItemsEntity) searchAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                intent.putExtra("id", "" + newsBean.getId());
                intent.putExtra("type", "news");
                String url = "https://station.portal.example/huaihua/service/app/news/newsDetails.html?id=" + newsBean.getId();
                intent.putExtra("loadUrl", url);
                startActivity(intent);
            }
        });
    }


    /**
     * 政务服务首次加载列表头部view
     */
    private void initHomeSearchFirst() {
        // Shown only on a first gov launch; the news, topic and pic sections are looked up but get
        // no listeners here, and tapping the empty search box hides this header again.
        home_search_ll = (LinearLayout) findViewById(R.id.home_search_ll);
        home_search_ll.setVisibility(View.VISIBLE);
        home_search_news_ll = (LinearLayout) findViewById(R.id.home_search_news_ll);
        home_search_topic_ll = (LinearLayout) findViewById(R.id.home_search_topic_ll);
        home_search_pic_ll = (LinearLayout) findViewById(R.id.home_search_pic_ll);
    }

    /**
     * 主页列表展示
     */
    private void initHomeSearchList() {
        govListRightAdapter = new GovListRightAdapter(this);
        home_msg_search_frag_lv.setAdapter(govListRightAdapter);
        govListRightAdapter.setSearch(true);//设置是搜索的title和列表item字体不一样
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GovListBean govListBean = (GovListBean) govListRightAdapter.getItem(position);
                // The id is turned into a string for the extra and also appended to the gov detail
                // page URL.
                String gid = String.valueOf(govListBean.getId());
                Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                intent.putExtra("id", gid);
                intent.putExtra("type", "gov");
                String url = "https://station.portal.example/huaihua/service/app/gov/govDetails.html?id=" + govListBean.getId();
                intent.putExtra("loadUrl", url);
                startActivity(intent);
            }
        });

    }

    /**
     * 生活列表展示
     */
    private void initLifeSearch() {
        lifeSearchAdapter = new LifeSearchAdapter(this);
        home_msg_search_frag_lv.setAdapter(lifeSearchAdapter);
        lifeSearchAdapter.setSearch(true);//设置是搜索的title和列表item字体不一样
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LifeListBean lifeListBean = (LifeListBean) lifeSearchAdapter.getItem(position);
                String goToUrl = lifeListBean.getGotoUrl();
                // Opens the detail screen only when StringUtils.isValidate returns false for the
                // item's link, the same test the life suggestion path uses.
                if (!StringUtils.isValidate(goToUrl)) {
                    Intent intent = new Intent(SearchActivity.this, LifeDetailActivity.class);
                    intent.putExtra("url", goToUrl);
                    intent.putExtra("name", lifeListBean.getName());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 咨询列表展示
     */
    private void initConsultSearch() {
        // Consult results open ConsultDetailActivity with the id as a string under "consultId" and
        // type "consults", matching the consult suggestion path.
        consultAdapter = new ConsultAdapter(this, false);
        home_msg_search_frag_lv.setAdapter(consultAdapter);
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity) consultAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, ConsultDetailActivity.class);
                intent.putExtra("consultId", "" + consultBean.getId());
                intent.putExtra("type", "consults");
                startActivity(intent);
            }
        });
    }

    /**
     * 停车列表展示
     */
    private void initParkSearch() {
        // Park mode sets no item click listener, so park results only display in this screen.
        parkAdapter = new ParkAdapter(this);
        home_msg_search_frag_lv.setAdapter(parkAdapter);
    }

    /*点击事件处理逻辑*/
    private void initClick() {

        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is requested first, then the keyboard is hidden using the back button's
                // window token.
                finish();

                //点击返回，隐藏软键盘
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        main_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已输入的内容为空时，逻辑处理
                if (main_search.getText().toString().length() == 0) {
                    if ("gov".equals(type)) {
                        // The null check is needed because home_search_ll is only looked up on a
                        // first gov launch; tapping an empty box swaps that header for history.
                        if (home_search_ll != null && home_search_ll.getVisibility() == View.VISIBLE) {
                            home_search_ll.setVisibility(View.GONE);
                        }
                    }
                    getHistory();
                }
            }
        });

        comment_search_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Searches only when StringUtils.isValidate returns false for the raw text;
                // trimming happens afterwards, so if that check lets through text of only spaces,
                // goSearch receives an empty key and shows history.
                if (!StringUtils.isValidate(main_search.getText().toString())) {
                    search_help_ll.setVisibility(View.GONE);
                    String key = main_search.getText().toString().trim();
                    goSearch(key);  //进行搜索
                    saveToTable(type, key);

                }
            }
        });

        /*软键盘搜索*/
        main_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard search action and returns true to consume it; other
                // actions fall through to default handling. The keyword is saved only when the
                // trimmed key is non-empty, e.g. three spaces go back to history and save nothing.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search_help_ll.setVisibility(View.GONE);
                    String key = main_search.getText().toString().trim();
                    goSearch(key);
                    flag = true;
                    if (key.length() > 0) saveToTable(type, key);

                }
                return flag;
            }
        });
    }

    /**
     * Set just before a programmatic setText so the next onTextChanged searches at once rather
     * than asking for suggestions; mWatch clears it after one use.
     */
    private boolean isHistoryClick = false;

    private void goSearch(String key) {
        // Non-empty keys switch to the result list. Keys of 50 or more characters only show a
        // toast and leave the previous results visible, e.g. a 49-character key is sent but a
        // 50-character key is not. An empty key reloads history, and hideInputMethod runs in every
        // case.
        if (key.length() >= 1) {
            msg_search_normal.setVisibility(View.GONE);
            home_msg_search_frag_lv.setVisibility(View.VISIBLE);
            home_msg_history_ll.setVisibility(View.GONE);
            if (key.length() >= 50) {
                ToastUtil.showShortToast(SearchActivity.this, "搜索内容过长，建议缩短长度");
            } else {
                // Dispatch by type; a type outside these five shows the list but sends no request.
                if ("news".equals(type)) {
                    getNewsSearchData(key);
                } else if ("gov".equals(type)) {
                    getGovSearchData(key);
                } else if ("life".equals(type)) {
                    getLifeSearchData(key);
                } else if ("consults".equals(type)) {
                    getConsultData(key);
                } else if ("park".equals(type)) {
                    getParkData(key);
                }

            }
        } else {
            getHistory();
            home_msg_history_ll.setVisibility(View.VISIBLE);
            home_msg_search_frag_lv.setVisibility(View.GONE);
        }
        hideInputMethod();
    }

    /**
     * 热搜词
     *
     * @param type
     */

    public void getNewsHotSearchKey(String type) {
        String url = "https://station.portal.example/huaihua/service/hotSearch/hotWords?cityCode=" + RequestParams.getCityCode(this) + "&type=" + type;
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                .build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            if (msg_search_normal != null) {
                                msg_search_normal.setVisibility(View.VISIBLE);
                            }
                            /*解析数组*/
                            ArrayList<HotSearchKeyBean> keys = (ArrayList<HotSearchKeyBean>) FastJsonUtils.getArray(response, HotSearchKeyBean.class);
                            // An empty array keeps the previous tags instead of clearing them, yet
                            // the adapter is still refreshed with news_hotSearch.
                            if (keys.size() > 0) {
                                news_hotSearch.clear();
                                news_hotSearch.addAll(keys);
                            }
                            newsHotAdapter.setData(news_hotSearch);
                            newsHotAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 新闻搜索数据请求
     *
     * @param key
     */
    private void getNewsSearchData(String key) {
        pdUtils.showProgressDialog(SearchActivity.this, "", "加载中...");
        // Cancelling the earlier news call keeps a slower stale reply from overwriting newer
        // results.
        if (news_call != null) {
            news_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        // The key is URI-encoded so spaces and non-ASCII text survive in the query; every request
        // in this screen uses 3000 ms write, connect and read timeouts.
        String url = "https://station.portal.example/huaihua/service/news/search?key=" + Uri.encode(key) + "&cityCode=" + RequestParams.getCityCode(this);
        news_call = OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                .build();
        news_call
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if (response != null) {
                            /*解析数组*/
                            ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchDatas = (ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>) FastJsonUtils.getArray(response, HomeMsgNewsOfDayBean.ItemsEntity.class);
                            // News results are replaced only when a response arrives, so the old
                            // rows stay on screen while loading; an empty array shows the footer.
                            searchBeanList.clear();
                            if (searchDatas.size() > 0) {
                                searchBeanList.addAll(searchDatas);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            searchAdapter.setData(searchBeanList);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 生活搜索数据请求
     *
     * @param key
     */
    private void getLifeSearchData(String key) {
        pdUtils.showProgressDialog(SearchActivity.this, "", "加载中...");
        if (life_call != null) {
            life_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        // The life list is cleared before sending, unlike news, consult and park, which clear
        // theirs in onResponse.
        lifeBeenList.clear();
        String url = "https://station.portal.example/huaihua/service/app/search?key=" + Uri.encode(key) + "&cityCode=" + RequestParams.getCityCode(this);
        life_call = OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                .build();
        life_call
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if (response != null) {
                            /*解析数组*/
                            ArrayList<LifeListBean> searchDatas = (ArrayList<LifeListBean>) FastJsonUtils.getArray(response, LifeListBean.class);
                            if (searchDatas.size() > 0) {
                                lifeBeenList.addAll(searchDatas);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            lifeSearchAdapter.setData(lifeBeenList);
                            lifeSearchAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 政务搜索数据请求
     *
     * @param key
     */
    private void getGovSearchData(String key) {
        pdUtils.showProgressDialog(this, "", "加载中...");
        if (gov_call != null) {
            gov_call.cancel();
        }
        footerView.setVisibility(View.GONE);

        // govList is cleared before the request, so the gov adapter holds an emptied list until
        // the response arrives.
        govList.clear();
        String url = "https://station.portal.example/huaihua/service/gov/search?key=" + Uri.encode(key) + "&cityCode=" + RequestParams.getCityCode(this);
        gov_call = OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                .build();
        gov_call
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if (response != null) {
                            /*解析数组*/
                            ArrayList<GovListBean> searchDatas = (ArrayList<GovListBean>) FastJsonUtils.getArray(response, GovListBean.class);
                            if (searchDatas.size() > 0) {
                                govList.addAll(searchDatas);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            govListRightAdapter.setData(govList);
                            govListRightAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 咨询搜索数据请求
     *
     * @param key
     */
    private void getConsultData(String key) {
        // Same flow as the news search: cancel the earlier consult call, hide the footer, then
        // replace consultList only when the response arrives.
        pdUtils.showProgressDialog(SearchActivity.this, "", "加载中...");
        if (consult_call != null) {
            consult_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        String url = "https://station.portal.example/huaihua/service/consult/search?key=" + Uri.encode(key) + "&cityCode=" + RequestParams.getCityCode(this);
        consult_call = OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                .build();
        consult_call
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if (response != null) {
                            /*解析数组*/
                            ArrayList<ConsultBean.ItemsEntity> searchDatas = (ArrayList<ConsultBean.ItemsEntity>) FastJsonUtils.getArray(response, ConsultBean.ItemsEntity.class);
                            consultList.clear();
                            if (searchDatas.size() > 0) {
                                consultList.addAll(searchDatas);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            consultAdapter.setData(consultList);
                            consultAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * 停车场搜索数据请求
     *
     * @param key
     */
    private void getParkData(String key) {
        pdUtils.showProgressDialog(SearchActivity.this, "", "加载中...");
        if (park_call != null) {
            park_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        // Park search also sends the latitude and longitude read through RequestParams, along with
        // the city code and the encoded key.
        String url = "https://station.portal.example/huaihua/service/life/search?lat=" + RequestParams.getLat(context) + "&lng=" + RequestParams.getlng(context) + "&cityCode=" + RequestParams.getCityCode(this) +
                "&key=" + Uri.encode(key);
        park_call = OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                .build();
        park_call
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if (response != null) {
                            /*解析数组*/
                            ArrayList<ParkBean> searchDatas = (ArrayList<ParkBean>) FastJsonUtils.getArray(response, ParkBean.class);
                            // parkList is replaced only on response; an empty array shows the
                            // footer.
                            parkList.clear();
                            if (searchDatas.size() > 0) {
                                parkList.addAll(searchDatas);
                            } else {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            parkAdapter.setData(parkList);
                            parkAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private TextWatcher mWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every edit. A non-empty box either searches at once after a tag or history
            // click, or requests suggestions, one request per keystroke with the previous one
            // cancelled; an empty box hides suggestions and returns to history.
            String keyContent = s.toString();
            if (keyContent.length() >= 1) {
                if (isHistoryClick) {
                    goSearch(keyContent);
                    isHistoryClick = false;
                } else {
                    getHelpSearchKey(keyContent);

                }

            } else {
                getHistory();
                search_help_ll.setVisibility(View.GONE);
                home_msg_history_ll.setVisibility(View.VISIBLE);
                home_msg_search_frag_lv.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    /**
     * 获取历史数据
     */
    private void getHistory() {
        // Switches to the history panel first, then loads this type's records from DBHelper into a
        // new list; the previous list object is cleared before being replaced.
        home_msg_history_ll.setVisibility(View.VISIBLE);
        home_msg_search_frag_lv.setVisibility(View.GONE);
        historyList.clear();
        historyList = new ArrayList<>(dbHelper.getList(type));
        if (historyList != null) {
            int size = historyList.size();
            // With no stored history the panel is hidden, the hot-keyword area is shown and hot
            // keywords are fetched for this type; otherwise the hot area is hidden in favour of
            // history.
            if (size == 0) {
                home_msg_history_ll.setVisibility(View.GONE);

                msg_search_normal.setVisibility(View.VISIBLE);
                getNewsHotSearchKey(type);
            } else {
                if (msg_search_normal != null) {
                    msg_search_normal.setVisibility(View.GONE);
                }

                historyAdapter.setData(historyList);
                historyAdapter.notifyDataSetChanged();
                home_msg_history_tv.setText("清空历史记录");
                // The listener is attached again on each reload; tapping it calls
                // dbHelper.clearData, which takes no type, and then reloads, leading to the
                // hot-keyword branch if nothing remains for this type.
                home_msg_history_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dbHelper.clearData();
                        getHistory();
                    }
                });
            }
        } else {
            home_msg_history_tv.setText("暂无历史记录");
        }
    }

    /**
     * 保存到数据库
     */
    private void saveToTable(String type, String keyContent) {
        // Looks up records with this keyword and type. When one exists, the first match is deleted
        // before the new record is written, so repeating a keyword replaces that entry with one
        // carrying a fresh id. Every branch writes the same new record, with the current time in
        // milliseconds as a string for its id.
        ArrayList<LocalHistory> historyList = new ArrayList<>(dbHelper.getData(keyContent, type));
        if (historyList != null) {
            if (historyList.size() != 0) {
                dbHelper.deleteList(historyList.get(0).getId());
                LocalHistory item = new LocalHistory();
                item.setName(keyContent);
                item.setType(type);
                item.setId(System.currentTimeMillis() + "");
                dbHelper.addToTable(item);
            } else {
                LocalHistory item = new LocalHistory();
                item.setName(keyContent);
                item.setType(type);
                item.setId(System.currentTimeMillis() + "");
                dbHelper.addToTable(item);
            }

        } else {
            LocalHistory item = new LocalHistory();
            item.setName(keyContent);
            item.setType(type);
            item.setId(System.currentTimeMillis() + "");
            dbHelper.addToTable(item);
        }


    }

    /**
     * Last suggestion request, cancelled before each new one so replies to older keystrokes are
     * dropped.
     */
    private RequestCall help_call;

    /**
     * 获取联想关键词
     */
    private void getHelpSearchKey(final String key) {
        // Life mode sends no suggestion request; typing there changes nothing until a search is
        // started.
        if (!"life".equals(type)) {
            if (help_call != null) {
                help_call.cancel();
            }
            // Cleared before sending, so the list behind helpAdapter is empty until the reply
            // arrives; both type and key are URI-encoded.
            searchHelpBeanArrayList.clear();
            footerView.setVisibility(View.GONE);
            String url = "https://station.portal.example/huaihua/service/hotSearch/searchList?type=" + Uri.encode(type) + "&key=" + Uri.encode(key) + "&cityCode=" + RequestParams.getCityCode(this);
            help_call = OkHttpUtils.get().url(url)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(SearchActivity.this))
                    .build();
            help_call
                    .writeTimeOut(3000L)
                    .connTimeOut(3000L)
                    .readTimeOut(3000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed request hides the suggestion panel and falls back to
                            // history, as do the invalid-body, null-parse and empty-array branches
                            // below.
                            search_help_ll.setVisibility(View.GONE);
                            getHistory();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The body is parsed only when StringUtils.isValidate returns false
                            // for it, the same check the search button applies to typed input.
                            if (!StringUtils.isValidate(response)) {
                                /*解析数组*/
                                ArrayList<SearchHelpBean> helpBeens = (ArrayList<SearchHelpBean>) FastJsonUtils.getArray(response, SearchHelpBean.class);
                                if (helpBeens != null) {
                                    if (helpBeens.size() != 0) {
                                        searchHelpBeanArrayList.addAll(helpBeens);
                                        helpAdapter.setData(searchHelpBeanArrayList);
                                        helpAdapter.notifyDataSetChanged();
                                        // Non-empty suggestions show the panel and hide the
                                        // hot-keyword area.
                                        search_help_ll.setVisibility(View.VISIBLE);
                                        msg_search_normal.setVisibility(View.GONE);
                                    } else {
                                        search_help_ll.setVisibility(View.GONE);
                                        getHistory();
                                    }
                                } else {
                                    search_help_ll.setVisibility(View.GONE);
                                    getHistory();
                                }
                            } else {
                                search_help_ll.setVisibility(View.GONE);
                                getHistory();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // When suggestions are showing, back hides them and clears the box, which fires mWatch's
        // empty branch and reloads history, and then closes the screen; otherwise the default back
        // handling runs, followed by an explicit finish.
        if (search_help_lv != null && search_help_ll.getVisibility() == View.VISIBLE) {
            search_help_ll.setVisibility(View.GONE);
            main_search.setText("");
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

}
