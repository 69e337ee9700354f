/*
 * A two-choice photo menu in which both the take-photo and pick-photo buttons report to the
 * caller's listener, which tells them apart by view id. The cancel button only dismisses the
 * window.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.app.Activity;
import android.view.View;

import com.caldanor.icity.ihuaihua.R;

/**
 * 弹出拍照/从相册选择
 */
public class PhotoPopupWindow extends MenuPopupWindow {

    public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.photo_pop_windows, R.id.photo_pop);
        menu.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        menu.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // 取消按钮
        menu.findViewById(R.id.btn_photo_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
