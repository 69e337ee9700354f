/*
 * Builds a confirmation popup from clear_pop_windows, showing a caller-supplied message. One
 * caller-supplied listener serves both the confirm and cancel views, so the listener has to tell
 * them apart by view id.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;

/**
 * 弹出确认框(清除缓存、退出登录)，确定和取消都交给调用者处理
 */
public class ClearpoupWindows extends MenuPopupWindow {

    public ClearpoupWindows(Activity context, View.OnClickListener itemsOnClick, String msg) {
        super(context, R.layout.clear_pop_windows, R.id.clear_pop);
        ((TextView) menu.findViewById(R.id.tv_clear_msg)).setText(msg);
        menu.findViewById(R.id.tv_clear_ok).setOnClickListener(itemsOnClick);
        menu.findViewById(R.id.tv_clear_cancel).setOnClickListener(itemsOnClick);
    }
}
