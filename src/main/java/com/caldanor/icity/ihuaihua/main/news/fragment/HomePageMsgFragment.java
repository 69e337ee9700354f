/*
 * Hosts the news page: a pager with three tab fragments, a drop-down city picker filled from a
 * network list, and a search entry that opens SearchActivity. onCreateView must run initView,
 * initViewPager and setListener in that order, then shows a progress dialog that closes after
 * three LoadFinish callbacks from the tabs. The chosen city is saved under "city" and "cityName"
 * in the "userInfo" preferences. A city picked here, or a new city found in those preferences when
 * the page is shown again, resets every tab to page 1 and refreshes it through the static tab
 * fields.
 */
package com.caldanor.icity.ihuaihua.main.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.CityAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.CityBean;
import com.caldanor.icity.ihuaihua.main.news.adapter.HomeMsgAdapter;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class HomePageMsgFragment extends Fragment {
    /**
     * Set once by newInstancePage and kept for the life of the process, so every caller of that
     * method gets the same instance.
     */
    public static HomePageMsgFragment mHomePageFragment;
    private Activity activity;
    private TabLayout home_page_frgm_msg_tablayout;
    private ViewPager home_page_frgm_msg_viewpager;
    private ImageView iv_fragment_topbar_zxing;
    private EditText main_search;
    private ExpandableListView home_page_gov_city_list;
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
    private ExpandableCityAdapter expandAdapter;
    private TextView tv_fragment_topbar_left,tv_news_title;
    /**
     * Last city name this page showed; onHiddenChanged compares it with the saved name to tell
     * whether the city was changed elsewhere while the page was hidden.
     */
    private String curCityName = "怀化";
    /**
     * Assigned in initView before any city click can reach the adapter callback, which writes
     * through it.
     */
    private SharedPreferences sp;
    private PDUtils pdUtils = PDUtils.getInstance();
    private RelativeLayout rv_news_search;

    /**
     * These three fields are overwritten by initViewPager whenever a view is created, so after
     * onCreateView they name the tabs this view drives. The newInstance getters below return
     * whatever is stored here.
     */
    public static HomeMsgNewsOfDayFragment mHomeMsgNewsOfDayFragment;
    public static HomeMsgDiagramFragment mHomeMsgDiagramFragment;
    public static HomeMsgTopicOfDayFragment mHomeMsgTopicOfDayFragment;
    /**
     * Pixel size read from a dimension resource in onCreateView; the cast drops any fraction. It
     * is applied each time the label's arrow icon is swapped.
     */
    int drawablePadding;

    public static HomePageMsgFragment newInstancePage() {
        if (mHomePageFragment == null) {
            mHomePageFragment = new HomePageMsgFragment();
        }
        return mHomePageFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the city adapter, the request header and the search Intent;
        // onAttach runs before onCreateView, so initView already finds it set.
        this.activity = activity;
    }

    /**
     * Creates the tab only when none is stored; after initViewPager has run, it returns the
     * instance that method created.
     */
    public static HomeMsgTopicOfDayFragment newInstanceTop(){
        if(mHomeMsgTopicOfDayFragment == null){
            mHomeMsgTopicOfDayFragment = new HomeMsgTopicOfDayFragment();
        }
        return mHomeMsgTopicOfDayFragment;
    }

    public static HomeMsgDiagramFragment newInstanceDiagram(){
        if(mHomeMsgDiagramFragment==null){
            mHomeMsgDiagramFragment = new HomeMsgDiagramFragment();
        }
        return mHomeMsgDiagramFragment;
    }

    public static HomeMsgNewsOfDayFragment newInstanceNews(){
        if(mHomeMsgNewsOfDayFragment==null){
            mHomeMsgNewsOfDayFragment = new HomeMsgNewsOfDayFragment();
        }
        return mHomeMsgNewsOfDayFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.home_page_frgm_msg, null);
        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding);
        // initView must come first: initViewPager and setListener use the views it looks up.
        initView(view);
        initViewPager();
        setListener();
        // Stays open until singleCompleteRequest has counted three load-finished callbacks.
        pdUtils.showProgressDialog(getActivity(),"","加载中...");
        return view;
    }


    private void initView(View view){
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        home_page_gov_city_list = (ExpandableListView)view.findViewById(R.id.home_page_gov_city_list);
        // Receives the entry the user tapped in the drop-down list.
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
            @Override
            public void onCityClick(CityBean.CloseEntity mCityBean) {
                // A disabled entry (1) keeps the list open and the city unchanged; only the tag
                // and the down arrow are reset. Any value other than 0 or 1 gets just the arrow
                // reset below.
                if(mCityBean.getDisable() == 1){
                    tv_fragment_topbar_left.setTag(0);
                }else if(mCityBean.getDisable() == 0){
                    String cityName = mCityBean.getName();
                    tv_fragment_topbar_left.setText(cityName);
                    curCityName = cityName;
                    home_page_gov_city_list.setVisibility(View.GONE);
                    tv_fragment_topbar_left.setTag(0);
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putString("city",mCityBean.getCode());
                    edt.putString("cityName",mCityBean.getName());
                    // commit writes synchronously, so onHiddenChanged, which reads these keys,
                    // sees the new name at once.
                    edt.commit();
                    // Each tab restarts at page 1 with load-more on; its rows stay until the
                    // refresh's answer replaces them. This relies on the static tab fragments,
                    // which initViewPager creates before any city can be clicked.
                    mHomeMsgNewsOfDayFragment.curPage = 1;
                    mHomeMsgNewsOfDayFragment.isLoadMore = true;
                    mHomeMsgNewsOfDayFragment.onRefresh();

                    mHomeMsgDiagramFragment.curPage = 1;
                    mHomeMsgDiagramFragment.isLoadMore=true;
                    mHomeMsgDiagramFragment.onRefresh();

                    mHomeMsgTopicOfDayFragment.curPage = 1;
                    mHomeMsgTopicOfDayFragment.isLoadMore=true;
                    mHomeMsgTopicOfDayFragment.onRefresh();
                }
                // Runs for every tap, so the arrow points down again even though a disabled entry
                // leaves the list showing.
                Drawable d= getResources().getDrawable(R.drawable.city_down_arrow);
                tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
        });
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);
        sp = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        // Falls back to the built-in default city when nothing has been saved yet.
        curCityName = sp.getString("cityName","怀化");
        tv_fragment_topbar_left.setText(curCityName);
        Drawable d= getResources().getDrawable(R.drawable.city_down_arrow);
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        tv_news_title=(TextView) view.findViewById(R.id.tv_title);
        tv_news_title.setVisibility(View.VISIBLE);
        tv_news_title.setText("资讯");
        home_page_frgm_msg_tablayout = (TabLayout) view.findViewById(R.id.home_page_frgm_msg_tablayout);
        home_page_frgm_msg_viewpager = (ViewPager) view.findViewById(R.id.home_page_frgm_msg_viewpager);
        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
        iv_fragment_topbar_zxing.setVisibility(View.GONE);
        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
        iv_fragment_topbar_zxing.setImageResource(R.drawable.news_search);
        main_search = (EditText) view.findViewById(R.id.main_search);
        main_search.setVisibility(View.GONE);
        TextView main_search_tv=(TextView)view.findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);
        rv_news_search=(RelativeLayout)view.findViewById(R.id.rv_news_head_search);
        rv_news_search.setVisibility(View.VISIBLE);

        // Opens the shared search screen; the "news" type extra tells it which content to search.
        rv_news_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,SearchActivity.class);
                intent.putExtra("type","news");
                startActivity(intent);
            }
        });

    }

    /**
     * Called when this fragment is shown or hidden by a fragment transaction rather than
     * recreated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Reread on each show because another screen may have saved a different city in the
            // same preferences file.
            sp = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
            String cityName = sp.getString("cityName","怀化");
            // Tabs are refreshed only when the name really changed. The label and down arrow are
            // restored on every show.
            if(!curCityName.equals(cityName)){
                curCityName = cityName;
                mHomeMsgNewsOfDayFragment.curPage = 1;
                mHomeMsgNewsOfDayFragment.isLoadMore=true;
                mHomeMsgNewsOfDayFragment.onRefresh();

                mHomeMsgDiagramFragment.curPage = 1;
                mHomeMsgDiagramFragment.isLoadMore=true;
                mHomeMsgDiagramFragment.onRefresh();

                mHomeMsgTopicOfDayFragment.curPage = 1;
                mHomeMsgTopicOfDayFragment.isLoadMore=true;
                mHomeMsgTopicOfDayFragment.onRefresh();

                // The adapter is told the new name so the open list marks the current city.
                expandAdapter.setCurCityName(curCityName);
                expandAdapter.notifyDataSetChanged();
            }
            tv_fragment_topbar_left.setText(curCityName);
            Drawable d= getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }else if(hidden){
            tv_fragment_topbar_left.setTag(0);
            home_page_gov_city_list.setVisibility(View.GONE);
            Drawable d= getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    /**
     * Counts LoadFinish callbacks from any tab. The dialog closes on every third call, whichever
     * tabs sent them. For example, two calls from the news tab and one from the topic tab also
     * reach 3.
     */
    private int netRequestCount =0;
    // Closes the progress dialog once all three tabs have finished loading
    public void singleCompleteRequest(){
        netRequestCount++;
        if(netRequestCount==3){
            netRequestCount=0;
            pdUtils.closeProgressDialog();
        }
    }

    /**
     * The titles in tabs and the pages in fragments must share the same order, because the adapter
     * pairs them by index.
     */
    private void initViewPager(){
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.home_msg_news));
        tabs.add(getResources().getString(R.string.home_msg_pic));
        tabs.add(getResources().getString(R.string.home_msg_topic));
        // A new view of this fragment (a recreated activity) gets new tab fragments, not the ones
        // that kept the old activity's pages; the static fields then name the ones this view drives.
        mHomeMsgNewsOfDayFragment = new HomeMsgNewsOfDayFragment();
        mHomeMsgDiagramFragment = new HomeMsgDiagramFragment();
        mHomeMsgTopicOfDayFragment = new HomeMsgTopicOfDayFragment();
        ArrayList<Fragment> fragments= new ArrayList<Fragment>();
        fragments.add(mHomeMsgNewsOfDayFragment);
        fragments.add(mHomeMsgDiagramFragment);
        fragments.add(mHomeMsgTopicOfDayFragment);
        home_page_frgm_msg_tablayout.setTabMode(TabLayout.MODE_FIXED);//设置Tab模式
        //为TabLayout添加tab名称
        home_page_frgm_msg_tablayout.addTab(home_page_frgm_msg_tablayout.newTab().setText(tabs.get(0)));
        home_page_frgm_msg_tablayout.addTab(home_page_frgm_msg_tablayout.newTab().setText(tabs.get(1)));
        home_page_frgm_msg_tablayout.addTab(home_page_frgm_msg_tablayout.newTab().setText(tabs.get(2)));

        // The adapter gets both lists and supplies the pages and their titles.
        HomeMsgAdapter mAdapter = new HomeMsgAdapter (getFragmentManager(),fragments,tabs);
        home_page_frgm_msg_viewpager.setAdapter(mAdapter);

        // With three pages, a limit of 3 keeps every page within range of any selected one, so no
        // tab fragment is destroyed when the user swipes between them.
        home_page_frgm_msg_viewpager.setOffscreenPageLimit(3);
        // Links the tab strip and the pager, so tapping a tab changes the page and swiping selects
        // the matching tab.
        home_page_frgm_msg_tablayout.setupWithViewPager(home_page_frgm_msg_viewpager);
        home_page_frgm_msg_tablayout.setTabsFromPagerAdapter(mAdapter);

        // All three listeners feed the same counter; the dialog shown in onCreateView closes once
        // three calls have arrived.
        mHomeMsgNewsOfDayFragment.setLoadFinishListener(new HomeMsgNewsOfDayFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });
        mHomeMsgDiagramFragment.setLoadFinishListener(new HomeMsgDiagramFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });
        mHomeMsgTopicOfDayFragment.setLoadFinishListener(new HomeMsgTopicOfDayFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });
    }

    /**
     * The label's tag holds the drop-down state: 0 means closed and 1 means open. The tag is set
     * before the listener is attached, so unboxing it on the first click always finds a value.
     */
    private void setListener(){
        tv_fragment_topbar_left.setTag(0);
        tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                if(tag == 0){
                    // If the groups are already loaded, the list is just shown. Otherwise
                    // getCityList fetches them and shows the list when the answer arrives. The tag
                    // becomes 1 at once either way.
                    if(expandAdapter.getGroupCount() != 0){
                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                    }else{
                        getCityList();
                    }
                    expandAdapter.setCurCityName(curCityName);
                    expandAdapter.notifyDataSetChanged();
                    tv_fragment_topbar_left.setTag(1);
                    Drawable d= getResources().getDrawable(R.drawable.city_up_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }else if(tag == 1){
                    // A second click closes the list and turns the arrow back down.
                    tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    Drawable d= getResources().getDrawable(R.drawable.city_down_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
            }
        });
    }


    /**
     * Fetches the city list with the app's header and 3-second write, connect and read timeouts.
     * The body is parsed into a CityBean, then an "open" group and a "close" group, in that order,
     * are added only when non-empty. For example, 3 open entries and no closed ones give a single
     * "open" group. If both are empty, the list shows with no groups, and the next label click
     * fetches again because the group count is still 0.
     */
    private void getCityList(){
        String listUrl = "https://station.cityportal.example/service/city/getCityList";
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey,RequestParams.getHeader(activity)).build().writeTimeOut(3 * 1000)
                .connTimeOut(3 * 1000).readTimeOut(3 * 1000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if(!StringUtils.isValidate(response)) {
                    CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                    ArrayList<String> parentName = new ArrayList<String>();
                    HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, ArrayList<CityBean.CloseEntity>>();
                    if(bean.getOpen() !=null && bean.getOpen().size() > 0){
                        parentName.add("open");
                        childs.put("open",(ArrayList<CityBean.CloseEntity>) bean.getOpen());
                    }
                    if(bean.getClose() != null && bean.getClose().size() > 0){
                        parentName.add("close");
                        childs.put("close",(ArrayList<CityBean.CloseEntity>)bean.getClose());
                    }
                    expandAdapter.setData(parentName,childs);
                    expandAdapter.notifyDataSetChanged();
                    // Every group is expanded so the cities appear without a tap on the group
                    // header.
                    for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                        home_page_gov_city_list.expandGroup(i);
                    }
                    home_page_gov_city_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a result carrying both codes. The int extras read as -1 when absent.
        if (requestCode == Constants.FINSH_CODE && resultCode == Constants.BACK_CODE) {
            String id = data.getStringExtra("id");
            int position = data.getIntExtra("position", -1);
            int commentCount = data.getIntExtra("commentnum", -1);
        }
    }
}
