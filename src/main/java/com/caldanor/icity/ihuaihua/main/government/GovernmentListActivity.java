/*
 * Shows government service items in two lists: categories on the left, and the items of the chosen
 * category on the right. onCreate loads the category list and the items for the category passed in
 * EXTRA_GOV_CATAGORY; tapping a category makes it the current catagory and loads its items. Item
 * lists are cached per category in govListBeanHash, so a category fetched once is shown again
 * without a request. Both requests go through OkHttpUtils with 3000 ms write, connect and read
 * timeouts and the shared request header.
 */
package com.caldanor.icity.ihuaihua.main.government;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.GovListLeftAdapter;
import com.caldanor.icity.ihuaihua.main.government.adapter.GovListRightAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.GovItemBean;
import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class GovernmentListActivity extends BaseActivity{

    private GovListLeftAdapter govListLeftAdapter;
    private GovListRightAdapter govListRightAdapter;
    private RelativeLayout iv_common_back;
    private ListView lv_gov_list_left;
    private ListView lv_gov_list_right;
    private TextView tv_comment_list;
    private EditText main_search;
    /**
     * Name of the category currently shown. It is null when the intent carries no extra, and it
     * serves both as the cache key and as the titleName query value.
     */
    private String catagory = null;
    private ArrayList<GovItemBean> govItemBeanList = new ArrayList<>();
    /**
     * Cache from category name to its parsed item list, filled by each successful item response.
     */
    private HashMap<String, ArrayList<GovListBean>> govListBeanHash = new HashMap<String, ArrayList<GovListBean>>();
    /**
     * The list bound to the right adapter; it is cleared and refilled in place and never replaced,
     * so the adapter keeps seeing the same object.
     */
    private ArrayList<GovListBean> govListBeanList = new ArrayList<>();
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_list);
        initView();
        getCatagoryData();
        getDetailListData();
    }

    private void initView() {
        tv_comment_list = (TextView) findViewById(R.id.comment_search_right);
        tv_comment_list.setVisibility(View.GONE);
        main_search= (EditText) findViewById(R.id.main_search);
        main_search.setVisibility(View.INVISIBLE);

        TextView main_search_tv= (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.VISIBLE);
        main_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GovernmentListActivity.this, SearchActivity.class);
                intent.putExtra("type","gov");
                startActivity(intent);
            }
        });
        catagory = getIntent().getStringExtra("EXTRA_GOV_CATAGORY");

        lv_gov_list_left = (ListView) findViewById(R.id.lv_gov_list_left);
        // Single choice lets setItemChecked highlight one category at a time.
        lv_gov_list_left.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_gov_list_right = (ListView) findViewById(R.id.lv_gov_list_right);
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);

        lv_gov_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Taps within 500 ms of the last accepted tap are ignored, so rapid taps don't
                // start several loads.
                if(!isFastDoubleClick()) {
                    lv_gov_list_left.setItemChecked(i, true);
                    // Index i maps straight to govItemBeanList, whose entry 0 is the all label
                    // added in getCatagoryData.
                    catagory = govItemBeanList.get(i).getName();
                    getDetailListData();
                    govListLeftAdapter.setPosition(i);
                    govListLeftAdapter.notifyDataSetChanged();
                }
            }
        });

        govListLeftAdapter = new GovListLeftAdapter(context, govItemBeanList);
        lv_gov_list_left.setAdapter(govListLeftAdapter);

        govListRightAdapter = new GovListRightAdapter(context, govListBeanList);
        lv_gov_list_right.setAdapter(govListRightAdapter);

        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getCatagoryData() {
        String url = "https://api.example/huaihua/service/gov/recommendGuides?cityCode="
                + RequestParams.getCityCode(context);
        OkHttpUtils.get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(context))
                .build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(GovernmentListActivity.this, "获取应用列表失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Rebuilt on each response: the all entry goes first, then the server's
                        // categories, so the server's first category sits at index 1.
                        govItemBeanList.clear();
                        govItemBeanList.add(new GovItemBean(getResources().getString(R.string.label_all)));
                        lv_gov_list_left.requestFocusFromTouch();
                        govItemBeanList.addAll(FastJsonUtils.getArray(response, GovItemBean.class));

                        // Finds the category passed in the intent and highlights it; if no name
                        // matches, no row is marked.
                        for(int i =0; i<govItemBeanList.size(); i++) {

                            GovItemBean govItemBean = govItemBeanList.get(i);

                            if(govItemBean.getName().equals(catagory)) {
                                lv_gov_list_left.setItemChecked(i, true);  //选中后列表项展现为高亮显示风格
                                govListLeftAdapter.setPosition(i);
                                break;
                            }
                        }

                        govListLeftAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Called from onCreate and from each accepted category tap. It reads the current catagory, so
     * that field must be set before the call.
     */
    private void getDetailListData() {

        // On a cache hit, the stored list is copied into the bound list with no request and no
        // dialog.
        if(govListBeanHash.containsKey(catagory)) {
            govListBeanList.clear();
            govListBeanList.addAll(govListBeanHash.get(catagory));
            govListRightAdapter.notifyDataSetChanged();
        } else {
            // A dialog left open by an earlier request is closed first, so only one is up when
            // this request starts.
            if(pdUtils.isShowing()) {
                pdUtils.closeProgressDialog();
            }

            pdUtils.showProgressDialog(context, "", "加载中...");
            String listUrl = "https://api.example/huaihua/service/gov/govList?cityCode="
                    + RequestParams.getCityCode(context);

            // A null, empty or "全部" category adds no titleName filter, so the server returns the
            // full list. Otherwise the name is URL-encoded, so a name with spaces or & stays one
            // parameter.
            if(!TextUtils.isEmpty(catagory) && !"全部".equals(catagory)) {
                listUrl += "&titleName=" + Uri.encode(catagory);
            }

            // the category asked for; another may be chosen before the answer comes
            final String listCatagory = catagory;
            OkHttpUtils.get()
                    .url(listUrl)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(context))
                    .build()
                    .writeTimeOut(3000L)
                    .connTimeOut(3000L)
                    .readTimeOut(3000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showShortToast(GovernmentListActivity.this, "获取列表失败!");
                            pdUtils.closeProgressDialog();
                        }

                        @Override
                        public void onResponse(String response) {
                            pdUtils.closeProgressDialog();
                            // The bound list is replaced only if the user is still on the category
                            // that was asked for; a late answer for an earlier tap only fills the
                            // cache.
                            if (TextUtils.equals(listCatagory, catagory)) {
                                govListBeanList.clear();
                                govListBeanList.addAll(FastJsonUtils.getArray(response, GovListBean.class));
                            }

                            // The cache gets its own parsed copy, so later clear and addAll calls
                            // on the bound list don't change the cached entry.
                            ArrayList<GovListBean> govListBeanHashItem = new ArrayList<>();
                            govListBeanHashItem.addAll(FastJsonUtils.getArray(response, GovListBean.class));
                            govListBeanHash.put(listCatagory, govListBeanHashItem);
                            govListRightAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    // 两次点击按钮之间的点击间隔不小于500 毫秒,否则不执行下一次操作
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime;//记录间隔时间

    //防止快速点击
    public boolean isFastDoubleClick() {
        // Example: taps at 1000 ms and 1300 ms differ by 300, which is under 500, so the second
        // tap is rejected and lastClickTime stays 1000; a tap at 1600 is then accepted.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
            isFastClick = false;
        }
        return isFastClick;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a child activity returns FINSH_CODE for request code FINSH_CODE.
        if (requestCode == Constants.FINSH_CODE && resultCode == Constants.FINSH_CODE) {
            finish();
        }
    }
}
