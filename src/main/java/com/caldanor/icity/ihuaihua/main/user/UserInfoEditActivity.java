/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile from the
 * service and fills the nickname, sex, birthday and avatar views, then one click handler routes
 * every tap. Nickname, sex and birthday edits each go straight to changeUserInfo, which posts the
 * one changed field to a field-specific endpoint. An avatar change runs through a chain of
 * activity results: a camera shot or gallery pick, then the system crop intent writing a 320x320
 * file, then display and upload through tophoto. Leaving by the title back area or the back key
 * sets Constants.USER_DETAIL_RESULT as the result code.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.BitmapUtil;
import com.caldanor.icity.ihuaihua.base.utils.PicassoCircleTransform;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so that a single onClick switch serves the avatar, nickname,
 * sex, birthday and binding views registered in onCreate.
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_nickname;
    TextView but_name;
    int index = 0;
    /**
     * The three request codes are distinct (1, 2, 3), so onActivityResult can tell which launched
     * activity returned.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    private String[] sexArry = new String[]{"女", "男"};// 性别选择
    TextView tv_title;
    TextView tv_sex, tv_birthdayvalue,
            tv_water, tv_electricity, tv_fuelgas, tv_warm, tv_identity,
            tv_shebao, tv_yibao, tv_gongjijin;                          //个人信息>>修改信息
    EditText ed_name,    // 昵称
            ed_watervalue,    // 自来水编号
            ed_electricityvalue,   // 电费编号
            ed_fuelgasvalue,     // 燃气费编号
            ed_warmvalue,        // 取暖费编号
            ed_identityvalue,    // 身份证编号
            ed_shebaovalue,       // 社保卡编号
            ed_yibaovalue,      // 医保编号
            ed_gongjijinvalue;     // 住房公积金编号
    ImageView iv_photograph;//头像

    /**
     * Set to a millisecond timestamp plus ".jpg" just before the camera is launched;
     * onActivityResult rebuilds the photo path from it, so it must stay unchanged between launch
     * and result.
     */
    private String IMAGE_FILE_NAME = "";
    /**
     * Set by cropImage just before the crop intent starts; onActivityResult looks up the cropped
     * file under Constants.CROP_IMG_PATH by this name.
     */
    private String CROP_IMAGE_NAME = "";
    private LinearLayout title_back_ll;
    private File image;
    /**
     * Holds the last sex chosen in the popup or loaded from the profile; the empty string means
     * nothing is chosen yet.
     */
    private String sexValue = "";
    private int year;
    private int month;
    private int day;
    TimePickerView pvTime;

    // 拍照、选择图片等弹出菜单
    PhotoPopupWindow menuWindow;
    Intent photoIntent,imageIntent;
    // 性别选择弹出菜单
    SexPickWindows SexMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);   //修改信息界面
        // initView must run first, because setmyinfo's callback and the listener registrations
        // below all use the view fields it assigns.
        initView();   //加载控件
        // Only starts an asynchronous request; the views are filled later, when its callback runs.
        setmyinfo();
        //初始化控件监听事件
        iv_photograph.setOnClickListener(this);
        but_name.setOnClickListener (this);
        tv_nickname.setOnClickListener(this);
        tv_birthdayvalue.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        // 设置绑定/取消绑定按钮点击事件
        tv_water.setOnClickListener(this);
        tv_electricity.setOnClickListener(this);
        tv_fuelgas.setOnClickListener(this);
        tv_warm.setOnClickListener(this);
        tv_identity.setOnClickListener(this);
        tv_shebao.setOnClickListener(this);
        tv_yibao.setOnClickListener(this);
        tv_gongjijin.setOnClickListener(this);
        title_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置返回码，
                setResult(Constants.USER_DETAIL_RESULT);
                finish();
            }
        });
    }

    // 性别选择弹出窗点击事件
    private View.OnClickListener sexItemsOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // The radio buttons only record sexValue; nothing is shown or sent until the confirm
            // button is pressed.
            switch (view.getId()){
                case R.id.rbut_man :
                    sexValue = "男";
                    break;
                case R.id.rbut_woman:
                    sexValue = "女";
                    break;
                case R.id.but_ok :
                    // An empty sexValue shows the "未选择" placeholder instead of blank text.
                    if("".equals(sexValue)){
                        tv_sex.setText("未选择");
                    }else {
                        tv_sex.setText(sexValue);
                    }
                    // Posts sexValue as it stands, including the empty string when no option was
                    // picked, then closes the popup.
                    changeUserInfo("gender", sexValue);
                    SexMenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private void showSexChooseDialog() {
        new AlertDialog.Builder(this).setSingleChoiceItems(sexArry, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextView tv_sexvalue = (TextView) findViewById(R.id.tv_sex);
                        tv_sexvalue.setText(sexArry[which]);
                        changeUserInfo("gender", sexArry[which]);
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Builds a fresh year-month-day picker on each call, with the year range limited to 1900
     * through the current year.
     */
    public void showData(){
        pvTime = new TimePickerView(UserInfoEditActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        // 控制时间范围
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pvTime.setRange(1900, year);
        String birthday = tv_birthdayvalue.getText().toString().trim();
        // "设置生日" is the placeholder setmyinfo writes when there is no birthday. Any other text is
        // parsed as yyyy-MM-dd, so "1990-05-12" preselects 12 May 1990, and text that fails to
        // parse falls back to today.
        if(!"设置生日".equals(birthday)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = sdf.parse(birthday);
                pvTime.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                pvTime.setTime(new Date());
            }
        }else{
            pvTime.setTime(new Date());
        }
        // Non-cyclic, so scrolling stops at the range ends instead of wrapping around.
        pvTime.setCyclic(false);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The date is formatted with the same pattern used for parsing, so the shown text
                // round-trips the next time the picker opens.
                tv_birthdayvalue.setText(getTime(date));
                changeUserInfo("birthday", tv_birthdayvalue.getText().toString());
            }
        });
        pvTime.show();
    }
    /**
     * Formats as yyyy-MM-dd with zero padding; for example, 3 January 2001 becomes "2001-01-03".
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * 水电煤，暖气费。社保医保。身份证绑定/解绑，目前无操作
     * @param but
     * @param ed_value
     */
    public void but(TextView but, EditText ed_value){
    }
    /**
     * 响应控件各种点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the view id. The ids match those looked up in initView, including the
        // tv_electricty spelling.
        switch (view.getId()) {
            // Opens the photo popup anchored at the bottom centre of R.id.main; its buttons are
            // handled by itemsOnClick.
            case R.id.iv_photograph://点击头像，设置头像
                //实例化PhotoPopupWindow
                menuWindow = new PhotoPopupWindow(UserInfoEditActivity.this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation(UserInfoEditActivity.this.findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.but_name:// 点击v 确定修改
                    // Only an exactly empty nickname is rejected; text made only of spaces passes
                    // and is sent.
                    if("".equals(ed_name.getText().toString()))
                    {
                        ToastUtil.showShortToast(this, "昵称不能为空");
                    }
                    else
                    {
                        // The request is sent before the views switch back. The label shows the
                        // new name whatever the server replies, and a failure only appears later
                        // as a toast.
                        changeUserInfo("nickerName",ed_name.getText().toString());
                        but_name.setVisibility(View.GONE);
                        ed_name.setVisibility(View.GONE);
                        tv_nickname.setVisibility(View.VISIBLE);
                        tv_nickname.setText(ed_name.getText().toString());
                        // Hides the keyboard opened for editing, using the EditText's window
                        // token.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
                    }
                break;
            // Swaps the label for the EditText and confirm button, focuses the field and opens the
            // keyboard.
            case R.id.tv_nickname: //点击修改昵称
                ed_name.setVisibility(View.VISIBLE);
                but_name.setVisibility(View.VISIBLE);
                tv_nickname.setVisibility(View.GONE);
                //获取焦点
                ed_name.requestFocus();
            //弹出键盘
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_name,0);
                // Puts the caret after the existing text so the user can keep typing at the end.
                ed_name.setSelection(ed_name.getText().length());
                break;
            // The popup receives the current label text so it can start from the shown value; its
            // clicks go to sexItemsOnClick.
            case R.id.tv_sex: //点击修改性别
                //实例化SexPickWindows
                SexMenu = new SexPickWindows(UserInfoEditActivity.this, sexItemsOnClick, String.valueOf(tv_sex.getText()));
                //显示窗口
                SexMenu.showAtLocation((View) UserInfoEditActivity.this.findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.tv_birthdayvalue: //点击修改生日
                // Opens the date picker; a chosen date is shown and posted at once through
                // changeUserInfo.
                showData();
                break;
            case R.id.tv_water: // 水费
                but(tv_water,ed_watervalue);
                break;
            case R.id.tv_electricty: //电费
                but(tv_electricity,ed_electricityvalue);
                break;
            case R.id.tv_fuelgas: //煤气
                but(tv_fuelgas, ed_fuelgasvalue);
                break;
            case R.id.tv_warm:  //暖气费
                but(tv_warm, ed_warmvalue);
                break;
            case R.id.tv_identity:  //身份证
                but(tv_identity, ed_identityvalue);
                break;
            case R.id.tv_shebao:  //社保卡
                but(tv_shebao, ed_shebaovalue);
                break;
            case R.id.tv_yibao: //医保
                but(tv_yibao, ed_yibaovalue);
                break;
            case R.id.tv_gongjijin: //公积金
                but(tv_gongjijin, ed_gongjijinvalue);
                break;
            default:
                break;
        }
    }
    /**
     * 照片保存至本地
     *
     * @param bm
     * @return
     */
    private Uri saveBitmap(Bitmap bm) {
        Uri uri = null;
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/icity/");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        File img = new File(tmpDir, "icity.png");
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 监听拍照完成、图库获取图片完成、裁剪图片完成
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, so no crop or upload starts and the stored file
        // names stay unused.
        if (resultCode != RESULT_OK) return;
        // The camera wrote to the EXTRA_OUTPUT file given at launch, so the path is rebuilt from
        // IMAGE_FILE_NAME rather than read from data.
        if (requestCode == CAMERA_REQUEST_CODE) {
            //使用相机照相后的回调
            // 照片位于目录TEMP_IMG_PATH下的文件IMAGE_FILE_NAME
            File tempFile = new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME);
            cropImage(Uri.fromFile(tempFile));
        }else if (requestCode == GALLERY_REQUEST_CODE){
         //使用图库返回后
            if (data != null){
                // The gallery returns the picked image's URI in data, which is passed straight to
                // the crop step.
                cropImage(data.getData());
            }
        }else if (requestCode == CROP_REQUEST_CODE){
            //使用裁剪后返回
            File cropFile = new File(Constants.CROP_IMG_PATH,CROP_IMAGE_NAME);
            // Display and upload happen only when the crop activity actually wrote the file named
            // by CROP_IMAGE_NAME.
            if(cropFile.exists()){
                // Shows the cropped file first, then uploads that same file to the server.
                dealCropIamge(cropFile);
                tophoto(cropFile);
            }
        }
    }

    /**
     * 裁剪后的图片处理
     * @param cropFile
     */
    private void dealCropIamge(File cropFile){
        // Decodes the cropped file and hands it to BitmapUtil.saveDisplayFile, keeping the
        // returned File in image.
        Bitmap photo = BitmapFactory.decodeFile(cropFile.getPath());
        image = BitmapUtil.saveDisplayFile(photo);
        // Picasso loads the file itself, not the decoded bitmap, and draws it as a circle with the
        // default avatar as placeholder and error image.
        Picasso.with(this)
                .load(cropFile)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)          //加载失败显示默认头像
                .transform(new PicassoCircleTransform())
                .into(iv_photograph);
    }


    /**
     * 截取拍照、或从图片库获取的图片,输出320*320大小，按照1：1裁剪
     * @param uri
     */
    private void cropImage(Uri uri){
        // Uses the system crop action; the result comes back to onActivityResult under
        // CROP_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //针对4.4以上的版本，单独处理URI
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // On KITKAT and later the URI is resolved to a file path through BitmapUtil.getPath.
            // An empty path returns here before launching, so no crop result arrives and nothing
            // is uploaded.
            String url = BitmapUtil.getPath(this, uri);
            if(url.isEmpty()){
                return;
            } else {
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            }
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // 截图框为正方形
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // Aspect 1:1 with a 320x320 output gives a square avatar whatever size the source image
        // is.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // 输出文件路径：CROP_IMG_PATH
        CROP_IMAGE_NAME = System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Constants.CROP_IMG_PATH,CROP_IMAGE_NAME)));
        // With return-data false, the result is read from the EXTRA_OUTPUT file rather than from
        // the returned intent.
        intent.putExtra("return-data",false);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            //取消弹出菜单
            menuWindow.dismiss();
            switch (v.getId()){
                case R.id.btn_take_photo :
                    photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is launched only when BitmapUtil.hasSdcard reports storage;
                    // otherwise a long toast says the image cannot be stored.
                    if (BitmapUtil.hasSdcard()) {
                        IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME)));
                        startActivityForResult(photoIntent, CAMERA_REQUEST_CODE);
                    }else{
                        ToastUtil.showLongToast(UserInfoEditActivity.this, "手机无存储器，无法存储图片");
                    }

                    break;
                case R.id.btn_pick_photo :
                    imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Restricts the picker to image MIME types, so the crop step always receives
                    // an image URI.
                    imageIntent.setType("image/*");  //设置查看文件类型必须为图片 ，禁止查看其他文件
                    imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(imageIntent, GALLERY_REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取个人资料并显示
     */
    public void setmyinfo() {

        String url = "https://station.portal.example/huaihua/service/cust/detail";
        // Sends a GET with the auth header from RequestParams and 3000 ms write, connect and read
        // timeouts.
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the error is only logged, and the views keep the text the
                        // layout gave them.
                        Log.e("Tag", "获取资料失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The whole response is parsed into UserInfoBean; the nickname fills both
                        // the EditText and its display label.
                        UserInfoBean myinfo = FastJsonUtils.getObject(response, UserInfoBean.class);
                        ed_name.setText(myinfo.getNickName());
                        tv_nickname.setText(myinfo.getNickName());
                        // When StringUtils.isValidate returns true for the sex value, the "未选择"
                        // placeholder is shown and sexValue stays empty; otherwise the value is
                        // shown and kept in sexValue for the popup.
                        if (StringUtils.isValidate(myinfo.getSex())){
                            tv_sex.setText("未选择");
                        }else{
                            tv_sex.setText(myinfo.getSex());
                            sexValue = myinfo.getSex();
                        }
                        // The same check for birthday writes the "设置生日" placeholder that showData
                        // recognises as "no date set".
                        if (StringUtils.isValidate(myinfo.getBirthday())){
                            tv_birthdayvalue.setText("设置生日");
                        }else{
                           tv_birthdayvalue.setText(myinfo.getBirthday());
                        }
                        // A null imgUrl leaves the layout's default avatar. A value starting with
                        // "http" is loaded as it is; any other value is treated as relative and
                        // prefixed with the service base path, so "upload/a.png" becomes that base
                        // followed by "upload/a.png".
                        if (myinfo.getImgUrl() != null) {
                            if (myinfo.getImgUrl().startsWith("http")) {
                                Picasso.with(UserInfoEditActivity.this)
                                        .load(myinfo.getImgUrl())
                                        .placeholder(R.drawable.avatar_default)//设置占位图片
                                        .error(R.drawable.avatar_default)          //加载失败显示默认头像
                                        .transform(new PicassoCircleTransform())
                                        .into(iv_photograph);
                            }
                            else {
                                String imgurl = "https://station.portal.example/huaihua/service/" + myinfo.getImgUrl();
                                Picasso.with(UserInfoEditActivity.this)
                                        .load(imgurl)
                                        .placeholder(R.drawable.avatar_default)//设置占位图片
                                        .error(R.drawable.avatar_default)          //加载失败显示默认头像
                                        .transform(new PicassoCircleTransform())
                                        .into(iv_photograph);
                            }
                        }
                    }
                });
    }
    /**
     * Uploads the cropped image as multipart field "imageFile", always naming it "icity2.png"
     * whatever the file's real name is.
     */
    public void tophoto(File img){
        Map<String, String> map = new HashMap<>();
        // The auth header goes in a map here because this builder takes headers as a Map.
        map.put(RequestParams.headerKey, RequestParams.getHeader(this));
        OkHttpUtils
                .post()
                .addFile("imageFile", "icity2.png", img)
                .url("https://station.portal.example/huaihua/service/cust/changeCustImage")
                .headers(map)
                .build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("TAG2", e.toString());
                        ToastUtil.showShortToast(UserInfoEditActivity.this, "操作失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG3", response);
                        JSONObject obj = JSON.parseObject(response);
                        // Success is signalled by the absence of an "error" object. When the
                        // object is present, its "error" string is toasted; for example,
                        // {"error":{"error":"X"}} shows X.
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(UserInfoEditActivity.this, obj.getJSONObject("error").getString("error"));
                        }
                    }
                });
    }
    /**
     * The key chooses both the endpoint and the form parameter name. For example, ("gender", "男")
     * posts gender=男 to /cust/changeGender.
     */
    public void changeUserInfo(String key,String value){
        String url;
        if(key.equals("nickerName")){
             url="/cust/changeNickerName";
        }else if(key.equals("gender")){
             url="/cust/changeGender";
        }else{
             url="/cust/changeBirthday";
        }
        // Uses the same header, timeouts and error-object check as tophoto; a network failure
        // shows a generic failure toast.
        OkHttpUtils.post()
                .url("https://station.portal.example/huaihua/service" + url)
                .addParams(key, value)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("NSD", e.toString());
                        ToastUtil.showShortToast(UserInfoEditActivity.this, "操作失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("NSD", response);
                        JSONObject obj = JSON.parseObject(response);
                        if (obj != null && obj.getJSONObject("error") != null) {
                            ToastUtil.showShortToast(UserInfoEditActivity.this, obj.getJSONObject("error").getString("error"));
                        }
                    }
                });
    }
    private void initView(){
        tv_nickname= (TextView) findViewById(R.id.tv_nickname);
        but_name=(TextView)findViewById(R.id.but_name);
        // The title view comes from the shared header layout and is set to "个人资料" below.
        tv_title=(TextView)findViewById(R.id.tv_common_title);
        iv_photograph=(ImageView)findViewById(R.id.iv_photograph);           // 头像
        ed_name=(EditText)findViewById(R.id.ed_name);
        tv_sex=(TextView)findViewById(R.id.tv_sex);
        tv_birthdayvalue=(TextView)findViewById(R.id.tv_birthdayvalue);
        tv_water=(TextView)findViewById(R.id.tv_water);
        tv_electricity=(TextView)findViewById(R.id.tv_electricty);
        tv_fuelgas=(TextView)findViewById(R.id.tv_fuelgas);
        tv_warm=(TextView)findViewById(R.id.tv_warm);
        tv_identity=(TextView)findViewById(R.id.tv_identity);
        tv_shebao=(TextView)findViewById(R.id.tv_shebao);
        tv_yibao=(TextView)findViewById(R.id.tv_yibao);
        tv_gongjijin=(TextView)findViewById(R.id.tv_gongjijin);
        ed_watervalue=(EditText)findViewById(R.id.ed_watervalue);
        ed_electricityvalue=(EditText)findViewById(R.id.ed_electrictyvalue);
        ed_fuelgasvalue=(EditText)findViewById(R.id.ed_fuelgasvalue);
        ed_warmvalue=(EditText)findViewById(R.id.ed_warmvalue);
        ed_identityvalue=(EditText)findViewById(R.id.ed_identitycode);
        ed_shebaovalue=(EditText)findViewById(R.id.ed_shebaocode);
        ed_yibaovalue=(EditText)findViewById(R.id.ed_yibaocode);
        ed_gongjijinvalue=(EditText)findViewById(R.id.ed_gongjijincode);
        title_back_ll = (LinearLayout) findViewById(R.id.title_back_ll);
        tv_title.setText("个人资料");
        // Each binding label is decided once, right after lookup, from its EditText's initial
        // text: empty shows "绑定" in rgb(0,104,162), non-empty shows "解绑" in rgb(136,136,136).
        // setmyinfo never fills these fields, so the labels reflect the layout's initial content.
        if (TextUtils.isEmpty(ed_watervalue.getText())) {
            tv_water.setTextColor(Color.rgb(0, 104, 162));
            tv_water.setText("绑定");
        } else {
            tv_water.setTextColor(Color.rgb(136, 136, 136));
            tv_water.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_electricityvalue.getText())) {
            tv_electricity.setTextColor(Color.rgb(0, 104, 162));
            tv_electricity.setText("绑定");
        } else {
            tv_electricity.setTextColor(Color.rgb(136, 136, 136));
            tv_electricity.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_fuelgasvalue.getText())) {
            tv_fuelgas.setTextColor(Color.rgb(0, 104, 162));
            tv_fuelgas.setText("绑定");
        } else {
            tv_fuelgas.setTextColor(Color.rgb(136, 136, 136));
            tv_fuelgas.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_warmvalue.getText())) {
            tv_warm.setTextColor(Color.rgb(0, 104, 162));
            tv_warm.setText("绑定");
        } else {
            tv_warm.setTextColor(Color.rgb(136, 136, 136));
            tv_warm.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_identityvalue.getText())) {
            tv_identity.setTextColor(Color.rgb(0, 104, 162));
            tv_identity.setText("绑定");
        } else {
            tv_identity.setTextColor(Color.rgb(136, 136, 136));
            tv_identity.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_shebaovalue.getText())) {
            tv_shebao.setTextColor(Color.rgb(0, 104, 162));
            tv_shebao.setText("绑定");
        } else {
            tv_shebao.setTextColor(Color.rgb(136, 136, 136));
            tv_shebao.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_yibaovalue.getText())) {
            tv_yibao.setTextColor(Color.rgb(0, 104, 162));
            tv_yibao.setText("绑定");
        } else {
            tv_yibao.setTextColor(Color.rgb(136, 136, 136));
            tv_yibao.setText("解绑");
        }
        if (TextUtils.isEmpty(ed_gongjijinvalue.getText())) {
            tv_gongjijin.setTextColor(Color.rgb(0, 104, 162));
            tv_gongjijin.setText("绑定");
        } else {
            tv_gongjijin.setTextColor(Color.rgb(136, 136, 136));
            tv_gongjijin.setText("解绑");
        }
    }
    @Override
    public void onBackPressed() {
        //设置返回码，
        setResult(Constants.USER_DETAIL_RESULT);
        super.onBackPressed();
    }
}
