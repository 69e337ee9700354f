/*
 * Shows a consult thread in which position 0 is the original question and every later row is a
 * reply. Each row shows the name, content and time from the consult_answer_item layout. Rows are
 * recycled through a ViewHolder tag.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.view.TimeTextView;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultAnswersBean;

import java.util.ArrayList;
import java.util.List;

public class ConsultAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<ConsultAnswersBean.Answer> datas = new ArrayList<ConsultAnswersBean.Answer>();
	
	public ConsultAnswerAdapter(Context context, List<ConsultAnswersBean.Answer> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged before the
	 * list shows the new data.
	 */
	public void setData(ArrayList<ConsultAnswersBean.Answer> datas) {
			this.datas = datas;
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
			convertView = View.inflate(context, R.layout.consult_answer_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ConsultAnswersBean.Answer answer = datas.get(position);
		// First row: type "complain" picks the complaint icon and anything else the ask icon. The
		// divider is turned on only when replies follow.
		if (position == 0) {
			if ("complain".equals(answer.getType())) {
				holder.questionIcon.setImageResource(R.drawable.my_complain);
			} else {
				holder.questionIcon.setImageResource(R.drawable.consult_ask);
			}
			if (getCount() > 1) {
				holder.listDivider.setVisibility(View.VISIBLE);
			}
		} else {
			// Reply rows always use the answer icon and show the divider.
			holder.questionIcon.setImageResource(R.drawable.consult_answer);
			holder.listDivider.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(answer.getAnswerName());
		holder.contentView.setText(answer.getContent());
		holder.timeView.setTime(answer.getCreateTime());
		return convertView;
	}
	
	static class ViewHolder {
		
		ImageView questionIcon;  //咨询icon
		TextView titleView;		//标题
		TimeTextView timeView;		//时间
		TextView contentView;		//咨询内容
		/**
		 * Separator view, looked up by id without a cast since only its visibility is changed.
		 */
		View listDivider;
		
		public ViewHolder(View convertView) {
			questionIcon = (ImageView) convertView.findViewById(R.id.question_icon);
			titleView = (TextView) convertView.findViewById(R.id.question_title);
			timeView = (TimeTextView) convertView.findViewById(R.id.question_time);
			contentView = (TextView) convertView.findViewById(R.id.question_content);
			listDivider = convertView.findViewById(R.id.list_divider);
		}
	}

}
