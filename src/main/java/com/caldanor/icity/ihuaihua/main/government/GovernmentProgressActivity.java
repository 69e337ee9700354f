/*
 * Looks up the status of government business records for the phone number passed in the
 * "progressNumber" extra and lists them. onCreate reads the extra, builds the views and adapter
 * around govProgressBeanList, then sends one request. The response is parsed into progress beans,
 * appended to the bound list and shown, with a no-data label when the result is empty. A loading
 * dialog covers the request and is closed on both success and error.
 */
package com.caldanor.icity.ihuaihua.main.government;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.adapter.GovProgressAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.GovProgressBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GovernmentProgressActivity extends BaseActivity{

    /**
     * Bound to the adapter in initView; the response handler adds to this same list object rather
     * than replacing it.
     */
    private List<GovProgressBean> govProgressBeanList = new ArrayList<GovProgressBean>();
    private String progressNumber;
    private TextView tv_common_title;
    private RelativeLayout iv_common_back;
    private ListView lv_gov_progress_query;
    private GovProgressAdapter govProgressAdapter;
    private PDUtils pdUtils = PDUtils.getInstance();
    private TextView progress_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_progress_query_activity);
        // Must run before getDateFromNet, which puts progressNumber into the request URL.
        getLocalDate();
        initView();
        getDateFromNet();
    }

    private void getLocalDate() {
        progressNumber = getIntent().getStringExtra("progressNumber");
    }

    private void initView() {
        progress_no_data = (TextView) findViewById(R.id.progress_no_data);
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        lv_gov_progress_query = (ListView) findViewById(R.id.lv_gov_progress_query);

        govProgressAdapter = new GovProgressAdapter(this, govProgressBeanList);
        lv_gov_progress_query.setAdapter(govProgressAdapter);

        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setText("进度查询");

        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getDateFromNet() {
        // The phone number is URL-encoded so characters such as + or & can't break the query
        // string.
        String listUrl = "https://api.example/huaihua/service/gov/getAllBusinessInfo?phoneNum=" + Uri.encode(progressNumber)
                + "&cityCode=" + RequestParams.getCityCode(GovernmentProgressActivity.this);
        pdUtils.showProgressDialog(GovernmentProgressActivity.this, "", "加载中...");

        // Uses the same 3000 ms write, connect and read timeouts and the same shared header as the
        // government list screen.
        OkHttpUtils.get()
                .url(listUrl)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(GovernmentProgressActivity.this))
                .build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(GovernmentProgressActivity.this, "获取列表失败!");
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // This local list shadows the field of the same name, which is why the add
                        // below goes through GovernmentProgressActivity.this.
                        List<GovProgressBean> govProgressBeanList = FastJsonUtils.getArray(response, GovProgressBean.class);

                        // An empty result shows the no-data label; any rows hide it.
                        if (govProgressBeanList.size() == 0) {
                            progress_no_data.setVisibility(View.VISIBLE);
                        } else {
                            progress_no_data.setVisibility(View.GONE);
                        }

                        // Adds to whatever is already in the list. With one request per onCreate
                        // the list starts empty, so it ends up holding just this response.
                        GovernmentProgressActivity.this.govProgressBeanList.addAll(govProgressBeanList);
                        govProgressAdapter.notifyDataSetChanged();
                    }
                });
    }
}
