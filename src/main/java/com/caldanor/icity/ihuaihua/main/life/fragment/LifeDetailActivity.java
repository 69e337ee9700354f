/*
 * Shows a web page in a WebView and connects it to the app in both directions. The launch URL
 * comes from the intent. Each time a page from that URL's host finishes loading, the login phone
 * and access token are pushed into the page as JSON. The page reaches back through the object
 * registered as ICYbridge: it can open the camera or the gallery, and it can ask for login. A
 * chosen photo goes to the system crop screen, and the cropped file is sent back to the page as a
 * base64 data URI. A back tap, the back key or a swipe from the left edge first goes back in the
 * WebView's history and only finishes the activity when that history is empty.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.BitmapUtil;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.news.bean.LifeDetailBean;
import com.caldanor.icity.ihuaihua.main.user.PhotoPopupWindow;

import java.io.File;

/**
 * Description:
 * 生活页详情WebView界面
 */
public class LifeDetailActivity extends BaseActivity {

    private WebView life_detail_webview;
    /**
     * The launch URL from the intent. It serves as the host reference for every same-host check,
     * and it is loaded again after a login result.
     */
    private String url;
    // 正在加载的页面，只有与url同一主机的页面可用拍照和相册
    private String pageUrl;
    /**
     * Set only when a crop result arrives, pointing at the file named by CROP_IMAGE_NAME.
     */
    File cropFile;
    PhotoPopupWindow menuWindow;


    private boolean isFirst = true;
    //判断登录相关
    private SharedPreferences sp;

    /**
     * Filled with a timestamp name in getCam before the camera starts, then read in
     * onActivityResult to find the photo, so it must stay unchanged between those two calls.
     */
    private String IMAGE_FILE_NAME = "";
    /**
     * Filled in cropImage and read on CROP_REQUEST_CODE to locate the cropped output file.
     */
    private String CROP_IMAGE_NAME = "";

