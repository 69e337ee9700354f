package com.caldanor.icity.ihuaihua.base.fragment;

import android.app.Fragment;

/**
 * 基础Fragment
 *
 */
public class BaseFragment extends Fragment {
}
