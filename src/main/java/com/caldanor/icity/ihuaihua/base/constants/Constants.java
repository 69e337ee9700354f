/*
 * Holds app-wide string keys, fixed strings, image cache paths, and integer request and result
 * codes shared between screens. Only the two cache paths are computed, built from the external
 * storage directory when the class is first loaded.
 */
package com.caldanor.icity.ihuaihua.base.constants;

import android.os.Environment;

/**
 * 常规变量；
 *
 */
public class Constants {
    public static final String MYAPP = "我的应用";
    //通用标题
    public static final String appName = "智慧怀化";
    public static final String logoUrl = "https://station.portal.example/huaihua/service/Image/Logo/ihuaihua.png";
    public static final String title = "";
    public static final String content = "";
    public static final String url = "http://app.portal.example";
    public static final String url_noH5 = "http://app.portal.example";
    public static final String FINSHFLAG = "finsh";
    public static final String COMEFROM = "comefrom";
    public static final String FINISH_NEWS = "news";
    public static final String FINSH_LIFE = "life";
    public static final String FINSH_MINE = "mine";
    public static final String FINSH_GOV = "gov";
    public static final String COMMENT_REPLEY_COMMENT = "replyComment";
    public static final String COMMENT_COMMENT = "comment";
    public static final String EXTRA_GOV_CATAGORY = "EXTRA_GOV_CATAGORY";

    /**
     * 缓存路径
     */
    public static final String TEMP_IMG_PATH = Environment.getExternalStorageDirectory() + "/icity/temp/";
    /**
     * Both paths end with a slash, so file names can be appended directly; MyApplication creates
     * these directories at start.
     */
    public static final String CROP_IMG_PATH = Environment.getExternalStorageDirectory() + "/icity/crop/";

    /**
     * Values 100 to 106 here are all distinct; keep new codes distinct too, so handlers that
     * compare codes cannot confuse two cases.
     */
    public static final int BACK_CODE = 105;
    public static final int FINSH_CODE = 104;
    public static final int LOGIN_CODE = 106;
    public static final int DETAIL_TO_COMMENT_REQUEST = 103;
    public static final int LOGIN_BOTTOM_REQUEST = 101;
    public static final int USER_DETAIL_REQUEST = 102;
    /**
     * Each result code here is its request code plus 100, for example USER_DETAIL_REQUEST 102
     * gives USER_DETAIL_RESULT 202, just as 100 gives 200 and 101 gives 201.
     */
    public static final int USER_DETAIL_RESULT = 202;
    public static final int ADD_APP_REQUEST = 100;
    public static final int LOGIN_BOTTOM_RESULT = 201;
    public static final int ADD_APP_RESULT = 200;
    public static final int CONSULT_RESULT = 300;
    //账户实名认证信息
    public static final int ACCOUNT_SAFE2NAMEVERIFY_REQ = 10000;
    public static final int ACCOUNT_NAME_VERFIY_RESULT = 10010;
    public static final String ACCOUNT_NAME_VERIFY_STATUS = "nameVerifyStatus";
    public static final String ACCOUNT_NAME_VERIFY_FAILURE = "nameVerifyFailure";
    //显示数据的个数
    public static final int LIMIT = 12;


    //时间
    public static final String TIME_INFO = "time_info";
    public static final String TIME_LAST_TIME = "last_time";

    ;

    public interface FRAGEMENTTYPE {
        String NEWSOFTOP = "newsoftop";
        String TOPPIC = "toppic";
        String DIAGRAM = "diagram";
    }

    ;


    public interface ACCOUNT_REALNAME_STATUS {
        //0-未实名 1-审核中 2-未通过 3-通过
        String NOTREPLAY = "0";
        String REPLAYING = "1";
        String FAILURE = "2";
        String SUCCESS = "3";
    }

    /**
     * Bank card status codes start at "1", so they do not line up with the real-name codes above,
     * where "1" stands for a different state.
     */
    public interface ACCOUNT_BANKCARD_STATUS {
        String NONE = "1";
        String SUCCESS = "2";
        String FAILURE = "3";
    }

}
