/*
 * Reads per-user request values from the userInfo preferences file: the access token, the city
 * code and name, and the last latitude and longitude. Each getter opens the file again through the
 * given Context and returns a fixed default when the key is missing. headerKey is the header name
 * that goes with getHeader's token.
 */
package com.caldanor.icity.ihuaihua.base.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldanor.icity.ihuaihua.base.constants.UserInfoConstant;

/**
 * 公共变量，如accesstoken等
 *此处accesstoken从sp中取出，如果修改，应该修改同步更改存储地址
 */
public class RequestParams {
	public static String headerKey = "access_token";

	public static String getHeader(Context context){
		SharedPreferences userInfoSP = context.getSharedPreferences(UserInfoConstant.USERINFO_SHREDPREFERENCE, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no token has been stored.
		return userInfoSP.getString(UserInfoConstant.USRERINFO_SHRAREDPREFERCE_ACCESS_TOKEN, "");
	}

	public static String getCityCode(Context context){
		SharedPreferences userInfoSP = context.getSharedPreferences(UserInfoConstant.USERINFO_SHREDPREFERENCE, Context.MODE_PRIVATE);
		return userInfoSP.getString(UserInfoConstant.USRERINFO_SHRAREDPREFERCE_CITY_CODE, "431200");
	}

	public static String getCityName(Context context){
		SharedPreferences userInfoSP = context.getSharedPreferences(UserInfoConstant.USERINFO_SHREDPREFERENCE, Context.MODE_PRIVATE);
		return userInfoSP.getString(UserInfoConstant.USRERINFO_SHRAREDPREFERCE_CITY_NAME, "怀化");
	}
	public static float getLat(Context context){
		SharedPreferences userInfoSP = context.getSharedPreferences(UserInfoConstant.USERINFO_SHREDPREFERENCE, Context.MODE_PRIVATE);
		// The default applies only when the key is absent; a stored 0 is returned as it is.
		return userInfoSP.getFloat(UserInfoConstant.USERINFO_LAT, 36.76089f);
	}

	public static float getlng(Context context){
		SharedPreferences userInfoSP = context.getSharedPreferences(UserInfoConstant.USERINFO_SHREDPREFERENCE, Context.MODE_PRIVATE);
		return userInfoSP.getFloat(UserInfoConstant.USERINFO_LNG, 117.03186f);
	}
}
