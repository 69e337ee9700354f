/*
 * Shows a feedback conversation, one row per message, with manager messages on a left-hand layout
 * and user messages on a right-hand one. setData copies the given items into the adapter's own
 * list. getView then picks the layout by the isIsManager flag and fills the avatar, nickname, text
 * and a formatted timestamp. Avatars come either from a local drawable or from Picasso with a
 * circle transform.
 */
package com.caldanor.icity.ihuaihua.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.PicassoCircleTransform;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.user.bean.FeedbackBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedbackListAdapter extends BaseAdapter {

    /**
     * Formats month and day without padding plus 24-hour time, e.g. March 5 at 14:07 gives "3月5日
     * 14:07". Being static, one instance is shared by all adapters.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");

    private ArrayList<FeedbackBean.ItemsEntity> dataList = new ArrayList<>();
    private Context context;

    public FeedbackListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents in place, so the list reference stays the same. No change notification
     * is sent here, so the list view updates only when notifyDataSetChanged is called elsewhere. A
     * null argument throws from addAll.
     */
    public void setData(ArrayList<FeedbackBean.ItemsEntity> items) {
        dataList.clear();
        dataList.addAll(items);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = convertView;
        FeedbackBean.ItemsEntity itemsEntity = dataList.get(position);
        // A new row is inflated on every call, with the layout chosen per message, so a row of one
        // kind is never shown for a message of the other.
        if (itemsEntity.isIsManager()) {
            view = LayoutInflater.from(context).inflate(R.layout.user_feedback_left_item, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.user_feedback_right_item, null);
        }
        viewHolder.iv_feedback_userimage = (ImageView) view.findViewById(R.id.iv_feedback_userimage);
        viewHolder.tv_feedback_username = (TextView) view.findViewById(R.id.tv_feedback_username);
        viewHolder.tv_feedback_msg = (TextView) view.findViewById(R.id.tv_feedback_msg);
        viewHolder.tv_feedback_time = (TextView) view.findViewById(R.id.tv_feedback_time);
        // Concatenating with an empty string turns a null URL into the text "null" before the
        // check.
        String headUrl = "" + itemsEntity.getImgUrl();
        // When isValidate returns true, the avatar is a local drawable chosen by role. Otherwise
        // the URL is loaded: used as is if it starts with "http", and prefixed with the service
        // base address if not.
        if (StringUtils.isValidate(headUrl)) {
            if (itemsEntity.isIsManager()) {
                viewHolder.iv_feedback_userimage.setImageResource(R.drawable.feedback_manager_header);
            } else {
                viewHolder.iv_feedback_userimage.setImageResource(R.drawable.feedback_default);
            }
        } else {
            if (headUrl.startsWith("http")) {
                Picasso.with(context).load(headUrl).placeholder(R.drawable.feedback_default).error(R.drawable.feedback_default).transform(new PicassoCircleTransform()).into(viewHolder.iv_feedback_userimage);
            } else {
                Picasso.with(context).load("https://app-host.example/service" + headUrl).placeholder(R.drawable.feedback_default).error(R.drawable.feedback_default).transform(new PicassoCircleTransform()).into(viewHolder.iv_feedback_userimage);
            }
        }
        viewHolder.tv_feedback_username.setText(itemsEntity.getNickName());
        viewHolder.tv_feedback_msg.setText(itemsEntity.getMsg());
        // getCreateTime is taken as milliseconds since the epoch, as Date(long) expects.
        viewHolder.tv_feedback_time.setText(sdf.format(new Date(itemsEntity.getCreateTime())));
        return view;
    }

    class ViewHolder {
        ImageView iv_feedback_userimage;
        TextView tv_feedback_username;
        TextView tv_feedback_msg;
        TextView tv_feedback_time;
    }
}
