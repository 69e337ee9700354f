/*
 * Shows help search entries as one-line rows of the history_item layout, each holding the entry's
 * name, with a bottom divider on every row except the last.
 */
package com.caldanor.icity.ihuaihua.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.bean.SearchHelpBean;

import java.util.ArrayList;

public class SearchHelpAdapter extends BaseAdapter {
    private ArrayList<SearchHelpBean> helpBeens = new ArrayList<>();
    private Context context;

    public SearchHelpAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, and the caller must call
     * notifyDataSetChanged to redraw.
     */
    public void setData(ArrayList<SearchHelpBean> helpBeens) {
        this.helpBeens.clear();
        this.helpBeens.addAll(helpBeens);
    }

    @Override
    public int getCount() {
        return helpBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return helpBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.history_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // With 3 entries only position 2 hides the divider. The visible branch is needed because a
        // recycled last row would otherwise keep its divider hidden when reused for another
        // position.
        if(i == helpBeens.size() - 1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }


        viewHolder.history_item_name.setText(helpBeens.get(i).getName());
        return convertView;
    }

    static class ViewHolder{
        TextView history_item_name;
        View line;

        public ViewHolder(View view){
            history_item_name = (TextView)view.findViewById(R.id.history_item_name);
            line = view.findViewById(R.id.bottom_line);

        }
    }
}
