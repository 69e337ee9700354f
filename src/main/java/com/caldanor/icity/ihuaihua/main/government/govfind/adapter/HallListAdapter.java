/*
 * Adapter that lists service halls, each row offering navigation, a phone call and a detail
 * screen. SetData copies the given halls into its own list and redraws. getView binds a row's
 * name, distance, address with fallbacks and the opening hours, then attaches three click
 * listeners. context is taken from the parent view on the first getView and used for every intent;
 * isMine decides whether the detail screen is started for a result.
 */
package com.caldanor.icity.ihuaihua.main.government.govfind.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.HallDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.HallDetailBean;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;

import java.util.ArrayList;

public class HallListAdapter extends BaseAdapter {
    /**
     * Holds only the holder of the row bound most recently, so listeners must not rely on it.
     */
    private ViewHolder viewHolder;
    /**
     * Holds the bean of the row bound most recently; it changes on each getView call.
     */
    private HallDetailBean hallDetailBean;
    private ArrayList<HallDetailBean> hallDetailBeans = new ArrayList<>();
    private Context context;
    private boolean isMine = false;

    public void SetData(ArrayList<HallDetailBean> hallDetailBeans) {
        this.hallDetailBeans.clear();
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show until SetData is called again; a null argument makes addAll throw.
        this.hallDetailBeans.addAll(hallDetailBeans);
        notifyDataSetChanged();
    }
    
    /**
     * When true, the detail screen is opened for result with request code FINSH_CODE. This casts context
     * to Activity.
     */
    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    @Override
    public int getCount() {
        return hallDetailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return hallDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a hall.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        hallDetailBean = hallDetailBeans.get(position);
        // bean of this row, used by the click listeners below
        final HallDetailBean rowBean = hallDetailBean;
        if (context == null) {
            // The context comes from the first parent seen and is reused for every later row.
            context = parent.getContext();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hall_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.findView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.hall_detail_title.setText(hallDetailBean.getName());

        viewHolder.hall_detail_distance.setText(hallDetailBean.getDistance());
        String address = hallDetailBean.getAddress();
        // The address falls back in two steps: if isValidate reports true for the address, the
        // detail address is used, and if it reports true for that as well, a fixed placeholder
        // text is shown.
        if (StringUtils.isValidate(address)) {
            address = hallDetailBean.getDetailAddress();
        }
        if (StringUtils.isValidate(address)) {
            address = "暂无位置信息";
        }
        viewHolder.hall_detail_address.setText(address);
        // Each hours line is added only when isValidate reports false for its value, with a
        // newline only between lines. With weekday and Sunday values but none for Saturday, the
        // text is two lines: the weekday line, then the Sunday line.
        String time = "";
        if (!StringUtils.isValidate(hallDetailBean.getWorkTime()))
            time = "周一至周五:" + hallDetailBean.getWorkTime();
        if (!StringUtils.isValidate(hallDetailBean.getSatWorkTime()))
            time += (time.isEmpty() ? "" : "\n") + "周六:" + hallDetailBean.getSatWorkTime();
        if (!StringUtils.isValidate(hallDetailBean.getSunWorkTime()))
            time += (time.isEmpty() ? "" : "\n") + "周天:" + hallDetailBean.getSunWorkTime();
        viewHolder.hall_detail_work_time.setText(time);
        viewHolder.hall_navi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapIntent = new Intent(context, RouteActivity.class);
                // The coordinates come from the bean captured for this row, not from the shared
                // field, which later rows overwrite.
                mapIntent.putExtra("lng", rowBean.getLng());
                mapIntent.putExtra("lat", rowBean.getLat());
                context.startActivity(mapIntent);

            }
        });

        viewHolder.hall_tel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = rowBean.getConsultTel();
                // A toast is shown when isValidate reports true for the number. Otherwise the
                // dialer opens.
                if (StringUtils.isValidate(tel)) {
                    ToastUtil.showLongToast(context, "暂无联系方式");
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    context.startActivity(intent);
                }
            }
        });
        // The position is stored on the view and read back when the row is clicked. A recycled row
        // gets its tag reset here, so a click opens the hall the row shows now.
        viewHolder.hall_detail_rl.setTag(position);
        viewHolder.hall_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
				HallDetailBean bean = hallDetailBeans.get(pos);
                Intent intent = new Intent(context, HallDetailActivity.class);
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("type", "hall");
                // The cast needs context to be an Activity; the request code lets the caller tell
                // this result apart.
                if (isMine) {
                    intent.putExtra("finsh", "mine");
                    ((Activity)context).startActivityForResult(intent, Constants.FINSH_CODE);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {

        private LinearLayout hall_layout;
        private TextView hall_detail_distance;
        private TextView hall_detail_title;
        private TextView hall_detail_address;
        private TextView hall_detail_work_time;
        private RelativeLayout hall_navi_rl;
        private RelativeLayout hall_tel_rl;
        private RelativeLayout hall_detail_rl;

        void findView(View mView) {
            hall_layout = (LinearLayout) mView.findViewById(R.id.hall_layout);
            hall_detail_distance = (TextView) mView.findViewById(R.id.hall_detail_distance);
            hall_detail_title = (TextView) mView.findViewById(R.id.hall_detail_title);
            hall_detail_address = (TextView) mView.findViewById(R.id.hall_detail_address);
            hall_detail_work_time = (TextView) mView.findViewById(R.id.hall_detail_work_time);
            hall_navi_rl = (RelativeLayout) mView.findViewById(R.id.hall_navi_rl);
            hall_tel_rl = (RelativeLayout) mView.findViewById(R.id.hall_tel_rl);
            hall_detail_rl = (RelativeLayout) mView.findViewById(R.id.hall_detail_rl);
        }
    }
}
