/*
 * Binds a list of comments to rows of the comment_item layout and handles the row actions. Each
 * row shows an avatar, author, time, reply and like counts, and text in which a leading "@name:"
 * is colored. In mine mode the row also shows the commented object and opens its detail screen
 * when tapped. Tapping the reply area opens CommentActivity, or LoginActivity when the user is not
 * logged in. Tapping the like area posts a like, and on success both the row's views and the
 * comment bean are updated, then notifyDataSetChanged redraws rows from the bean.
 */
package com.caldanor.icity.ihuaihua.main.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.PicassoCircleTransform;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.base.view.TimeTextView;
import com.caldanor.icity.ihuaihua.main.common.CommentActivity;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.common.bean.CommentBean;
import com.caldanor.icity.ihuaihua.main.government.ConsultDetailActivity;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class CommentAdapter extends BaseAdapter {
    /**
     * Held by reference: setData stores the caller's list itself, so later changes made by the
     * caller show up here once notifyDataSetChanged is called.
     */
    private ArrayList<CommentBean.ItemsEntity> commentList = new ArrayList<>();
    public Context context;
    /**
     * When true, each row also shows the commented object's title and image and opens its detail
     * screen on tap.
     */
    private boolean isMine = false;
    private PDUtils pdUtils = PDUtils.getInstance();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public CommentAdapter(Context context, boolean isMine) {
        this.context = context;
        this.isMine = isMine;
    }

    /**
     * Replaces the list without notifying, so the caller has to call notifyDataSetChanged for the
     * list view to redraw.
     */
    public void setData(ArrayList<CommentBean.ItemsEntity> commentList){
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only once per
        // inflated row. The fields below are set again for each position because a recycled row
        // still carries the previous comment's values.
        if(view == null){
            view = View.inflate(context, R.layout.comment_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        final CommentBean.ItemsEntity commentBean = commentList.get(postion);

        // Concatenating with "" turns a null URL into the text "null", so url is never null below.
        // URLs starting with "http" load as given, and others are treated as paths and get the
        // service base prefixed. Both cases use the default avatar as placeholder and error image
        // and are cropped to a circle.
        String url = "" + commentBean.getImgUrl();
        if(!StringUtils.isValidate(url)){
            if(url.startsWith("http")){
                Picasso.with(context).load(url).placeholder(R.drawable.avatar_comment_default).error(R.drawable.avatar_comment_default).transform(new PicassoCircleTransform()).into(holder.comment_item_header);
            }else{
                Picasso.with(context).load("https://station.portal-service.example/huaihua/service" + url).placeholder(R.drawable.avatar_comment_default).error(R.drawable.avatar_comment_default).transform(new PicassoCircleTransform()).into(holder.comment_item_header);
            }
        }else{
            holder.comment_item_header.setImageResource(R.drawable.avatar_comment_default);
        }

        holder.comment_item_comment_tv.setText("" + commentBean.getCommentCount());
        holder.comment_item_praise_tv.setText("" + commentBean.getPraiseCount());

        // The tag on the like area records the like state for the click handler: 0 means not liked
        // and allows a like request, and 1 means already liked.
        if(commentBean.getPraisedStatus() == 0){//未点赞
            holder.comment_item_like_ll.setTag(0);
            holder.comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.comment_tv));
            holder.comment_item_praise_iv.setImageResource(R.drawable.msg_praise);
        }else if(commentBean.getPraisedStatus() == 1){//点赞
            holder.comment_item_like_ll.setTag(1);
            holder.comment_item_praise_iv.setImageResource(R.drawable.msg_praise_on);
            holder.comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.hall_collected));
            holder.comment_item_praise_iv.setClickable(false);
        }

        holder.comment_item_time.setTime(commentBean.getCreateTime());
        holder.comment_item_title.setText(commentBean.getNickName());
        String content = commentBean.getComment();
        // Only a comment that starts with "@" and contains ":" gets a colored span, running from
        // the start through the first colon. For "@Tom:hi" indexOf gives 4, so characters 0 to 4,
        // "@Tom:", are colored and "hi" keeps the default color. A leading "@" without a colon
        // shows with no color.
        if(content != null && content.startsWith("@")){
            SpannableString spannableString = new SpannableString(content);
            if(content != null && content.length() > 0 && content.substring(0,1).equals("@") && content.contains(":")){
                //为"@用户名:"部分设置颜色
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#23669A")), 0, content.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.comment_item_content.setText(spannableString);
        }else{
            holder.comment_item_content.setText(commentBean.getComment());
        }


        if(isMine){
            holder.comment_item_mine.setVisibility(View.VISIBLE);
            holder.comment_item_mine_tv.setText(commentBean.getTitle());
            // The object's image is shown only when StringUtils.isValidate reports false for its
            // path, and it is always loaded relative to the service base. Otherwise the image view
            // is removed from the layout.
            if(!StringUtils.isValidate(commentBean.getCommentImgUrl())){
                holder.comment_item_mine_iv.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://station.portal-service.example/huaihua/service" + commentBean.getCommentImgUrl()).placeholder(R.drawable.list_default).error(R.drawable.list_default).into(holder.comment_item_mine_iv);
            }else{
                holder.comment_item_mine_iv.setVisibility(View.GONE);
            }

            // Consults and complaints open ConsultDetailActivity with consultId, and every other
            // object type opens DetailActivity with its id and gotoUrl. Both are started for a
            // result with Constants.FINSH_CODE, so context must be an Activity or the cast throws
            // ClassCastException.
            holder.comment_item_mine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String type = commentBean.getObjectType();
                    if("consults".equals(type) || "complain".equals(type)){
                        //咨询、投诉详情
                        Intent intent = new Intent(context, ConsultDetailActivity.class);
                        intent.putExtra("consultId", "" + commentBean.getObjectId());
                        intent.putExtra("type", commentBean.getObjectType());
                        intent.putExtra("finsh", "mine");
                        ((Activity)context).startActivityForResult(intent, Constants.FINSH_CODE);
                    }else{
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("id", "" + commentBean.getObjectId());
                        intent.putExtra("type", commentBean.getObjectType());
                        intent.putExtra("url", commentBean.getGotoUrl());
                        intent.putExtra("finsh", "mine");
                        ((Activity) context).startActivityForResult(intent, Constants.FINSH_CODE);
                    }
                }
            });

        }else{
            holder.comment_item_mine.setVisibility(View.GONE);
        }

        //点击评论进入评论界面
        holder.comment_item_comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已登录跳转到评论界面，未登录跳转到登录界面
                if(LoginUtils.isLogin(context)){
                //跳转到评论界面
                Intent intent = new Intent(context, CommentActivity.class);
                //评论的id
                intent.putExtra("id", "" + commentBean.getId());
                // id is this comment and commentId is the object it belongs to. Both are sent as
                // strings by concatenating them with "".
                intent.putExtra("type", commentBean.getObjectType());
                //被评论对象的id
                intent.putExtra("commentId", "" + commentBean.getObjectId());
                //评论类型为回复评论
                intent.putExtra("commentType", "replyComment");
                intent.putExtra("userName", commentBean.getNickName());
                context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        //点赞
        final ViewHolder finalHolder = holder;
        holder.comment_item_like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read from the tag rather than from commentBean, so a like already
                // applied to the row's views blocks a second request, and a tag of 1 sends
                // nothing.
                int tag = (int)finalHolder.comment_item_like_ll.getTag();
                if(tag == 0){
                    doPraise(finalHolder.comment_item_praise_iv, finalHolder.comment_item_praise_tv, finalHolder.comment_item_like_ll, commentBean);
                }else{
                    finalHolder.comment_item_praise_iv.setClickable(false);
                }
            }
        });


        return view;
    }

    /**
     * 点赞
     * @param comment_item_praise_iv
     * @param comment_item_praise_tv
     * @param comment_item_like_ll
     * @param commentBean the liked comment, which keeps the like for its row's next drawing
     */
    private void doPraise(final ImageView comment_item_praise_iv, final TextView comment_item_praise_tv, final LinearLayout comment_item_like_ll, final CommentBean.ItemsEntity commentBean) {
        // A progress dialog stays up until the request returns, and both callbacks close it.
        pdUtils.showProgressDialog(context, "", "加载中...");
        // The like is posted to the praise path under this comment's id, carrying the request
        // header from RequestParams.
        String url = "https://station.portal-service.example/huaihua/service" + "/cust/comments/" + commentBean.getId() + "/praise";
        OkHttpUtils
                .post()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(context))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(context, "点赞失败");
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // On success the bean is updated (status 1, count plus one) so redraws
                        // after notifyDataSetChanged keep the like, and the visible views are
                        // updated directly as well.
                        if (StringUtils.isValidate(response)) {
                            commentBean.setPraisedStatus(1);
                            commentBean.setPraiseCount(commentBean.getPraiseCount() + 1);
                            comment_item_praise_iv.setImageResource(R.drawable.msg_praise_on);
                            comment_item_like_ll.setTag(1);
                            // The count is taken from the displayed text, so "5" becomes "6". This
                            // matches the bean because getView wrote the bean's count into the
                            // same view.
                            int count = Integer.parseInt(comment_item_praise_tv.getText().toString());
                            comment_item_praise_tv.setText("" + (count + 1));
                            comment_item_praise_tv.setTextColor(context.getResources().getColor(R.color.hall_collected));
                            notifyDataSetChanged();
                        } else {
                            // Otherwise the reply is parsed as a JSON object and the message at
                            // error.error is shown.
                            String msg = JSON.parseObject(response).getJSONObject("error")
                                    .getString("error");
                            ToastUtil.showShortToast(context, msg);
                        }
                    }
                });
    }

    /**
     * Caches a row's views. comment_item_praise_tv and comment_item_praise_iv are bound to the
     * comment_item_like_tv and comment_item_like_iv ids.
     */
    static class ViewHolder{
        ImageView comment_item_header;
        TextView comment_item_comment_tv,comment_item_praise_tv, comment_item_title, comment_item_content, comment_item_mine_tv;
        LinearLayout comment_item_comment_ll,comment_item_like_ll,comment_item_mine;
        ImageView comment_item_praise_iv,comment_item_mine_iv;
        TimeTextView comment_item_time;

        public ViewHolder(View view){
            comment_item_header = (ImageView)view.findViewById(R.id.comment_item_header);
            comment_item_comment_tv = (TextView)view.findViewById(R.id.comment_item_comment_tv);
            comment_item_comment_ll = (LinearLayout)view.findViewById(R.id.comment_item_comment_ll);
            comment_item_praise_tv = (TextView)view.findViewById(R.id.comment_item_like_tv);
            comment_item_praise_iv = (ImageView)view.findViewById(R.id.comment_item_like_iv);
            comment_item_like_ll = (LinearLayout)view.findViewById(R.id.comment_item_like_ll);
            comment_item_title = (TextView)view.findViewById(R.id.comment_item_title);
            comment_item_time = (TimeTextView)view.findViewById(R.id.comment_item_time);
            comment_item_content = (TextView)view.findViewById(R.id.comment_item_content);
            comment_item_mine_tv = (TextView)view.findViewById(R.id.comment_item_mine_tv);
            comment_item_mine_iv = (ImageView)view.findViewById(R.id.comment_item_mine_iv);
            comment_item_mine = (LinearLayout)view.findViewById(R.id.comment_item_mine);
        }
    }
}
