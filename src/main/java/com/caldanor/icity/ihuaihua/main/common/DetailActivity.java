/*
 * Shows one news item or government-service item in a WebView, with a collect toggle, a comment
 * count, a comment entry and sharing to QQ, Qzone and WeChat. onCreate reads the extras and builds
 * the views. initWebView then loads the page URL, and getNewsData or getGovData fetches the item's
 * metadata. That response fills the collect button's tag, the comment count, and the title and
 * content that every share method sends. The type and id fields drive every URL built here.
 * Returning from the comment screens, or a preference flag seen on resume, fetches the metadata
 * again, and leaving a news item reports its comment count back to the caller.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.CommomUtils;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.common.bean.GovBean;
import com.caldanor.icity.ihuaihua.main.common.bean.NewsBean;
import com.caldanor.icity.ihuaihua.main.common.util.Util;
import com.caldanor.icity.ihuaihua.main.government.HallDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Collect, comment and share actions all key on the same id and type pair that was taken from the
 * launching Intent.
 */
public class DetailActivity extends BaseActivity {

    private RelativeLayout ll_comment_back;
    private RelativeLayout detail_bottom_rl;
    private TextView detail_comment_tv;
    private LinearLayout detail_comment_ll;
    private ImageView detail_share;
    private ImageView detail_collection;
    private TextView detail_comment_et;
    private WebView detail_webview;
    private PopupWindow mPopupWindow;
    private View popupView;
    /**
     * Set only by the government metadata response; GoWhereJsInterface.getDetail checks it to tell
     * whether that data has arrived.
     */
    private GovBean bean;
    private Tencent mTencent;
    /**
     * Item id placed in every page, share and API URL; it also goes back to the caller and on to
     * the comment screens.
     */
    private String id;
    /**
     * Either "news" or "gov" selects the URLs and the metadata request; with any other value no
     * metadata is requested.
     */
    private String type;
    private String loadUrl;
    /**
     * List position of the item in the caller, defaulting to -1, echoed back unchanged with the
     * comment count.
     */
    private int position=-1;
    /**
     * Read from the extra spelled "finsh"; the value "news" hides the close button and makes back
     * navigation return a result.
     */
    private String finish_flag;
    /**
     * The "userInfo" preferences, holding the flags that this screen reads and writes to tell
     * other screens to refresh.
     */
    private SharedPreferences sp;
    //微信API
    private IWXAPI wxApi;
    /**
     * Assigned in initWebView only for the news and gov types, and used as the target link by all
     * four share actions.
     */
    private String shareUrl;
    /**
     * Image sent with both QQ shares; the WeChat shares use the launcher icon as their thumbnail
     * instead.
     */
    private String logoUrl="https://api.example/huaihua/service/Image/Logo/ihuaihua.png";
    /**
     * Title and content start empty and are filled by the metadata response, so a share made
     * before it arrives sends empty texts.
     */
    private String title="";
    private String content="";
    private String appName="智慧怀化";
    /**
     * One listener instance handles the result callbacks of both the QQ and the Qzone share.
     */
    private BaseUiListener mBaseUiListener = new BaseUiListener();
    /**
     * Shared progress dialog, shown during page loads and during the collect and cancel requests.
     */
    private PDUtils pdUtils=PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        loadUrl = getIntent().getStringExtra("loadUrl");
        position=getIntent().getIntExtra("position",-1);
        // The key really is spelled "finsh"; the comment-list launch below uses the same spelling.
        finish_flag=getIntent().getStringExtra("finsh");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi= WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        sp=getSharedPreferences("userInfo",MODE_PRIVATE);
        // The app id is registered right after the API object is created, before any share request
        // is sent.
        wxApi.registerApp("YOUR_WX_APP_ID");
        // initView must run first, because the click setup and the WebView setup use the fields it
        // looks up; initWebView also needs the extras read above.
        initView();
        initViewClick();
        initWebView();
        // The collect button has no tag until this response arrives, so taps on it are ignored
        // until then.
        if ("news".equals(type))
            getNewsData();
        else if("gov".equals(type))
            getGovData();
    }

    private void initView(){
        ((TextView)findViewById(R.id.comment_header_right)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.comment_header_title)).setText("详情");
        TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        comment_header_left.setText("关闭");
        // The close button shows only when StringUtils.isValidate returns false for the flag and
        // the flag is not "news"; otherwise it is removed from the layout.
        if(!StringUtils.isValidate(finish_flag)&&!"news".equals(finish_flag)) {
            comment_header_left.setVisibility(View.VISIBLE);
            comment_header_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FINSH_CODE asks the caller to close as well; onActivityResult below reacts
                    // to this same code from the comment list in that way.
                    setResult(Constants.FINSH_CODE);
                    finish();
                }
            });
        }else{
            comment_header_left.setVisibility(View.GONE);
        }
        ll_comment_back= (RelativeLayout) findViewById(R.id.ll_comment_back);
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a news item opened with the "news" flag returns data, so the caller can
                // update the count and item shown at that position.
                if ("news".equals(type)&&"news".equals(finish_flag)){
                    Intent data=new Intent();
                    // Parses the count TextView, which the metadata response fills as "" plus the
                    // count, for example "12" becomes 12.
                    int commentnum=Integer.valueOf(detail_comment_tv.getText().toString());
                    data.putExtra("commentnum",commentnum);
                    data.putExtra("position",position);
                    data.putExtra("id",id);
                    setResult(Constants.BACK_CODE,data);
                }
                finish();
            }
        });

        detail_bottom_rl= (RelativeLayout) findViewById(R.id.detail_bottom_rl);
        detail_comment_tv= (TextView) findViewById(R.id.detail_comment_tv);
        detail_comment_ll= (LinearLayout) findViewById(R.id.detail_comment_ll);
        detail_share= (ImageView) findViewById(R.id.detail_share);
        detail_collection= (ImageView) findViewById(R.id.detail_collection);
        detail_comment_et= (TextView) findViewById(R.id.detail_comment_et);
        detail_webview= (WebView) findViewById(R.id.detail_webview);

    }
    private void initViewClick(){
        detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        detail_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the tag, so a logged-out user goes to login even while
                // the collect state is still unknown.
                if(LoginUtils.isLogin(DetailActivity.this)){
                    // The tag is the item's collect state; until it has arrived a tap does nothing.
                    if(v.getTag()==null){
                        return;
                    }
                    int tag= (Integer) v.getTag();
                    // Tag 0 means the item is not collected yet, so the tap collects it; tag 1
                    // means it is collected, so the tap cancels it.
                    if(tag==0){
                        //新闻、政务收藏
                        doCollection();
                    }else{
                        //新闻、政务取消收藏
                        cancelCollection();
                    }
                }else {
                    LoginUtils.jumptoLogin(DetailActivity.this);
                }
            }
        });
        detail_comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result with FINSH_CODE; onActivityResult either closes this screen
                // or reloads the metadata, depending on the result code returned.
                Intent intent=new Intent(DetailActivity.this,CommentListActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",type);
                intent.putExtra("finsh","gov");
                startActivityForResult(intent, Constants.FINSH_CODE);
            }
        });
        detail_comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent straight to LoginActivity, without a result, so
                // nothing is reloaded after they log in.
                if (LoginUtils.isLogin(DetailActivity.this)){
                    Intent intent=new Intent(DetailActivity.this,CommentActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("type",type);
                    intent.putExtra("commentType","comment");
                    // On this request code onActivityResult reloads the metadata whatever the
                    // result code, which picks up the new comment count.
                    startActivityForResult(intent, Constants.DETAIL_TO_COMMENT_REQUEST);
                }else {
                    Intent intent=new Intent(DetailActivity.this,LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }
    /**
     * Chooses the page to load, either the loadUrl extra with parameters added or a URL built from
     * type and id, sets shareUrl, and configures the WebView.
     */
    private void initWebView() {
        String url = "";
        // The branch taken when StringUtils.isValidate returns false for loadUrl uses the caller's
        // URL; the other branch builds one.
        if(!StringUtils.isValidate(loadUrl)){
            url = loadUrl;
            if ("gov".equals(type)) {
                // The "&" means loadUrl must already carry a query; for example "…?id=5" becomes
                // "…?id=5&lat=…&lng=…" with the stored location.
                url = loadUrl + "&lat="+RequestParams.getLat(this) + "&lng="+RequestParams.getlng(this);
                shareUrl = "https://api.example/huaihua/service/app/gov/govDetails-share.html?id=" + id;
            }else if ("news".equals(type)){
                shareUrl = "https://api.example/huaihua/service/app/news/newsDetails-share.html?id=" + id;
            }
            // The token is appended only when the URL points at the service host, so a loadUrl on
            // another host never receives it.
            if (isServiceUrl(url)) {
                url += "&token=" + RequestParams.getHeader(context);
            }
        }else{
            // Built URLs always carry the token, and government pages also carry the location used
            // by the page.
            if("news".equals(type)){
                url = "https://api.example/huaihua/service/app/news/newsDetails.html?id="+id+"&token="+RequestParams.getHeader(this);
                shareUrl = "https://api.example/huaihua/service/app/news/newsDetails-share.html?id=" + id;
            }
            if("gov".equals(type)){
                url = "https://api.example/huaihua/service/app/gov/govDetails.html?id="+id+"&token="+RequestParams.getHeader(this) + "&lat="+RequestParams.getLat(this) + "&lng="+RequestParams.getlng(this);
                shareUrl = "https://api.example/huaihua/service/app/gov/govDetails-share.html?id=" + id;
            }
        }
        Log.e("Flag","shareUrl=" + shareUrl);
        WebSettings webSettings=detail_webview.getSettings();
        // JavaScript must be enabled for the page to call the "Control" interface added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // Wide viewport together with overview mode fits the page to the screen width; pinch zoom
        // stays on while the on-screen zoom buttons stay hidden.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        detail_webview.setWebChromeClient(new WebChromeClient());
        detail_webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A dialog appears on every page start, redirects included, and onPageFinished
                // closes it.
                pdUtils.showProgressDialog(DetailActivity.this,"","加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pdUtils.closeProgressDialog();
            }
        });
        // The page calls these methods as Control.getPhone, Control.goNavi and Control.getDetail.
        detail_webview.addJavascriptInterface(new GoWhereJsInterface(),"Control");
        detail_webview.loadUrl(url);
    }
    private boolean isServiceUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = Uri.parse("https://api.example/huaihua/service/").getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(uri.getHost());
    }
    //新闻资讯详情
    private void getNewsData() {
        // News metadata is a POST to the service base plus type and id, for example
        // ".../service/news/42".
        String url="https://api.example/huaihua/service/"+type+"/"+id;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors are only logged, so the collect tag stays unset and the count
                        // keeps its layout text.
                        Log.e("Tag",e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response is parsed only when StringUtils.isValidate returns false
                        // for it.
                        if (!StringUtils.isValidate(response)){
                            NewsBean bean = FastJsonUtils.getObject(response, NewsBean.class);
                            if(bean!=null){
                                // Only 0 and 1 set the tag and the icon; any other value leaves
                                // the tag as it was.
                                if (bean.getHasCollect()==0){
                                    detail_collection.setTag(0);
                                    detail_collection.setImageResource(R.drawable.detail_uncollection);
                                }else if (bean.getHasCollect()==1){
                                    detail_collection.setTag(1);
                                    detail_collection.setImageResource(R.drawable.detail_collection);
                                }
                                detail_comment_tv.setText(""+bean.getCommentCount());
                                // The headline becomes the share title and the source becomes the
                                // share summary.
                                title=bean.getTitle();
                                content=bean.getSource();
                            }
                        }
                    }
                });
    }
    //政务服务
    private void getGovData(){
        // Government metadata is a GET that passes the id as govId.
        String url="https://api.example/huaihua/service/gov/govDetail?govId="+id;
        OkHttpUtils.get().url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    // Failures are ignored; bean stays null, so getDetail calls from the page do
                    // nothing.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                    @Override
                    public void onResponse(String response) {

                        if (!StringUtils.isValidate(response)){
                            // Stored in the field rather than a local variable, which lets the
                            // JavaScript detail callback see that government data has loaded.
                            bean = FastJsonUtils.getObject(response, GovBean.class);
                            if (bean!=null){
                                if (bean.getHasCollect()==0){
                                    detail_collection.setTag(0);
                                    detail_collection.setImageResource(R.drawable.detail_uncollection);
                                }else if (bean.getHasCollect()==1){
                                    detail_collection.setTag(1);
                                    detail_collection.setImageResource(R.drawable.detail_collection);
                                }
                                detail_comment_tv.setText(""+bean.getCommentCount());
                                // The item's organisation name becomes the share summary and its
                                // name becomes the share title.
                                content=bean.getItem().getOrgName();
                                title=bean.getItem().getName();
                            }
                        }
                    }
                });

    }
    //点击收藏
    private void doCollection() {
        // POST to ".../type/id/favorite"; the progress dialog stays up until either callback
        // closes it.
        String url="https://api.example/huaihua/service/"+type+"/"+id+"/favorite";
        pdUtils.showProgressDialog(this,"","加载中...");
        OkHttpUtils.post()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // An empty body counts as success; any other body is read as JSON, and the
                        // text at error.error is shown.
                        if("".equals(response)){
                            ToastUtil.showShortToast(DetailActivity.this,"收藏成功");
                            detail_collection.setImageResource(R.drawable.detail_collection);
                            detail_collection.setTag(1);
                            // Sets a flag in the shared preferences telling other screens that the
                            // user's counts changed; commit writes it synchronously.
                            SharedPreferences.Editor edt=sp.edit();
                            edt.putBoolean("user_bottom_count_update_flag",true);
                            edt.commit();

                        }else {
                            String msg= JSON.parseObject(response).getJSONObject("error").getString("error");
                            ToastUtil.showShortToast(DetailActivity.this,msg);
                        }
                    }
                });
    }
    //点击取消收藏
    private void cancelCollection() {
        // Mirrors doCollection with the cancelFavorite endpoint and turns the tag back to 0 on
        // success.
        String url="https://api.example/huaihua/service/"+type+"/"+id+"/cancelFavorite";
        pdUtils.showProgressDialog(this,"","加载中...");
        OkHttpUtils.post()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        if("".equals(response)){
                            ToastUtil.showShortToast(DetailActivity.this,"取消收藏");
                            detail_collection.setImageResource(R.drawable.detail_uncollection);
                            detail_collection.setTag(0);
                            SharedPreferences.Editor edt=sp.edit();
                            edt.putBoolean("user_bottom_count_update_flag",true);
                            edt.commit();
                        }else {
                            String msg= JSON.parseObject(response).getJSONObject("error").getString("error");
                            // The message "Invalid token" is not shown as a toast; other error
                            // messages are.
                            if(!"Invalid token".equals(msg)){
                                ToastUtil.showShortToast(DetailActivity.this,msg);
                            }
                        }

                    }
                });
    }

    //点击分享
    private void showPopupWindow() {
        // The popup and its view are created once and reused on later taps.
        if (null == popupView) {
            popupView = View.inflate(this, R.layout.detail_share_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // A background drawable lets the popup react to touches outside it, so setOutsideTouchable
        // can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Width is set to the screen width because the popup was created with WRAP_CONTENT.
        mPopupWindow.setWidth(CommomUtils.getScreenW(this));
        mPopupWindow.showAtLocation(detail_bottom_rl, Gravity.BOTTOM, 0, 0);
        // Listeners are bound again on every show; each set call replaces the previous listener on
        // the same view.
        initPopupWindowClick();
    }

    //分享点击事件
    private void initPopupWindowClick() {
        LinearLayout detail_share_wx_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout detail_share_wx_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout detail_share_qq_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout detial_share_qq_zone_ll = (LinearLayout) popupView.findViewById(R.id.detial_share_qq_zone_ll);
        TextView detail_share_cancle_tv = (TextView) popupView.findViewById(R.id.detail_share_cancle_tv);
        // Tapping the area around the share panel closes the popup just like the cancel button.
        View pop_outside = popupView.findViewById(R.id.pop_outside);
        pop_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        detail_share_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        //分享QQ
        detail_share_qq_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                // Every share option dismisses the popup right after handing the request to the
                // SDK.
                mPopupWindow.dismiss();
            }
        });
        //分享QQ空间
        detial_share_qq_zone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQzone();
                mPopupWindow.dismiss();
            }
        });
        //分享微信好友
        detail_share_wx_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXinHaoYou();
                mPopupWindow.dismiss();
            }
        });
        //分享微信朋友圈
        detail_share_wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                mPopupWindow.dismiss();
            }
        });
    }
    //分享到QQ空间
    private void shareToQQzone(){
        Bundle params = new Bundle();
        // The image-text Qzone type takes a list of image URLs, here holding only the logo.
        params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,  content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        ArrayList<String> listImg = new ArrayList<>();
        listImg.add(logoUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, listImg);
        mTencent.shareToQzone(this, params, mBaseUiListener);
    }
    //分享到QQ
    private void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);//分享的标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  content);//分享的消息摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,  shareUrl);//这条分享消息被好友点击后的跳转URL
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, logoUrl);//分享的图片URL
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME,  appName);//应用名称
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);//分享额外选项
        // Results come back through mBaseUiListener as success, cancel or error.
        mTencent.shareToQQ(this, params,mBaseUiListener );
    }
    //分享到微信朋友圈
    private void sharePengYouQuan(){
        // Nothing is sent when WeChat is missing or unsupported; the check has already shown a
        // toast.
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            // The launcher icon is decoded and converted to bytes as the message thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // An empty prefix makes the transaction id just the current millisecond count.
            req.transaction = buildTransaction("");
            req.message = msg;
            // The timeline scene posts to the user's moments, while shareWeiXinHaoYou uses the
            // session scene for a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }

    }
    //分享到微信好友
    private void shareWeiXinHaoYou(){
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A "webpage" prefix gives ids such as "webpage12345" at millisecond 12345.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }

    }
    // 判断用户是否安装微信客户端，未安装或不支持时返回true
    private boolean isWXAppMissingOrUnsupported(IWXAPI api) {
        // The check needs both the client installed and API support; if either fails, a toast is
        // shown and true is returned.
        boolean installedAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();

        if (!installedAndSupported) {
            ToastUtil.showShortToast(this,"微信客户端未安装，请确认");
        }
        return !installedAndSupported;
    }
    private String buildTransaction(final String type) {
        // The ternary applies before the concatenation: null gives only the millisecond count, and
        // any other type gets the millisecond count appended.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    /**
     * Listener for the QQ and Qzone shares: success and cancel show a long toast, and errors only
     * log their code.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(DetailActivity.this,"分享成功");

        }

        @Override
        public void onError(UiError uiError) {
            Log.e("share",""+uiError.errorCode);
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(DetailActivity.this,"取消分享");
        }
    }


    /**
     * Methods the loaded page can call through the "Control" name; each one starts another screen.
     */
    class GoWhereJsInterface{
        //网页呼叫电话
        @JavascriptInterface
        public void getPhone(String phoneNum){
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
            startActivity(intent);

        }
        //网页点击导航
        @JavascriptInterface
        public void goNavi(double lng,double lat){
            // Coordinates from the page go to the route screen as doubles under "lng" and "lat".
            Intent intent=new Intent(DetailActivity.this, RouteActivity.class);
            intent.putExtra("lng",lng);
            intent.putExtra("lat",lat);
            startActivity(intent);
        }
        //网页点击详情
        @JavascriptInterface
        public void getDetail(String hallId){
            // Acts only after government metadata has loaded, so on a news item, or before the gov
            // response arrives, the call does nothing.
            if (bean!=null){
                Intent intent=new Intent(DetailActivity.this, HallDetailActivity.class);
                intent.putExtra("id",hallId);
                intent.putExtra("shareurl",shareUrl);
                intent.putExtra("content",content);
                intent.putExtra("type","gov");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the comment editor, including a cancel, reloads the metadata so the
        // count is fresh.
        if (requestCode == Constants.DETAIL_TO_COMMENT_REQUEST) {//从评论页返回
            if ("news".equals(type)){
                getNewsData();
            }else if ("gov".equals(type)) {
                getGovData();
            }
        } else if (requestCode == Constants.FINSH_CODE && resultCode == Constants.FINSH_CODE) {//从评论列表finish此页
            setResult(Constants.FINSH_CODE);
            finish();
        } else if (requestCode == Constants.FINSH_CODE && resultCode == Constants.BACK_CODE) {//从评论列表发评论回来
            if ("news".equals(type)){
                getNewsData();
            }else if ("gov".equals(type)) {
                getGovData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag causes one metadata reload, and the flag is then reset so later resumes skip
        // the reload.
        boolean commitUpdateFlag=sp.getBoolean("consult_update_flag_two",false);
        if(commitUpdateFlag){
            if ("news".equals(type)){
                getNewsData();
            }else if ("gov".equals(type)) {
                getGovData();
            }
            SharedPreferences.Editor edt=sp.edit();
            edt.putBoolean("consult_update_flag_two",false);
            edt.commit();
        }
    }
    @Override
    public void onBackPressed() {
        // Same result as the back arrow in the header: the parsed comment count, the position and
        // the id, under BACK_CODE.
        if ("news".equals(type)&&"news".equals(finish_flag)){
            Intent data=new Intent();
            int commentnum=Integer.valueOf(detail_comment_tv.getText().toString());
            data.putExtra("commentnum",commentnum);
            data.putExtra("position",position);
            data.putExtra("id",id);
            setResult(Constants.BACK_CODE,data);
        }else if ("gov".equals(type)){

        }
        // The parent back handling then closes the screen with whatever result was set.
        super.onBackPressed();
    }
}