    /**
     * The three request codes tell onActivityResult which chooser or crop step has returned.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    private RelativeLayout ll_comment_back;
    private String name;
    /**
     * X position of the last ACTION_DOWN, kept so ACTION_UP can measure the edge swipe.
     */
    private int startX;
    /**
     * Minimum rightward distance in pixels from the left edge that counts as a back swipe.
     */
    private int scrollSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWebViewBack(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_detail);
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        initView();
    }


    /**
     * 返回功能
     */
    public void goBack() {
        // Uses WebView history first, so the activity only closes once there is no earlier page.
        if (life_detail_webview.canGoBack()) {
            life_detail_webview.goBack();//返回上一页面
        } else {
            finish();
        }
    }

    /**
     * 界面控件状态初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        TextView comment_header_right = (TextView) findViewById(R.id.comment_header_right);
        comment_header_right.setVisibility(View.INVISIBLE);
        TextView comment_header_title = (TextView) findViewById(R.id.comment_header_title);
        comment_header_title.setText(name);

        TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        comment_header_left.setText("关闭");
        comment_header_left.setVisibility(View.VISIBLE);
        comment_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_comment_back = (RelativeLayout) findViewById(R.id.ll_comment_back);
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        life_detail_webview = (WebView) findViewById(R.id.life_detail_webview);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.GONE);
        WebSettings webSettings = life_detail_webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // Pages are always fetched fresh, so each visit gets current content and triggers
        // onPageFinished.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        life_detail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These schemes are handed to whatever app handles ACTION_VIEW, because a WebView
                // cannot open them.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("intent")){
                    // intent 链接不加载
                }
                else {
                    // Every other link is loaded in this same WebView instead of leaving the app.
                    view.loadUrl(url);
                }
                // Returning true on every path means the WebView never loads the URL on its own;
                // only the loadUrl call above loads it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the page now loading; the JS interface methods check this value before
                // opening the camera or gallery.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Login data is injected only for pages on the launch URL's host; any other host
                // gets nothing.
                if (!isSameHost(url, LifeDetailActivity.this.url)) {
                    return;
                }
                sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                boolean isLogin = sp.getBoolean("isLogin", false);
                String login_type = sp.getString("login_type","");
                String phone = "";
                // The phone number is sent only when the user is logged in and logged in by phone;
                // otherwise an empty string goes out, while the token is always read.
                if (isLogin && "phone".equals(login_type)) {
                    phone = sp.getString("phone","");
                }
                String token = sp.getString("accessToken","");
                Log.d("TAG", "get  phone = " + phone);
                LifeDetailBean lifeDetailBean = new LifeDetailBean();
                lifeDetailBean.setPhone(phone);
                lifeDetailBean.setToken(token+"");
                lifeDetailBean.setDevice("");
                lifeDetailBean.setReqid("");
                lifeDetailBean.setData("");
                lifeDetailBean.setType("");
                String data = JSON.toJSONString(lifeDetailBean);
                // Calls the page's bridgeToWeb function with the JSON placed inside a
                // single-quoted JavaScript string literal.
                life_detail_webview.loadUrl("javascript:bridgeToWeb('" + data +  "')");
                Log.d("TAG","onPageFinished");
            }
        });

        life_detail_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Exposes getCam, getPhoto and bridgeToNative to page scripts under the name ICYbridge.
        life_detail_webview.addJavascriptInterface(new getPictureJsInterface(), "ICYbridge");
        if (!StringUtils.isValidate(url)) {
            // Loads url only when StringUtils.isValidate(url) returns false.
            life_detail_webview.loadUrl(url);
        }
    }


    // 处理返回拍照数据和拍照裁剪结果数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the file named by IMAGE_FILE_NAME, so that file is rebuilt here and
        // passed on to cropping.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            File tempFile = new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME);
            cropImage(Uri.fromFile(tempFile));
        } else if (requestCode == GALLERY_REQUEST_CODE ) {
            // A gallery result is cropped only when an intent with data came back.
            if (data != null) {
                Uri uri = data.getData();
                cropImage(uri);
            }
        } else if (requestCode == CROP_REQUEST_CODE ) {
            // Sends the image only if the crop screen actually wrote its output file.
            cropFile = new File(Constants.CROP_IMG_PATH, CROP_IMAGE_NAME);
            if (cropFile.exists()) {
                String headStr = "data:image/png;base64,";
                life_detail_webview.loadUrl("javascript:sendData('" + headStr + dealCropIamge(cropFile) + "')");
            }
        } else if (requestCode == Constants.LOGIN_CODE ) {
            // After the login screen returns, the page is reloaded so onPageFinished injects the
            // new login data.
            life_detail_webview.loadUrl(url);
        }
    }


    private boolean isSameHost(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(baseHost);
    }

    private String dealCropIamge(File cropFile) {
        // Decodes the cropped file into a Bitmap and converts it to base64 with BitmapUtil, for
        // the data URI sent to the page.
        Bitmap photo = BitmapFactory.decodeFile(cropFile.getPath());
        String base64Str = BitmapUtil.saveDisplayFileToBase64(photo);
        Log.d("TAG","base64Str=" + base64Str);
        return base64Str;
    }

    private void cropImage(Uri uri) {
        // Asks the system crop activity to crop the image at uri, then waits for its result under
        // CROP_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //兼容各版本手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the URI is first converted to a file path by BitmapUtil. If the
            // path is empty, no crop is started.
            String path = BitmapUtil.getPath(this, uri);
            if (path.isEmpty()) {
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // 设置长宽比例
        intent.putExtra("scale", true);
        // A 7:5 aspect ratio matches the 490 x 350 output size, since 490/70 = 7 and 350/70 = 5.
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 5);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 490);
        intent.putExtra("outputY", 350);
        // A millisecond timestamp gives each crop a new file name, so an older crop is not picked
        // up.
        CROP_IMAGE_NAME = System.currentTimeMillis() + ".jpg";
        // 设置输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.CROP_IMG_PATH, CROP_IMAGE_NAME)));
        // The result is written to EXTRA_OUTPUT rather than returned in the intent, so
        // onActivityResult reads it from disk.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    class getPictureJsInterface {

        /**
         * 拍照功能
         */
        @JavascriptInterface
        public void getCam() {
            Log.d("TAG","getCam");
            // Only pages on the launch URL's host, as recorded in onPageStarted, may open the
            // camera.
            if (!isSameHost(pageUrl, url)) {
                return;
            }
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (BitmapUtil.hasSdcard()) {
                // The capture file name is stored before the camera starts, so the
                // CAMERA_REQUEST_CODE branch can find the photo.
                IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME)));
                startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
            } else {
                ToastUtil.showLongToast(LifeDetailActivity.this, "手机无存储器，无法存储图片");
            }
        }


        //打开相册
        @JavascriptInterface
        public void getPhoto() {
            Log.d("TAG","getPhoto");
            // The same host check as getCam, so the gallery opens only for pages on the launch
            // URL's host.
            if (!isSameHost(pageUrl, url)) {
                return;
            }
            Intent intentImage = new Intent(Intent.ACTION_GET_CONTENT);
            intentImage.setType("image/*");
            intentImage.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intentImage, GALLERY_REQUEST_CODE);
        }


        @JavascriptInterface
        public void bridgeToNative(String args) {
            Log.d("TAG","args=" + args);
            // The page sends a JSON string that is parsed into LifeDetailBean; only type "login"
            // leads to any action.
            LifeDetailBean bean = FastJsonUtils.getObject(args,LifeDetailBean.class);
            Log.d("TAG","bean=" + bean.toString());
            if ("login".equals(bean.getType())) {
                // Opens the login screen only if the user is not already logged in.
                if (!LoginUtils.isLogin(LifeDetailActivity.this)) {
                    LoginUtils.jumptoLoginFromDetail(LifeDetailActivity.this);
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in WebView history first and otherwise falls through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && life_detail_webview.canGoBack()) {
            life_detail_webview.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to onTouchEvent before normal dispatch, so the edge swipe is seen
        // even when the WebView consumes the touch.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // 从屏幕左边缘向右滑动超过 scrollSize 时返回
                int endX = (int) event.getX();
                // The swipe counts only if it started within 5 pixels of the left edge. For
                // example, down at x=2 and up at x=150 gives 148 > 100, so goBack runs.
                if (startX < 5) {
                    if (endX > startX) {

                        if (endX - startX > scrollSize) {
                            goBack();
                        }
                    }
                }
        }
        // Always returns false, so swipe tracking never claims the event.
        return false;
    }

}
