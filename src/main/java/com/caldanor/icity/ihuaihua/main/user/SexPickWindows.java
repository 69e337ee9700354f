/*
 * Shows a full-width popup for choosing sex. It inflates sex_pick_windows, pre-checks the radio
 * button matching the passed value, and hands both radio buttons and the OK button to the caller's
 * listener, which reads the choice. Cancel, and any touch released above the sex_pop panel,
 * dismiss the window locally.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;

/**
 * 弹出性别选择
 */
public class SexPickWindows extends PopupWindow {
    private View SexMenu;
    private RadioButton rbut_man;
    private RadioButton rbut_woman;
    private TextView but_OK;
    private TextView but_cancel;
    /**
     * Cancel is handled here, but OK and radio clicks go only to the caller's listener, so closing
     * the window after OK is left to that listener.
     */
    public SexPickWindows(Activity context, View.OnClickListener itemsOnClick, String sex) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SexMenu = inflater.inflate(R.layout.sex_pick_windows, null);
       rbut_man = (RadioButton) SexMenu.findViewById(R.id.rbut_man);
        rbut_woman = (RadioButton) SexMenu.findViewById(R.id.rbut_woman);
        but_OK = (TextView) SexMenu.findViewById(R.id.but_ok);
        but_cancel = (TextView) SexMenu.findViewById(R.id.but_cancel);
        // 取消按钮
        but_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        rbut_man.setOnClickListener(itemsOnClick);
        rbut_woman.setOnClickListener(itemsOnClick);
          // Only the exact strings 男 and 女 pre-select a button; any other value, including null,
          // leaves both unchecked.
          if("男".equals(sex)){
              rbut_man.setChecked(true);
          }else if("女".equals(sex)){
              rbut_woman.setChecked(true);
          }
        but_OK.setOnClickListener(itemsOnClick);
        setContentView(SexMenu);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 点击弹出框以外区域时关闭
        SexMenu.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Both values are in SexMenu coordinates. For example, with the panel top at 800
                // px, a finger lifted at y=300 is in the translucent area above the panel and
                // dismisses the window.
                int height = SexMenu.findViewById(R.id.sex_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so touches reaching the root view are consumed.
                return true;
            }
        });

    }

}
