/*
 * Shows one road-construction record. The id extra names the record, a GET to the buildDetail
 * endpoint fetches it, and the parsed fields fill six text views. onCreate must call initView
 * before Detail, because initView both binds the views and reads the id that Detail puts in the
 * request. The header-left button finishes with FINSH_CODE so the list screen closes as well,
 * while the back button only finishes this screen.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ConstructionDetailBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ConstructionDetailActivity extends BaseActivity implements View.OnClickListener {
    TextView construction_title;
    TextView construction_time;
    TextView construction_unit;
    TextView construction_atten;
    TextView construction_phone;
    TextView construction_state;
    RelativeLayout iv_back;
    TextView tv_title;
    TextView comment_header_left;
    private String finish_flag;

    /**
     * Record id from the launching intent; initView sets it and Detail sends it as the buildId
     * query value.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_detail_activity);
        initView();
        Detail();
        iv_back.setOnClickListener(this);
        comment_header_left.setOnClickListener(this);
        Log.e("ID",id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_header_left:
                // Result code FINSH_CODE matches what ConstructionInfoActivity checks for. The
                // header-left button therefore closes the list screen as well as this one.
                setResult(Constants.FINSH_CODE);
                finish();
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        iv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        construction_title = (TextView) findViewById(R.id.construction_title);
        construction_time = (TextView) findViewById(R.id.construction_time);
        construction_unit = (TextView) findViewById(R.id.construction_unit);
        construction_atten = (TextView) findViewById(R.id.construction_atten);
        construction_phone = (TextView) findViewById(R.id.construction_phone);
        construction_state = (TextView) findViewById(R.id.construction_state);
        comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        // Made visible so that the header-left exit, which also closes the list screen, is offered
        // here.
        comment_header_left.setVisibility(View.VISIBLE);
        tv_title.setText("详情");
        // ConstructionInfoActivity's bottom panel supplies the id extra when it starts this
        // screen.
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        finish_flag=intent.getStringExtra("finish_flag");
    }
    public void Detail() {

        // Write, connect and read are each capped at 3000 ms. A slow server therefore reaches
        // onError within seconds, which only shows a toast and leaves the fields unset.
        OkHttpUtils.get().url("https://station.example/huaihua/service/life/buildDetail?buildId="+id)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build().writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(ConstructionDetailActivity.this, "获取数据失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is parsed as a single object, and each getter's value goes
                        // straight to its view without formatting, so the start time shows exactly
                        // as the server sends it.
                        ConstructionDetailBean constructionDetailBean = FastJsonUtils.getObject(response, ConstructionDetailBean.class);
                        construction_title.setText(constructionDetailBean.getName());
                        construction_time.setText(constructionDetailBean.getStartTime());
                        construction_unit.setText(constructionDetailBean.getContractor());
                        construction_atten.setText(constructionDetailBean.getContacts());
                        construction_phone.setText(constructionDetailBean.getTelephone());
                        construction_state.setText(constructionDetailBean.getAdvanceSituation());

                    }
        });

    }
}
