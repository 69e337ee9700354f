/*
 * Reads the login flag from the user-info shared preferences and opens LoginActivity. It can start
 * it plainly or for a result under Constants.LOGIN_CODE.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.caldanor.icity.ihuaihua.base.constants.UserInfoConstant;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

/**
 * 登录状态与登录跳转
 */
public class LoginUtils {

	/**
	 * 是否已登录(非guest的token)
	 */
	public static boolean isLogin(Context context) {
		// Only the stored boolean is checked; if the flag was never written, the user counts as
		// logged out.
		return context.getSharedPreferences(UserInfoConstant.USERINFO_SHREDPREFERENCE, Context.MODE_PRIVATE)
				.getBoolean(UserInfoConstant.USERINFO_SHAREDPREFERENCE_ISLOGIN, false);
	}

	public static void jumptoLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * 详情页发起登录，返回时(请求码106)重新加载页面
	 */
	public static void jumptoLoginFromDetail(Activity activity) {
		// The calling activity's onActivityResult must check Constants.LOGIN_CODE to notice the
		// return from login.
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), Constants.LOGIN_CODE);
	}
}
