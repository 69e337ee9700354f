/*
 * Shows the account's phone, QQ, real-name and bank-card state and routes taps to bind, unbind or
 * verify flows. onCreate wires the rows and calls getMyAccount. Its response replaces the shared
 * account object and drives showAccount, and onClick reads that same object to choose a branch.
 * Bind and unbind calls go through post, which reloads the account on success; child screens
 * trigger the same reload through onActivityResult. Until the first response arrives, account is
 * empty, so every getString lookup returns null.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.net.URLManager;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 账号与安全：手机、QQ绑定，实名认证，银行卡
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the phone-binding screen. onActivityResult reloads the account whenever
     * this code comes back, whatever the result code.
     */
    private static final int MOBILE_TIE_REQ = 1;
    /**
     * Labels filled by showAccount. onClick also reuses the text of tv_account_realname as a toast
     * for statuses that open no screen.
     */
    TextView tv_account_phone, tv_account_phone_tie, tv_account_qq, tv_account_qq_tie,
            tv_account_realname, tv_account_bankcard;
    //账户信息：mobilePhone、qqNum、realNameStatus、realNameFailure、bankCardStatus
    private JSONObject account = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        tv_account_phone = (TextView) findViewById(R.id.tv_account_phone);
        tv_account_phone_tie = (TextView) findViewById(R.id.tv_account_phone_tie);
        tv_account_qq = (TextView) findViewById(R.id.tv_account_qq);
        tv_account_qq_tie = (TextView) findViewById(R.id.tv_account_qq_tie);
        tv_account_realname = (TextView) findViewById(R.id.tv_account_realname);
        tv_account_bankcard = (TextView) findViewById(R.id.tv_account_bankcard);
        ((TextView) findViewById(R.id.tv_common_title)).setText("账号与安全");
        findViewById(R.id.rl_account_phone).setOnClickListener(this);
        findViewById(R.id.rl_account_qq).setOnClickListener(this);
        findViewById(R.id.rl_account_realname).setOnClickListener(this);
        findViewById(R.id.rl_account_bankcard).setOnClickListener(this);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        getMyAccount();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Read once before the switch because both the real-name row and the bank-card row branch
        // on it.
        String realNameStatus = account.getString("realNameStatus");
        switch (v.getId()) {
            case R.id.rl_account_phone:
                // When isValidate(mobilePhone) is true, the same case showAccount labels 未绑定, the
                // binding screen opens. Otherwise the tap unbinds the current phone directly.
                if (StringUtils.isValidate(account.getString("mobilePhone"))) {
                    startActivityForResult(new Intent(this, MobileTie.class), MOBILE_TIE_REQ);
                } else {
                    post("/cust/unBindPhone");
                }
                break;
            case R.id.rl_account_qq:
                // Same split for QQ: the case labelled 未绑定 starts Tencent authorization through
                // bindQQ, and the other case unbinds.
                if (StringUtils.isValidate(account.getString("qqNum"))) {
                    bindQQ();
                } else {
                    post("/cust/unBindqqNum");
                }
                break;
            case R.id.rl_account_realname:
                if (Constants.ACCOUNT_REALNAME_STATUS.NOTREPLAY.equals(realNameStatus)
                        || Constants.ACCOUNT_REALNAME_STATUS.FAILURE.equals(realNameStatus)) {
                    //未实名时填写认证信息，未通过时先显示原因
                    intent = new Intent(this, AccountNameVerifyActivity.class);
                    // The boolean extra is true only for NOTREPLAY. A FAILURE status therefore
                    // opens the screen with false plus the stored rejection reason from
                    // realNameFailure.
                    intent.putExtra(Constants.ACCOUNT_NAME_VERIFY_STATUS, Constants.ACCOUNT_REALNAME_STATUS.NOTREPLAY.equals(realNameStatus));
                    intent.putExtra(Constants.ACCOUNT_NAME_VERIFY_FAILURE, account.getString("realNameFailure"));
                    startActivityForResult(intent, Constants.ACCOUNT_SAFE2NAMEVERIFY_REQ);
                } else {
                    // Covers REPLAYING, SUCCESS and any unknown status. An unknown status is
                    // labelled 未实名 by showAccount, but the tap only echoes that label and opens
                    // nothing.
                    ToastUtil.showShortToast(this, tv_account_realname.getText().toString());
                }
                break;
            case R.id.rl_account_bankcard:
                //已实名的用户不必再填身份证号
                intent = new Intent(this, AccountBandCardActivity.class);
                // Passes true only when realNameStatus is SUCCESS. The real-name request code is
                // reused, so a refresh on return depends on the child screen setting
                // ACCOUNT_NAME_VERFIY_RESULT as its result code.
                intent.putExtra(Constants.ACCOUNT_NAME_VERIFY_STATUS, Constants.ACCOUNT_REALNAME_STATUS.SUCCESS.equals(realNameStatus));
                startActivityForResult(intent, Constants.ACCOUNT_SAFE2NAMEVERIFY_REQ);
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    /**
     * Fetches the account with 3000 ms write, connect and read timeouts. A parsed response
     * replaces account wholesale, so fields missing from it read as null afterwards.
     */
    private void getMyAccount() {
        OkHttpUtils.get()
                .url("https://api.example/huaihua/service/cust/myAccount")
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(AccountSafeActivity.this, "获取账户信息失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Parses only when isValidate(response) is false. In the other case
                        // account and every label keep their previous values.
                        if (!StringUtils.isValidate(response)) {
                            account = JSON.parseObject(response);
                            showAccount();
                        }
                    }
                });
    }

    private void showAccount() {
        // Each label is derived from account. For example, a phone for which isValidate is false
        // shows the number itself, with the action 解绑.
        String phone = account.getString("mobilePhone");
        tv_account_phone.setText(StringUtils.isValidate(phone) ? "未绑定" : phone);
        tv_account_phone_tie.setText(StringUtils.isValidate(phone) ? "绑定" : "解绑");
        // qqTied is the negation of isValidate(qqNum), so the status label and the action label
        // always flip together.
        boolean qqTied = !StringUtils.isValidate(account.getString("qqNum"));
        tv_account_qq.setText(qqTied ? "已绑定" : "未绑定");
        tv_account_qq_tie.setText(qqTied ? "解绑" : "绑定");
        String realNameStatus = account.getString("realNameStatus");
        // Matching calls equals on the constant, so a null or unknown realNameStatus falls through
        // to 未实名.
        if (Constants.ACCOUNT_REALNAME_STATUS.REPLAYING.equals(realNameStatus)) {
            tv_account_realname.setText("审核中");
        } else if (Constants.ACCOUNT_REALNAME_STATUS.FAILURE.equals(realNameStatus)) {
            tv_account_realname.setText("未通过");
        } else if (Constants.ACCOUNT_REALNAME_STATUS.SUCCESS.equals(realNameStatus)) {
            tv_account_realname.setText("已实名");
        } else {
            tv_account_realname.setText("未实名");
        }
        String bankCardStatus = account.getString("bankCardStatus");
        // Only SUCCESS and FAILURE get their own labels; null or any other value shows 未绑定.
        if (Constants.ACCOUNT_BANKCARD_STATUS.SUCCESS.equals(bankCardStatus)) {
            tv_account_bankcard.setText("已绑定");
        } else if (Constants.ACCOUNT_BANKCARD_STATUS.FAILURE.equals(bankCardStatus)) {
            tv_account_bankcard.setText("绑定失败");
        } else {
            tv_account_bankcard.setText("未绑定");
        }
    }

    /**
     * QQ授权后绑定openid
     */
    private void bindQQ() {
        // Requests scope "all" from the Tencent SDK. On completion the response is cast to
        // org.json.JSONObject, and its openid is appended as a path segment to /cust/bindqqNum/. A
        // successful bind then reloads the account through post.
        Tencent.createInstance(URLManager.APP_ID, getApplicationContext()).login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                post("/cust/bindqqNum/" + ((org.json.JSONObject) response).optString("openid"));
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShortToast(AccountSafeActivity.this, uiError.errorMessage);
            }

            // Cancelling authorization sends no request and shows nothing.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 绑定/解绑：成功时返回空，失败时返回error
     */
    private void post(String path) {
        // Sends a POST with no body parameters to the service base URL plus path. A reply carrying
        // an error object shows that object's error text. Anything else counts as success and
        // reloads the account, including a reply that parses to null.
        OkHttpUtils.post()
                .url("https://api.example/huaihua/service" + path)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(AccountSafeActivity.this, "操作失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(AccountSafeActivity.this, obj.getJSONObject("error").getString("error"));
                        } else {
                            getMyAccount();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //绑定手机、实名认证、绑定银行卡返回后刷新
        if (requestCode == MOBILE_TIE_REQ || resultCode == Constants.ACCOUNT_NAME_VERFIY_RESULT) {
            // The two checks differ in kind. Phone binding is recognised by its request code,
            // while the real-name and bank-card screens share ACCOUNT_SAFE2NAMEVERIFY_REQ and are
            // recognised only when they return ACCOUNT_NAME_VERFIY_RESULT as the result code.
            getMyAccount();
        }
    }
}
