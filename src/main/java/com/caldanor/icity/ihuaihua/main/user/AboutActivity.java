/*
 * Shows the installed app's version name and build number, then asks the service for the newest
 * release and prepares an update offer when the server's build number is higher than the installed
 * one. onCreate fills the title and version line and wires the back control to close the screen.
 * It starts the version request last, after the views exist, because the response handler reads
 * the installed build number and builds a dialog on this activity. The reply arrives
 * asynchronously, and a reply that carries a server error closes the screen after a toast.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.bean.AppUpdate;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.update.CommonDialog;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;

public class AboutActivity extends BaseActivity {

    TextView tv_version;//版本号
    TextView tv_title;
    private RelativeLayout ivCommonBack;
    /**
     * Suffix appended to the version line; it stays empty unless the service address marks a test
     * build.
     */
    private String test = "";

    private void initView() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        // Lowercasing with a fixed US locale makes the "test" match independent of the device
        // language.
        if ("https://api.example/huaihua/service".toLowerCase(Locale.US).contains("test")) {
            test = "（测试版）";
        }
        // For versionName 2.1.0 and versionCode 21 the line reads the app name followed by "2.1.0
        // build 21". If a lookup failed, getVersion contributes "null" and getVersionCode
        // contributes 0.
        tv_version.setText("智慧怀化 " + getVersion() + " build " + getVersionCode() + test);
        tv_title.setText("关于智慧怀化");
        ivCommonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getNetAppInfo();
    }

    /**
     * 获取当前版本号
     */
    public String getVersion() {
        // Stays null when the package lookup throws, so callers must tolerate a null name.
        String versionname = null;
        // 获取packagemanager的实例
        try {

            PackageManager packageManager =
                    getPackageManager();
            // getPackageName()是你当前类的包名，0代表获取版本信息
            PackageInfo packInfo =
                    packageManager.getPackageInfo(getPackageName(), 0);
            versionname = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionname;
    }

    /**
     * 获取当前版本号
     */
    public int getVersionCode() {
        // Stays 0 when the lookup throws. getNetAppInfo compares against this value, so any
        // positive server build number then counts as newer.
        int version = 0;
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表获取版本信息
            PackageInfo packInfo =
                    packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取最新版本号
     */
    private AppUpdate app;

    /**
     * Posts to the version endpoint with the shared request header and 3-second connect, read and
     * write timeouts. A network failure is ignored, so the screen simply offers no update.
     */
    private void getNetAppInfo() {

        String url = "https://api.example/huaihua/service//app/version?os=android";
        OkHttpUtils.post().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build().writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // A reply carrying an "error" object counts as a failure: its "error" text is
                // toasted and the screen closes. Any other reply is read as an AppUpdate.
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null) {
                    JSONObject error = (JSONObject) jsonObject.get("error");
                    if (error == null) {
                        app = FastJsonUtils.getObject(response, AppUpdate.class);
                        int local = getVersionCode();
                        int server = 0;
                        // If the reply maps to no AppUpdate object, getBuildNo throws and the
                        // exception is swallowed. server then stays 0, so no update is offered.
                        try {
                            server = app.getBuildNo();
                        } catch (Exception e) {
                        }
                        // Example: installed build 21 and server build 22 build the update dialog,
                        // while an equal or lower server number leaves the screen unchanged.
                        if (app != null && server > local) {
                            // 更新提示
                            final CommonDialog dialog = new CommonDialog(AboutActivity.this);
                            dialog.setTitle("新版本：" + app.getVersion() + " build " + app.getBuildNo());
                            dialog.setMessage(app.getNote());
                            dialog.setSubmitButton("去更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts the download service by its action name. setPackage
                                    // limits the intent so it resolves only inside this app, and
                                    // the AppUpdate is handed over under the key "app".
                                    Intent intent = new Intent();
                                    intent.putExtra("app", app);
                                    intent.setAction("com.caldanor.icity.icityapp.main.common.downLoadService");
                                    intent.setPackage(getPackageName());
                                    startService(intent);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCancelButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        ToastUtil.showShortToast(AboutActivity.this, error.getString("error"));
                        finish();
                    }
                }
            }
        });
    }
}
