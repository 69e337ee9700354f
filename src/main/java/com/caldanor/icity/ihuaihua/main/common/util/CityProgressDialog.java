/*
 * A plain ProgressDialog subclass whose only constructor hands the context straight to
 * ProgressDialog.
 */
package com.caldanor.icity.ihuaihua.main.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 城市切换进度框
 */
public class CityProgressDialog extends ProgressDialog {

    public CityProgressDialog(Context context) {
        super(context);
    }
}
