/*
 * Binds a list of ParkBean entries to park_item rows for a ListView. Views are reused through a
 * ViewHolder kept in the row's tag. Each row shows the road, its start and end points, the
 * distance and the parking type. The parking type's background colour depends on its text. Tapping
 * a row's go area opens RouteActivity with that entry's longitude and latitude. New data only
 * reaches the screen after the caller also calls notifyDataSetChanged.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ParkBean;

import java.util.ArrayList;

/**
 * Description: 停车场页面adapter
 *
 */

public class ParkAdapter extends BaseAdapter {

    /**
     * 容纳parkBean实体类的集合
     */
    private ArrayList<ParkBean> parkList = new ArrayList<>();
    /**
     * Used to inflate rows and to start RouteActivity from a row click.
     */
    private Context context;

    /**
     * adapter构造函数
     * @param context
     */
    public ParkAdapter(Context context) {
        this.context = context;
    }

    /**
     * 给adapter设置数据
     * @param parklist
     */
    public void setData(ArrayList<ParkBean> parklist) {
        // Replaces the list reference without refreshing the view, so the caller must call
        // notifyDataSetChanged afterwards. A null list would make getCount fail.
        parkList = parklist;
    }

    @Override
    public int getCount() {
        return parkList.size();
    }

    @Override
    public Object getItem(int position) {
        return parkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, since entries carry no stable id here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder  = null;
        // A new row is inflated only when there is no recycled view; otherwise its cached holder
        // is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.park_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "双侧可停" gets the red background and every other type the yellow one. The background is
        // set on each bind, so a recycled row never keeps the colour of its previous entry.
        if ("双侧可停".equals(parkList.get(position).getParkType())) {
            holder.parkType.setBackgroundResource(R.drawable.park_item_bg_red_shape);
        } else {
            holder.parkType.setBackgroundResource(R.drawable.park_item_bg_yellow_shape);
        }
        holder.distance.setText(parkList.get(position).getDistance());
        holder.parkType.setText(parkList.get(position).getParkType());
        holder.distance.setText(parkList.get(position).getDistance());
        holder.road.setText(parkList.get(position).getRoad());
        holder.endPosition.setText(parkList.get(position).getEndPosition());
        holder.startPosition.setText(parkList.get(position).getStartPosition());
        // The listener is replaced on every bind, so in a recycled row it captures the current
        // position, not an old one.
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RouteActivity.class);
                intent.putExtra("lng",parkList.get(position).getLng());
                intent.putExtra("lat",parkList.get(position).getLat());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Holds the row's child views, found once per inflated row and kept in the row's tag.
     */
    static class ViewHolder {
        /**
         * 停车位信息节点状态，可停、满位、以及距离
         */
        TextView parkType,distance;
        /**
         * 路名
         */
        TextView road;
        /**
         * 结束地点
         */
        TextView endPosition;
        /**
         * 起始地点
         */
        TextView startPosition;
        /**
         * 跳转路线按钮
         */
        RelativeLayout go;

        public ViewHolder(View view) {
            parkType = (TextView) view.findViewById(R.id.tv_park_item_type);
            distance = (TextView) view.findViewById(R.id.tv_park_item_distance);
            road = (TextView) view.findViewById(R.id.tv_park_item_title);
            endPosition = (TextView) view.findViewById(R.id.tv_park_list_end);
            startPosition = (TextView) view.findViewById(R.id.tv_park_list_start);
            go = (RelativeLayout) view.findViewById(R.id.rv_park_item_go);
        }
    }
}
