/*
 * Renders one grid cell per app entry, showing its icon, its name and an added or not-added
 * marker, and reports taps to an onCallBack listener with the app id. getView builds a new cell on
 * every call and sizes it to a quarter of the screen width. It stores the added state as an
 * Integer tag on the cell, and a tap passes the id to the listener, then flips the tag and the
 * marker. Null entries produce empty cells with no click handler. The single-argument constructor
 * leaves the list null, so getCount needs a list before the adapter is used.
 */
package com.caldanor.icity.ihuaihua.main.user.adapter;

import android.content.Context;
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
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.user.bean.AddAppBeanNew;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddAppGridAdapter extends BaseAdapter{

	private List<AddAppBeanNew.ListEntity> lifeListList;
	private Context context;
	private boolean flag;
	private PDUtils pdUtils;
	/**
	 * Listener that receives the app id on each tap; taps do nothing while it is null. Both
	 * setters below assign this same field.
	 */
	public onCallBack monCallBack;

	public AddAppGridAdapter(Context context) {
		pdUtils = PDUtils.getInstance();
		this.context = context;
	}

	public AddAppGridAdapter(Context context,List<AddAppBeanNew.ListEntity> lifeList) {
		pdUtils = PDUtils.getInstance();
		this.context = context;
		this.lifeListList = lifeList;
	}

	public AddAppGridAdapter(Context context,List<AddAppBeanNew.ListEntity> lifeListList,onCallBack monCallBack) {
		pdUtils = PDUtils.getInstance();
		this.context = context;
		this.lifeListList = lifeListList;
		this.monCallBack = monCallBack;
	}

	public void setOnCallBack(onCallBack monCallBack){
		this.monCallBack = monCallBack;
	}

	public void setCallback(onCallBack mCallBack){
		this.monCallBack = mCallBack;
	}
	public interface onCallBack{
		/**
		 * Receives the tapped app's id as a string, built by appending the id to an empty string.
		 */
		void onClick(String appId);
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
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddAppBeanNew.ListEntity appEntity = lifeListList.get(position);
			final View view = LayoutInflater.from(context).inflate(
					R.layout.add_app_grid_item, null);
			ImageView iv_common_grid_item = (ImageView) view.findViewById(R.id.iv_common_grid_item);
			TextView tv_common_grid_item = (TextView) view.findViewById(R.id.tv_common_grid_item);
			final ImageView added_or_not = (ImageView) view.findViewById(R.id.added_or_not);
			// Cell height is a quarter of the screen width. For example, a 1080-pixel-wide screen
			// gives 270-pixel-tall cells.
			int w = CommomUtils.getScreenW(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w/4 );
			view.setLayoutParams(params);
			// Null entries, such as the padding added by the expandable adapter, skip all binding
			// and leave a blank cell with no click handler.
			if (appEntity != null){
				// The icon is loaded through Picasso, with the service base address as prefix,
				// only when StringUtils.isValidate returns false for the URL; otherwise the image
				// view is removed from layout. Placeholder and error both use icon_default.
				if(!StringUtils.isValidate(appEntity.getImgUrl())){
					iv_common_grid_item.setVisibility(View.VISIBLE);
					Picasso.with(context).load("https://app-host.example/service"+appEntity.getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(iv_common_grid_item);
				}else{
					iv_common_grid_item.setVisibility(View.GONE);
				}
				// The tag mirrors hasAdded: 0 becomes 0 and any other value becomes 1. The click
				// handler reads this tag, not the entity.
				if(appEntity.getHasAdded()==0){
					view.setTag(0);
					added_or_not.setImageResource(R.drawable.app_noadd);
				} else {
					view.setTag(1);
					added_or_not.setImageResource(R.drawable.app_hasadd);
				}
				if(!StringUtils.isValidate(appEntity.getAppName())){
					tv_common_grid_item.setVisibility(View.VISIBLE);
					tv_common_grid_item.setText(appEntity.getAppName());
				}else{
					tv_common_grid_item.setVisibility(View.GONE);
				}
				// An entry whose name is null gets a white background and no marker.
				if (appEntity.getAppName()==null){
					view.setBackgroundColor(Color.WHITE);
					added_or_not.setVisibility(View.GONE);
				}else{
					added_or_not.setVisibility(View.VISIBLE);
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(monCallBack != null ){
							// The tag read here was stored above as Integer 0 or 1. The callback
							// fires before the toggle. Only the tag and icon change and the
							// entity's hasAdded keeps its value, so a rebuilt cell shows the state
							// from the data again.
							int tag = (int) v.getTag();
							monCallBack.onClick(appEntity.getAppId()+"");
							if(tag==0){
								added_or_not.setImageResource(R.drawable.app_hasadd);
								view.setTag(1);
							} else if(tag==1){
								added_or_not.setImageResource(R.drawable.app_noadd);
								view.setTag(0);
							}
						}
					}
				});
			}

		return view;
	}


}
