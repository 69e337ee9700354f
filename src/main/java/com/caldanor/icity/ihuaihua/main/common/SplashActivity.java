/*
 * Shows a splash image that fades in over three seconds, then decides how the app starts. When the
 * fade ends it checks for a network, and without one it offers a dialog that either closes the
 * screen or opens system settings. With a network it opens the "userInfo" preferences and either
 * requests a new access token or asks the server to check the stored one, and an "ng" check result
 * falls back to requesting a new token. A newly stored token and a passed check both end in init,
 * which opens MainActivity and closes this screen. Any request error or unreadable reply shows a
 * toast and closes the screen.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.bean.AccessTokenResponse;
import com.caldanor.icity.ihuaihua.base.bean.AppUpdate;
import com.caldanor.icity.ihuaihua.base.bean.CheckAccessTokenResponse;
import com.caldanor.icity.ihuaihua.base.net.NetUtils;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.DeviceInfo;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SplashActivity extends Activity {
    private ImageView splashImage;
    private AlphaAnimation alphaAnimation;
    private AppUpdate app;
    /**
     * Preferences that hold the token and login state. They are assigned only in onAnimationEnd
     * when a network is present, so every method that reads them runs after that point.
     */
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        //获得splash布局中的图像视图控件
        splashImage = (ImageView) findViewById(R.id.splashImg);
        // Alpha goes from 0.1 to fully opaque over 3000 ms, and the whole startup flow waits for
        // this animation to end, so the splash stays for at least three seconds.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000);
        splashImage.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without a network nothing is requested, and both dialog buttons finish this
                // activity, so the flow does not resume after a connection is turned on.
                if(!NetUtils.isNetworkAvailable(SplashActivity.this)){
                    new AlertDialog.Builder(SplashActivity.this).setTitle("提示").setMessage("没有可用的网络，请开启网络连接").setNegativeButton("取消", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // GINGERBREAD_MR1 is API level 10, so newer systems open the general
                            // settings screen and older ones open the wireless settings screen.
                            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }else{
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                            finish();
                        }
                    }).show();
                }else{
                    //获得首选项的共享对象
                    sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                    // sp must be set before this call, since hasToken and both request methods
                    // read it.
                    connectServer();
                }
            }
        });
    }

    /**
     * Picks the startup request from local state: an empty or absent stored token leads to
     * makeAccessToken, and anything else leads to checkAccessToken.
     */
    private void connectServer() {
        //本地无tokenID需要创建
        if(!hasToken()){
            makeAccessToken();
        } else {//本地有token 验证
            Map<String, String> mParams = getLocalAccessToken();
            checkAccessToken(mParams);
        }
    }

    /**
     * A token counts as present only when the stored string is non-empty, and the default "" makes
     * a missing key read as absent.
     */
    private boolean hasToken() {
        boolean result = false;
        String accessToken = sp.getString("accessToken", "");
        if(!TextUtils.isEmpty(accessToken)){
            result=true;
        }
        return result;
    }


    //创建访问令牌
    private void makeAccessToken(){
        String url = "https://station.portal-service.example/huaihua/service" + "/makeAccessToken";
        //获得设备标识
        String deviceToken = DeviceInfo.getDEVICE_ID(getApplicationContext());
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getApplicationContext().getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = pi.versionName;
        // Registers this device with the server using form-encoded fields. The write, connect and
        // read timeouts are each 3000 ms, so a slow server ends in onError.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("deviceToken",deviceToken)
                .addParams("os","android")
                .addParams("pushToken","android")
                .addParams("model",Build.MANUFACTURER + " " + Build.MODEL)
                .addParams("osVersion",Build.VERSION.RELEASE)
                .addParams("appVersion", appVersion)
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(SplashActivity.this, "获取token失败!");
                        finish();
                    }

                    @Override
                    public void onResponse(String response){
                        // A null parse result is handled like a network error: a toast is shown
                        // and the screen closes.
                        AccessTokenResponse accessTokenResponse = FastJsonUtils.getObject(response, AccessTokenResponse.class);
                        if (accessTokenResponse == null) {
                            ToastUtil.showShortToast(SplashActivity.this, "获取token失败!");
                            finish();
                        } else {
                            SharedPreferences.Editor edt = sp.edit();
                            // Login state comes from the scope. Only the exact value "guest"
                            // stores false, so any other scope, including null, stores true.
                            if ("guest".equals(accessTokenResponse.getScope())){
                                edt.putBoolean("isLogin", false);
                            }else{
                                edt.putBoolean("isLogin", true);
                            }
                            edt.putString("accessToken",accessTokenResponse.getAccess_token());
                            // Double.valueOf followed by longValue truncates toward zero, so an
                            // expiry of 7200.9 is stored as 7200. The stored value is the raw
                            // expires_in, not an absolute time.
                            edt.putLong("access_token_expires_time", Double.valueOf(accessTokenResponse.getExpires_in()).longValue());//保存过期时间
                            edt.putString("scope",accessTokenResponse.getScope());
                            // commit writes synchronously, so the values are in place before init
                            // starts MainActivity.
                            edt.commit();
                            init();
                        }
                    }
                });
    }

    /**
     * Ends the splash flow by starting MainActivity and finishing this screen, so Back does not
     * return to it.
     */
    private void init() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns a new empty map on each call, and checkAccessToken puts the token into it itself.
     */
    private Map<String, String> getLocalAccessToken() {
        return new HashMap<>();
    }

    /**
     * Asks the server whether the stored token is still valid. A null reply or an empty
     * checkResult closes the screen, "ng" requests a fresh token through makeAccessToken, and any
     * other non-empty result goes on to init.
     */
    private void checkAccessToken(Map<String, String> mParams) {
        String url = "https://station.portal-service.example/huaihua/service" + "/checkAccessToken";
        String accessToken = sp.getString("accessToken", "");
        // The token is placed in the map and then read back from it for the form field "token".
        mParams.put("token", accessToken);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", mParams.get("token"))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(SplashActivity.this, "验证token失败!");
                        finish();
                    }

                    @Override
                    public void onResponse(String response){
                        CheckAccessTokenResponse checkAccessTokenResponse = FastJsonUtils.getObject(response, CheckAccessTokenResponse.class);
                        if(checkAccessTokenResponse == null || TextUtils.isEmpty(checkAccessTokenResponse.getCheckResult())){
                            ToastUtil.showShortToast(SplashActivity.this, "验证token失败!");
                            finish();
                        }else {
                            if("ng".equals(checkAccessTokenResponse.getCheckResult())){
                                //token验证失败
                                makeAccessToken();
                            }else{
                                init();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo("com.caldanor.icity.icityapp", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
