/*
 * Shows the detail page for one service location, picked by the "type" intent extra: "gov" loads
 * the record from hall/{id}, and "hall" loads it from getServiceDetails. The parsed response bean
 * fills the name, distance, address, phone and up to three opening-hour rows, and its hasAdded
 * value sets the favourite button's label, icon and tag. The bottom buttons then act on whichever
 * bean arrived: they pass lng/lat to RouteActivity, dial the phone, toggle the favourite through
 * POST endpoints, or open a bottom popup that shares the page link to QQ, Qzone or WeChat. The
 * beans, the share title and the favourite tag are filled only by network callbacks, so each
 * action depends on a load having finished first.
 */
package com.caldanor.icity.ihuaihua.main.government;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.caldanor.icity.ihuaihua.main.common.util.Util;
import com.caldanor.icity.ihuaihua.main.government.bean.GovAddressBean;
import com.caldanor.icity.ihuaihua.main.government.bean.HallDetailBean;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;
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
 * At most one bean is loaded per screen: hall_bean for type "hall" and addressBean for type "gov";
 * the other stays null, and the click handlers rely on that to choose their target.
 */
public class HallDetailActivity extends BaseActivity {
    private RelativeLayout ll_comment_back;
    /**
     * Comes from the "id" extra and goes into both the detail request URL and the share link built
     * in onCreate.
     */
    private String serviceId;
    /**
     * Only "gov" and "hall" trigger a load; with any other value nothing is fetched and every
     * action below stays inert.
     */
    private String type;
    private TextView hall_detail_title;
    private TextView hall_detail_distance;
    private TextView hall_detail_address;
    private TextView hall_detail_phone;
    private TextView hall_detail_time;
    private TextView hall_detail_time2;
    private TextView hall_detail_time3;

    private RelativeLayout hall_detail_navi;
    private RelativeLayout hall_detail_tel;
    private RelativeLayout hall_detail_collection;
    private RelativeLayout hall_detail_share;
    private TextView hall_detail_collection_tv;
    /**
     * Set only by getHallDetail's response; null until then or if parsing fails.
     */
    private HallDetailBean hall_bean;
    /**
     * Set only by getGovAddressDetatil's response; null until then or if parsing fails.
     */
    private GovAddressBean addressBean;
    private PDUtils pdUtils = PDUtils.getInstance();

    private PopupWindow mPopupWindow;
    private View popupView;
    private LinearLayout hall_layout;

    private IWXAPI wxApi;
    private Tencent mTencent;
    private BaseUiListener mBaseUiListener;

