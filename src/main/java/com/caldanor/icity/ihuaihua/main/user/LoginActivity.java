/*
 * Signs the user in with a phone number and SMS code, or through QQ authorization, and stores the
 * token the server returns. The code button checks the number, posts it, and when the reply
 * carries no "error" object starts a TimeCount that locks the button and shows the seconds left.
 * The login button and the QQ listener each post to their own endpoint and pass the reply to a
 * LoginCallback. On success that callback writes the token into the "userInfo" preferences, sets
 * RESULT_OK and finishes the screen.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.bean.AccessTokenResponse;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.net.URLManager;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeDetailActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 登录：手机号+短信验证码，或QQ
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These inputs and the code button are bound once in onCreate, then read by the request
     * methods and restyled by TimeCount.
     */
    EditText et_login_phone, et_login_code;
    Button but_login_code;
    /**
     * Assigned anew each time a code request succeeds.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        but_login_code = (Button) findViewById(R.id.but_login_code);
        ((TextView) findViewById(R.id.tv_common_title)).setText("登录");
        // All five clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        but_login_code.setOnClickListener(this);
        findViewById(R.id.but_login).setOnClickListener(this);
        findViewById(R.id.but_login_qq).setOnClickListener(this);
        findViewById(R.id.tv_login_agreement).setOnClickListener(this);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_login_code:                   //获取验证码
                getCode();
                break;
            case R.id.but_login:                        //手机号登录
                mobileLogin();
                break;
            case R.id.but_login_qq:                     //QQ登录
                qqLogin();
                break;
            case R.id.tv_login_agreement:               //用户登陆协议
                // Shows the user agreement in LifeDetailActivity, passing the page address and its
                // title in the "url" and "name" extras.
                Intent intent = new Intent(this, LifeDetailActivity.class);
                intent.putExtra("url", URLManager.USER_AGREEMENT_ICITY);
                intent.putExtra("name", getResources().getString(R.string.webview_title1));
                startActivity(intent);
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    private void getCode() {
        String phone = et_login_phone.getText().toString();
        // The number is checked before any request, so an invalid number never reaches the server.
        // The button stays clickable until a request succeeds.
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.showShortToast(this, "请输入正确的手机号码");
            return;
        }
        // Write, connect and read timeouts are each 3000 ms. A timeout or network failure ends in
        // onError and shows the "获取失败!" toast.
        OkHttpUtils.post()
                .url("https://api.example/huaihua/service/cust/getCode")
                .addParams("mobilePhone", phone)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(LoginActivity.this, "获取失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The server reports failure as an "error" object and its own "error"
                        // string is shown. A body that parses to null takes the success branch and
                        // starts the countdown.
                        JSONObject obj = JSON.parseObject(response);
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(LoginActivity.this, obj.getJSONObject("error").getString("error"));
                        } else {
                            et_login_code.requestFocus();
                            // This is 60000 ms in 1000 ms ticks. For example, a tick with 45200 ms
                            // left shows 45200 / 1000 = "45秒". onFinish re-enables the button
                            // after the last tick.
                            time = new TimeCount(60000, 1000);
                            time.start();
                        }
                    }
                });
    }

    private void mobileLogin() {
        final String phone = et_login_phone.getText().toString();
        String code = et_login_code.getText().toString();
        // Checks run in order, phone first and then a code of exactly four characters, so each tap
        // shows at most one toast. For example, a five-digit code such as "12345" is rejected and
        // no request goes out.
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.showShortToast(this, "请输入正确的手机号码");
        } else if (code.length() != 4) {
            ToastUtil.showShortToast(this, "请输入正确验证码!");
        } else {
            // The reply goes to a LoginCallback tagged "phone" that also carries the number, so
            // both end up in the preferences.
            OkHttpUtils.post()
                    .url("https://api.example/huaihua/service/cust/mobileLogin")
                    .addParams("mobilePhone", phone)
                    .addParams("verifyCode", code)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                    .build()
                    .writeTimeOut(3000)
                    .connTimeOut(3000)
                    .readTimeOut(3000)
                    .execute(new LoginCallback("phone", phone));
        }
    }

    /**
     * QQ授权后用openid登录
     */
    private void qqLogin() {
        // A Tencent instance is created on each tap, and login asks for the "all" scope. The
        // server login only starts from onComplete.
        Tencent.createInstance(URLManager.APP_ID, getApplicationContext()).login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The SDK reply is cast to org.json.JSONObject. optString gives "" when "openid"
                // is absent, and the request is still sent. The callback is tagged "qq" and stores
                // an empty phone.
                OkHttpUtils.post()
                        .url("https://api.example/huaihua/service/cust/qqLogin")
                        .addParams("openId", ((org.json.JSONObject) response).optString("openid"))
                        .addHeader(RequestParams.headerKey, RequestParams.getHeader(LoginActivity.this))
                        .build()
                        .writeTimeOut(3000)
                        .connTimeOut(3000)
                        .readTimeOut(3000)
                        .execute(new LoginCallback("qq", ""));
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShortToast(LoginActivity.this, uiError.errorMessage);
            }

            // Cancelling authorization does nothing and leaves the screen open.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 登录成功时返回新的token：保存后关闭界面
     */
    class LoginCallback extends StringCallback {
        /**
         * Both values are written unchanged into the preferences on success. They serve no other
         * purpose.
         */
        private String loginType, phone;

        LoginCallback(String loginType, String phone) {
            this.loginType = loginType;
            this.phone = phone;
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtil.showShortToast(LoginActivity.this, "登录失败!");
        }

        @Override
        public void onResponse(String response) {
            // The body is parsed twice, once generically to look for "error" and once into
            // AccessTokenResponse. It counts as a failure when it does not parse, carries "error",
            // or lacks an access token. The toast prefers the server's message and otherwise shows
            // "登录失败!".
            JSONObject obj = JSON.parseObject(response);
            AccessTokenResponse token = FastJsonUtils.getObject(response, AccessTokenResponse.class);
            if (obj == null || obj.getJSONObject("error") != null || token.getAccess_token() == null) {
                ToastUtil.showShortToast(LoginActivity.this, obj != null && obj.getJSONObject("error") != null
                        ? obj.getJSONObject("error").getString("error") : "登录失败!");
                return;
            }
            // commit writes synchronously, so the new values are stored before setResult and
            // finish run.
            SharedPreferences.Editor edt = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
            // Any scope other than "guest" counts as logged in. A "guest" scope stores false and
            // another value such as "read" stores true.
            edt.putBoolean("isLogin", !"guest".equals(token.getScope()));
            edt.putString("accessToken", token.getAccess_token());
            // expires_in goes through Double.valueOf and is truncated to a long, so 7199.9 becomes
            // 7199. The stored value is the lifetime as received, not an absolute end time.
            edt.putLong("access_token_expires_time", Double.valueOf(token.getExpires_in()).longValue());
            edt.putString("scope", token.getScope());
            edt.putString("login_type", loginType);
            edt.putString("phone", phone);
            edt.commit();
            ToastUtil.showShortToast(LoginActivity.this, "登录成功!");
            // RESULT_OK lets the activity that started the login see that it succeeded.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Drives the code button's countdown. Each tick greys out the button and shows the seconds
     * left, and onFinish restores the blue text, the "重新获取" label and the normal background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDowninterval) {
            super(millisInFuture, countDowninterval);
        }

        @Override
        public void onFinish() {
            but_login_code.setTextColor(Color.rgb(0, 104, 162));
            but_login_code.setText("重新获取");
            but_login_code.setBackgroundResource(R.drawable.but_obtaincode);
            but_login_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled here rather than when the request is sent, so it only locks
            // once a code request has succeeded.
            but_login_code.setClickable(false);
            but_login_code.setBackgroundResource(R.drawable.but_obtaincode_time);
            but_login_code.setTextColor(Color.rgb(185, 185, 185));
            but_login_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
