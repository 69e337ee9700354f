/*
 * Shows the user's feedback thread and sends new messages. onCreate sets up a FeedbackListAdapter
 * with no data and calls getFeedback, which loads page 1 with a limit of 1000 into it and scrolls
 * to the last entry. sendFeedback posts the typed text. On success it clears the box, hides the
 * keyboard and calls getFeedback again, so the new message appears from the server's list rather
 * than being appended locally.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.user.adapter.FeedbackListAdapter;
import com.caldanor.icity.ihuaihua.main.user.bean.FeedbackBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 意见反馈：与管理员的往来消息，发送新的意见
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_feedback;
    private EditText et_feedback;
    private FeedbackListAdapter adapter;
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        lv_feedback = (ListView) findViewById(R.id.lv_feedback);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        ((TextView) findViewById(R.id.tv_common_title)).setText("意见反馈");
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.but_feedback_send).setOnClickListener(this);
        adapter = new FeedbackListAdapter(this);
        lv_feedback.setAdapter(adapter);
        getFeedback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_feedback_send:
                sendFeedback();
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    /**
     * 反馈记录，按时间先后
     */
    private void getFeedback() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        // A single page is requested with a limit of 1000, so entries beyond the first 1000 are
        // never loaded.
        OkHttpUtils.get()
                .url("https://api.example/huaihua/service/cust/feedback?page=1&limit=1000")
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
                        FeedbackBean bean = FastJsonUtils.getObject(response, FeedbackBean.class);
                        // A null bean or null items leaves the list as it was.
                        if (bean != null && bean.getItems() != null) {
                            adapter.setData(new ArrayList<>(bean.getItems()));
                            adapter.notifyDataSetChanged();
                            // Scrolls to the last row so the latest exchange is visible; with 12
                            // items, for example, this selects position 11.
                            lv_feedback.setSelection(adapter.getCount() - 1);
                        }
                    }
                });
    }

    private void sendFeedback() {
        String msg = et_feedback.getText().toString();
        // Returns before any request when isValidate(msg) is true, the case the toast reports as
        // empty content. Otherwise the text is sent exactly as typed.
        if (StringUtils.isValidate(msg)) {
            ToastUtil.showShortToast(this, "反馈内容不能为空");
            return;
        }
        OkHttpUtils.post()
                .url("https://api.example/huaihua/service/cust/addFeedback")
                .addParams("msg", msg)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the typed text stays in the box for another
                        // attempt.
                        ToastUtil.showShortToast(FeedbackActivity.this, "发送失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // Only a reply carrying an error object counts as a failure. Its error
                        // text is shown and the typed message is kept.
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(FeedbackActivity.this, obj.getJSONObject("error").getString("error"));
                        } else {
                            et_feedback.setText("");
                            hideInputMethod();
                            getFeedback();
                        }
                    }
                });
    }
}
