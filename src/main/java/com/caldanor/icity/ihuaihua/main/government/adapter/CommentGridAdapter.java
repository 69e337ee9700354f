/*
 * Feeds a grid of service tiles from a list of GovItemBean entries. Each tile is drawn as an icon
 * over a label, is a quarter of the screen width tall, and gets a click that starts an activity
 * chosen from the entry's module, type and url code. After setMine(true, count), the cell at index
 * size minus count becomes an "add" tile that calls the MyAppOnClickLister callback, and every
 * other cell opens life screens for a result. Clicks cast the context to Activity, so the adapter
 * must be built with an Activity. Images load through Picasso from a fixed base address joined
 * with the entry's image path.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.CommomUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.GovConsultPageFragmentActivity;
import com.caldanor.icity.ihuaihua.main.government.GovernmentListActivity;
import com.caldanor.icity.ihuaihua.main.government.OnlineComplainActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.GovItemBean;
import com.caldanor.icity.ihuaihua.main.government.govfind.GovFindActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.ConstructionInfoActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeDetailActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.ParkListActivity;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentGridAdapter extends BaseAdapter {
    private Context context;
    private List<GovItemBean> commentGridList;
    /**
     * Mine mode flag; together with count it decides which position renders the add tile and which
     * click routing applies.
     */
    private boolean isMine = false;
    /**
     * Offset from the end of the list for the add tile. With 8 entries and count 1 the tile sits
     * at index 7; with count 0 the index equals the size, so no cell matches.
     */
    private int count = 0;
    /**
     * Called only when the mine-mode add tile is clicked; if it is null, that click does nothing.
     */
    public MyAppOnClickLister mMyAppOnClickLister;

    /**
     * Leaves the listener null, so the add tile is inert unless mMyAppOnClickLister is assigned
     * later.
     */
    public CommentGridAdapter(Context context, List<GovItemBean> commentGridList) {
        this.context = context;
        this.commentGridList = commentGridList;
    }

    public CommentGridAdapter(Context context, List<GovItemBean> commentGridList, MyAppOnClickLister myAppOnClickLister) {
        this.context = context;
        this.commentGridList = commentGridList;
        this.mMyAppOnClickLister = myAppOnClickLister;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Only stores the values; cells change mode when the grid next calls getView, for example
     * after notifyDataSetChanged.
     */
    public void setMine(boolean mine, int count) {
        isMine = mine;
        this.count = count;
    }

    @Override
    public int getCount() {
        // The caller's list is kept by reference, so changes made to it appear after the next
        // data-set notification.
        return commentGridList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentGridList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds each cell from scratch: a fresh layout and holder are made on every call and no tag
     * is set, so the view passed in is not reused.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GovItemBean commentGridBean = commentGridList.get(i);
        ViewHolder viewHolder = null;
        //每次都重新加载布局
        if (true) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.common_grid_item, null);
            viewHolder.iv_common_grid_item = (ImageView) view.findViewById(R.id.iv_common_grid_item);
            viewHolder.tv_common_grid_item = (TextView) view.findViewById(R.id.tv_common_grid_item);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The cell height is w / 4; a 1080 px wide screen gives 270 px cells, and the width fills
        // the column.
        int w = CommomUtils.getScreenW(context);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, w / 4);

        view.setLayoutParams(params);
        if (isMine) {
            int size = commentGridList.size();
            // Example: 6 entries with count 1 put the add tile at index 5, so the entry at that
            // position is not drawn.
            if (i == size - count) {
                viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.iv_common_grid_item.setImageResource(R.drawable.user_no_header);
                viewHolder.tv_common_grid_item.setText("添加");
                //点击每个item
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMyAppOnClickLister != null) {
                            mMyAppOnClickLister.onClick();
                        }
                    }
                });
            } else {
                // The image is loaded only when StringUtils.isValidate returns false for the path;
                // otherwise the icon is hidden. The same drawable shows while loading and on
                // failure.
                if (!StringUtils.isValidate(commentGridBean.getImgUrl())) {
                    viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load("https://station.example/huaihua/service" + commentGridBean.getImgUrl())
                            .placeholder(R.drawable.icon_default)
                            .error(R.drawable.icon_default)
                            .into(viewHolder.iv_common_grid_item);
                } else {
                    viewHolder.iv_common_grid_item.setVisibility(View.GONE);
                }
                // The label follows the same isValidate rule and is hidden otherwise.
                if (!StringUtils.isValidate(commentGridBean.getName())) {
                    viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                    viewHolder.tv_common_grid_item.setText(commentGridBean.getName());
                } else {
                    viewHolder.tv_common_grid_item.setVisibility(View.GONE);
                }

                //点击每个item
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries without a name ignore clicks.
                        if (commentGridBean == null || commentGridBean.getName() == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        String item_code = commentGridBean.getUrl();
                        // As in the other cells, an entry without a code only shows a toast.
                        if (StringUtils.isValidate(item_code)) {
                            ToastUtil.showShortToast(context, "链接为空，请稍后再试");
                            return;
                        }

                        // Two codes map to dedicated screens; any other code opens the detail page
                        // with the url and name passed as extras.
                        if (item_code.equals("N_lif_parking")) {
                            //进入停车详情页面
                            intent.setClass(context, ParkListActivity.class);
                        } else if (item_code.equals("N_lif_roadbuild")) {
                            //进入道路施工页面
                            intent.setClass(context, ConstructionInfoActivity.class);
                        } else {
                            intent.setClass(context, LifeDetailActivity.class);
                            intent.putExtra("finsh", "gov");
                            intent.putExtra("url", commentGridBean.getUrl());
                            intent.putExtra("name", commentGridBean.getName());
                        }
                        // This put replaces the "gov" value set just above, so every activity
                        // started here receives "mine" under "finsh" and reports back with
                        // FINSH_CODE.
                        intent.putExtra("finsh", "mine");
                        ((Activity) context).startActivityForResult(intent, Constants.FINSH_CODE);
                    }
                });
            }
        } else {
            // Same image and label rules as the mine branch.
            if (!StringUtils.isValidate(commentGridBean.getImgUrl())) {
                viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load("https://station.example/huaihua/service" + commentGridBean.getImgUrl())
                        .placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default)
                        .into(viewHolder.iv_common_grid_item);
            } else {
                viewHolder.iv_common_grid_item.setVisibility(View.GONE);
            }
            if (!StringUtils.isValidate(commentGridBean.getName())) {
                viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.tv_common_grid_item.setText(commentGridBean.getName());
            } else {
                viewHolder.tv_common_grid_item.setVisibility(View.GONE);
            }
            //点击每个item
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Routing works as follows. If isValidate returns true for the url, a toast is
                    // shown. Module "gov" dispatches on type, and module "life" dispatches on the
                    // url code. Any other module, or a gov entry of another type, does nothing.
                    if (commentGridBean != null) {
                        Intent intent = new Intent();
                        String item_code = commentGridBean.getUrl();
                        if (StringUtils.isValidate(item_code)) {
                            ToastUtil.showShortToast(context, "链接为空，请稍后再试");
                        } else if ("gov".equals(commentGridBean.getModule())) {
                            // Guide entries open the department list for a result with request
                            // code FINSH_CODE, passing the entry name as the category.
                            if ("govRecommenT".equals(commentGridBean.getType())) {
                                //部门导办
                                intent.setClass(context, GovernmentListActivity.class);
                                intent.putExtra("finsh", "gov");
                                intent.putExtra("EXTRA_GOV_CATAGORY", commentGridBean.getName());
                                ((Activity) context).startActivityForResult(intent, Constants.FINSH_CODE);
                                return;
                            } else if ("lobbyService".equals(commentGridBean.getType())) {
                                // Lobby codes: consult opens for a result. Complaint, hall and
                                // hotline start without a result. A url starting with "http" opens
                                // the detail page, with the url also passed as the name. Anything
                                // else shows a toast.
                                if (item_code.equals("N_off_consult")) {
                                    //部门咨询
                                    Intent consultIntent = new Intent(context, GovConsultPageFragmentActivity.class);
                                    consultIntent.putExtra("finsh", "gov");
                                    ((Activity) context).startActivityForResult(consultIntent, Constants.FINSH_CODE);
                                    return;
                                } else if (item_code.equals("N_off_complaint")) {
                                    //网上投诉
                                    intent = new Intent(context, OnlineComplainActivity.class);
                                    intent.putExtra("finsh", "gov");
                                    context.startActivity(intent);
                                } else if (item_code.equals("N_off_hall")) {
                                    //进入政务大厅页面
                                    intent.setClass(context, GovFindActivity.class);
                                    context.startActivity(intent);
                                } else if (item_code.equals("N_off_hotline")) {
                                    // ACTION_DIAL only opens the dialer prefilled with the number;
                                    // the user still places the call.
                                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345"));
                                    context.startActivity(intent);
                                } else if (item_code.startsWith("http") || item_code.startsWith("https")) {
                                    intent.setClass(context, LifeDetailActivity.class);
                                    intent.putExtra("finsh", "gov");
                                    intent.putExtra("url", commentGridBean.getUrl());
                                    intent.putExtra("name", item_code);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(context, "链接异常，请稍后再试");
                                }
                                // Ends every lobbyService path, so nothing after the module
                                // branches runs.
                                return;
                            }
                        } else if ("life".equals(commentGridBean.getModule())) {
                            // Life entries start with plain startActivity, so unlike the mine
                            // branch no result comes back to the host activity.
                            if (item_code.equals("N_lif_parking")) {
                                //进入停车详情页面
                                intent.setClass(context, ParkListActivity.class);
                                context.startActivity(intent);
                            } else if (item_code.equals("N_lif_roadbuild")) {
                                //进入道路施工页面
                                intent.setClass(context, ConstructionInfoActivity.class);
                                context.startActivity(intent);
                            } else {
                                intent.setClass(context, LifeDetailActivity.class);
                                intent.putExtra("finsh", "gov");
                                intent.putExtra("url", commentGridBean.getUrl());
                                intent.putExtra("name", commentGridBean.getName());
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Callback fired when the mine-mode add tile is tapped.
     */
    public interface MyAppOnClickLister {
        public void onClick();
    }

    /**
     * Holds a cell's two views; since getView creates one per call, it only groups the lookups.
     */
    class ViewHolder {
        ImageView iv_common_grid_item;
        TextView tv_common_grid_item;
    }
}
