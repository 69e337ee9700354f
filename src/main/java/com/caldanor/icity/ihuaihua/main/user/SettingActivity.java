/*
 * Drives the settings screen: it wires each row to shared click listeners, keeps the push toggle
 * in step with the userInfo preferences and shows the size of the app's cache directory. Clearing
 * the cache and logging out share one confirmation popup. The clearPopType field records which
 * action opened it, and the popup's OK handler reads it to choose between wiping the internal
 * cache and calling loginOut. Logging out requests a fresh access token, writes the returned
 * token, scope and expiry back into userInfo, and relabels the logout button as 登录.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.bean.AccessTokenResponse;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.DataCleanManager;
import com.caldanor.icity.ihuaihua.base.utils.DeviceInfo;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

	private RelativeLayout rlSettingAccount;// 账号与安全
	private ToggleButton tbSettingNotification;// 消息通知
	private RelativeLayout rlSettingClearCache;// 清除缓存
	private RelativeLayout rlSettingFeedback;// 意见反馈
	private RelativeLayout rlSettingAbout;// 关于
	private Intent intent;
	private TextView tv_tile;
	private LinearLayout title_back_ll;

	private TextView   btn_logout;
	private TextView   cache_size_tv;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	/**
	 * Set just before each confirmation popup is shown and read by itemsOnClick on OK, so the one
	 * shared popup handler knows which action it is confirming.
	 */
	private int clearPopType=-1;//0表示清除缓存,1表示退出

	private int tag;
	private ClearpoupWindows clearpoupWindows;

	private void initView() {
		rlSettingAccount = (RelativeLayout) findViewById(R.id.rl_setting_account);
		tbSettingNotification = (ToggleButton) findViewById(R.id.tb_setting_notification);
		rlSettingClearCache = (RelativeLayout) findViewById(R.id.rl_setting_clearcache);
		rlSettingFeedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
		rlSettingAbout = (RelativeLayout) findViewById(R.id.rl_setting_about);
		tv_tile=(TextView) findViewById(R.id.tv_common_title);
		title_back_ll=(LinearLayout) findViewById(R.id.title_back_ll);
		btn_logout=(TextView) findViewById(R.id.btn_logout);
		cache_size_tv=(TextView) findViewById(R.id.cache_size_tv);
		rlSettingAccount.setOnClickListener(new mOnClickListener());
		rlSettingFeedback.setOnClickListener(new mOnClickListener());
		tbSettingNotification.setOnCheckedChangeListener(new NotificationOnClickListener());
		rlSettingClearCache.setOnClickListener(new mOnClickListener());
		title_back_ll.setOnClickListener(new mOnClickListener());
		btn_logout.setOnClickListener(new mOnClickListener());
		rlSettingAbout.setOnClickListener(new mOnClickListener());
		// Runs only after cache_size_tv is bound, since GetCacheSize writes into it.
		GetCacheSize();
	}
	private  void   GetCacheSize(){
		// Fallback label kept when the size lookup throws.
		String  cacheSize="0m";
		try {
			cacheSize = DataCleanManager.getCacheSize(getCacheDir() );
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache_size_tv.setText(cacheSize);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// One Intent is reused by every navigation case; setClass overwrites its target each time
		// before startActivity.
		intent = new Intent();
		initView();
		tv_tile.setText("设置");

		// 获取保存的信息
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults to true, so a first launch with no stored value shows notifications as on. The
		// listener is already attached, so a setChecked that changes the state also fires
		// NotificationOnClickListener. That is why sp is assigned above, before this call, so the
		// callback has preferences to edit.
		if (sp.getBoolean("isPushReceive", true)) {
			tbSettingNotification.setChecked(true);
		} else {
			tbSettingNotification.setChecked(false);
		}
	}
	protected void onResume() {
		super.onResume();
		// Tag 0 means logged in, and the button confirms logout; tag 1 means logged out, and the
		// button opens login. onClick casts this tag to Integer. It is recomputed on every resume,
		// so returning from the login screen updates the label.
		btn_logout.setTag(1);
		if (LoginUtils.isLogin(this)) {
			btn_logout.setText("退出登录");
			btn_logout.setTag(0);
		} else {
			btn_logout.setTag(1);
			btn_logout.setText("登录");
		}
	}
	/**
	 * 推送连接按钮监听
	 */
	class NotificationOnClickListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean push) {
			// 存放到sp里面
			editor = sp.edit();
			// Each change both registers or unregisters the device with the push service and
			// persists the choice under isPushReceive, which onCreate reads to restore the toggle.
			if (push) {
				// 注册信鸽推送
				XGPushManager.registerPush(getApplicationContext());
				editor.putBoolean("isPushReceive", true);
				editor.commit();
			} else {
				// 取消注册信鸽推送
				XGPushManager.unregisterPush(getApplicationContext());
				editor.putBoolean("isPushReceive", false);
				editor.commit();
			}
		}

	}

	/**
	 * view监听器
	 * **/
	class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// All rows share this listener type, and the clicked view's id picks the action.
			switch (v.getId()) {
			case R.id.rl_setting_account:
				intent.setClass(SettingActivity.this,
						AccountSafeActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_setting_clearcache: //清理缓存
				clearPopType=0;
				// The message embeds the current label text; with the fallback label it reads
				// 应用临时文件0m是否清除？.
				clearpoupWindows=new ClearpoupWindows(SettingActivity.this,itemsOnClick,"应用临时文件"+cache_size_tv.getText().toString()+"是否清除？");
				clearpoupWindows.showAtLocation(findViewById(R.id.setting_main),
						Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			case R.id.rl_setting_feedback: //意见反馈
				intent.setClass(SettingActivity.this,FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_setting_about: //关于
				intent.setClass(SettingActivity.this,AboutActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_logout://退出登录
				// 0 asks for confirmation through the popup; 1 goes straight to login; any other
				// value does nothing.
				int tag=(Integer)v.getTag();
				if (tag == 0) {
					clearPopType=1;
					clearpoupWindows=new ClearpoupWindows(SettingActivity.this,itemsOnClick,"是否确定退出？");
					clearpoupWindows.showAtLocation(findViewById(R.id.setting_main),
							Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);

				} else if (tag == 1) {

					LoginUtils.jumptoLogin(SettingActivity.this);
				}
				break;
				case R.id.title_back_ll://后退
				finish();
				break;
			default:
				break;
			}

		}

	}
	/**
	 * Logging out does not clear local state here. It asks the token service for a new token using
	 * the device id, maker and model, OS version and app version, then stores whatever token and
	 * scope come back.
	 */
	private void loginOut() {
		String url = "https://station.example/huaihua/service/makeAccessToken";
		String device =DeviceInfo.getDEVICE_ID(getApplicationContext());
		//获取包管理器
		PackageManager pm = getPackageManager();
		//获取包信息
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appVersion =pi.versionName;
		// Each timeout is 3000 ms. Transport failure lands in onError, and a body that fails to
		// parse into AccessTokenResponse is treated as failure in onResponse.
		OkHttpUtils.post().url(url)
				.addParams("deviceToken", device)
				.addParams("os", "android")
				.addParams("pushToken", "android")
				.addParams("model", Build.MANUFACTURER+" "+Build.MODEL)
				.addParams("osVersion", Build.VERSION.RELEASE)
				.addParams("appVersion", appVersion)
				.build().writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				ToastUtil.showShortToast(SettingActivity.this, "退出登录失败!");

			}
			@Override
			public void onResponse(String response) {
				AccessTokenResponse accessTokenResponse = FastJsonUtils.getObject(response, AccessTokenResponse.class);
				if(accessTokenResponse==null){
					ToastUtil.showShortToast(SettingActivity.this, "退出登录失败!");
				}else{
					ToastUtil.showShortToast(SettingActivity.this, "退出登录!");
					btn_logout.setText("登录");
					btn_logout.setTag(1);
					SharedPreferences.Editor edt = sp.edit();
					// A guest scope marks the user as logged out; any other scope stores isLogin
					// as true.
					if ("guest".equals(accessTokenResponse.getScope())) {
						edt.putBoolean("isLogin", false);
					} else {
						edt.putBoolean("isLogin", true);
					}
					edt.putString("accessToken", accessTokenResponse.getAccess_token());
					// The expiry is converted through Double and truncated to long, for example
					// 7199.9 is stored as 7199.
					edt.putLong("access_token_expires_time",Double.valueOf(accessTokenResponse.getExpires_in()).longValue());
					edt.putString("scope", accessTokenResponse.getScope());
					edt.commit();
				}
			}
		});

	}
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.tv_clear_cancel://取消
					clearpoupWindows.dismiss();
					break;
				case R.id.tv_clear_ok://确认
					if(clearPopType==0){//执行清除缓存
						// The size is read before cleaning so the toast reports what was removed,
						// while GetCacheSize then refreshes the label with the new size.
						String cacheSize=cache_size_tv.getText().toString();
						DataCleanManager.cleanInternalCache(SettingActivity.this);
						GetCacheSize();
						ToastUtil.showLongToast(SettingActivity.this, "成功清除缓存"+cacheSize);
					}else if(clearPopType==1){//执行退出
						loginOut();
					}
					// The popup is dismissed after either action. The loginOut request runs
					// asynchronously, so the popup closes before its result arrives.
					clearpoupWindows.dismiss();
					break;
					default:
					break;
				}
		}
	};
}
