/*
 * Binds a mobile number to the current account in two steps: the user enters an eleven-digit
 * number and requests a code, then enters the four-digit code to confirm. obtain stores the number
 * in tiemobilecode, and OkTie uses that stored value in the bind URL rather than re-reading the
 * input field. A TimeCount countdown keeps the request button disabled for sixty seconds and
 * restores it when it finishes. Both requests send the header from RequestParams and use
 * three-second timeouts.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MobileTie extends BaseActivity implements View.OnClickListener{
    EditText et_tiemobilecode,et_tiecode;
    TextView tv_warn;
    Button but_obtaintiecode,but_oktie;
    TextView tv_title;
    RelativeLayout iv_back;
    /**
     * Countdown that drives the request button's label. obtain starts one before the request and
     * restarts it from sixty seconds when the request succeeds.
     */
    private TimeCount time;
    /**
     * Text read from the two inputs. tiemobilecode is set by the most recent obtain call and
     * reused by OkTie, so an edit made after requesting a code is not what gets bound.
     */
    String tiemobilecode,tiecode;
    private void initView(){
        et_tiemobilecode=(EditText) findViewById(R.id.et_tiemobilecode);
        et_tiecode= (EditText) findViewById(R.id.et_tiecode);
        but_obtaintiecode= (Button) findViewById(R.id.but_obtaintiecode);
        but_oktie= (Button) findViewById(R.id.but_oktie);
        tv_warn= (TextView) findViewById(R.id.tv_warn);
        tv_title=(TextView) findViewById(R.id.tv_common_title);
        iv_back=(RelativeLayout) findViewById(R.id.iv_common_back);
        tv_title.setText("绑定手机号");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_tie);
        initView();
        et_tiemobilecode.setOnClickListener(this);
        et_tiecode.setOnClickListener(this);
        but_obtaintiecode.setOnClickListener(this);
        but_oktie.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping either input clears it and resets its text colour and input type before typing.
        // The two buttons start the code request and the bind request, and the back area closes
        // the screen.
        switch (v.getId()){
            case R.id.et_tiemobilecode:                 //手机号输入框
                et_tiemobilecode.setText("");
                et_tiemobilecode.setTextColor(Color.rgb(24,24,24));
                et_tiemobilecode.setInputType(InputType.TYPE_CLASS_PHONE);  //设置EditText内容只能为电话号码
                break;
            case R.id.et_tiecode:                       //手机验证码输入框
                et_tiecode.setText("");
                et_tiecode.setTextColor(Color.rgb(24,24,24));
                et_tiecode.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.but_obtaintiecode:                //获取绑定验证码按钮
                obtain();
                break;
            case R.id.but_oktie:                        //确认绑定按钮
                OkTie();
                break;
            case R.id.iv_common_back:                   //返回按钮
                finish();
                break;
        }
    }
    public void obtain(){
        tiemobilecode=et_tiemobilecode.getText().toString();
        // Only the length is checked, so any eleven-character entry such as "13800000000"
        // proceeds, while ten characters show a toast.
        if(tiemobilecode.length()!=11){
            ToastUtil.showShortToast(MobileTie.this,"请输入正确的手机号码");
            but_obtaintiecode.setClickable(true);
        }else{
            // The sixty-second countdown with one-second ticks starts before the request, so the
            // button is disabled straight away while the request is in flight.
            time=new TimeCount(60000,1000);
            time.start();
            OkHttpUtils.post()
                    .url("https://api.example/huaihua/service/cust/getCode")
                    .addParams("mobilePhone", tiemobilecode)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(MobileTie.this))
                    .build()
                    .writeTimeOut(3000)
                    .connTimeOut(3000)
                    .readTimeOut(3000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showShortToast(MobileTie.this, "获取失败!");
                            but_obtaintiecode.setClickable(true);
                        }
                        @Override
                        public void onResponse(String response) {
                            // A response for which StringUtils.isValidate reports true counts as
                            // success, as does a JSON body with no "error" object. In both cases
                            // focus moves to the code field and the countdown restarts from sixty
                            // seconds.
                            if(StringUtils.isValidate(response)){
                                et_tiecode.requestFocus();
                                time.cancel();
                                time=new TimeCount(60000,1000);
                                time.start();
                            }else{
                                // Server failures arrive as {"error":{"error":message}}, and the
                                // inner message is shown as a toast.
                                JSONObject obj = JSON.parseObject(response).getJSONObject("error");
                                if(obj == null){
                                    et_tiecode.requestFocus();
                                    time.cancel();
                                    time=new TimeCount(60000,1000);
                                    time.start();
                                }else{
                                    String msg = obj.getString("error");
                                    ToastUtil.showShortToast(MobileTie.this, msg);
                                }
                            }
                            // This runs after every response, so the button is clickable again
                            // until the timer's next onTick sets it back to unclickable.
                            but_obtaintiecode.setClickable(true);
                        }
                    });
        }
    }
    public void OkTie(){
        tiecode=et_tiecode.getText().toString();
        // The code must be exactly four characters. Once it is, the warning text is hidden.
        if(tiecode.length()==4){
            tv_warn.setVisibility(View.INVISIBLE);
            OkHttpUtils.post()
                    .url("https://api.example/huaihua/service/cust/bindPhone/"+tiemobilecode)
                    .addParams("verifyCode",tiecode)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(MobileTie.this))
                    .build()
                    .writeTimeOut(3000)
                    .connTimeOut(3000)
                    .readTimeOut(3000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {      //绑定失败时触发
                            Log.e("Tag",e.toString());
                            ToastUtil.showShortToast(MobileTie.this, "绑定失败!");
                        }

                        @Override
                        public void onResponse(String response) {
                            // obj holds the error object only when the body is JSON that carries
                            // one. Otherwise it is null.
                            JSONObject obj = StringUtils.isValidate(response) ? null : JSON.parseObject(response).getJSONObject("error");
                            // The whole body is compared with one exact literal so that the
                            // already-bound case gets its own message. Any other error object
                            // shows its inner message, and any other response counts as a
                            // successful bind and closes the screen.
                            if(response.equals("{\"error\":{\"code\":600,\"error\":\"该手机号已被绑定，您不能再使用绑定功能\"}}"))
                            {
                                ToastUtil.showShortToast(MobileTie.this,"该手机号已被绑定，您不能再使用绑定功能!");
                            }else if(obj != null){
                                ToastUtil.showShortToast(MobileTie.this, obj.getString("error"));
                            }else {
                                MobileTie.this.finish();
                            }
                        }
                    });
        }else{
            ToastUtil.showShortToast(this, "请输入正确验证码!");
        }
    }

    /**
     * Countdown that locks the request button. Each tick shows the remaining whole seconds and
     * keeps the button unclickable, and finishing restores its colour, label, background and
     * clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDowninterval) {
            super(millisInFuture, countDowninterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {

            but_obtaintiecode.setTextColor(Color.rgb(0,104,162));
            but_obtaintiecode.setText("重新验证");
            but_obtaintiecode.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_obtaincode));
            but_obtaintiecode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {

            but_obtaintiecode.setClickable(false);
            but_obtaintiecode.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_obtaincode_time));
            but_obtaintiecode.setTextColor(Color.rgb(185,185,185));
            // Integer division drops the fraction, so 59999 ms left shows as 59.
            but_obtaintiecode.setText(millisUntilFinished / 1000+"秒");
        }
    }
}
