/*
 * Wraps a focusable, full-width, wrap-height PopupWindow around an inflated layout. It dismisses
 * the window when a touch is released above the view with the given panel id. Subclasses supply
 * the layout and panel ids and wire their buttons through the protected menu view. Callers open
 * the window with showAtLocation and close it with dismiss.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出菜单(PhotoPopupWindow、ClearpoupWindows)，点击菜单以外区域时关闭。
 * 持有而非继承PopupWindow：按完整框架编译时PopupWindow还有隐藏的showAtLocation(IBinder,...)，
 * 调用处的showAtLocation(findViewById(...), ...)会有歧义
 */
public class MenuPopupWindow {
    protected final View menu;
    private final PopupWindow popupWindow;

    protected MenuPopupWindow(Activity context, int layout, final int panel) {
        menu = LayoutInflater.from(context).inflate(layout, null);
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        menu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP above the panel's top edge dismisses the window. Returning true
                // consumes every touch that reaches the menu root.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < menu.findViewById(panel).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
