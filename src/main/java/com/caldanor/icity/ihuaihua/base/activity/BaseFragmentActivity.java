package com.caldanor.icity.ihuaihua.base.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 基础FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {
}
