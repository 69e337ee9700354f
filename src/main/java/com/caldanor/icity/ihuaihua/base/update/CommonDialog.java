/*
 * Builds a two-button dialog without a title bar from the common_dialog layout and shows it from
 * the constructor. Callers then fill in the title, message, button texts and click handlers on a
 * dialog that is already visible, and close it through dismiss().
 */
package com.caldanor.icity.ihuaihua.base.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;

/**
 * 两个按钮的提示框（版本更新）：创建即显示，标题、内容和按钮随后设置
 */
public class CommonDialog {

	private Dialog dialog;
	private TextView title, message, submit, cancel;

	public CommonDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog);
		title = (TextView) dialog.findViewById(R.id.common_dialog_title);
		message = (TextView) dialog.findViewById(R.id.common_dialog_message);
		submit = (TextView) dialog.findViewById(R.id.common_dialog_submit);
		cancel = (TextView) dialog.findViewById(R.id.common_dialog_cancel);
		// Shown before any setter runs, so the views display their layout defaults until the
		// caller sets them.
		dialog.show();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setSubmitButton(String text, View.OnClickListener listener) {
		submit.setText(text);
		// The listener does not close the dialog on its own; a handler that wants the dialog gone
		// must call dismiss().
		submit.setOnClickListener(listener);
	}

	public void setCancelButton(String text, View.OnClickListener listener) {
		cancel.setText(text);
		cancel.setOnClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
