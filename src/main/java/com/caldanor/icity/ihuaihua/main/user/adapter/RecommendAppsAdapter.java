/*
 * Fills a grid with recommended apps, each cell showing an icon and a name taken from a
 * RecommendAppsBean. The adapter keeps the caller's list, and getView inflates a new
 * common_grid_item cell for each position and binds the bean to it.
 */
package com.caldanor.icity.ihuaihua.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.user.bean.RecommendAppsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppsAdapter extends BaseAdapter {

	/**
	 * This is the caller's list itself, so changes to it appear after the owner refreshes the
	 * grid.
	 */
	private List<RecommendAppsBean> gridList;
	private Context context;

	public RecommendAppsAdapter(Context context,ArrayList<RecommendAppsBean> gridList) {
		this.context = context;
		this.gridList = gridList;
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendAppsBean appBean = gridList.get(position);
		View view;
		ViewHolder viewHolder;
		// Each call inflates a new cell here and finds its two views.
		if (true) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.common_grid_item, null);
			viewHolder.iv_common_grid_item = (ImageView) view.findViewById(R.id.iv_common_grid_item);
			viewHolder.tv_common_grid_item = (TextView) view.findViewById(R.id.tv_common_grid_item);
		}else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The icon is fetched with Picasso, with the service base address as prefix, only when
		// StringUtils.isValidate returns false. Otherwise the image view takes no space.
		// icon_default covers both loading and failure.
		if(!StringUtils.isValidate(appBean.getImgUrl())){
			viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
			Picasso.with(context).load("https://app-host.example/service"+appBean.getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(viewHolder.iv_common_grid_item);
		}else{
			viewHolder.iv_common_grid_item.setVisibility(View.GONE);
		}
		// The same test on the name decides whether the label is shown or removed.
		if(!StringUtils.isValidate(appBean.getName())){
			viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
			viewHolder.tv_common_grid_item.setText(appBean.getName());
		}else{
			viewHolder.tv_common_grid_item.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_common_grid_item;
		TextView tv_common_grid_item;
	}
}
