/*
 * Collects endpoint path strings for the backend. Most entries are paths meant to follow BASE:
 * those ending in "?" expect query parameters, those ending in "/" expect a value appended, and
 * those ending in "=" expect one parameter value. A few entries already include BASE or a full
 * host and are used as they stand. Short type words without slashes are not paths at all.
 */
package com.caldanor.icity.ihuaihua.base.net;

public class URLManager {
    //微信ID
    public static final String WEIXIN_APPID = "WEIXIN_APP_ID_PLACEHOLDER";

    //腾讯QQID
    public static final String APP_ID = "QQ_APP_ID_PLACEHOLDER";

    /**
     * Has no trailing slash because the relative paths below start with one, so BASE +
     * HOME_MSG_LIST ends in /service/news/list?.
     */
    public static final String BASE = "https://station.portal.example/huaihua/service";
    //首页接口相关URL
    //查询token并重新获取
    public static final String CHECK_ACCESS_TOKEN = "/checkAccessToken";

    /**
     * Ends in /app/, and WEBVIEW_URL_TYPE has no leading slash, so joining the two gives BASE +
     * /app/gov/govDetails.html? with no doubled slash.
     */
    public static final String WEBVIEW_URL = BASE + "/app/";
    /**
     * Type words like this one, GOV_TYPE, NEWS_TYPE and HALL_TYPE carry no slash and are not
     * endpoint paths.
     */
    public static final String APP = "app";
    //定位推荐应用以数据
    public static final String USER_RECOMMENDAPPS = "/app/recommendApps?";
    //生成token
    public static final String MAKE_ACCESS_TOKEN = "/makeAccessToken";
    //获取新闻列表
    public static final String HOME_MSG_LIST = "/news/list?";
    //获取新闻详情HTML
    public static final String DETAIL_NEWS = "/app/news/newsDetails.html?";
    // 新闻评论
    public static final String COMMENT_PRAISE = "/cust/comments/";
    /**
     * Ends in a slash so a value can be appended; COMMENT_PRAISE likewise differs from
     * USER_MY_COMMENT only by its trailing slash.
     */
    public static final String NEWS_COMMENT_HEADER = "/news/";
    //首页分享
    public static final String NEWS_SHARE_URL = BASE + "/app/news/newsDetails-share.html?";
    //热点新闻
    public static final String USER_HOTNEWS = "/news/hotNews?";
    //用户登陆协议
    public static final String USER_AGREEMENT_ICITY = "http://app.portal.example/agreement.html";
    //搜索接口
    public static final String HOT_SEARCH_KEY = "/hotSearch/hotWords?";
    /**
     * Ends with type=, so the caller appends the type value directly, as with consultId= and
     * complainId= below.
     */
    public static final String SEARCH_HELP = "/hotSearch/searchList?type=";
    public static final String NEWS_SEARCH = "/news/search?";

    //评论拓展API
    public static final String COMMENT = "/news/addComment/";

    //个人中心
    public static final String USER_DETAIL = "/cust/detail";//用户个人信息
    public static final String USER_COLLECTION_NEWS = "/cust/favoriteNews";
    public static final String USER_COLLECTION_GOV = "/cust/myGov";
    public static final String USER_MYAPP = "/cust/appList?";
    public static final String USER_MYCONSULT = "/cust/myConsult";
    public static final String USER_UNMCOUNT = "/cust/myNumCount";
    public static final String USER_MY_COMMENT = "/cust/comments";
    public static final String USER_MY_CONSULT = "/cust/myConsults";
    public static final String MOBILE_LOGIN = "/cust/mobileLogin";
    public static final String QQ_LOGIN = "/cust/qqLogin";

