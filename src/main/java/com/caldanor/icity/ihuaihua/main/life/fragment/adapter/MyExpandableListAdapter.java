/*
 * Adapts a list of named groups to an ExpandableListView. Each group header shows the group's
 * name, and each group has exactly one child that renders all of the group's items in a
 * NoScrollGridView through CommentLifeAdapter. Positions index straight into lifeBeanList, so the
 * caller's list is read directly and must not shrink while the view is bound. getChildView also
 * pads each group's item list in place to a multiple of four.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.view.NoScrollGridView;
import com.caldanor.icity.ihuaihua.main.life.fragment.CommentLifeAdapter;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeListBean;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.LifeListBeanNew;

import java.util.List;

/**
 * 生活页分组列表：组头为分组名称，每组唯一的子项是该组服务的网格
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, so getChildView's placeholder items end up in the inner lists of the
	 * caller's beans.
	 */
	private List<LifeListBeanNew> lifeBeanList;
	private Context context;

	public MyExpandableListAdapter(Context context, List<LifeListBeanNew> lifeBeanList) {
		this.context = context;
		this.lifeBeanList = lifeBeanList;
	}

	@Override
	public int getGroupCount() {
		return lifeBeanList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 每组的全部服务放在一个网格里
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lifeBeanList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole item list, because the single child stands for all of the
		// group's items.
		return lifeBeanList.get(groupPosition).getList();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Each group has one child, so childPosition can only be 0 and every child id is 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled view is passed in. The name is set on every
		// call so that a reused header shows the right group.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.life_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.life_group_name)).setText(lifeBeanList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.life_child_item, null);
		}
		List<LifeListBean> list = lifeBeanList.get(groupPosition).getList();
		// 最后一行补足四格，补位的格子没有跳转地址
		int lastsize = list.size() % 4;
		if (lastsize > 0) {
			for (int i = 0; i < 4 - lastsize; i++) {
				list.add(new LifeListBean());
			}
		}
		NoScrollGridView lifeGridView = (NoScrollGridView) convertView.findViewById(R.id.life_gridview);
		// A new CommentLifeAdapter is attached on every bind, including binds onto recycled views.
		lifeGridView.setAdapter(new CommentLifeAdapter(context, list));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
