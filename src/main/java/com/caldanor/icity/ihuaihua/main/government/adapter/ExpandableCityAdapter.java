/*
 * Drives a two-level city picker in which each group key in parentList, "open" or "close", gets a
 * header and exactly one child. That child is a non-scrolling grid filled by a CityAdapter with
 * the key's city list. setData copies the keys and clones the map, and setCurCityName supplies the
 * name passed to each grid. The click callback from the constructor is handed to every CityAdapter
 * built here.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.view.NoScrollGridView;
import com.caldanor.icity.ihuaihua.main.government.bean.CityBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableCityAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<String> parentList = new ArrayList<>();
	/**
	 * Map from group key to its cities; replaced wholesale by setData.
	 */
	private HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<>();
	private CityAdapter.CityItemOnClick mCityItemOnClick;
	private String cityName = "";
	
	public ExpandableCityAdapter(Context context) {
		this.context = context;
	}

	public ExpandableCityAdapter(Context context, CityAdapter.CityItemOnClick mCityItemOnClick) {
		this.context = context;
		this.mCityItemOnClick = mCityItemOnClick;
	}
	
	/**
	 * The key list is copied element by element and the map is shallow-cloned. Later adds or
	 * removals on the caller's collections therefore leave the adapter alone, but the city lists
	 * inside are still shared.
	 */
	public void setData(ArrayList<String> parentList, HashMap<String, ArrayList<CityBean.CloseEntity>> childs) {
		this.parentList.clear();
		this.parentList.addAll(parentList);
		this.childs.clear();
		this.childs = (HashMap<String, ArrayList<CityBean.CloseEntity>>) childs.clone();
	}
	
	/**
	 * Takes effect only for grids built by later getChildView calls.
	 */
	public void setCurCityName(String cityName) {
		this.cityName = cityName;
	}
	
	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, because the whole city list is rendered as a single grid row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's entire list rather than a single city, matching the one-child
		// layout.
		return childs.get(parentList.get(groupPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions; with one child per group this is always 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.expandable_parent_item, null);
		TextView expand_city_parent = (TextView) view.findViewById(R.id.expand_city_parent);
		// Only the key "open" gets the opened-cities label; every other key, including "close",
		// shows the upcoming label.
		if ("open".equals(parentList.get(groupPosition))) {
			expand_city_parent.setText("已开通城市");
		} else {
			expand_city_parent.setText("即将开通城市");
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A new view and a new CityAdapter are built on each call; the convertView argument is not
		// used.
		View view = View.inflate(context, R.layout.expandable_child_item, null);
		NoScrollGridView expand_city_item = (NoScrollGridView) view.findViewById(R.id.expand_city_item);
		// Both branches are the same apart from the key they match; a key other than "open" or
		// "close" leaves the grid without an adapter.
		if (parentList.get(groupPosition).equals("open")) {
			CityAdapter adapter = new CityAdapter(context);
			ArrayList<CityBean.CloseEntity> entity = childs.get(parentList.get(groupPosition));
			adapter.setCurCityName(cityName);
			adapter.setmCityItemOnClick(mCityItemOnClick);
			adapter.setData(entity);
			expand_city_item.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else if (parentList.get(groupPosition).equals("close")) {
			CityAdapter adapter = new CityAdapter(context);
			ArrayList<CityBean.CloseEntity> entity = childs.get(parentList.get(groupPosition));
			adapter.setCurCityName(cityName);
			adapter.setmCityItemOnClick(mCityItemOnClick);
			adapter.setData(entity);
			expand_city_item.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
