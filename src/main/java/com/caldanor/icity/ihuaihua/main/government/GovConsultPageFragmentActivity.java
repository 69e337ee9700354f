/*
 * Shows the consultation screen as two tabbed fragments, hot and new, in a ViewPager, plus a
 * search entry and a button to start a new consultation. A loading dialog opened in onCreate stays
 * up until both fragments have reported LoadFinish through checkIsFinish, which counts the
 * callbacks. Starting a consultation requires login, and when OnlineConsultActivity returns
 * CONSULT_RESULT both fragments are refreshed. The page-change callbacks track the selected page
 * so that dragging past the first page closes the activity.
 */
package com.caldanor.icity.ihuaihua.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseFragmentActivity;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.government.adapter.GovConsultTabAdapter;
import com.caldanor.icity.ihuaihua.main.government.fragment.HotConsultFragment;
import com.caldanor.icity.ihuaihua.main.government.fragment.NewConsultFragment;
import com.caldanor.icity.ihuaihua.base.constants.Constants;

import java.util.ArrayList;

public class GovConsultPageFragmentActivity extends BaseFragmentActivity implements  ViewPager.OnPageChangeListener {

    private TabLayout gov_consult_frgm_msg_tablayout;

    private ViewPager gov_consult_frgm_msg_viewpager;
    private RelativeLayout rv_back;

    /**
     * Number of LoadFinish callbacks received since the last reset; checkIsFinish closes the
     * dialog when it reaches two.
     */
    private int netRequestCount=0;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Latest ViewPager scroll state, read by onPageScrolled to tell a user drag apart from a
     * settling scroll.
     */
    private int currentPageScrollStatus;

    private ImageView iv_fragment_topbar_zxing;
    private TextView tv_nouse;

    /**
     * Index of the selected page, updated by onPageSelected; maxPos is the index of the last of
     * the two pages.
     */
    private int pos =0;
    private int maxPos = 1;

    /**咨询按钮*/
    private Button needConsult;

    private EditText main_search;

    HotConsultFragment hotConsultFragment;
    NewConsultFragment newConsultFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_consult_frgm_msg);
        initView();
        // Closed by checkIsFinish once both fragments have called LoadFinish.
        pdUtils.showProgressDialog(this, "", "加载中...");
    }

    private void initView() {
        gov_consult_frgm_msg_tablayout = (TabLayout) findViewById(R.id.gov_consult_frgm_msg_tablayout);
        gov_consult_frgm_msg_viewpager = (ViewPager) findViewById(R.id.gov_consult_frgm_msg_viewpager);

        needConsult=(Button) findViewById(R.id.btn_need_consult);
        main_search=(EditText)findViewById(R.id.main_search);
        // The editable search box is hidden and replaced by a tappable label that opens
        // SearchActivity with type "consults".
        main_search.setVisibility(View.GONE);
        TextView main_search_tv= (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.VISIBLE);
        main_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GovConsultPageFragmentActivity.this, SearchActivity.class);
                intent.putExtra("type","consults");
                startActivity(intent);
            }
        });
        tv_nouse = (TextView) findViewById(R.id.comment_search_right);
        tv_nouse.setVisibility(View.GONE);
        rv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        rv_back.setVisibility(View.VISIBLE);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ArrayList<String> tabs=new ArrayList<String>();
        tabs.add(getResources().getString(R.string.gov_consult_tab_hot));
        tabs.add(getResources().getString(R.string.gov_consult_tab_new));

        ArrayList<Fragment> fragments=new ArrayList<Fragment>();
        hotConsultFragment=new HotConsultFragment();
        newConsultFragment=new NewConsultFragment();
        // Fragment order must match the tab titles: index 0 is hot, index 1 is new, and maxPos
        // assumes exactly these two pages.
        fragments.add(hotConsultFragment);
        fragments.add(newConsultFragment);
        gov_consult_frgm_msg_tablayout.setTabMode(TabLayout.MODE_FIXED);
        gov_consult_frgm_msg_tablayout.addTab(gov_consult_frgm_msg_tablayout.newTab().setText(tabs.get(0)));
        gov_consult_frgm_msg_tablayout.addTab(gov_consult_frgm_msg_tablayout.newTab().setText(tabs.get(1)));

        GovConsultTabAdapter mAdapter=new GovConsultTabAdapter(getSupportFragmentManager(), fragments, tabs);
        gov_consult_frgm_msg_viewpager.setAdapter(mAdapter);

        // With a limit of two and only two pages, both fragments stay created, so neither is torn
        // down when the user switches tabs.
        gov_consult_frgm_msg_viewpager.setOffscreenPageLimit(2);

        gov_consult_frgm_msg_tablayout.setupWithViewPager(gov_consult_frgm_msg_viewpager);
        gov_consult_frgm_msg_tablayout.setTabsFromPagerAdapter(mAdapter);

        needConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to login instead; the request code
                // CONSULT_RESULT is what onActivityResult checks before refreshing.
                if (LoginUtils.isLogin(GovConsultPageFragmentActivity.this)) {
                    Intent toConsultIntent = new Intent(GovConsultPageFragmentActivity.this, OnlineConsultActivity.class);
                    startActivityForResult(toConsultIntent, Constants.CONSULT_RESULT);
                } else {
                    LoginUtils.jumptoLogin(GovConsultPageFragmentActivity.this);
                }
            }
        });

        gov_consult_frgm_msg_viewpager.setOnPageChangeListener(this);

        hotConsultFragment.setLoadFinishListener(new HotConsultFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                checkIsFinish();
            }
        });

        newConsultFragment.setLoadFinishListener(new NewConsultFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                checkIsFinish();
            }
        });

    }

    /**
     * 判断是否都返回请求结果
     */
    private void checkIsFinish() {

        // Example: hot finishes (count 1), then new finishes (count 2), so the count resets to 0
        // and the dialog closes; a single callback leaves it open.
        netRequestCount++;
        if(netRequestCount == 2) {
            netRequestCount = 0;
            pdUtils.closeProgressDialog();
        }
    }

    /**
     * 发表咨询并返回成功后刷新数据
     */
    public void updateData() {
        // The null checks guard calls made before initView has created the fragments.
        if (hotConsultFragment != null) {
            hotConsultFragment.onRefresh();
        }
        if (newConsultFragment !=null) {
            newConsultFragment.onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshing needs both the request code and the result code to be CONSULT_RESULT;
        // otherwise a FINSH_CODE result from any child closes this screen through the normal back
        // handling.
        if(requestCode==Constants.CONSULT_RESULT&&resultCode==Constants.CONSULT_RESULT){
            updateData();
        } else if (resultCode == Constants.FINSH_CODE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        currentPageScrollStatus = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pos == 0) {
            // On the first page, a drag with no pixel offset means the user is pulling toward a
            // page that does not exist, so the activity finishes with a slide-out-right animation.
            if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                overridePendingTransition(0, R.anim.base_slide_right_out);
                finish();
            }
        } else if (pos == maxPos) {
            if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps pos in step with the selected page so onPageScrolled knows whether it is on the
        // first page.
        setCurrentPos(position);
    }

    public void setCurrentPos(int position) {
        pos = position;
    }

}