    /**
     * Ends in a slash for an appended value, unlike CANCEL_QQTIE, which takes none.
     */
    public static final String QQ_TIE = "/cust/bindqqNum/";
    public static final String CANCEL_QQTIE = "/cust/unBindqqNum";//取消QQ绑定
    //绑定手机号
    public static final String OK_TIE = "/cust/bindPhone/";
    public static final String CANCEL_TIE = "/cust/unBindPhone";//取消手机绑定
    //设置相关
    public static final String SET_MYINFO = "/cust/detail";
    public static final String ALTER_NAME = "/cust/changeNickerName";
    public static final String ALTER_SEX = "/cust/changeGender";
    public static final String ALTER_BIRTHDAY = "/cust/changeBirthday";

    //图片上传
    public static final String PHOTO_UPLOAD = "/cust/changeCustImage";

    public static final String MOBILE_GETCODE = "/cust/getCode";

    //政务频道列表
    public static final String GOV_LIST = "/gov/govList";
    // 获取政府详情
    public static final String GOV_DETAIL = "/gov/govDetail?";
    /**
     * GOV_SHARE_URL and NEWS_SHARE_URL already contain BASE, so they must not be prefixed again.
     */
    public static final String GOV_TYPE = "gov";
    //获取政府分享详情
    public static final String GOV_SHARE_URL = BASE + "/app/gov/govDetails-share.html?";
    public static final String COMMENT_GOV = "/gov/addComment/";
    //新闻类型
    public static final String NEWS_TYPE = "news";
    public static final String HALL_TYPE = "hall";
    public static final String HALL_DETAIL = "/hall/getServiceDetails?";
    public static final String WEBVIEW_URL_TYPE = "gov/govDetails.html?";


    //首页地址搜索
    public static final String GOV_SEARCH = "/gov/search?";
    //政务频道地址详情
    public static final String GOV_ADDRESS_DETAIL = "/window/";
    //生活类型
    public static final String LIFE_TYPE = "life";
    /**
     * Sits under /app, unlike the other search paths, which sit under their own feature roots.
     */
    public static final String LIFE_SEARCH = "/app/search?";

    //评论拓展API
    public static final String COMMENT_CONSULT = "/consult/addComment/";

    //个人中心添加我的应用最热
    public static final String GOV_RECOMMEND_GUIDES = "/gov/recommendGuides";

    //网上问政·留言
    public static final String CONSULTS_TYPE = "complain";
    public static final String CONSULT_TYPE = "consult";
    public static final String CONSULT_TYPES = "consults";
    public static final String CONSULT_HEADER = "/question/findConsults?consultId=";
    //咨询
    public static final String CONSULT_ADD_CONSULT = "/consult/addConsult";
    public static final String CONSULT_ADD_COMPLAIN = "/consult/addComplain";
    public static final String SEARCH_CONSULTS = "/consult/search?";
    //有用和没用
    public static final String CONSULT_USEFUL = "/cust/useful";
    /**
     * The CONSULT_ pair lives under /cust while the COMPLAIN_ pair lives under /question; choose
     * by prefix, not by the useful or useless suffix alone.
     */
    public static final String CONSULT_USELESS = "/cust/useless";
    public static final String COMPLAIN_USELESS = "/question/useless";
    public static final String COMPLAIN_USEFUL = "/question/useful";

    public static final String CONSULT_DEPARTMENT_LIST = "/department/getList?";

    //热门咨询
    public static final String HOT_CONSULTS = "/question/hotConsults?";
    //最新咨询
    public static final String NEW_CONSULTS = "/question/newConsults?";
    //网上留言
    public static final String QUESTION_COMPLAIN_DETAIL = "/question/complainDetail?";
    //网上留言评论拓展
    public static final String COMPLAIN_HEADER = "/question/findComplain?complainId=";
    //网上问政详情
    public static final String QUESTION_CONSULT_DETAIL = "/question/consultDetail?";

    //建设查询
    public static final String CONSTRUCTION_INFO = "/life/buildList?";
    //建设查询详情
    public static final String CONSTRUCTION_DETAIL = "/life/buildDetail?";


    //账户
    public static final String MY_ACCOUNT = "/cust/myAccount";
    public static final String USER_BANKCARD = "/cust/＊＊＊＊＊＊＊";
    //账户实名认证
    public static final String USER_REALNAME = "/cust/realNameCheck";

}
