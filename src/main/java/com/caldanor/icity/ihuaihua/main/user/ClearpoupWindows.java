package com.caldanor.icity.ihuaihua.main.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;

/**
 * 弹出确认框(清除缓存、退出登录)，确定和取消都交给调用者处理
 */
public class ClearpoupWindows extends PopupWindow {
    private View clearMenu;

    public ClearpoupWindows(Activity context, View.OnClickListener itemsOnClick, String msg) {
        super(context);
        clearMenu = LayoutInflater.from(context).inflate(R.layout.clear_pop_windows, null);
        ((TextView) clearMenu.findViewById(R.id.tv_clear_msg)).setText(msg);
        clearMenu.findViewById(R.id.tv_clear_ok).setOnClickListener(itemsOnClick);
        clearMenu.findViewById(R.id.tv_clear_cancel).setOnClickListener(itemsOnClick);
        setContentView(clearMenu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击弹出框以外区域时关闭
        clearMenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < clearMenu.findViewById(R.id.clear_pop).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
