/*
 * Adapter for city cells that keeps its own copy of the city entries, highlights the entry whose
 * name matches curCityName and gives disabled entries a different background. It reports taps
 * through the CityItemOnClick callback. Views are recycled through ViewHolder, and each bind
 * stores the row position in a tag that the click listener reads to find the entry.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.government.bean.CityBean;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private ArrayList<CityBean.CloseEntity> cityList = new ArrayList<CityBean.CloseEntity>();
	private Context context;
	/**
	 * Name of the highlighted city; it is empty until setCurCityName is called.
	 */
	private String curCityName = "";

	public CityAdapter(Context context) {
		this.context = context;
	}

	private CityItemOnClick mCityItemOnClick;

	public CityItemOnClick getmCityItemOnClick() {
		return mCityItemOnClick;
	}

	public void setmCityItemOnClick(CityItemOnClick mCityItemOnClick) {
		this.mCityItemOnClick = mCityItemOnClick;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen; unlike setCurCityName, this method does not call notifyDataSetChanged.
	 */
	public void setData(ArrayList<CityBean.CloseEntity> cityList) {
		this.cityList.clear();
		this.cityList.addAll(cityList);
	}

	public void setCurCityName(String curCityName) {
		this.curCityName = curCityName;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.city_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityBean.CloseEntity cityItem = cityList.get(position);
		String cityName = cityItem.getName();
		// Each bind first resets the check mark, text, cell background and text colour, because a
		// recycled convertView may still carry another row's styling.
		holder.city_item_checked_flag.setVisibility(View.INVISIBLE);
		holder.city_item_content.setText(cityName);
		convertView.setBackgroundResource(R.drawable.city_item_bg_shape);
		holder.city_item_content.setTextColor(Color.parseColor("#676767"));
		if (cityItem.getDisable() == 1) {
			holder.rl_city_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.city_item_bg_close));
		}
		// The highlight applies only when the StringUtils.isValidate check on curCityName is false
		// and the row name equals it exactly, including case.
		if (!StringUtils.isValidate(curCityName) && curCityName.equals(cityName)) {
			holder.city_item_content.setTextColor(context.getResources().getColor(R.color.white));
			convertView.setBackgroundResource(R.drawable.city_item_bg_green_shape);
			holder.city_item_checked_flag.setVisibility(View.INVISIBLE);
		}
		holder.city_item_content.setTag(position);
		final ViewHolder finalHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCityItemOnClick != null) {
					// The position is read from the holder's tag at click time, and that tag is
					// rewritten on every bind.
					int pos = (Integer) finalHolder.city_item_content.getTag();
					mCityItemOnClick.onCityClick(cityList.get(pos));
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView city_item_content;
		ImageView city_item_checked_flag;
		RelativeLayout rl_city_item;

		public ViewHolder(View view) {
			city_item_content = (TextView) view.findViewById(R.id.city_item_content);
			city_item_checked_flag = (ImageView) view.findViewById(R.id.city_item_checked_flag);
			rl_city_item = (RelativeLayout) view.findViewById(R.id.rl_city_item);
		}
	}

	/**
	 * Callback that receives the tapped city entry; taps are ignored while none is set.
	 */
	public interface CityItemOnClick {
		public void onCityClick(CityBean.CloseEntity cityItem);
	}
}
