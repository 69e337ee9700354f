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
 * 弹出确认框(清除缓存、退出登录)，确定和取消都交给调用者处理。
 * 持有而非继承PopupWindow，原因同PhotoPopupWindow
 */
public class ClearpoupWindows {
    private View clearMenu;
    private PopupWindow popupWindow;

    public ClearpoupWindows(Activity context, View.OnClickListener itemsOnClick, String msg) {
        clearMenu = LayoutInflater.from(context).inflate(R.layout.clear_pop_windows, null);
        ((TextView) clearMenu.findViewById(R.id.tv_clear_msg)).setText(msg);
        clearMenu.findViewById(R.id.tv_clear_ok).setOnClickListener(itemsOnClick);
        clearMenu.findViewById(R.id.tv_clear_cancel).setOnClickListener(itemsOnClick);
        popupWindow = new PopupWindow(clearMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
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

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
