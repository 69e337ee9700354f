/*
 * Hosts the four-tab home screen, tracks location while the screen is visible and asks a server
 * whether a newer build exists. onCreate sets up push according to the isPushReceive preference,
 * wires the tab RadioGroup, selects the government tab and starts the version request. A tab
 * change sets showPosition (1 government, 2 messages, 3 life, 4 user), and showFragemnt hides
 * every created fragment and shows the one for that position, creating it on first use. A layout
 * listener hides the tab bar while the soft keyboard takes up the screen. Location fixes are saved
 * in the userInfo preferences and handed to any map listener that has been activated.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseFragmentActivity;
import com.caldanor.icity.ihuaihua.base.bean.AppUpdate;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.update.CommonDialog;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.common.util.CityProgressDialog;
import com.caldanor.icity.ihuaihua.main.government.fragment.HomePageGovFragment;
import com.caldanor.icity.ihuaihua.main.life.fragment.HomePageLifeFragment;
import com.caldanor.icity.ihuaihua.main.news.fragment.HomePageMsgFragment;
import com.caldanor.icity.ihuaihua.main.user.fragment.HomePageUserLoginFragment;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource {
    private RadioGroup home_page_radiogroup;
    private RadioButton home_page_msg;
    private RadioButton home_page_life;
    private RadioButton home_page_gov;
    private RadioButton home_page_my;
    /**
     * 0 until a tab is chosen; at 0, showFragemnt hides everything and shows nothing. The value is
     * also kept across recreation through the instance state.
     */
    private int showPosition = 0;
    private CityProgressDialog dialog;
    /**
     * Filled lazily by the user-tab branch; the local variable of the same name in onCreate does
     * not assign it.
     */
    SharedPreferences sp;
    private AppUpdate app;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always evaluates the keyboard check.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private FrameLayout fragment_content;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private OnLocationChangedListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        Context context = getApplicationContext();
        //开启信鸽推送
        XGPushManager.registerPush(context);
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        // When the key has never been written, the default of true keeps push registered.
        if (sp.getBoolean("isPushReceive", true))
            XGPushManager.registerPush(getApplicationContext());
        else
            XGPushManager.unregisterPush(getApplicationContext());
        // Push setup runs before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_page);
        bindViews();
        // Must come after bindViews: the click checks the button, which fires
        // onCheckedChangeListener, so showPosition becomes 1 and the government fragment is
        // created. onBackPressed relies on that fragment existing.
        home_page_gov.performClick();
        getNetAppInfo();
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        // Child 0 of the system content frame is the layout inflated by setContentView.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * Acts only when the visible height has changed since the last call. For example, with a root
     * height of 1920, a visible height of 1000 gives a difference of 920, which exceeds 480, so
     * the bar is hidden; a visible height of 1800 gives 120, so the bar is shown.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                home_page_radiogroup.setVisibility(View.GONE);
            } else {
                // keyboard probably just became hidden
                home_page_radiogroup.setVisibility(View.VISIBLE);
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible display frame leaves out the parts of the window covered by system windows
        // such as the soft keyboard, so this height shrinks while the keyboard is open.
        return (r.bottom - r.top);
    }

    /**
     * 设置RadioButton的点击事件监听
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.home_page_gov:
                    showPosition = 1;
                    break;
                case R.id.home_page_msg:
                    showPosition = 2;
                    break;
                case R.id.home_page_life:
                    showPosition = 3;
                    break;
                case R.id.home_page_my:
                    // Each time the user tab is chosen, user_scroll_postion is reset to 0 and
                    // written at once with commit.
                    if (sp == null)
                        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putInt("user_scroll_postion", 0);
                    edt.commit();
                    showPosition = 4;
                    break;
                default:
                    break;
            }
            // Runs for unknown ids too, which simply shows the current position again.
            showFragemnt();
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        showPosition = savedInstanceState.getInt("position");
        (showPosition == 2 ? home_page_msg : showPosition == 3 ? home_page_life : showPosition == 4 ? home_page_my : home_page_gov).setChecked(true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab position is written into the bundle here.
        outState.putInt("position", showPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the current tab again and restarts location each time the activity returns.
        showFragemnt();
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopLocation destroys the client, so every resume builds a new one.
        stopLocation();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        fragment_content = (FrameLayout) findViewById(R.id.fragment_content);
        home_page_radiogroup = (RadioGroup) findViewById(R.id.home_page_radiogroup);
        home_page_radiogroup.setOnCheckedChangeListener(onCheckedChangeListener);
        home_page_msg = (RadioButton) findViewById(R.id.home_page_msg);
        home_page_gov = (RadioButton) findViewById(R.id.home_page_gov);
        home_page_life = (RadioButton) findViewById(R.id.home_page_life);
        home_page_my = (RadioButton) findViewById(R.id.home_page_my);
    }

    /**
     * Each fragment is null until its tab is first shown; hideFragments and onActivityResult check
     * for null before using them.
     */
    private HomePageMsgFragment homePageMsgFragment;
    private HomePageUserLoginFragment homePageUserLoginFragment;
    private HomePageGovFragment homePageGovFragment;
    private HomePageLifeFragment homePageLifeFragment;

    /**
     * 显示Fragment
     */
    private void showFragemnt() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding all created fragments first leaves only the selected one visible; fragments stay
        // attached, so they keep their state between tab switches.
        hideFragments(transaction);
        switch (showPosition) {
            case 1:
                home_page_gov.setSelected(true);
                if (homePageGovFragment == null) {
                    homePageGovFragment = new HomePageGovFragment();
                    transaction.add(R.id.fragment_content, homePageGovFragment);
                }
                transaction.show(homePageGovFragment);
                break;
            case 2:
                home_page_msg.setSelected(true);
                if (homePageMsgFragment == null) {
                    homePageMsgFragment = new HomePageMsgFragment();
                    transaction.add(R.id.fragment_content, homePageMsgFragment);
                }
                transaction.show(homePageMsgFragment);
                break;
            case 3:
                home_page_life.setSelected(true);
                if (homePageLifeFragment == null) {
                    homePageLifeFragment = new HomePageLifeFragment();
                    transaction.add(R.id.fragment_content, homePageLifeFragment);
                }
                transaction.show(homePageLifeFragment);
                break;
            case 4:
                home_page_my.setSelected(true);
                if (homePageUserLoginFragment == null) {
                    homePageUserLoginFragment = new HomePageUserLoginFragment();
                    transaction.add(R.id.fragment_content, homePageUserLoginFragment);
                }
                transaction.show(homePageUserLoginFragment);
                break;

            default:
                break;
        }
        // Lets the commit run even after the state has been saved, accepting that the change can
        // be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Needs homePageGovFragment to exist, which the performClick in onCreate ensures, and
        // needs the top-bar view's tag to be an Integer.
        int tag = (int) homePageGovFragment.tv_fragment_topbar_left.getTag();
        if (!homePageGovFragment.isVisible()) {
            home_page_gov.performClick();
        } else if (homePageGovFragment.isVisible() && (tag == 1)) {
            homePageGovFragment.onHiddenChanged(true);
        } else if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShortToast(MainActivity.this, "再次按返回键退出");
            exitTime = System.currentTimeMillis();
        } else {
            // On exit, the activity registers a DownLoadBroadcast receiver, stops the download
            // service by action and package, then ends the process.
            super.onBackPressed();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.caldanor.icity.icityapp.main.common.DownLoadBroadcast");
            registerReceiver(new DownLoadBroadcast(), intentFilter);
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("com.caldanor.icity.icityapp.main.common.downLoadService");
            serviceIntent.setPackage(getPackageName());
            stopService(serviceIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }


    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        if (homePageMsgFragment != null) {
            transaction.hide(homePageMsgFragment);
        }
        if (homePageGovFragment != null) {
            transaction.hide(homePageGovFragment);
        }
        if (homePageLifeFragment != null) {
            transaction.hide(homePageLifeFragment);
        }
        if (homePageUserLoginFragment != null) {
            transaction.hide(homePageUserLoginFragment);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the user fragment so it sees them even when a request came through
        // this activity.
        if (homePageUserLoginFragment != null)
            homePageUserLoginFragment.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 点击RadioButton的点击事件监听器
     *
     */
    private class RadioButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_page_gov:
                    showPosition = 1;
                    break;
                case R.id.home_page_msg:
                    showPosition = 2;
                    break;
                case R.id.home_page_life:
                    showPosition = 3;
                    break;
                case R.id.home_page_my:
                    showPosition = 4;
                    break;
                default:
                    break;
            }
            showFragemnt();
        }
    }

    private void startLocation() {
        // The client is created once per resume cycle, in high-accuracy mode, and reports to
        // onLocationChanged through this activity.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        // 启动定位
        mlocationClient.startLocation();
    }

    private void stopLocation() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Set to null so the next startLocation builds a fresh client.
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Only fixes with error code 0 are used; others are ignored without notice.
            if (location.getErrorCode() == 0) {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                SharedPreferences.Editor editor = sp.edit();
                // Coordinates are narrowed to float, which keeps about seven significant digits.
                editor.putFloat("lat", (float) lat);
                editor.putFloat("lng", (float) lng);
                editor.commit();

            }

        }


    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map supplies this listener through LocationSource; fixes are forwarded to it until
        // deactivate clears it.
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取版本号
     *
     * @return
     */
    private int getVersionCode(Context mContext) {
        // Looks up a fixed package name rather than this context's own package. If it is not
        // found, the exception is printed and 0 is returned, so any server build number above 0
        // then counts as newer.
        int versionCode = 0;
        try {
            // 获得包管理器
            PackageManager manager = mContext.getPackageManager();
            // 通过包名获得包的信息
            PackageInfo packageInfo = manager.getPackageInfo("com.caldanor.icity.icityapp", 0);
            // 获得版本号
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    private void getNetAppInfo() {
        String url = "https://update-server.example/huaihua/service//app/version?os=android";
        // A POST with the request header from RequestParams and 3000 ms timeouts for writing,
        // connecting and reading.
        OkHttpUtils//
                .post()//
                .url(url)//
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))//
                .build()//
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {

                    // Failures are ignored: no dialog or message is shown.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject != null) {
                            // An "error" object in the reply means the request failed; its "error"
                            // text is shown as a toast and the activity is closed.
                            JSONObject object = jsonObject.get("error") == null ? null : (JSONObject) jsonObject.get("error");
                            if (object == null) {
                                app = FastJsonUtils.getObject(response, AppUpdate.class);
                                int localVersionCode = getVersionCode(MainActivity.this);
                                int netBuildNo = 0;
                                try {
                                    // If parsing produced no app, the call throws and netBuildNo
                                    // stays 0, so no dialog is built.
                                    netBuildNo = app.getBuildNo();
                                } catch (Exception e) {
                                }
                                // For example, with a local version of 12 and a server buildNo of
                                // 13, an update dialog is built; with equal numbers, nothing
                                // happens.
                                if (app != null && netBuildNo > localVersionCode) {
                                    final CommonDialog dialog = new CommonDialog(MainActivity.this);
                                    dialog.setTitle("新版本：" + app.getVersion() + " build " + app.getBuildNo());
                                    dialog.setMessage(app.getNote());
                                    dialog.setSubmitButton("去更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            // DownLoadService reads this AppUpdate back from the
                                            // "app" extra; the action together with the package
                                            // resolves the service inside this app.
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
                            } else if (object != null) {
                                ToastUtil.showShortToast(MainActivity.this, object.getString("error"));
                                finish();
                            }
                        }
                    }
                });
    }
}
