/*
 * Drives an expandable list of app categories. Each group row shows the category name, and its
 * single child row holds a NoScrollGridView of that category's apps. getChildView pads the
 * category's app list with nulls to a multiple of four. It then hands that list to a new
 * AddAppGridAdapter, which forwards taps to the callback given here. Group and child rows reuse
 * recycled views through holders kept in their tags.
 */
package com.caldanor.icity.ihuaihua.main.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.view.NoScrollGridView;
import com.caldanor.icity.ihuaihua.main.user.bean.AddAppBeanNew;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAddAPPAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the caller's list, and the padding in getChildView writes into the nested app lists of
	 * these beans.
	 */
	private List<AddAppBeanNew> AppBeanList = new ArrayList<>();
	private Context context;
	public AddAppGridAdapter.onCallBack monCallBack;

	public MyExpandableListAddAPPAdapter(Context context,
			List<AddAppBeanNew> AppBeanList,AddAppGridAdapter.onCallBack mCallBack) {
		this.context = context;
		this.AppBeanList = AppBeanList;
		this.monCallBack=mCallBack;
	}

	@Override
	public int getGroupCount() {
		return AppBeanList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// each group shows all its apps in a single grid child
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return AppBeanList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes into the category's app list by child position.
		return AppBeanList.get(groupPosition).getList().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewHolderParent holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolderParent) view.getTag();
		} else {
			view = View.inflate(context, R.layout.home_life_parent_item, null);
			holder = new ViewHolderParent();
			holder.parent_name = (TextView) view.findViewById(R.id.life_home_parent_name);
			view.setTag(holder);
		}
		// Rebinding the name on every call keeps a recycled group row from showing another
		// category.
		holder.parent_name.setText(AppBeanList.get(groupPosition).getName());

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holderChild;
		View view;
		if (convertView != null) {
			view = convertView;
			holderChild = (ViewHolderChild) view.getTag();
		} else {
			view = View.inflate(context, R.layout.home_life_child_item, null);
			holderChild = new ViewHolderChild();
			holderChild.lifeGridView = (NoScrollGridView) view.findViewById(R.id.life_app_gridview);
			view.setTag(holderChild);
		}
		// pad the last row of the grid up to four cells
		int lastsize = AppBeanList.get(groupPosition).getList().size() % 4;
		// For example, 6 apps gives 6 % 4 = 2, so 2 nulls are added and the list grows to 8. Once
		// the size is a multiple of four, later calls add nothing. AddAppGridAdapter draws the
		// nulls as blank cells.
		if (lastsize > 0) {
			for (int i = 0; i < 4 - lastsize; i++) {

				AppBeanList.get(groupPosition).getList().add(null);
			}
		}

		// A new grid adapter is built on every bind, over the padded list itself, so a recycled
		// child row always shows the current group.
		AddAppGridAdapter lifeGridAdpater = new AddAppGridAdapter(context, AppBeanList.get(groupPosition).getList());
		// The two-argument constructor leaves the listener unset, so this call is what lets grid
		// taps reach the callback.
		lifeGridAdpater.setCallback(monCallBack);
		holderChild.lifeGridView.setAdapter(lifeGridAdpater);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolderParent {

		TextView parent_name;

	}

	static class ViewHolderChild {

		NoScrollGridView lifeGridView;

	}


}
