/*
 * Holds the SharedPreferences file name and the keys stored in it, plus keys for scroll position,
 * read news and refresh flags. RequestParams opens the userInfo file with these keys, so changing
 * a value here leaves data already stored under the old key unread.
 */
package com.caldanor.icity.ihuaihua.base.constants;

public class UserInfoConstant {


    //默认偏移
    public static final String USER_SCROLLVIEW_POSTION = "user_scroll_postion";
    public static final String USER_SCROLLVIEW_POSTION_FRAGEMENT = "user_scroll_postion_fragement";

    //定位信息
    public static final String USERINFO_LNG = "lng";
    /**
     * Latitude and longitude are read with getFloat, so they must be written as floats, not as
     * strings or doubles.
     */
    public static final String USERINFO_LAT = "lat";
    //用户必要信息常量
    public static final String USERINFO_SHREDPREFERENCE = "userInfo";
    public static final String USERINFO_SHREDPREFERENCE_FIRST = "isFirst";
    public static final String USRERINFO_SHRAREDPREFERCE_ACCESS_TOKEN = "accessToken";
    public static final String USRERINFO_SHRAREDPREFERCE_ACCESS_TOKEN_EXPIRES = "access_token_expires_time";
    public static final String USERINFO_LOGIN_TYPE = "login_type";
    public static final String USERINFO_LOGIN_PHONE = "phone";
    public static final String USERINFO_PUSH_TOKEN = "push_token";
    public static final String USERINFO_PUSH_TOKEN_RECEIVE = "isPushReceive";
    public static final String USERINFO_GOV_SEARCH = "gov_search";
    public static final String USERINFO_REFRETIME = "refreshTime";
    public static final String USRERINFO_SHRAREDPREFERCE_CITY_NAME="cityName";
    /**
     * The stored key is "city", not "cityCode"; RequestParams returns a fixed default code when it
     * is absent.
     */
    public static final String USRERINFO_SHRAREDPREFERCE_CITY_CODE="city";
    public static final String USRERINFO_SHRAREDPREFERCE_SCOPE = "scope";
    public static final String USERINFO_SHAREDPREFERENCE_ISLOGIN = "isLogin";
    //阅读新闻数量标识
    public static final String NEWS_READ_SHRAREDPREFERCE = "readNews";
    public static final String USER_BOTTOM_COUNT_UPDATE_FLAG = "user_bottom_count_update_flag";
    //评论是否刷新
    public static final String COMMIT_UPDATE_FLAG = "commit_update_flag";
    //问政是否刷新
    public static final String CONSULT_UPDATE_FLAG = "consult_update_flag";
    public static final String CONSULT_UPDATE_FLAG_TWO = "consult_update_flag_two";


}
