package com.caldanor.icity.ihuaihua.main.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caldanor.icity.ihuaihua.R;

/**
 * 弹出拍照/从相册选择。
 * 持有而非继承PopupWindow：按完整框架编译时PopupWindow还有隐藏的showAtLocation(IBinder,...)，
 * 调用处的showAtLocation(findViewById(...), ...)会有歧义
 */
public class PhotoPopupWindow {
    private View photoMenu;
    private PopupWindow popupWindow;

    public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        photoMenu = LayoutInflater.from(context).inflate(R.layout.photo_pop_windows, null);
        photoMenu.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        photoMenu.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // 取消按钮
        photoMenu.findViewById(R.id.btn_photo_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(photoMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击弹出框以外区域时关闭
        photoMenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < photoMenu.findViewById(R.id.photo_pop).getTop()) {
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
