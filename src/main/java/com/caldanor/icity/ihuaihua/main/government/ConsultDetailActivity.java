/*
 * Shows one consultation or complaint with its answers, lets a logged-in user comment on it,
 * collect it or rate it useful or useless, and shares a link to the app through QQ and WeChat. The
 * intent supplies the record id, its kind and a close flag, and every onResume reloads the record
 * from the server. The response fills the footer counts, sets the 0/1 view tags that stand for
 * collected, useful and useless, and builds a list whose first row is the question itself,
 * followed by the answers. The response handler also attaches the action listeners, and those
 * listeners read the loaded bean and the tags. Each of the four POST actions treats an empty
 * response body as success and updates the views locally; any other body is parsed for an error
 * message that is shown as a toast.
 */
package com.caldanor.icity.ihuaihua.main.government;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.caldanor.icity.ihuaihua.main.common.CommentActivity;
import com.caldanor.icity.ihuaihua.main.common.CommentListActivity;
import com.caldanor.icity.ihuaihua.main.common.util.Util;
import com.caldanor.icity.ihuaihua.main.government.adapter.ConsultAnswerAdapter;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultAnswersBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The context field used in several calls below is not declared here and comes from BaseActivity.
 */
public class ConsultDetailActivity extends BaseActivity {

    private RelativeLayout ivCommonBack;
    private TextView tvCommonTitle;
    private ListView lvConsultAnswer;
    private ConsultAnswerAdapter consultAnswerAdapter;
    /**
     * getData clears and refills this list on every load, then calls notifyDataSetChanged on the
     * adapter that initView gave it. Row 0 is the question and the later rows are the answers.
     */
    private List<ConsultAnswersBean.Answer> dataList = new ArrayList<ConsultAnswersBean.Answer>();
    private View headerView;
    private View footerView;

    private View popupView;
    private PopupWindow mPopupWindow;
    private IWXAPI wxApi;

    private TextView consult_detail_comment_tv, consult_detail_comment_et;
    /**
     * The collection icon's tag holds 0 for not collected and 1 for collected. getData writes it
     * from hasCollectioned, the collect and cancel callbacks flip it, and the click handler reads
     * it to choose which request to send.
     */
    private ImageView consult_detail_share, consult_detail_collection;
    /**
     * consultId is sent as the consultId or the complainId query value depending on type.
     * finish_flag decides whether the header shows a close button.
     */
    private String consultId, finish_flag;

    private EditText etMsg;
    private Button btnSend;

    private TextView consult_detail_footer_like_tv, consult_detail_footer_unlike_tv;
    private ImageView consult_detail_footer_like_iv, consult_detail_footer_unlike_iv;

    private String type;
    /**
     * Stays null until the first detail response parses. The comment, rating and comment-list
     * handlers read its type, and they are only attached after it has been set.
     */
    ConsultAnswersBean consultAnswersBean;

    /**
     * The like and unlike layouts' tags hold 0 or 1 for whether the user has already marked the
     * record useful or useless. Both tags are checked together so that only one of the two can be
     * chosen.
     */
    private LinearLayout consult_detail_like_ll, consult_detail_footer_unlike_ll, consult_detail_comment_ll;
    private RelativeLayout consult_detail_bottom_rl;
    /**
     * This is the "userInfo" preferences file. The collection callbacks set a flag in it so other
     * screens know a count has changed.
     */
    private SharedPreferences sp;

    /**
     * The same link is shared for every record. Only title and content vary with the loaded data.
     */
    private String url = "http://app.cityportal.example";
    private String logoUrl = "https://station.cityportal.example/huaihua/service/Image/Logo/ihuaihua.png";
    /**
     * title and content start empty and are filled by getData. All four share methods read them.
     */
    private String title = "";
    private String content = "";

    private String appName = "智慧怀化";

    private Tencent mTencent;
    private BaseUiListener mBaseUiListener;

