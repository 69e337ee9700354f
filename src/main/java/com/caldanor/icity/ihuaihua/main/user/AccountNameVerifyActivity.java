/*
 * Runs real-name verification: the user enters a name and an ID card number and supplies a
 * portrait from the camera or the gallery. The portrait is cropped square and uploaded together
 * with the two values. The caller's verification state picks the first panel: a passed state shows
 * the form with the agreement link, and otherwise a failure panel shows the reason until the user
 * taps retry. The photo flow chains activity results, camera or gallery first and then the system
 * crop, and file names kept in fields carry state from each launch to its result. Every exit the
 * screen triggers itself goes through goback, so the caller gets the same result code.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.utils.BitmapUtil;
import com.caldanor.icity.ihuaihua.base.utils.PicassoCircleTransform;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeDetailActivity;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AccountNameVerifyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    EditText et_idcard;
    EditText et_name;
    ImageView iv_photo;
    LinearLayout ll_verify;
    LinearLayout ll_failure;
    TextView tv_failure;
    TextView tv_web;
    CheckBox cb_web;
    //拍照
    PhotoPopupWindow menuWindow;
    //拍照
    Intent imageIntent,photoIntent;
    /**
     * Set by the crop result handler. verifyCommit uploads it only if the file still exists on
     * disk.
     */
    File cropFile;
    boolean myNameVerifyStatus = false;
    /**
     * Reason text for the failure panel. It becomes "error" when extras exist but carry no reason,
     * and stays empty when there are no extras.
     */
    String myNameVerifyFailure = "";
    String loadUrl = "";
    /**
     * Mirrors the agreement check box through onCheckedChanged, and submission is refused until it
     * is true.
     */
    boolean isCheck = false;//协议同意框是否选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_name_verify);
        initView();
        initData();
    }
    private void initView(){
        et_idcard = (EditText)findViewById(R.id.et_idcard);
        et_name = (EditText)findViewById(R.id.et_name);
        iv_photo = (ImageView)findViewById(R.id.iv_photo);
        ll_verify = (LinearLayout)findViewById(R.id.ll_verify);
        ll_failure = (LinearLayout)findViewById(R.id.ll_failure);
        tv_failure = (TextView)findViewById(R.id.tv_failure);
        tv_web = (TextView)findViewById(R.id.tv_web);
        cb_web = (CheckBox)findViewById(R.id.cb_web);

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);
        findViewById(R.id.bt_recommit).setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        tv_web.setOnClickListener(this);
        cb_web.setOnCheckedChangeListener(this);

        TextView tv_common_title = (TextView)findViewById(R.id.tv_common_title);
        tv_common_title.setText(R.string.acountnameverify_title);
    }
    private void initData(){
        Bundle b = getIntent().getExtras();
        if(b!=null) {
            // With no extras the status stays false, so the failure panel is shown.
            myNameVerifyStatus = b.getBoolean(Constants.ACCOUNT_NAME_VERIFY_STATUS,false);
            myNameVerifyFailure = b.getString(Constants.ACCOUNT_NAME_VERIFY_FAILURE,"error");
        }
        if (myNameVerifyStatus){
            ll_failure.setVisibility(View.GONE);
            ll_verify.setVisibility(View.VISIBLE);
            // The agreement string is rendered as HTML so its markup shows as styled text in the
            // tappable link.
            tv_web.setText(Html.fromHtml(getResources().getString(R.string.acountnameverify_msg2)));
        }else{
            ll_failure.setVisibility(View.VISIBLE);
            ll_verify.setVisibility(View.GONE);
            // The reason is inserted into the acountnameverify_msg6 format string with
            // String.format.
            tv_failure.setText("" +
                    String.format(getResources().getString(R.string.acountnameverify_msg6),myNameVerifyFailure));
        }

    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()){
            case R.id.bt_commit : verifyCommit();
                break;
            case R.id.bt_recommit :
                // Retry only swaps panels; the form fields and any chosen photo are kept.
                ll_failure.setVisibility(View.GONE);
                ll_verify.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_common_back:
                goback();
                break;
            case R.id.iv_photo:
                // The popup's buttons are handled by itemsOnClick, which relies on menuWindow
                // being set here so it can dismiss the popup.
                menuWindow = new PhotoPopupWindow(AccountNameVerifyActivity.this,itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.ll_verify), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_web:
                i = new Intent(this, LifeDetailActivity.class);
                // Opens the agreement page in LifeDetailActivity, which receives the address under
                // "url" and the page title under "name".
                i.putExtra("url", "http://portal.example/agreement.html");
                i.putExtra("name", getResources().getString(R.string.webview_title1));
                startActivity(i);
                break;
        }
    }
    private void verifyCommit(){
        // Checks stop at the first failure. The agreement must be accepted, and the name must be
        // present and free of special characters. The ID card must be present and accepted by
        // IDCardValidate, where an empty string means valid, and a cropped photo file must exist
        // on disk.
        if(isCheck==false){
            ToastUtil.showShortToast(this,R.string.acountnameverify_error1);
        }else{
            String str_name = et_name.getText().toString();
            String str_idcard = et_idcard.getText().toString();
            if(StringUtils.isValidate(str_name)){
                ToastUtil.showShortToast(this,R.string.acountnameverify_error2);
            }else if(StringUtils.isContainSpecial(str_name)){
                ToastUtil.showShortToast(this,R.string.acountnameverify_error4);
            }else if(StringUtils.isValidate(str_idcard)){
                ToastUtil.showShortToast(this,R.string.acountnameverify_error3);
            }else{
                String errormsg = StringUtils.IDCardValidate(str_idcard);
                if(!"".equals(errormsg)){
                    ToastUtil.showShortToast(this, errormsg);
                }else if (cropFile == null || !cropFile.exists()){
                    ToastUtil.showShortToast(this,R.string.acountnameverify_error6);
                }else{
                    getRealNameCheck(cropFile, str_name, str_idcard);
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCheck = isChecked;
    }

    //图片选择相关
    //拍照
    private static int CAMERA_REQUEST_CODE = 1;
    /**
     * Request codes 1, 2 and 3 let onActivityResult tell the camera, gallery and crop results
     * apart, so they must stay distinct.
     */
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    //拍照图片名称
    private String IMAGE_FILE_NAME = "";
    /**
     * Both names are the current time in milliseconds plus ".jpg", so each capture or crop writes
     * a new file. They are set just before the camera or cropper is launched and read back in
     * onActivityResult.
     */
    private String CROP_IMAGE_NAME = "";
    //打开系统拍照，打开系统图片库
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The popup is dismissed before either choice is acted on, including taps that match
            // neither button.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //拍照调用照相机
                    photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight to TEMP_IMG_PATH/IMAGE_FILE_NAME through
                    // EXTRA_OUTPUT. Without storage the capture is not started.
                    if (BitmapUtil.hasSdcard()) {
                        IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME)));
                        startActivityForResult(photoIntent, CAMERA_REQUEST_CODE);
                    } else {
                        ToastUtil.showLongToast(AccountNameVerifyActivity.this,"手机无存储器，无法存储图片");
                    }
                    break;
                case R.id.btn_pick_photo:
                    //从相册中获取图片
                    imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    imageIntent.setType("image/*");
                    imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(imageIntent, GALLERY_REQUEST_CODE);
                    break;
                default:
                    break;
            }

        }

    };
    //拍照后的页面操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so an earlier cropFile stays in place.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CAMERA_REQUEST_CODE) {
            // The photo is found again through the name saved when the camera was launched, not
            // through the result intent.
            File tempFile = new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME);
            cropImage(Uri.fromFile(tempFile));
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            if(data!=null){
                Uri uri = data.getData();
                cropImage(uri);
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            // The crop output is found by the name chosen in cropImage. cropFile is assigned even
            // if the file is missing, and verifyCommit then rejects it.
            cropFile = new File(Constants.CROP_IMG_PATH, CROP_IMAGE_NAME);
            if (cropFile.exists()) {
                dealCropIamge(cropFile);
            }
        }
    }

    //提交验证接口
    private File image;

    /**
     * Sends a multipart POST with the photo as part "imageFile" under the file name
     * "icityphoto.png", plus the ID card and name, using the shared header and 3-second timeouts.
     * A reply with an "error" object shows its text and keeps the screen open, and any other reply
     * leaves through goback.
     */
    public void getRealNameCheck(File img,String realname,final String idcard){
        Map<String, String> map = new HashMap<String, String>();
        map.put(RequestParams.headerKey, RequestParams.getHeader(this));
        OkHttpUtils.post()
                .addFile("imageFile","icityphoto.png",img)
                .addParams("idcard",idcard)
                .addParams("realname",realname)
                .url("https://api.example/huaihua/service/cust/realNameCheck")
                .headers(map)
                .build().writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("TAG2", e.toString());
                        ToastUtil.showShortToast(AccountNameVerifyActivity.this, "操作失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG3", response);
                        JSONObject obj = JSON.parseObject(response);
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(AccountNameVerifyActivity.this, obj.getJSONObject("error").getString("error"));
                        } else {
                            goback();
                        }
                    }
                });
    }

    /**
     * Decodes the cropped file and keeps the copy returned by BitmapUtil.saveDisplayFile in image.
     * The cropped file is shown as a round preview, with the default avatar while loading or on
     * error.
     */
    private void dealCropIamge(File cropFile) {
        Bitmap photo = BitmapFactory.decodeFile(cropFile.getPath());
        image = BitmapUtil.saveDisplayFile(photo);
        Picasso.with(this)
                .load(cropFile)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .transform(new PicassoCircleTransform())
                .into(iv_photo);
    }

    //裁剪头像
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From KitKat on, the URI is turned into a file path with BitmapUtil.getPath and passed to
        // the cropper as a file URI. An empty path aborts the crop, so no photo is taken over.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            String url = BitmapUtil.getPath(this, uri);
            if(url.isEmpty()){
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        }else{
            intent.setDataAndType(uri, "image/*");
        }
        // Requests a 1:1 crop scaled to 320 by 320 pixels.
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        CROP_IMAGE_NAME = System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.CROP_IMG_PATH, CROP_IMAGE_NAME)));
        // Asks the cropper to write the file named by EXTRA_OUTPUT instead of returning the image
        // in the result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }


    @Override
    public void onBackPressed() {
        goback();
    }

    /**
     * Uses super.onBackPressed so the override does not call back into this method. The result
     * code is set before the activity finishes.
     */
    private void goback(){
        setResult(Constants.ACCOUNT_NAME_VERFIY_RESULT);
        super.onBackPressed();
    }


}
