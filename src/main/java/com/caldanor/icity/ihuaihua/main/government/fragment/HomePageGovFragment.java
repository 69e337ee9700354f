/*
 * Drives the government home tab: a city picker in the top bar, four fixed lobby tiles, a grid of
 * recommended guides and a phone-number progress lookup. onCreateView builds the views, wires the
 * city toggle and loads the guides. Picking a city saves its code and name to the userInfo
 * preferences and reloads the guides. The top-bar view's Integer tag holds the shared open/closed
 * state: 1 when the picker opens and 0 when it closes. onHiddenChanged compares the saved city
 * name with the one on screen and reloads the guides when it was changed elsewhere.
 */
package com.caldanor.icity.ihuaihua.main.government.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.government.GovernmentProgressActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.CityAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.CommentGridAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.CityBean;
import com.caldanor.icity.ihuaihua.main.government.bean.GovItemBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 主界面---政务
 */
public class HomePageGovFragment extends Fragment {
    /** tag 0：城市列表关闭，1：打开（MainActivity 返回键读取） */
    public TextView tv_fragment_topbar_left;
    /**
     * Set in onAttach and used as the context for adapters, dialogs, toasts and intents.
     */
    private Activity activity;
    private ExpandableListView home_page_gov_city_list;
    /**
     * Starts empty; while it has no groups, opening the picker fetches the city list instead of
     * showing it.
     */
    private ExpandableCityAdapter expandAdapter;
    /**
     * The city name on screen, checked against the saved cityName to spot a switch made elsewhere.
     */
    private String curCityName = "怀化";
    /**
     * Assigned only inside initView, after the city callback is built; that callback reads it,
     * which works because the callback can only fire on a later click.
     */
    private SharedPreferences sp;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * The same list object that guideAdapter shows; getGuides refills it in place, so it must not
     * be replaced.
     */
    private ArrayList<GovItemBean> guideList = new ArrayList<GovItemBean>();
    private CommentGridAdapter guideAdapter;
    private EditText et_progress_number;
    int drawablePadding;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_frgm_gov, null);
        // Must be read before initView, because initView calls setArrow, which applies this
        // padding.
        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding);
        initView(view);
        setListener();
        getGuides();
        return view;
    }

    private void initView(View view) {
        //城市选择器
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
            @Override
            public void onCityClick(CityBean.CloseEntity mCityBean) {
                // A disable value of 1 leaves the current city and only resets the tag; 0 makes
                // the tapped city current; any other value changes nothing but the arrow.
                if (mCityBean.getDisable() == 1) {
                    tv_fragment_topbar_left.setTag(0);
                } else if (mCityBean.getDisable() == 0) {
                    curCityName = mCityBean.getName();
                    tv_fragment_topbar_left.setText(curCityName);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    tv_fragment_topbar_left.setTag(0);
                    // commit writes synchronously, so the code and name are stored before
                    // getGuides runs and before onHiddenChanged next reads cityName.
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putString("city", mCityBean.getCode()); //记录code  功能接口使用
                    edt.putString("cityName", mCityBean.getName()); //记录name  界面显示使用
                    edt.commit();
                    getGuides();
                }
                setArrow(R.drawable.city_down_arrow);
            }
        });
        home_page_gov_city_list.setAdapter(expandAdapter);
        // Removes the default group arrow of ExpandableListView.
        home_page_gov_city_list.setGroupIndicator(null);

        // 显示已保存的城市
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // When nothing has been saved yet, the default name is shown.
        curCityName = sp.getString("cityName", "怀化");
        tv_fragment_topbar_left.setText(curCityName);
        // The picker starts closed, so the arrow points down.
        setArrow(R.drawable.city_down_arrow);

        view.findViewById(R.id.main_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("type", "gov");
                startActivity(intent);
            }
        });

        //政务服务：咨询、投诉、大厅、热线
        String[][] lobby = {{"部门咨询", "N_off_consult"}, {"网上投诉", "N_off_complaint"},
                {"政务大厅", "N_off_hall"}, {"12345热线", "N_off_hotline"}};
        ArrayList<GovItemBean> lobbyList = new ArrayList<GovItemBean>();
        // Each pair becomes one tile; for example, {"部门咨询", "N_off_consult"} gives name 部门咨询 and
        // url N_off_consult, and all four tiles share module gov and type lobbyService.
        for (String[] entry : lobby) {
            GovItemBean bean = new GovItemBean(entry[0]);
            bean.setUrl(entry[1]);
            bean.setModule("gov");
            bean.setType("lobbyService");
            lobbyList.add(bean);
        }
        ((GridView) view.findViewById(R.id.home_page_frgm_gov_lobby)).setAdapter(new CommentGridAdapter(activity, lobbyList));

        //部门导办
        guideAdapter = new CommentGridAdapter(activity, guideList);
        ((GridView) view.findViewById(R.id.home_page_frgm_gov_guides)).setAdapter(guideAdapter);

        //进度查询
        et_progress_number = (EditText) view.findViewById(R.id.home_page_frgm_gov_progress_et);
        view.findViewById(R.id.home_page_frgm_gov_progress_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so spaces around an otherwise valid number do not fail the
                // StringUtils.isMobile check; on failure a toast appears and nothing opens.
                String number = et_progress_number.getText().toString().trim();
                if (!StringUtils.isMobile(number)) {
                    ToastUtil.showShortToast(activity, "请输入正确的手机号码");
                    return;
                }
                Intent intent = new Intent(activity, GovernmentProgressActivity.class);
                intent.putExtra("progressNumber", number);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces only the right-hand compound drawable and reapplies the padding on each call.
     */
    private void setArrow(int arrowId) {
        Drawable d = getResources().getDrawable(arrowId);
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    private void setListener() {
        //点击更换城市
        tv_fragment_topbar_left.setTag(0);
        // The setTag(0) above must run before any click, because the handler unboxes the tag to
        // int and a null tag would throw.
        tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                if (tag == 0) {// 隐藏，点击后显示
                    // If the cities are already loaded they are simply shown; otherwise
                    // getCityList shows the list once its response arrives.
                    if (expandAdapter.getGroupCount() != 0) {
                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                    } else {
                        getCityList();
                    }
                    // Hands the adapter the current name before redrawing, on both the show path
                    // and the fetch path.
                    expandAdapter.setCurCityName(curCityName);
                    expandAdapter.notifyDataSetChanged();
                    // The tag turns 1 at once, even while the list is still being fetched, so the
                    // next click takes the closing branch.
                    tv_fragment_topbar_left.setTag(1);
                    setArrow(R.drawable.city_up_arrow);
                } else if (tag == 1) {// 显示，点击后隐藏
                    tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    setArrow(R.drawable.city_down_arrow);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //判断城市是否切换
            String cityName = sp.getString("cityName", "怀化");
            // Only a changed saved name reloads the guides, so returning to this tab without a
            // city change sends no request.
            if (!curCityName.equals(cityName)) {
                curCityName = cityName;
                expandAdapter.setCurCityName(curCityName);
                expandAdapter.notifyDataSetChanged();
                getGuides();
            }
            // The title is rewritten every time the tab is shown, whether or not the name changed.
            tv_fragment_topbar_left.setText(curCityName);
        } else {
            tv_fragment_topbar_left.setTag(0);
            home_page_gov_city_list.setVisibility(View.GONE);
        }
        setArrow(R.drawable.city_down_arrow);
    }

    /**
     * 部门导办分类
     */
    private void getGuides() {
        // The dialog shown here is closed in both callbacks, so it does not stay up after a
        // request fails or finishes.
        pdUtils.showProgressDialog(activity, "", "加载中...");
        String url = "https://api.example/huaihua/service/gov/recommendGuides?cityCode=" + RequestParams.getCityCode(activity);
        // Write, connect and read each time out after 3000 ms; a timeout reaches onError, which
        // shows a toast.
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build()
                .writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(activity, "获取办事指南失败!");
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                // Clears and refills the list that guideAdapter holds; an error leaves the
                // previous guides visible.
                guideList.clear();
                guideList.addAll(FastJsonUtils.getArray(response, GovItemBean.class));
                guideAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 拉取城市列表
     */
    private void getCityList() {
        // Called only while the adapter has no groups; onError is empty, so a failed request
        // leaves the picker hidden until it is opened again.
        String listUrl = "https://station.cityportal.example/huaihua/service/city/getCityList";
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(activity)).build()
                .writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The body is parsed only when StringUtils.isValidate(response) returns false.
                if (!StringUtils.isValidate(response)) {
                    CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                    ArrayList<String> parentName = new ArrayList<String>();
                    HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, ArrayList<CityBean.CloseEntity>>();
                    // 只加入非空的分组
                    if (bean.getOpen() != null && bean.getOpen().size() > 0) {
                        parentName.add("open");
                        // The cast requires the parser to have produced an ArrayList.
                        childs.put("open", (ArrayList<CityBean.CloseEntity>) bean.getOpen());
                    }
                    if (bean.getClose() != null && bean.getClose().size() > 0) {
                        parentName.add("close");
                        childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
                    }
                    expandAdapter.setData(parentName, childs);
                    expandAdapter.notifyDataSetChanged();
                    // Every group is expanded, so all cities show without tapping a group header.
                    for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                        home_page_gov_city_list.expandGroup(i);
                    }
                    home_page_gov_city_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
