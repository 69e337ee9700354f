/*
 * Lists news items with a title, a time, comment and like counts and an optional picture, and
 * opens a detail page when a row is tapped. setData swaps in the caller's list and refreshes the
 * view. getView reuses recycled rows through a ViewHolder kept in the row tag and rebinds every
 * field, because a recycled row still holds the previous item's values. The tap builds an Intent
 * for DetailActivity carrying the news id, a "news" type and the page address.
 */
package com.caldanor.icity.ihuaihua.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.view.TimeTextView;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.user.bean.HotNewsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotNewsAdapter extends BaseAdapter {

    private ArrayList<HotNewsBean.ItemsEntity> itemsEntities = new ArrayList<>();
    private Context context;

    public HotNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up after the next
     * refresh. A null argument makes getCount throw.
     */
    public void setData(ArrayList<HotNewsBean.ItemsEntity> newsItems) {
        this.itemsEntities = newsItems;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is nothing to recycle. The holder is stored as the tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_msg_news_of_day_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click handler below can capture it.
        final HotNewsBean.ItemsEntity newsItem = itemsEntities.get(position);

        //hide
        holder.home_msg_news_day_item_top.setVisibility(View.GONE);

        holder.home_msg_news_day_item_title.setText(newsItem.getTitle());
        holder.home_msg_news_day_item_time.setTime(newsItem.getCreateTime());
        // The counts are appended to an empty string because setText with a bare int would treat
        // it as a string resource id.
        holder.home_msg_news_day_item_comment.setText(newsItem.getCommentCount() + "");
        holder.home_msg_news_day_item_praise.setText(newsItem.getLikeCount() + "");
        // The picture is fetched only when StringUtils.isValidate returns false. Otherwise the
        // image view is hidden, so a picture left from a recycled row does not show.
        if (!StringUtils.isValidate(newsItem.getImgUrl())) {
            holder.home_msg_news_day_item_img.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://app-host.example/service" + newsItem.getImgUrl()).placeholder(R.drawable.list_default).error(R.drawable.list_default).into(holder.home_msg_news_day_item_img);
        } else {
            holder.home_msg_news_day_item_img.setVisibility(View.GONE);
        }
        // Setting a listener makes the praise count clickable, so taps on it stay there and do not
        // reach the row handler that opens the detail page.
        holder.home_msg_news_day_item_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The listener is replaced on each bind, so a recycled row opens the item it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("id", newsItem.getNewsId() + "");
                intent.putExtra("type", "news");
                // The page address is the service base address plus the news details path, with
                // the id as a query parameter. For example, id 42 ends in newsDetails.html?id=42.
                String url = "https://app-host.example/service" + "/app/news/newsDetails.html?id=" + newsItem.getNewsId();
                intent.putExtra("loadUrl", url);

                // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                // throws on Android, so the context given to the constructor matters here.
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the six row views, looked up once per inflated row.
     */
    static class ViewHolder {
        TextView home_msg_news_day_item_top;
        ImageView home_msg_news_day_item_img;
        TextView home_msg_news_day_item_title;
        TimeTextView home_msg_news_day_item_time;
        TextView home_msg_news_day_item_comment;
        TextView home_msg_news_day_item_praise;

        public ViewHolder(View view) {
            home_msg_news_day_item_top = (TextView) view.findViewById(R.id.home_msg_news_day_item_top);
            home_msg_news_day_item_img = (ImageView) view.findViewById(R.id.home_msg_news_day_item_img);
            home_msg_news_day_item_title = (TextView) view.findViewById(R.id.home_msg_news_day_item_title);
            home_msg_news_day_item_time = (TimeTextView) view.findViewById(R.id.home_msg_news_day_item_time);
            home_msg_news_day_item_comment = (TextView) view.findViewById(R.id.home_msg_news_day_item_comment);
            home_msg_news_day_item_praise = (TextView) view.findViewById(R.id.home_msg_news_day_item_praise);
        }
    }
}
