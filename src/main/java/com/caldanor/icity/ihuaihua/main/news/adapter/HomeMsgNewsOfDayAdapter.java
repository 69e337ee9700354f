/*
 * Binds news items to ListView rows, reusing each row's child views through a holder kept in the
 * row's tag. Titles of items already opened are drawn gray: the opened ids are loaded lazily from
 * the "readNews" preferences file on the first bind, and a row tap adds the item's id and writes
 * the set back. A row tap also builds a detail-screen intent with the item's id, list position and
 * page address. It then starts that screen for result FINSH_CODE through the fragment or activity
 * chosen by the type given at construction. While search mode is set, getView attaches no row
 * click listener.
 */
package com.caldanor.icity.ihuaihua.main.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.view.TimeTextView;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.icity.ihuaihua.main.news.fragment.HomePageMsgFragment;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 功能说明：主页-消息-当日新闻适配器
 */
public class HomeMsgNewsOfDayAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setData runs. setData keeps the caller's list object
     * itself, so items the caller adds later appear after the next notifyDataSetChanged.
     */
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities = new ArrayList<>();
    private boolean isSearch = false;
    private boolean isMine = false;
    private String type = "";
    private SharedPreferences sp;
    private SharedPreferences.Editor edt;
    /**
     * Opened item ids as strings. This stays null until the first bind or click needs it, and both
     * then share the one cached copy.
     */
    private Set<String> readNews;

    public HomeMsgNewsOfDayAdapter(Context context, String type){
        this.context = context;
        sp = context.getSharedPreferences("readNews", Context.MODE_PRIVATE);
        // One editor is created here and reused for every click's write.
        edt = sp.edit();
        this.type = type;
    }

    public void setData(ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities){
        this.itemsEntities = itemsEntities;
        notifyDataSetChanged();
    }

    /**
     * Picks the "finsh" extra sent to the detail screen: "mine" when true, "news" otherwise.
     */
    public void isMine(boolean isMine){
        this.isMine = isMine;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public int getCount() {
        return itemsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, since items carry no id this adapter relies on.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for new rows. Recycled rows reuse the holder stored
        // in their tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.home_msg_news_of_day_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeMsgNewsOfDayBean.ItemsEntity bean = itemsEntities.get(position);
        // Only 1 and 0 change the top badge. Any other value leaves the badge as the recycled row
        // last had it.
        if(bean.getIsTop() == 1){
            holder.home_msg_news_day_item_top.setVisibility(View.VISIBLE);
        }else if(bean.getIsTop() == 0){
            holder.home_msg_news_day_item_top.setVisibility(View.GONE);
        }
        holder.home_msg_news_day_item_title.setText(bean.getTitle());
        // The first bind loads the stored set, so titles opened in earlier sessions also show
        // gray.
        if (readNews == null) {
            // Copied into a new HashSet so later additions never touch the set instance
            // SharedPreferences returned.
            readNews = new HashSet<String>(sp.getStringSet("readNews", new HashSet<String>()));
        }
        // Ids are compared as text, so an item with id 42 matches the stored string "42".
        if (readNews.contains(String.valueOf(bean.getId()))) {
            holder.home_msg_news_day_item_title.setTextColor(Color.GRAY);
        } else {
            holder.home_msg_news_day_item_title.setTextColor(context.getResources().getColor(R.color.common_text));
        }
        holder.home_msg_news_day_item_time.setTime(bean.getCreateTime());
        // Appending "" passes a String. setText with a bare int would be read as a string resource
        // id.
        holder.home_msg_news_day_item_comment.setText(bean.getCommentCount() + "");
        holder.home_msg_news_day_item_praise.setText(bean.getLikeCount() + "");
        // The image is shown and loaded only when StringUtils.isValidate returns false for the
        // image path; otherwise it is hidden. The path is appended to the service base address,
        // and list_default shows while loading and on failure.
        if(!StringUtils.isValidate(bean.getImgUrl())){
            holder.home_msg_news_day_item_img.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://news-station.example/huaihua/service" + bean.getImgUrl()).placeholder(R.drawable.list_default).error(R.drawable.list_default).into(holder.home_msg_news_day_item_img);
        }else{
            holder.home_msg_news_day_item_img.setVisibility(View.GONE);
        }
        holder.home_msg_news_day_item_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if(!isSearch){
            convertView.setOnClickListener(new myClick(position, bean));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView home_msg_news_day_item_top, home_msg_news_day_item_title, home_msg_news_day_item_comment, home_msg_news_day_item_praise;
        TimeTextView home_msg_news_day_item_time;
        ImageView home_msg_news_day_item_img;

        public ViewHolder(View view){
            this.home_msg_news_day_item_top = (TextView) view.findViewById(R.id.home_msg_news_day_item_top);
            this.home_msg_news_day_item_img = (ImageView) view.findViewById(R.id.home_msg_news_day_item_img);
            this.home_msg_news_day_item_title = (TextView) view.findViewById(R.id.home_msg_news_day_item_title);
            this.home_msg_news_day_item_time = (TimeTextView) view.findViewById(R.id.home_msg_news_day_item_time);
            this.home_msg_news_day_item_comment = (TextView) view.findViewById(R.id.home_msg_news_day_item_comment);
            this.home_msg_news_day_item_praise = (TextView) view.findViewById(R.id.home_msg_news_day_item_praise);
        }
    }

    /**
     * Captures the row's position and item at bind time, so a tap always opens the item the row
     * was last bound to.
     */
    class myClick implements View.OnClickListener{
        private int postion = -1;
        HomeMsgNewsOfDayBean.ItemsEntity bean = new HomeMsgNewsOfDayBean.ItemsEntity();
        public myClick(int position, HomeMsgNewsOfDayBean.ItemsEntity bean){
            this.postion = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DetailActivity.class);
            // The id travels as a string; the position travels as an int so the result can point
            // back to the same list index.
            intent.putExtra("id", bean.getId() + "");
            intent.putExtra("type", "news");
            intent.putExtra("position", postion);
            String url = "https://news-station.example/huaihua/service/app/news/newsDetails.html?id=" + bean.getId();
            intent.putExtra("loadUrl", url);
            // Grays the tapped row's title at once instead of waiting for the list to rebind.
            TextView home_msg_news_day_item_title = (TextView) v.findViewById(R.id.home_msg_news_day_item_title);
            home_msg_news_day_item_title.setTextColor(Color.GRAY);
            if (readNews == null) {
                readNews = new HashSet<String>(sp.getStringSet("readNews", new HashSet<String>()));
            }
            readNews.add(String.valueOf(bean.getId()));
            // The whole cached set is stored under one key. commit writes it synchronously, before
            // the detail screen starts.
            edt.putStringSet("readNews", readNews);
            edt.commit();
            if(isMine){
                intent.putExtra("finsh", "mine");
            }else{
                intent.putExtra("finsh", "news");
            }
            // Whichever object starts the activity receives request FINSH_CODE's result. For any other
            // type, context must be an Activity, or the cast throws ClassCastException.
            if(type != null && type.equals("toppic")){
                HomePageMsgFragment.newInstanceTop().startActivityForResult(intent, Constants.FINSH_CODE);
            }else if(type != null && type.equals("newsoftop")){
                HomePageMsgFragment.newInstanceNews().startActivityForResult(intent, Constants.FINSH_CODE);
            }
            else if(type != null && type.equals("diagram")){
                HomePageMsgFragment.newInstanceDiagram().startActivityForResult(intent, Constants.FINSH_CODE);
            }
            else{
                ((Activity)context).startActivityForResult(intent, Constants.FINSH_CODE);
            }
        }
    }
}