    /**
     * Overwritten in onCreate with the share-page URL for serviceId, so this initial value is
     * never shared.
     */
    private String url = "http://app.cityportal.example";
    private String logoUrl = "https://station.cityportal.example/huaihua/service/Image/Logo/ihuaihua.png";
    /**
     * Stays empty until a detail response arrives, so a share sent before loading finishes carries
     * an empty title.
     */
    private String title = "";
    private String content = "";
    private String appName = "智慧怀化";
    /**
     * Holds one of two fixed summaries chosen in onCreate; the extra's own text is never shared.
     */
    private String sharecontent;
    /**
     * Read from the "finsh" extra; it decides whether the header shows the extra close button that
     * reports FINSH_CODE.
     */
    private String finish_flag;
    /**
     * Used only to raise user_bottom_count_update_flag after a favourite change succeeds.
     */
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_detail);
//        QQ分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mBaseUiListener = new BaseUiListener();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // WeChat rejects sendReq from an app that has not registered its id, so this has to happen
        // before any share.
        wxApi.registerApp("YOUR_WX_APP_ID");

        serviceId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        sharecontent = getIntent().getStringExtra("content");
        // Only the branch result matters: a true isValidate on the "content" extra gives the
        // hall-query summary, and any other result gives the detail summary.
        if (StringUtils.isValidate(sharecontent)) {
            sharecontent = "政务大厅查询";
        } else {
            sharecontent = "政务详情";
        }
        finish_flag = getIntent().getStringExtra("finsh");
        sp = getSharedPreferences("userInfo", this.MODE_PRIVATE);
        // The share link always points at the hall share page keyed by serviceId, even when type
        // is "gov".
        url = "https://station.cityportal.example/huaihua/service/app/gov/govDetails-hall-share.html?id=" + serviceId;
        // initView has to run first because it looks up the views that setOnClick attaches
        // listeners to; it also starts the detail request.
        initView();
        setOnClick();
    }

    private void initView() {
        TextView comment_header_left = findViewById(R.id.comment_header_left);
        TextView comment_header_right = findViewById(R.id.comment_header_right);
        TextView comment_header_title = findViewById(R.id.comment_header_title);
        // The close button appears only when isValidate returns false for the "finsh" extra;
        // otherwise the header keeps only the plain back control.
        if (!StringUtils.isValidate(finish_flag)) {
            comment_header_left.setText("关闭");
            comment_header_left.setVisibility(View.VISIBLE);
            comment_header_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the back control, this returns FINSH_CODE so the caller can tell that
                    // a close was requested and finish too.
                    setResult(Constants.FINSH_CODE);
                    finish();
                }
            });
        }
        ll_comment_back = findViewById(R.id.ll_comment_back);
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment_header_right.setVisibility(View.GONE);
        comment_header_title.setText("详情");
        hall_layout = findViewById(R.id.hall_layout);
        hall_detail_title = findViewById(R.id.hall_detail_title);
        hall_detail_distance = findViewById(R.id.hall_detail_distance);
        hall_detail_address = findViewById(R.id.hall_detail_address);
        hall_detail_phone = findViewById(R.id.hall_detail_phone);
        hall_detail_time = findViewById(R.id.hall_detail_time);
        hall_detail_time2 = findViewById(R.id.hall_detail_time2);
        hall_detail_time3 = findViewById(R.id.hall_detail_time3);

        hall_detail_navi = findViewById(R.id.hall_detail_navi);
        hall_detail_tel = findViewById(R.id.hall_detail_tel);
        hall_detail_collection = findViewById(R.id.hall_detail_collection);
        hall_detail_share = findViewById(R.id.hall_detail_share);
        hall_detail_collection_tv = findViewById(R.id.hall_detail_collection_tv);

        // For "gov" the favourite button is hidden, so in practice the favourite handler and its
        // requests can only be reached from a "hall" screen.
        if ("gov".equals(type)) {
            hall_detail_collection.setVisibility(View.GONE);
            getGovAddressDetatil();
        } else if ("hall".equals(type)) {
            getHallDetail();
        }
    }

    /**
     * Syncs the favourite button with a hasAdded state: 0 means not saved and 1 means saved. The
     * view's tag stores the same number, and the click handler reads it to choose between saving
     * and cancelling. Any other value leaves the tag and text as they were and clears the icon,
     * because d stays null.
     */
    private void initCollection(int tag) {
        Drawable d = null;
        if (tag == 0) {
            hall_detail_collection.setTag(0);
            hall_detail_collection_tv.setText("收藏");
            d = getResources().getDrawable(R.drawable.detail_uncollection);
            hall_detail_collection_tv.setTextColor(getResources().getColor(R.color.hall_share));
        } else if (tag == 1) {
            hall_detail_collection.setTag(1);
            hall_detail_collection_tv.setText("已收藏");
            d = getResources().getDrawable(R.drawable.detail_collection);
            hall_detail_collection_tv.setTextColor(getResources().getColor(R.color.hall_collected));
        }
        // Runs in both branches so the icon keeps a 10px gap from the label after each state
        // change.
        hall_detail_collection_tv.setCompoundDrawablePadding(10);
        hall_detail_collection_tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    private void setOnClick() {
        hall_detail_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both beans are checked, but only the one for the current type is ever loaded, so
                // one RouteActivity is started; a tap before loading does nothing.
                if (hall_bean != null) {
                    Intent intent = new Intent(HallDetailActivity.this, RouteActivity.class);
                    intent.putExtra("lng", hall_bean.getLng());
                    intent.putExtra("lat", hall_bean.getLat());
                    startActivity(intent);
                }
                if (addressBean != null) {
                    Intent intent = new Intent(HallDetailActivity.this, RouteActivity.class);
                    intent.putExtra("lng", addressBean.getLng());
                    intent.putExtra("lat", addressBean.getLat());
                    startActivity(intent);
                }

            }
        });
        hall_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type reads the phone from its own bean; a tap before the response arrives
                // falls through and does nothing.
                if ("gov".equals(type) && addressBean != null) {
                    // A true isValidate on the phone is treated as no number: a toast is shown
                    // instead of opening the dialler.
                    if (StringUtils.isValidate(addressBean.getConsultTel())) {
                        ToastUtil.showShortToast(HallDetailActivity.this, "暂无联系方式");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + addressBean.getConsultTel()));
                        startActivity(intent);
                    }
                } else if ("hall".equals(type) && hall_bean != null) {
                    if (StringUtils.isValidate(hall_bean.getConsultTel())) {
                        ToastUtil.showShortToast(HallDetailActivity.this, "暂无联系方式");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hall_bean.getConsultTel()));
                        startActivity(intent);
                    }
                }
            }
        });
        hall_detail_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login and nothing is posted; the tag is
                // only checked after login.
                if (LoginUtils.isLogin(HallDetailActivity.this)) {
                    // the tag is the hall's collect state; until it has come a tap does nothing
                    if (v.getTag() == null) {
                        return;
                    }
                    // initCollection only ever stores 0 or 1, and only after a bean has loaded, so
                    // this cast sees an Integer and the handler knows the bean is present.
                    int tag = (int) v.getTag();
                    if (tag == 0) {
                        doCollection();
                    } else if (tag == 1) {
                        cancelCollection();
                    }
                } else {
                    LoginUtils.jumptoLogin(HallDetailActivity.this);
                }
            }
        });
        hall_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void getGovAddressDetatil() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        // Passes the device position as lat/lng so the server can return the distance shown in
        // hall_detail_distance.
        String listUrl = "https://station.cityportal.example/huaihua/service/hall/" + serviceId + "?lat=" + RequestParams.getLat(this) + "&lng=" + RequestParams.getlng(this);
        // Each of the write, connect and read timeouts is 3000 ms, so a stalled server reaches
        // onError after about three seconds per phase.
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The dialog has to be closed on failure too, or it would stay on screen with
                // nothing to dismiss it.
                ToastUtil.showShortToast(HallDetailActivity.this, "获取详情失败!");
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so it also goes away when the parse yields
                // null and the page stays blank.
                pdUtils.closeProgressDialog();
                addressBean = FastJsonUtils.getObject(response, GovAddressBean.class);
                if (addressBean != null) {
                    hall_detail_title.setText(addressBean.getName());
                    hall_detail_distance.setText(addressBean.getDistance());
                    // The name and address are copied into the share fields here, so shares
                    // reflect the loaded record.
                    title = addressBean.getName();
                    content = addressBean.getDetailAddress();
                    if (StringUtils.isValidate(addressBean.getConsultTel())) {
                        hall_detail_phone.setText("暂无联系方式");
                    } else {
                        hall_detail_phone.setText(addressBean.getConsultTel());
                    }
                    hall_detail_address.setText(addressBean.getDetailAddress());
                    // This second check overwrites the phone text set just above; appending ""
                    // turns a null value into the text "null" before isValidate sees it.
                    if (StringUtils.isValidate(addressBean.getConsultTel() + "")) {
                        hall_detail_phone.setText("暂无联系方式");
                    } else {
                        hall_detail_phone.setText("" + addressBean.getConsultTel());
                    }
                    // Each opening-hours row is shown only when isValidate is false for its value,
                    // with a day prefix; otherwise the row is hidden. For example, a workTime
                    // value of 9:00-17:00 appears as "周一至周五:9:00-17:00".
                    if (!StringUtils.isValidate(addressBean.getWorkTime())) {
                        hall_detail_time.setVisibility(View.VISIBLE);
                        hall_detail_time.setText("周一至周五:" + addressBean.getWorkTime());
                    } else {
                        hall_detail_time.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isValidate(addressBean.getSatWorkTime())) {
                        hall_detail_time2.setVisibility(View.VISIBLE);
                        hall_detail_time2.setText("周六:" + addressBean.getSatWorkTime());
                    } else {
                        hall_detail_time2.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isValidate(addressBean.getSunWorkTime())) {
                        hall_detail_time3.setVisibility(View.VISIBLE);
                        hall_detail_time3.setText("周日:" + addressBean.getSunWorkTime());
                    } else {
                        hall_detail_time3.setVisibility(View.GONE);
                    }
                    // hasAdded values other than 0 or 1 skip initCollection, which leaves the tag
                    // null so favourite taps are ignored.
                    if (addressBean.getHasAdded() == 0) {
                        initCollection(0);
                    } else if (addressBean.getHasAdded() == 1) {
                        initCollection(1);
                    }
                }
            }
        });
    }

    private void getHallDetail() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        // The hall endpoint takes serviceId and the city code as query parameters, while the gov
        // variant puts the id in the path.
        String listUrl = "https://station.cityportal.example/huaihua/service/hall/getServiceDetails?lat=" + RequestParams.getLat(this)
                + "&lng=" + RequestParams.getlng(this) + "&serviceId=" + serviceId + "&cityCode=" + RequestParams.getCityCode(this);
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, "获取大厅详情失败!");
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                hall_bean = FastJsonUtils.getObject(response, HallDetailBean.class);
                if (hall_bean != null) {
                    hall_detail_title.setText(hall_bean.getName());
                    hall_detail_distance.setText(hall_bean.getDistance());
                    hall_detail_address.setText(hall_bean.getDetailAddress());
                    title = hall_bean.getName();
                    content = hall_bean.getDetailAddress();
                    // Appending "" means a null consultTel reaches isValidate as "null", and the
                    // text shown is whichever branch that result selects.
                    if (StringUtils.isValidate(hall_bean.getConsultTel() + "")) {
                        hall_detail_phone.setText("暂无联系方式");
                    } else {
                        hall_detail_phone.setText("" + hall_bean.getConsultTel());
                    }
                    if (!StringUtils.isValidate(hall_bean.getWorkTime())) {
                        hall_detail_time.setVisibility(View.VISIBLE);
                        hall_detail_time.setText("周一至周五:" + hall_bean.getWorkTime());
                    } else {
                        hall_detail_time.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isValidate(hall_bean.getSatWorkTime())) {
                        hall_detail_time2.setVisibility(View.VISIBLE);
                        hall_detail_time2.setText("周六:" + hall_bean.getSatWorkTime());
                    } else {
                        hall_detail_time2.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isValidate(hall_bean.getSunWorkTime())) {
                        hall_detail_time3.setVisibility(View.VISIBLE);
                        hall_detail_time3.setText("周日:" + hall_bean.getSunWorkTime());
                    } else {
                        hall_detail_time3.setVisibility(View.GONE);
                    }
                    // Setting the tag here is what allows favourite taps, since the click handler
                    // returns early while the tag is null.
                    if (hall_bean.getHasAdded() == 0) {
                        initCollection(0);
                    } else if (hall_bean.getHasAdded() == 1) {
                        initCollection(1);
                    }
                }
            }
        });
    }

    private void doCollection() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        String listUrl = "";
        // The id comes from the loaded bean, not from serviceId; "gov" uses govFavorite and "hall"
        // uses favorite.
        if ("gov".equals(type)) {
            listUrl = "https://station.cityportal.example/huaihua/service/hall/" + addressBean.getId() + "/govFavorite";
        } else if ("hall".equals(type)) {
            listUrl = "https://station.cityportal.example/huaihua/service/hall/" + hall_bean.getId() + "/favorite";
        }
        OkHttpUtils.post().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, final Exception e) {
                        ToastUtil.showShortToast(HallDetailActivity.this, "收藏失败!");
                        pdUtils.closeProgressDialog();

                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // An empty body is the success signal; any other body is read as JSON
                        // carrying error.error, and that message is shown as the toast.
                        if ("".equals(response)) {
                            ToastUtil.showShortToast(HallDetailActivity.this, "收藏成功");
                            // The button only flips to the saved state after the server confirms,
                            // so a failed request leaves it in the unsaved state.
                            initCollection(1);
                            SharedPreferences.Editor edt = sp.edit();
                            // commit writes synchronously, so the flag is stored before this
                            // callback returns.
                            edt.putBoolean("user_bottom_count_update_flag", true);
                            edt.commit();
                        } else {
                            String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                            ToastUtil.showShortToast(HallDetailActivity.this, msg);
                        }
                    }
                });
    }

    private void cancelCollection() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        String listUrl = "";
        // Mirrors doCollection with the cancel endpoints: cancelGovFavorite for "gov" and
        // cancelFavorite for "hall".
        if ("gov".equals(type)) {
            listUrl = "https://station.cityportal.example/huaihua/service/hall/" + addressBean.getId() + "/cancelGovFavorite";
        } else if ("hall".equals(type)) {
            listUrl = "https://station.cityportal.example/huaihua/service/hall/" + hall_bean.getId() + "/cancelFavorite";
        }
        OkHttpUtils.post().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, final Exception e) {
                        // The failure toast uses the same text as the success toast below, so only
                        // the button state shows which case happened.
                        ToastUtil.showShortToast(HallDetailActivity.this, "取消收藏");
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // An empty body again means success; the button goes back to the unsaved
                        // state and the same update flag is raised.
                        if ("".equals(response)) {
                            ToastUtil.showShortToast(HallDetailActivity.this, "取消收藏");
                            initCollection(0);
                            SharedPreferences.Editor edt = sp.edit();
                            edt.putBoolean("user_bottom_count_update_flag", true);
                            edt.commit();
                        } else {
                            String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                            ToastUtil.showShortToast(HallDetailActivity.this, msg);
                        }
                    }
                });
    }

    private void showPopupWindow() {
        // The popup view and window are built on the first share tap and then reused, so later
        // taps only change settings and show it again.
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.detail_share_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable plus outside-touchable lets the Back key and taps outside the window close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions; an empty BitmapDrawable is enough for that.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(CommomUtils.getScreenW(this));
        // hall_layout is used only as the window token; Gravity.BOTTOM with zero offsets pins the
        // sheet to the bottom edge.
        mPopupWindow.showAtLocation(hall_layout, Gravity.BOTTOM, 0, 0);
        // This runs on every show, but setOnClickListener replaces the previous listener, so taps
        // never fire twice.
        initPopupWindowClick();
    }

    /**
     * Wires the share sheet rows: each share row sends its share and then dismisses, while the
     * cancel text and the pop_outside area only dismiss.
     */
    private void initPopupWindowClick() {
        LinearLayout detail_share_wx_friends_ll = popupView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout detail_share_wx_ll = popupView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout detail_share_qq_friends_ll = popupView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout detial_share_qq_zone_ll = popupView.findViewById(R.id.detial_share_qq_zone_ll);
        TextView detail_share_cancle_tv = popupView.findViewById(R.id.detail_share_cancle_tv);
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
        detail_share_qq_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is started before dismissing, so the QQ call receives this activity
                // while its window is still showing.
                shareToQQ();
                mPopupWindow.dismiss();
            }
        });
        detial_share_qq_zone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQzone();
                mPopupWindow.dismiss();
            }
        });
        detail_share_wx_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXinHaoYou();
                mPopupWindow.dismiss();
            }
        });
        detail_share_wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                mPopupWindow.dismiss();
            }
        });
    }


    /**
     * Shared by the QQ and Qzone shares: success and cancel show a long toast, and errors are only
     * logged by their error code.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(HallDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("share", uiError.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(HallDetailActivity.this, "取消分享");
        }
    }

    private void shareToQQzone() {
        final Bundle params = new Bundle();
        // Qzone image-text shares take image URLs as a list, so the single logo URL is wrapped in
        // an ArrayList.
        params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, sharecontent);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> listImg = new ArrayList<>();
        listImg.add(logoUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, listImg);
        mTencent.shareToQzone(HallDetailActivity.this, params, mBaseUiListener);
    }

    private void shareToQQ() {
        final Bundle params = new Bundle();
        // The default QQ share type sends a web link card built from the title, summary, target
        // URL, logo image and app name.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, sharecontent);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, logoUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0x02);
        mTencent.shareToQQ(HallDetailActivity.this, params, mBaseUiListener);
    }

    private void sharePengYouQuan() {
        // The helper shows the not-installed toast itself, so this method simply does nothing when
        // it returns true.
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = sharecontent;
            // The thumbnail comes from the launcher icon, not from logoUrl, because WeChat takes
            // thumbData as raw bytes.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneTimeline posts to Moments, while shareWeiXinHaoYou builds the same message
            // but uses WXSceneSession for a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    private void shareWeiXinHaoYou() {
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = sharecontent;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Apart from this scene value the message matches sharePengYouQuan, so a change to the
            // link card has to be made in both methods.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    // Returns true when WeChat is missing or unsupported.
    private boolean isWXAppMissingOrUnsupported(IWXAPI api) {
        // Both checks must pass; when either fails the toast is shown here, so callers do not need
        // a message of their own.
        boolean installedAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!installedAndSupported) {
            ToastUtil.showShortToast(HallDetailActivity.this, "微信客户端未安装，请确认");
        }
        return !installedAndSupported;
    }

    /**
     * Makes a transaction id for a WeChat request by appending the current millisecond count to
     * type, so a call with "webpage" yields "webpage" followed by those digits. Because ?: binds
     * looser than +, a null type gives only the millisecond count. Two calls within the same
     * millisecond return the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
}
