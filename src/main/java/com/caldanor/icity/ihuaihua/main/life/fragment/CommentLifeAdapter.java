/*
 * Backs a grid of life-service entries. Each cell shows an optional Picasso-loaded icon and an
 * optional name, and its height is a quarter of the screen width. A click routes by the entry's
 * goto code. The list given to the constructor is read directly by getCount, getItem and getView,
 * so it must not be null. Entries with a null goto code get a white background and ignore clicks.
 * Two fixed codes open native screens, and any other code opens LifeDetailActivity with the code
 * and name.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.CommomUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentLifeAdapter extends BaseAdapter {
    private Context context;
    private List<LifeListBean> lifeListList;



    /**
     * Keeps the caller's list reference rather than a copy, so the adapter reads whatever that
     * list holds when it is queried.
     */
    public CommentLifeAdapter(Context context, List<LifeListBean> lifeListList) {
        this.context = context;
        this.lifeListList = lifeListList;

    }





    @Override
    public int getCount() {
        return lifeListList.size();
    }



    @Override
    public Object getItem(int position) {
        return lifeListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id keeps pointing to the same entry only while
        // the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final  LifeListBean lifeListBean = lifeListList.get(position);
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.common_grid_item, null);
            holder.iv_common_grid_item = (ImageView) convertView
                    .findViewById(R.id.iv_common_grid_item);
            holder.tv_common_grid_item = (TextView) convertView
                    .findViewById(R.id.tv_common_grid_item);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        int width = CommomUtils.getScreenW(context);
        // Cell height is a quarter of the screen width; for example, a 1080 px wide screen gives
        // 270 px tall cells.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 4);
        convertView.setLayoutParams(params);
        // The icon shows only when StringUtils.isValidate returns false for the image path. The
        // path is appended to the service base address, and the default icon shows while loading
        // and on failure.
        if(!StringUtils.isValidate(lifeListBean.getImgUrl())){
            holder.iv_common_grid_item.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://station.example/huaihua/service"+ lifeListBean.getImgUrl())
                    .placeholder(R.drawable.icon_default)
                    .error(R.drawable.icon_default)
                    .into(holder.iv_common_grid_item);
        }else{
            holder.iv_common_grid_item.setVisibility(View.GONE);
        }
        // The name follows the same rule: it is hidden when isValidate returns true for it.
        if(!StringUtils.isValidate(lifeListBean.getName())){
            holder.tv_common_grid_item.setVisibility(View.VISIBLE);
            holder.tv_common_grid_item.setText(lifeListBean.getName());
        }else{
            holder.tv_common_grid_item.setVisibility(View.GONE);
        }
       final String url= lifeListBean.getGotoUrl();

        // A null goto code marks an entry with no target: it gets a white background here, and the
        // click listener below returns at once.
        if (url==null){
            convertView.setBackgroundColor(Color.WHITE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null) return;
                Intent road_intent=new Intent();
                // Two reserved codes open native screens without extras; any other code is passed,
                // with the entry name, to LifeDetailActivity.
                if (url.equals("N_lif_parking")){
                    road_intent.setClass(context,ParkListActivity.class);
                    context.startActivity(road_intent);

                }else if (url.equals("N_lif_roadbuild")){
                    road_intent.setClass(context,ConstructionInfoActivity.class);
                    context.startActivity(road_intent);
                }else {
                    road_intent.setClass(context,LifeDetailActivity.class);
                    road_intent.putExtra("url",lifeListBean.getGotoUrl());
                    road_intent.putExtra("name",lifeListBean.getName());
                    context.startActivity(road_intent);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv_common_grid_item;
        TextView tv_common_grid_item;

    }
}
