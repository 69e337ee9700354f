/*
 * Grid or list adapter that shows each hot-search keyword's content in a TextView inflated from
 * tag_item.
 */
package com.caldanor.icity.ihuaihua.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.news.bean.HotSearchKeyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 热搜词标签适配器
 */
public class MyTagAdapter extends BaseAdapter {
    private List<HotSearchKeyBean> tags;
    private Context context;

    public MyTagAdapter(Context context, List<HotSearchKeyBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    public void setData(ArrayList<HotSearchKeyBean> tags) {
        // Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
        // afterwards.
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The cast requires tag_item's root view to be a TextView; a recycled view is reused as
        // that same TextView.
        TextView tag = (TextView) (convertView == null ? View.inflate(context, R.layout.tag_item, null) : convertView);
        tag.setText(tags.get(i).getContent());
        return tag;
    }
}