    /**
     * One progress-dialog helper is shared by every request in this screen. Each request shows it
     * before sending and closes it in both its error and response callbacks.
     */
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_answer_activity);
        // One Tencent instance and one listener serve both the QQ and the QQ zone share, so both
        // report through BaseUiListener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mBaseUiListener = new BaseUiListener();

        // The app is registered with the WeChat API here, once, before any sendReq call in the
        // share methods.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        consultId = getIntent().getStringExtra("consultId");
        // The extra is read under the key "finsh", the same key this screen puts when it opens
        // CommentListActivity.
        finish_flag = getIntent().getStringExtra("finsh");
        type = getIntent().getStringExtra("type");//咨询 还是投诉
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // initView runs before the first onResume, so the footer views and adapter exist before
        // getData's response writes to them.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record reloads on every resume, including after the comment screen returns. This
        // replaces the locally incremented like and unlike counts with the server's values.
        getData();

    }

    private void initView() {
        // When the "finsh" extra fails StringUtils.isValidate, a "关闭" (close) button appears in
        // the header. It finishes this screen with FINSH_CODE so the caller can close as well.
        if (!StringUtils.isValidate(finish_flag)) {
            TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
            comment_header_left.setText("关闭");
            comment_header_left.setVisibility(View.VISIBLE);
            comment_header_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Constants.FINSH_CODE);
                    finish();
                }
            });
        }
        consult_detail_comment_ll = (LinearLayout) findViewById(R.id.consult_detail_comment_ll);
        consult_detail_bottom_rl = (RelativeLayout) findViewById(R.id.consult_detail_bottom_rl);
        consult_detail_comment_tv = (TextView) findViewById(R.id.consult_detail_comment_tv);
        consult_detail_share = (ImageView) findViewById(R.id.consult_detail_share);
        consult_detail_collection = (ImageView) findViewById(R.id.consult_detail_collection);
        consult_detail_comment_et = (TextView) findViewById(R.id.consult_detail_comment_et);

        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        lvConsultAnswer = (ListView) findViewById(R.id.question_answer_list);
        etMsg = (EditText) findViewById(R.id.et_msg);
        btnSend = (Button) findViewById(R.id.btn_send);

        // The footer is added before setAdapter, which older ListView versions require.
        // initFooterView must look up the footer's views before any response tries to update them.
        footerView = View.inflate(ConsultDetailActivity.this, R.layout.consult_detail_footer, null);
        lvConsultAnswer.addFooterView(footerView);
        lvConsultAnswer.setFooterDividersEnabled(false);
        initFooterView();
        consultAnswerAdapter = new ConsultAnswerAdapter(context, dataList);

        lvConsultAnswer.setAdapter(consultAnswerAdapter);

        tvCommonTitle.setText(R.string.title_consult_answer);
        ivCommonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Loads the detail for the current type and id, then rebuilds the list and the footer state
     * from the parsed ConsultAnswersBean.
     */
    private void getData() {
        pdUtils.showProgressDialog(ConsultDetailActivity.this, "", "加载中...");
        String listUrl = "";
        if ("consults".equals(type)) {
            listUrl = "https://station.cityportal.example/huaihua/service/question/consultDetail?consultId=" + consultId;
        } else if ("complain".equals(type)) {
            listUrl = "https://station.cityportal.example/huaihua/service/question/complainDetail?complainId=" + consultId;
        }

        // The request carries the shared auth header from RequestParams and has 3000 ms write,
        // connect and read timeouts. The callbacks run on the main thread, so they touch the views
        // directly.
        OkHttpUtils.get().url(listUrl).addHeader(RequestParams.headerKey, RequestParams.getHeader(ConsultDetailActivity.this)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showShortToast(ConsultDetailActivity.this, "获取咨询详情失败!");
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                // The list is cleared before parsing so that a reload on resume does not append a
                // second copy of the question and answers.
                dataList.clear();
                consultAnswersBean = FastJsonUtils.getObject(response, ConsultAnswersBean.class);
                // Collecting is offered only for consultations. For a complaint the icon is
                // hidden, so the consult favorite endpoints are never hit from it.
                if (consultAnswersBean != null && "complain".equals(consultAnswersBean.getType())) {
                    consult_detail_collection.setVisibility(View.GONE);
                }
                if (consultAnswersBean != null) {
                    title = consultAnswersBean.getTitle();
                    content = "在线咨询";
                    // hasCollectioned picks the icon and the tag. A value other than 0 or 1 leaves
                    // both as they were.
                    if (consultAnswersBean.getHasCollectioned() == 1) {
                        consult_detail_collection.setTag(1);
                        consult_detail_collection.setImageResource(R.drawable.detail_collection);
                    } else if (consultAnswersBean.getHasCollectioned() == 0) {
                        consult_detail_collection.setTag(0);
                        consult_detail_collection.setImageResource(R.drawable.detail_uncollection);
                    }
                    consult_detail_comment_tv.setText("" + consultAnswersBean.getCommentCount());
                    consult_detail_footer_like_tv.setText("有用 " + consultAnswersBean.getUsefulCount());
                    consult_detail_footer_unlike_tv.setText("没用 " + consultAnswersBean.getUselessCount());
                    // Status 1 highlights the useful item in orange and marks its tag as 1; status
                    // 0 shows it grey with tag 0. The useless item below uses blue in the same
                    // way.
                    if (consultAnswersBean.getUsefulStatus() == 0) {
                        consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_unfocus);
                        consult_detail_footer_like_tv.setTextColor(Color.parseColor("#9F9F9F"));
                        consult_detail_like_ll.setTag(0);
                    } else if (consultAnswersBean.getUsefulStatus() == 1) {
                        consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_focus);
                        consult_detail_footer_like_tv.setTextColor(Color.parseColor("#FFA800"));
                        consult_detail_like_ll.setTag(1);
                    }

                    if (consultAnswersBean.getUselessStatus() == 0) {
                        consult_detail_footer_unlike_iv.setImageResource(R.drawable.consult_unlike_unfocus);
                        consult_detail_footer_unlike_tv.setTextColor(Color.parseColor("#9F9F9F"));
                        consult_detail_footer_unlike_ll.setTag(0);
                    } else if (consultAnswersBean.getUselessStatus() == 1) {
                        consult_detail_footer_unlike_iv.setImageResource(R.drawable.consult_unlike_focus);
                        consult_detail_footer_unlike_tv.setTextColor(Color.parseColor("#1FADFF"));
                        consult_detail_footer_unlike_ll.setTag(1);
                    }


                    // This call comes after the tags are written because the rating and collection
                    // handlers read them. Calling setOnClickListener again on each reload replaces
                    // the earlier listeners instead of stacking them.
                    setClickListeners();
                    // The question is wrapped as an Answer so that it can sit in the same list as
                    // row 0. Its title also goes into answerName.
                    ConsultAnswersBean.Answer question = new ConsultAnswersBean.Answer();
                    question.setAnswerName(consultAnswersBean.getTitle());
                    question.setContent(consultAnswersBean.getContent());
                    question.setCreateTime(consultAnswersBean.getCreateTime());
                    question.setQuestionId(consultAnswersBean.getId());
                    question.setTitle(consultAnswersBean.getTitle());
                    question.setType(consultAnswersBean.getType());
                    dataList.add(question);
                    dataList.addAll(consultAnswersBean.getAnswers());
                    consultAnswerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Looks up the rating views inside the inflated footer. It must run before getData's response,
     * which writes their images, texts and tags.
     */
    private void initFooterView() {
        consult_detail_like_ll = (LinearLayout) footerView.findViewById(R.id.consult_detail_like_ll);
        consult_detail_footer_like_iv = (ImageView) footerView.findViewById(R.id.consult_detail_footer_like_iv);
        consult_detail_footer_like_tv = (TextView) footerView.findViewById(R.id.consult_detail_footer_like_tv);
        consult_detail_footer_unlike_ll = (LinearLayout) footerView.findViewById(R.id.consult_detail_footer_unlike_ll);
        consult_detail_footer_unlike_iv = (ImageView) footerView.findViewById(R.id.consult_detail_footer_unlike_iv);
        consult_detail_footer_unlike_tv = (TextView) footerView.findViewById(R.id.consult_detail_footer_unlike_tv);
    }

    /**
     * Wires the comment entry, share, collection, comment count and the two rating items. Every
     * handler except share depends on consultAnswersBean or on the tags set in getData.
     */
    public void setClickListeners() {
        consult_detail_comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入评论界面
                if (LoginUtils.isLogin(context)) {
                    Intent intent = new Intent(ConsultDetailActivity.this, CommentActivity.class);
                    intent.putExtra("id", "" + consultId);
                    intent.putExtra("type", "consults");
                    // The later putExtra under "type" replaces the earlier one, so the comment
                    // screen receives "complain" or "consults" to match the loaded record.
                    if ("complain".equals(consultAnswersBean.getType())) {
                        intent.putExtra("type", "complain");
                    } else {
                        intent.putExtra("type", "consults");
                    }
                    intent.putExtra("commentType", "comment");
                    startActivity(intent);
                } else {
                    LoginUtils.jumptoLogin(ConsultDetailActivity.this);
                }


            }
        });

        consult_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupWindow();
            }
        });

        consult_detail_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLogin(context)) {
                    // The tag is 0 or 1 as set by getData or by the last collection callback. 0
                    // sends a favorite request and 1 sends a cancel request.
                    int tag = (int) v.getTag();
                    if (tag == 0) {//执行收藏
                        doCollection();
                    } else if (tag == 1) {//退出收藏
                        cancelCollection();
                    }
                } else {
                    LoginUtils.jumptoLogin(ConsultDetailActivity.this);
                }


            }
        });

        consult_detail_comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result with FINSH_CODE and the "gov" close flag. onActivityResult
                // uses that result to close this screen too.
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("id", "" + consultId);
                if ("complain".equals(consultAnswersBean.getType())) {
                    intent.putExtra("type", "complain");
                } else {
                    intent.putExtra("type", "consults");
                }
                intent.putExtra("finsh", "gov");
                startActivityForResult(intent, Constants.FINSH_CODE);
            }
        });

        consult_detail_like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating is sent only when neither option is chosen. For example, useful 0 and
                // useless 1 sends nothing, while 0 and 0 calls addLike.
                int usefulTag = (int) v.getTag();
                int uselessTag = (int) consult_detail_footer_unlike_ll.getTag();
                if (usefulTag == 0 && uselessTag == 0) {
                    addLike();
                }
            }
        });
        consult_detail_footer_unlike_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int usefulTag = (int) consult_detail_like_ll.getTag();
                int uselessTag = (int) v.getTag();
                if (usefulTag == 0 && uselessTag == 0) {
                    addUseless();
                }
            }
        });
    }

    /**
     * Posts a useful vote to the complaint path or the consultation path according to the loaded
     * record's type.
     */
    private void addLike() {
        String URL = "";
        if ("complain".equals(consultAnswersBean.getType())) {
            URL = "https://station.cityportal.example/huaihua/service/question/useful?complainId=" + consultId;
        } else {
            URL = "https://station.cityportal.example/huaihua/service/cust/useful?consultId=" + consultId;
        }
        pdUtils.showProgressDialog(context, "", "加载中...");
        OkHttpUtils.post().url(URL).addHeader(RequestParams.headerKey, RequestParams.getHeader(context)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                // An empty body means success. The count shown is the loaded count plus one, so
                // usefulCount 5 shows "有用 6", and the bean itself is not changed.
                if ("".equals(response)) {
                    consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_focus);
                    consult_detail_like_ll.setTag(1);
                    int usefulCount = consultAnswersBean.getUsefulCount();
                    consult_detail_footer_like_tv.setText("有用 " + (usefulCount + 1));
                    consult_detail_footer_like_tv.setTextColor(Color.parseColor("#FFA800"));
                } else {
                    // A non-empty body is expected to be a JSON object whose "error" object has an
                    // "error" string, and that string becomes the toast.
                    String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                    ToastUtil.showShortToast(ConsultDetailActivity.this, msg);
                }
            }
        });

    }

    /**
     * Mirrors addLike for the useless vote. On success it shows the loaded uselessCount plus one
     * and sets the unlike tag to 1, which blocks both rating items.
     */
    private void addUseless() {
        String URL = "";
        if ("complain".equals(consultAnswersBean.getType())) {
            URL = "https://station.cityportal.example/huaihua/service/question/useless?complainId=" + consultId;
        } else {
            URL = "https://station.cityportal.example/huaihua/service/cust/useless?consultId=" + consultId;
        }
        pdUtils.showProgressDialog(context, "", "加载中...");
        OkHttpUtils.post().url(URL).addHeader(RequestParams.headerKey, RequestParams.getHeader(context)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                if ("".equals(response)) {
                    int uselessCount = consultAnswersBean.getUselessCount();
                    consult_detail_footer_unlike_tv.setText("没用 " + (uselessCount + 1));
                    consult_detail_footer_unlike_iv.setImageResource(R.drawable.consult_unlike_focus);
                    consult_detail_footer_unlike_tv.setTextColor(Color.parseColor("#1FADFF"));
                    consult_detail_footer_unlike_ll.setTag(1);
                } else {
                    String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                    ToastUtil.showShortToast(ConsultDetailActivity.this, msg);
                }
            }
        });
    }

    /**
     * Always uses the consult favorite path with consultId. Only non-complaint records reach it,
     * because the icon is hidden for complaints.
     */
    private void doCollection() {
        String URL = "https://station.cityportal.example/huaihua/service/consult/" + consultId + "/favorite";
        pdUtils.showProgressDialog(context, "", "加载中...");
        OkHttpUtils.post().url(URL).addHeader(RequestParams.headerKey, RequestParams.getHeader(context)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                if ("".equals(response)) {
                    ToastUtil.showShortToast(ConsultDetailActivity.this, "收藏成功");
                    consult_detail_collection.setImageResource(R.drawable.detail_collection);
                    consult_detail_collection.setTag(1);
                    // commit writes the flag synchronously before the callback returns, so the
                    // change is stored by the time the user leaves this screen.
                    SharedPreferences.Editor edt = sp.edit();
                    // 标志位 更新成true
                    edt.putBoolean("user_bottom_count_update_flag", true);
                    edt.commit();
                } else {
                    String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                    ToastUtil.showShortToast(ConsultDetailActivity.this, msg);
                }
            }
        });
    }

    private void cancelCollection() {
        // Undoes a favorite: on an empty body it resets the icon and tag to 0 and sets the same
        // preferences flag.
        String URL = "https://station.cityportal.example/huaihua/service/consult/" + consultId + "/cancelFavorite";
        pdUtils.showProgressDialog(context, "", "加载中...");
        OkHttpUtils.post().url(URL).addHeader(RequestParams.headerKey, RequestParams.getHeader(context)).build()
                .writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                if ("".equals(response)) {
                    ToastUtil.showShortToast(ConsultDetailActivity.this, "取消收藏");
                    consult_detail_collection.setImageResource(R.drawable.detail_uncollection);
                    consult_detail_collection.setTag(0);
                    SharedPreferences.Editor edt = sp.edit();
                    // 标志位 更新成true
                    edt.putBoolean("user_bottom_count_update_flag", true);
                    edt.commit();
                } else {
                    String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                    // An "Invalid token" error is not toasted. Every other error message is.
                    if (!"Invalid token".equals(msg)) {
                        ToastUtil.showShortToast(ConsultDetailActivity.this, msg);
                    }
                }
            }
        });
    }

    // 分享出去的popLayout
    private void showPopupWindow() {
        // The popup view and window are created once and then reused on every later share tap.
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.detail_share_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Focusable together with outside-touchable lets a tap outside the popup, or the back key,
        // dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // A non-null background lets the outside-touch setting take effect on older Android
        // releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The width is set to the full screen width, and the popup is shown at the bottom over the
        // action bar layout.
        mPopupWindow.setWidth(CommomUtils.getScreenW(this));
        mPopupWindow.showAtLocation(consult_detail_bottom_rl, Gravity.BOTTOM, 0, 0);
        initPopupWindowClick();
    }

    /**
     * Runs on every show and sets the listeners again on the same reused views, each call
     * replacing the previous one. Every share item dismisses the popup after starting its share.
     */
    private void initPopupWindowClick() {
        LinearLayout detail_share_wx_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout detail_share_wx_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout detail_share_qq_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout detial_share_qq_zone_ll = (LinearLayout) popupView.findViewById(R.id.detial_share_qq_zone_ll);
        TextView detail_share_cancle_tv = (TextView) popupView.findViewById(R.id.detail_share_cancle_tv);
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
     * 分享到QQ空间
     */
    private void shareToQQzone() {
        // An image-text post to QQ zone. The image is passed as a list that holds only the logo
        // link, and the result goes to mBaseUiListener.
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> listImg = new ArrayList<String>();
        listImg.add(logoUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, listImg);

        mTencent.shareToQzone(this, params, mBaseUiListener);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        // A default QQ link share with title, summary, target link, logo image and app name.
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, logoUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);
        mTencent.shareToQQ(this, params, mBaseUiListener);
    }

    private void sharePengYouQuan() {
        // The helper has already shown a toast when WeChat is missing, so nothing else happens in
        // that case.
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            // The thumbnail is the launcher icon turned into bytes, not the remote logo used by
            // the QQ shares.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Here the timestamp itself is the prefix, so a time of 1000 ms gives the transaction
            // "10001000".
            req.transaction = buildTransaction(String.valueOf(System.currentTimeMillis()));
            req.message = msg;
            // WXSceneTimeline posts to Moments, whereas shareWeiXinHaoYou uses WXSceneSession to
            // send to a chat.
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
            msg.description = content;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The "webpage" prefix gives, for a time of 1000 ms, the transaction "webpage1000".
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    // Returns true when WeChat is missing or unsupported
    private boolean isWXAppMissingOrUnsupported(IWXAPI api) {
        // The && skips the API-support check when WeChat is not installed. Either failure shows
        // the same toast.
        boolean installedAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();

        if (!installedAndSupported) {
            ToastUtil.showShortToast(this, "微信客户端未安装，请确认");
        }

        return !installedAndSupported;
    }

    private String buildTransaction(final String type) {
        // A null type yields just the current time in milliseconds. Otherwise the time is appended
        // to the type, so each request gets a different transaction string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the comment list returns FINSH_CODE, this screen returns the same code and
        // finishes, so the close passes back through each screen in the chain.
        if (requestCode == Constants.FINSH_CODE && resultCode == Constants.FINSH_CODE) {
            setResult(Constants.FINSH_CODE);
            finish();
        }
    }

    /**
     * Receives the outcome of both QQ shares. Completion and cancel show long toasts; an error
     * only logs its code under the "share" tag.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(context, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("share", uiError.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(context, "取消分享");
        }
    }
}
