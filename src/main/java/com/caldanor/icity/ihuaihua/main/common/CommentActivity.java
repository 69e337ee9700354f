/*
 * Lets the user write a comment or a reply on an item and posts it to the service. onCreate reads
 * the intent extras into fields and then calls initView, which builds the editor and wires the
 * send button and the keyboard send action to the same checks. Those checks call addComment or
 * addReplyComment, chosen by commentType. Each of these picks an endpoint from type, posts the
 * text, closes the progress dialog, and then either finishes the screen or shows the server's
 * error. After any server response it raises refresh flags in the "userInfo" preferences.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 写评论或回复评论的页面
 */
public class CommentActivity extends BaseActivity {
    private TextView comment_header_left, comment_header_title, comment_header_right;//返回、标题、发送
    private EditText comment_et;//评论内容输入框
    private RelativeLayout ll_comment_back;//返回

    /**
     * Only "comment" and "replyComment" lead to a request; any other value makes sending do
     * nothing beyond the empty-text check.
     */
    private String commentType;//所需要的评论类型 comment：写评论   replyComment：回复评论
    private String commentId;// 回复评论的id
    /**
     * For a new comment this ends the URL path; for a reply it is sent as the "commentId" form
     * parameter instead.
     */
    private String id;// 评论的id/回复评论的id
    private String type;// 所评论内容的类型 news 新闻  consults 咨询 complain 投诉  gov 政务
    private PDUtils pdUtils = PDUtils.getInstance();
    private String userName;//回复评论的对象
    /**
     * Opened in onCreate; both response callbacks write refresh flags into it.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // All extras are read before initView, because initView picks the hint from commentType
        // and userName.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        commentId = getIntent().getStringExtra("commentId");
        commentType = getIntent().getStringExtra("commentType");
        userName = getIntent().getStringExtra("userName");

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        initView();
    }

    private void initView() {
        ll_comment_back = (RelativeLayout) findViewById(R.id.ll_comment_back);
        comment_header_right = (TextView) findViewById(R.id.comment_header_right);
        comment_et = (EditText) findViewById(R.id.comment_et);
        // Focuses the box so typing can start at once.
        comment_et.requestFocus();
        comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        comment_header_left.setText("返回");
        comment_header_title = (TextView) findViewById(R.id.comment_header_title);
        comment_header_title.setText("写评论");
        comment_header_right.setText("发送");

        // These settings make the box wrap its text across lines, aligned to the top, instead of
        // scrolling sideways on one line.
        comment_et.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        comment_et.setGravity(Gravity.TOP);
        comment_et.setSingleLine(false);
        comment_et.setHorizontallyScrolling(false);

        // For any other commentType the hint from the layout is kept.
        if ("comment".equals(commentType)) {
            comment_et.setHint("写评论...");
        } else if ("replyComment".equals(commentType)) {
            // The user's name goes into the hint only when StringUtils.isValidate returns false
            // for it.
            if(!StringUtils.isValidate(userName)){
                comment_et.setHint("评论" + userName + "...");
            }else{
                comment_et.setHint("评论...");
            }
        }

        comment_header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = comment_et.getText().toString();
                // Only an empty string is refused: text of two spaces has length 2 and is sent.
                if (comment_et.getText().toString().length() > 0) {
                    //写评论
                    if ("comment".equals(commentType)) {
                        addComment(content);
                    } else if ("replyComment".equals(commentType)) {
                        addReplyComment(content);
                    }
                } else {
                    ToastUtil.showShortToast(CommentActivity.this, "说点什么吧");
                }
            }
        });

        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Repeats the send button's logic for the keyboard's send key. It returns true for
        // IME_ACTION_SEND, even when the text is empty, so that key is consumed; other actions
        // return false and fall back to the default handling.
        comment_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = comment_et.getText().toString();
                    if (comment_et.getText().toString().length() > 0) {
                        // 判断是写评论还是回复评论
                        // 再进行请求
                        if ("comment".equals(commentType)) {
                            addComment(content);
                        } else if ("replyComment".equals(commentType)) {
                            addReplyComment(content);
                        }
                    } else {
                        ToastUtil.showShortToast(CommentActivity.this, "说点什么吧");
                    }
                    return true;
                }
                return false;
            }
        });

    }

    // 写评论
    private void addComment(String content) {
        // Shown before the request; each callback closes it.
        pdUtils.showProgressDialog(this, "", "加载中...");
        String url ;
        //type 对应的值类型 news：新闻 gov 政务 complain:投诉 consults:咨询
        if("news".equals(type)){
            url = "https://service.example/huaihua/service/news/addComment/" + type + "/" + id;
        }else if("gov".equals(type)){
            url = "https://service.example/huaihua/service/gov/addComment/" + type + "/" + id;
        } else if("consults".equals(type)) {
            url = "https://service.example/huaihua/service/consult/addComment/consults/" + id;
        } else {
            url = "https://service.example/huaihua/service/consult/addComment/complain/" + id;
        }
        // Connect, write and read each time out after 3000 ms, and a timeout reaches onError.
        OkHttpUtils.post().url(url)
                .addParams("comment", content)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentActivity.this))
                .build().writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the screen stays open with the text kept, so the user can
                        // send again.
                        ToastUtil.showShortToast(CommentActivity.this, "发送失败");
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // When isValidate returns true for the body, the screen closes; otherwise
                        // the body is parsed as JSON and its error.error string is shown.
                        if (StringUtils.isValidate(response)) {
                            finish();
                        }else{
                            String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                            ToastUtil.showShortToast(CommentActivity.this, msg);
                        }
                        // These flags are written after either branch of onResponse, but not after
                        // onError; commit writes them synchronously.
                        SharedPreferences.Editor edt = sp.edit();
                        edt.putBoolean("user_bottom_count_update_flag", true);
                        edt.putBoolean("commit_update_flag", true);
                        // Only a new comment sets this flag; addReplyComment does not.
                        edt.putBoolean("consult_update_flag_two", true);
                        edt.commit();
                    }
                });
    }

    // 回复评论
    private void addReplyComment(String content) {
        pdUtils.showProgressDialog(this, "", "加载中...");
        // Starting empty means a type that matches no branch leaves url as "", and the guard below
        // then sends nothing.
        String url = "";
        if("news".equals(type)){
            url = "https://service.example/huaihua/service/news/addComment/" + type + "/" + commentId;
        }else if("gov".equals(type)){
            url = "https://service.example/huaihua/service/gov/addComment/" + type + "/" + commentId;
        } else if("consults".equals(type)) {
            url = "https://service.example/huaihua/service/consult/addComment/consults/" + commentId;
        } else if ("complain".equals(type)) {
            url = "https://service.example/huaihua/service/consult/addComment/complain/" + commentId;
        }

        // Here, unlike addComment, there is no fallback endpoint, so an unknown type never reaches
        // the network.
        if(!"".equals(url)) {
            OkHttpUtils.post().url(url)
                    .addParams("comment", "@" + userName + ": " + content)
                    .addParams("commentId", id)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(CommentActivity.this))
                    .build().writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showShortToast(CommentActivity.this, "发送失败");
                            pdUtils.closeProgressDialog();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Same handling as for a new comment: close the dialog, then finish or
                            // show the error.error string from the JSON body.
                            pdUtils.closeProgressDialog();
                            if (StringUtils.isValidate(response)) {
                                finish();
                            } else {
                                String msg = JSON.parseObject(response).getJSONObject("error").getString("error");
                                ToastUtil.showShortToast(CommentActivity.this, msg);
                            }
                            // Sets two refresh flags, one fewer than addComment.
                            SharedPreferences.Editor edt = sp.edit();
                            edt.putBoolean("user_bottom_count_update_flag", true);
                            edt.putBoolean("commit_update_flag", true);
                            edt.commit();
                        }
                    });
        }
    }

}
