/*
 * Lists life-service entries, and each row shows an icon, name and description from a
 * LifeListBean. Icons are loaded relative to the service base when the path passes the check in
 * getView, and the default icon is used otherwise. Unless the adapter is in search mode, tapping a
 * row whose gotoUrl passes the same kind of check opens LifeDetailActivity with that url and the
 * entry name.
 */
package com.caldanor.icity.ihuaihua.main.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeDetailActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeListBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 生活搜索结果适配器
 */
public class LifeSearchAdapter extends BaseAdapter {
    private ArrayList<LifeListBean> lifeList = new ArrayList<>();
    private Context context;
    /**
     * When true, getView attaches no row click listener, so rows only display their content.
     */
    private boolean isSearch = false;
    public LifeSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect it. No redraw is triggered here, so the caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<LifeListBean> lifeList){
        this.lifeList.clear();
        this.lifeList.addAll(lifeList);
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public int getCount() {
        return lifeList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.life_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final LifeListBean bean = lifeList.get(i);
        // The icon is loaded only when StringUtils.isValidate reports false for its path, and the
        // default icon serves as placeholder, error image and fallback.
        if(!StringUtils.isValidate(bean.getImgUrl())){
            Picasso.with(context).load("https://station.portal-service.example/huaihua/service" + bean.getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.life_search_item_iv);
        }else{
            holder.life_search_item_iv.setImageResource(R.drawable.icon_default);
        }
        holder.life_search_item_content.setText(bean.getDescription());
        holder.life_search_item_title.setText(bean.getName());

        if(!isSearch){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goToUrl = bean.getGotoUrl();
                    // When StringUtils.isValidate reports true for the url, the tap does nothing.
                    if(!StringUtils.isValidate(goToUrl)){
                        Intent intent = new Intent(context, LifeDetailActivity.class);
                        intent.putExtra("url", goToUrl);
                        intent.putExtra("name", bean.getName());
                        context.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    static class ViewHolder{
        ImageView life_search_item_iv;
        TextView life_search_item_title, life_search_item_content;

        public ViewHolder(View view) {
            life_search_item_iv = (ImageView)view.findViewById(R.id.life_search_item_iv);
            life_search_item_title = (TextView)view.findViewById(R.id.life_search_item_title);
            life_search_item_content = (TextView)view.findViewById(R.id.life_search_item_content);
        }
    }
}
