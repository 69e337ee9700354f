/*
 * Lets the user add apps to, or remove them from, their own set, with recommended apps in a grid
 * and all apps by category in an expandable list. The ids already added arrive through the intent
 * as myApps. getAllApps uses myApps to set each app's hasAdded flag, and changeApp uses it to pick
 * the add or remove endpoint. A tap in the list reaches changeApp through the adapter callback. A
 * successful change updates myApps and sets ADD_APP_RESULT; a failed one reloads the list from the
 * unchanged myApps.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.user.adapter.AddAppGridAdapter;
import com.caldanor.icity.ihuaihua.main.user.adapter.MyExpandableListAddAPPAdapter;
import com.caldanor.icity.ihuaihua.main.user.adapter.RecommendAppsAdapter;
import com.caldanor.icity.ihuaihua.main.user.bean.AddAppBeanNew;
import com.caldanor.icity.ihuaihua.main.user.bean.RecommendAppsBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 添加我的应用：按分类列出全部应用，点击添加或移除；有改动时返回200
 */
public class AddAppActivity extends BaseActivity {
    private ExpandableListView elv_add_app;
    private GridView gv_hot_apps;
    /**
     * This is the same instance handed to the adapter, so getAllApps refills it in place and then
     * notifies, rather than creating a new list.
     */
    private ArrayList<AddAppBeanNew> appList = new ArrayList<>();
    private MyExpandableListAddAPPAdapter adapter;
    //用户已添加的应用id
    private ArrayList<String> myApps;
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_app);
        myApps = getIntent().getStringArrayListExtra(Constants.MYAPP);
        // A missing extra becomes an empty list, so contains, add and remove never work on null.
        if (myApps == null) {
            myApps = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.tv_common_title)).setText("添加应用");
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_hot_apps = (GridView) findViewById(R.id.gv_hot_apps);
        elv_add_app = (ExpandableListView) findViewById(R.id.elv_add_app);
        // Passing null removes the default group indicator drawn beside each header.
        elv_add_app.setGroupIndicator(null);
        adapter = new MyExpandableListAddAPPAdapter(this, appList, new AddAppGridAdapter.onCallBack() {
            @Override
            public void onClick(String appId) {
                changeApp(appId);
            }
        });
        elv_add_app.setAdapter(adapter);
        // The two requests run in parallel and finish independently; only the full list shows the
        // progress dialog.
        getHotApps();
        getAllApps();
    }

    /**
     * 最热应用
     */
    private void getHotApps() {
        OkHttpUtils.get()
                .url("https://api.example/huaihua/service/gov/recommendGuides?cityCode=" + RequestParams.getCityCode(this))
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        findViewById(R.id.ll_hot_apps).setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        ArrayList<RecommendAppsBean> hotApps = (ArrayList<RecommendAppsBean>) FastJsonUtils.getArray(response, RecommendAppsBean.class);
                        // The ll_hot_apps section is hidden on a network error or an empty result,
                        // and shown otherwise.
                        findViewById(R.id.ll_hot_apps).setVisibility(hotApps.size() == 0 ? View.GONE : View.VISIBLE);
                        gv_hot_apps.setAdapter(new RecommendAppsAdapter(AddAppActivity.this, hotApps));
                    }
                });
    }

    /**
     * 全部应用(按分类)，已添加的按用户的应用id标出
     */
    private void getAllApps() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        OkHttpUtils.get()
                .url("https://api.example/huaihua/service/cust/allApps?cityCode=" + RequestParams.getCityCode(this))
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // The list is cleared before refilling, so a reload after a failed change
                        // replaces the categories rather than duplicating them.
                        appList.clear();
                        for (AddAppBeanNew category : FastJsonUtils.getArray(response, AddAppBeanNew.class)) {
                            for (AddAppBeanNew.ListEntity app : category.getList()) {
                                // Ids are compared as strings: appending "" turns an id returned
                                // as 12 into "12" to match the entries in myApps.
                                app.setHasAdded(myApps.contains(app.getAppId() + "") ? 1 : 0);
                            }
                            appList.add(category);
                        }
                        adapter.notifyDataSetChanged();
                        // Every category is expanded after each load, so the user does not have to
                        // open groups one by one.
                        for (int i = 0; i < appList.size(); i++) {
                            elv_add_app.expandGroup(i);
                        }
                    }
                });
    }

    /**
     * 已添加的移除，未添加的添加；失败时重新加载以恢复标记
     */
    private void changeApp(final String appId) {
        // The direction is fixed from myApps before the request, and a success updates myApps in
        // that same direction. For example, an id not yet in myApps posts to addApp and is then
        // added.
        final boolean added = myApps.contains(appId);
        OkHttpUtils.post()
                .url("https://api.example/huaihua/service/cust/" + (added ? "removeApp" : "addApp"))
                .addParams("appId", appId)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(AddAppActivity.this, "操作失败!");
                        // Reloading rebuilds every hasAdded flag from myApps, which a failure
                        // leaves unchanged.
                        getAllApps();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(AddAppActivity.this, obj.getJSONObject("error").getString("error"));
                            getAllApps();
                        } else {
                            // The list is not reloaded on success; myApps alone records the new
                            // state, so the next tap on the same id goes to the opposite endpoint.
                            if (added) {
                                myApps.remove(appId);
                            } else {
                                myApps.add(appId);
                            }
                            // Set after every successful change, so the caller is told of a change
                            // even if a later tap reverts it.
                            setResult(Constants.ADD_APP_RESULT);
                        }
                    }
                });
    }
}
