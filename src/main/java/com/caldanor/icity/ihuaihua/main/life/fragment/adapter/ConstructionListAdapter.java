/*
 * Feeds construction entries to a list view. SetData copies the entries into the adapter's own
 * list and refreshes. getView binds the name and start time into recycled rows, and a row click
 * opens the detail screen for that entry's id.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.life.fragment.ConstructionDetailActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ConstructionInfoBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;

import java.util.ArrayList;

/**
 * 市政施工列表：每行为工程名称和开工时间，点击进入详情
 */
public class ConstructionListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; SetData copies into it, so later changes to the caller's list do not
     * show here.
     */
    private ArrayList<ConstructionInfoBean> constructionInfoBeans = new ArrayList<>();
    /**
     * Taken lazily from the first parent seen; the click handler casts it to Activity, so the list
     * must sit in an Activity context.
     */
    private Context context;

    /**
     * Clears before adding, so each call replaces the data rather than appending to it; a null
     * argument would throw at addAll.
     */
    public void SetData(ArrayList<ConstructionInfoBean> constructionInfoBeans) {
        this.constructionInfoBeans.clear();
        this.constructionInfoBeans.addAll(constructionInfoBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return constructionInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return constructionInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.construction_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.construction_item_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.construction_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ConstructionInfoBean bean = constructionInfoBeans.get(position);
        viewHolder.title.setText(bean.getName());
        viewHolder.time.setText(bean.getStartTime());
        // The listener is set on every bind, so a recycled row opens the entry it now shows, not
        // the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConstructionDetailActivity.class);
                intent.putExtra("id", bean.getId());
                // 与地图底部卡片相同：详情页的"关闭"同时关闭列表页
                ((Activity) context).startActivityForResult(intent, Constants.FINSH_CODE);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
    }
}
