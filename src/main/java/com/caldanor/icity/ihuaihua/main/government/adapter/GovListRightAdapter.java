/*
 * Backs a ListView of GovListBean rows, each built from gov_list_right_item and showing a name and
 * a "所属单位" line. setData replaces the held items and tells the list to rebind, and getView reuses
 * recycled rows through a ViewHolder stored as the view tag. When isSearch is false, tapping a row
 * opens DetailActivity with the item's id and a detail-page URL, started for a result from the
 * hosting Activity. When isSearch is true, this adapter gives rows no click handler.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;

import java.util.ArrayList;

/**
 * <p>
 * 描述：政务服务右侧adapter
 * 包含查询、首页
 */
public class GovListRightAdapter extends BaseAdapter {
    /**
     * Starts empty. The two-argument constructor replaces it with the caller's own list, so later
     * setData calls clear and refill that same list object.
     */
    private ArrayList<GovListBean> dataList = new ArrayList<>();
    //是否是查询adapter
    private boolean isSearch= false;
    private Context context;
    public GovListRightAdapter(Context context) {
        this.context = context;
    }
    public GovListRightAdapter(Context context, ArrayList<GovListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Clears the held list, copies in every item from the argument, then asks the ListView to
     * rebind. An empty argument leaves zero rows.
     */
    public void setData(ArrayList<GovListBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public boolean isSearch() {
        return isSearch;
    }

    /**
     * Does not call notifyDataSetChanged, so the new value takes effect only as getView next runs
     * for each row.
     */
    public void setSearch(boolean search) {
        isSearch = search;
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
        // The row position is also used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GovListBean listBean = dataList.get(position);
        ViewHolder viewHolder;
        // On a view's first use, inflate it and cache its two TextViews in a ViewHolder set as the
        // tag. Recycled views read the holder back and skip findViewById.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gov_list_right_item,null);
            viewHolder.gov_list_right_title = (TextView) convertView.findViewById(R.id.gov_list_right_title) ;
            viewHolder.gov_list_right_des = (TextView) convertView.findViewById(R.id.gov_list_right_des) ;
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The title is the name, or empty when StringUtils.isValidate returns true for it.
        if(!StringUtils.isValidate(listBean.getName()))
            viewHolder.gov_list_right_title.setText(listBean.getName());
        else
            viewHolder.gov_list_right_title.setText("");
        // The unit line reads "所属单位：" plus the org name, or "所属单位： 未知" when StringUtils.isValidate
        // returns true for the org name.
        if(!StringUtils.isValidate(listBean.getOrgName()))
            viewHolder.gov_list_right_des.setText("所属单位："+listBean.getOrgName());
        else
            viewHolder.gov_list_right_des.setText("所属单位： 未知");

        if (!isSearch){
            // The click casts context to Activity, so this adapter must be built with an Activity.
            // The result comes back under request code FINSH_CODE.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id goes into the extras as a String, and the URL appends the same
                    // getId() value. For example, id 42 gives the extra "42" and a URL ending
                    // "govDetails.html?id=42".
                    String gid = String.valueOf( listBean.getId());
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id",gid);
                    intent.putExtra("type","gov");

                    String url = "https://portal.example/huaihua/service/app/gov/govDetails.html?id="+listBean.getId();
                    intent.putExtra("loadUrl",url);
                    intent.putExtra("finsh","gov");
                    ((Activity) context).startActivityForResult(intent, Constants.FINSH_CODE);
                }
            });
        }



        return convertView;
    }

    class ViewHolder{
        TextView gov_list_right_title ;
        TextView gov_list_right_des ;
    }

}
