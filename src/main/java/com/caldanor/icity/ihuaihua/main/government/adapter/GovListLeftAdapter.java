/*
 * Lists GovItemBean names and tints the row at selectedPosition in a highlight colour, with the
 * rest in grey. Rows are recycled through a ViewHolder tag.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.government.bean.GovItemBean;

import java.util.List;

public class GovListLeftAdapter extends BaseAdapter {
    private Context context;
    private List<GovItemBean> dataList;
    /**
     * Defaults to 0, so the first row is highlighted until setPosition is called.
     */
    private int selectedPosition;

    public GovListLeftAdapter(Context context, List<GovItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only stores the index; the caller must notify the adapter for the colours to change.
     */
    public void setPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GovItemBean leftListBean = dataList.get(i);
        ViewHolder viewHolder = null;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gov_list_left_item, null);
            viewHolder.gov_list_left_tv = (TextView) view.findViewById(R.id.gov_list_left_tv);
            viewHolder.gov_list_left_rl = (RelativeLayout) view.findViewById(R.id.gov_list_left_rl);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The colour is set on every bind, so recycled rows drop the highlight of the row they
        // last showed.
        if (selectedPosition == i) {
            viewHolder.gov_list_left_tv.setTextColor(Color.parseColor("#00558E"));
        } else {
            viewHolder.gov_list_left_tv.setTextColor(Color.parseColor("#4C4C4C"));
        }
        // Text is set only when isValidate returns false for the name; otherwise the text view is
        // left as it was.
        if (!StringUtils.isValidate(leftListBean.getName())) {
            viewHolder.gov_list_left_tv.setText(leftListBean.getName());
        }
        return view;
    }

    class ViewHolder {
        TextView gov_list_left_tv;
        RelativeLayout gov_list_left_rl;
    }
}
