/*
 * Binds consult and complaint records to rows of the consult_complain_item layout, reusing
 * recycled rows through a ViewHolder stored as the view tag. Each row shows the title, an answered
 * badge, the creation time and the content. When the adapter is built with isMe true, a type icon
 * is also shown.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.view.TimeTextView;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultBean;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so the list shows no rows until setData is called.
	 */
	private ArrayList<ConsultBean.ItemsEntity> datas = new ArrayList<>();
	/**
	 * Fixed at construction; switching modes needs a new adapter.
	 */
	private boolean isMe;		//如果是点击我的显示，图标显示
	
	public ConsultAdapter(Context context, boolean isMe) {
		this.context = context;
		this.isMe = isMe;
	}
	
	/**
	 * Swaps in the caller's list and redraws at once.
	 */
	public void setData(ArrayList<ConsultBean.ItemsEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.consult_complain_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ConsultBean.ItemsEntity consult = datas.get(position);
		
		// Type "consults" gets the consult icon; any other type, including null, gets the
		// complaint icon.
		if (isMe) {
			if("consults".equals(consult.getType())){
				holder.typeIcon.setImageResource(R.drawable.my_consult);
			}else{
				holder.typeIcon.setImageResource(R.drawable.my_complain);
			}
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.typeIcon.setVisibility(View.GONE);
		}
		holder.titleView.setText(consult.getTitle());		//标题
		// Only the value 1 counts as answered; 0 or any other number shows the pending badge and
		// colour.
		if (consult.getIsAnswered() == 1) { //是否回复
			holder.isAnsweredView.setBackgroundResource(R.drawable.consult_yes_shape);	
			holder.isAnsweredView.setTextColor(Color.parseColor("#FFA160"));
			holder.isAnsweredView.setText("已回复");
		} else {
			holder.isAnsweredView.setBackgroundResource(R.drawable.consult_no_shape);
			holder.isAnsweredView.setTextColor(Color.parseColor("#A6A6A6"));
			holder.isAnsweredView.setText("待回复");
		}
		holder.timeView.setTime(consult.getCreateTime());
		holder.contentView.setText(consult.getContent());
		return convertView;
	}
	
	/**
	 * Looks up the five child views once per inflated row.
	 */
	static class ViewHolder {
		
		ImageView typeIcon;
		TextView titleView;		//标题
		TextView isAnsweredView;	//是否回复
		TimeTextView timeView;
		TextView contentView;		//咨询内容
		
		public ViewHolder(View convertView) {
			typeIcon = (ImageView) convertView.findViewById(R.id.consult_complain_item_type_icon);
			titleView = (TextView) convertView.findViewById(R.id.consult_complain_item_title);
			isAnsweredView = (TextView) convertView.findViewById(R.id.consult_complain_item_isanswered);
			timeView = (TimeTextView) convertView.findViewById(R.id.consult_complain_item_time);
			contentView = (TextView) convertView.findViewById(R.id.consult_complain_item_content);
		}
	}

}
