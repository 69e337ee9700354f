/*
 * List adapter for saved search keywords. It shows each entry's name and a divider under every row
 * except the last.
 */
package com.caldanor.icity.ihuaihua.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.db.LocalHistory;

import java.util.ArrayList;

/**
 * 搜索历史适配器
 */
public class LocalHistoryAdapter extends BaseAdapter {
    private ArrayList<LocalHistory> historyList = new ArrayList<>();
    private Context context;

    public LocalHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show. The caller must still call notifyDataSetChanged.
     */
    public void setData(ArrayList<LocalHistory> historyList) {
        this.historyList.clear();
        this.historyList.addAll(historyList);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int i) {
        return historyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Reuses a recycled row when the list offers one, and inflates history_item only for new
        // rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_item, null);
        }
        ((TextView) convertView.findViewById(R.id.history_item_name)).setText(historyList.get(i).getName());
        // The divider visibility is set on every bind, because a recycled row may have been the
        // last row before.
        convertView.findViewById(R.id.bottom_line).setVisibility(i == historyList.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
