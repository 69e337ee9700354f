/*
 * Binds a bank card to the user's account after checking the entered real name and the bank card
 * number. It also checks the ID card number when the caller reports the name as not yet verified.
 * initData reads that verification flag from the intent extras, and the flag decides both whether
 * the ID card row is shown and whether verifyCommit checks it. Valid input is posted by
 * BandBankCard. A successful reply, the back control and the system back key all leave through
 * goback, which gives the caller the same result code.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AccountBandCardActivity extends BaseActivity implements View.OnClickListener{

    EditText et_idcard;
    EditText et_name;
    EditText et_bankcard;
    RelativeLayout rl_idcard;

    /**
     * Stays false when no extras are passed, so the ID card row is then shown and required.
     */
    boolean myNameVerifyStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bank_card);
        initView();
        initData();
    }
    private void initView(){
        et_idcard = (EditText)findViewById(R.id.et_idcard);
        et_name = (EditText)findViewById(R.id.et_name);
        et_bankcard = (EditText)findViewById(R.id.et_bankcard);
        rl_idcard = (RelativeLayout)findViewById(R.id.rl_idcard);

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);
        TextView tv_common_title = (TextView)findViewById(R.id.tv_common_title);
        tv_common_title.setText(R.string.acountbankcard_title);
    }
    private void initData(){
        Bundle b = getIntent().getExtras();
        if(b!=null) {
            myNameVerifyStatus = b.getBoolean(Constants.ACCOUNT_NAME_VERIFY_STATUS,false);
        }
        if (myNameVerifyStatus){
            rl_idcard.setVisibility(View.GONE);
        }else{
            rl_idcard.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_commit : verifyCommit();
                break;
            case R.id.iv_common_back:
                goback();
                break;
        }
    }

    private void verifyCommit(){
        String str_name = et_name.getText().toString();
        String str_idcard = et_idcard.getText().toString();
        String str_bankcard = et_bankcard.getText().toString();
        // Checks run in a fixed order and stop at the first failure with a toast. The name is
        // rejected when StringUtils.isValidate returns true for it or when it contains special
        // characters. Next come the bank card number and, only for an unverified name, the ID
        // card.
        if(StringUtils.isValidate(str_name)){
            ToastUtil.showShortToast(this,R.string.acountnameverify_error2);
        }else if(StringUtils.isContainSpecial(str_name)){
            ToastUtil.showShortToast(this,R.string.acountnameverify_error4);
        }else if(!StringUtils.checkBankCard(str_bankcard)){
            ToastUtil.showShortToast(this,R.string.acountbankcard_error1);
        }else {
            if (!myNameVerifyStatus) {
                if (StringUtils.isValidate(str_idcard)) {
                    ToastUtil.showShortToast(this, R.string.acountnameverify_error3);
                    return;
                }
                // IDCardValidate returns an empty string for an accepted number and otherwise the
                // message to show.
                String errormsg = StringUtils.IDCardValidate(str_idcard);
                if(!"".equals(errormsg)){
                    ToastUtil.showShortToast(this, errormsg);
                    return;
                }
            }
            // When the name is already verified, the hidden ID card field is not checked, but its
            // text is still sent.
            BandBankCard(str_name, str_idcard, str_bankcard);
        }
    }

    /**
     * Posts the three values as form parameters with the shared request header and 3-second
     * timeouts. A transport failure only shows a toast and keeps the screen open so the user can
     * retry.
     */
    public void BandBankCard(final String realname, final String idcard, final String bankcard){
        Map<String, String> map = new HashMap<String, String>();
        map.put(RequestParams.headerKey, RequestParams.getHeader(this));
        OkHttpUtils.post()
                .addParams("idcard",idcard)
                .addParams("realname",realname)
                .addParams("bankcard",bankcard)
                .url("https://api.example/huaihua/service/cust/＊＊＊＊＊＊＊")
                .headers(map)
                .build().writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("TAG2", e.toString());
                        ToastUtil.showShortToast(AccountBandCardActivity.this, "绑定失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG3", response);
                        JSONObject obj = JSON.parseObject(response);
                        // Success is judged only by the absence of an "error" object. Otherwise
                        // the server's "error" text is toasted and the screen stays open.
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(AccountBandCardActivity.this, obj.getJSONObject("error").getString("error"));
                        } else {
                            goback();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        goback();
    }
    /**
     * Calls super.onBackPressed rather than onBackPressed so it does not re-enter the override
     * above. The result code is set first so it is in place when the activity finishes.
     */
    private void goback(){
        setResult(Constants.ACCOUNT_NAME_VERFIY_RESULT);
        super.onBackPressed();
    }
}
