/*
 * Renders GovProgressBean records, one row per record from gov_progress_query_item, showing the
 * item name, the legal working-day count and the expected completion time. Under each row it
 * builds one gov_progress_query_item_ln sub-view per COURSELISTBean step, each showing the node
 * name, user name and send time. getView inflates a new row on every call, so each call returns a
 * freshly built view and its ViewHolder lives only for that call.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.government.bean.GovProgressBean;

import java.util.List;

public class GovProgressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so getCount and getView read the caller's list directly. Changes to that
     * list appear once the list view is told to rebind.
     */
    private List<GovProgressBean> govProgressList;

    public GovProgressAdapter( Context context,List<GovProgressBean> govProgressList) {
        this.context = context;
        this.govProgressList = govProgressList;
    }

    @Override
    public int getCount() {
        return govProgressList.size();
    }

    @Override
    public Object getItem(int position) {
        return govProgressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GovProgressBean govProgressBean = govProgressList.get(position);
        ViewHolder viewHolder;
        // 每次都重新加载条目布局，不复用convertView
        if(true){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item,null);
            viewHolder.tv_gov_progress_title = (TextView) convertView.findViewById(R.id.tv_gov_progress_title) ;
            viewHolder.gov_progress_time = (TextView) convertView.findViewById(R.id.gov_progress_time) ;
            viewHolder.tv_gov_finish_time = (TextView) convertView.findViewById(R.id.tv_gov_finish_time) ;
            viewHolder.gov_progress_people = (LinearLayout) convertView.findViewById(R.id.gov_progress_people) ;
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Each text is set only when StringUtils.isValidate returns false for the value; otherwise
        // the new view keeps the layout's own text. For example, LAW_TIME "5" shows "5个工作日", and
        // TIME_LIMIT "T" shows "预计T办结".
        if(!StringUtils.isValidate(govProgressBean.getITEM_NAME()))
            viewHolder.tv_gov_progress_title.setText(govProgressBean.getITEM_NAME());
        if(!StringUtils.isValidate(govProgressBean.getLAW_TIME()))
            viewHolder.gov_progress_time.setText(govProgressBean.getLAW_TIME()+"个工作日");
        if(!StringUtils.isValidate(govProgressBean.getTIME_LIMIT()))
            viewHolder.tv_gov_finish_time.setText("预计"+govProgressBean.getTIME_LIMIT()+"办结");
        // getCOURSELIST must not be null here, because its size is read with no check. An empty
        // list adds no step views.
        if (govProgressBean.getCOURSELIST().size()>0){
            // Removes any children the container already holds, so the step views added below are
            // its only children.
            viewHolder.gov_progress_people.removeAllViews();
            // For example, three steps add three sub-views in list order, each node name followed
            // by ": ". Each field is again set only when isValidate returns false.
            for (int j=0;j<govProgressBean.getCOURSELIST().size();j++){
                View viewln = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item_ln,null);
                TextView tv_gov_progress_people_type = (TextView) viewln.findViewById(R.id.tv_gov_progress_people_type);
                TextView tv_gov_progress_people_name = (TextView) viewln.findViewById(R.id.tv_gov_progress_people_name);
                TextView tv_gov_progress_people_time = (TextView) viewln.findViewById(R.id.tv_gov_progress_people_time);
                if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(j).getCURRENT_NODE_NAME()))
                    tv_gov_progress_people_type.setText(govProgressBean.getCOURSELIST().get(j).getCURRENT_NODE_NAME()+": ");
                if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(j).getUSER_NAME()))
                    tv_gov_progress_people_name.setText(govProgressBean.getCOURSELIST().get(j).getUSER_NAME());
                if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(j).getSEND_TIME()))
                    tv_gov_progress_people_time.setText(govProgressBean.getCOURSELIST().get(j).getSEND_TIME());
                viewHolder.gov_progress_people.addView(viewln);
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_gov_progress_title;
        TextView gov_progress_time;
        TextView tv_gov_finish_time;
        LinearLayout gov_progress_people;




    }

}
