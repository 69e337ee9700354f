/*
 * Shows the parking lots near the user in a ListView. onCreate first binds the views and attaches
 * an empty ParkAdapter, then starts an asynchronous GET request. The request sends the location
 * and city code from RequestParams and has 3-second timeouts. A progress dialog stays up until the
 * request either fails or succeeds. A successful JSON response is parsed into ParkBean entries and
 * handed to the adapter, which is then told to redraw. The search bar opens SearchActivity in park
 * mode instead of searching here.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ParkBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Description: 显示停车场列表的Activity
 */
public class ParkListActivity extends BaseActivity {

    private LinearLayout back;
    private ListView lvParklist;
    /**
     * Created in findView and attached to the list before any data arrives, so the list starts
     * empty until the request succeeds.
     */
    private ParkAdapter parkAdapter;
    private TextView search,tv_right;
    private EditText ev_search;
    private int curPage = 1;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Replaced as a whole by the parsed response and shared with the adapter by reference.
     */
    private ArrayList<ParkBean> parkBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_list);
        findView();
        // Must run after findView, because the response callback uses parkAdapter.
        getParkList();
    }

    /**
     * 绑定视图.
     */

    private void findView() {
        back = (LinearLayout) findViewById(R.id.ll_comment_back);
        search = (TextView) findViewById(R.id.main_search_tv);
        ev_search = (EditText) findViewById(R.id.main_search);
        // The editable search field is hidden and the plain text view is shown, so a tap opens
        // SearchActivity instead of typing here.
        ev_search.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        lvParklist = (ListView) findViewById(R.id.lv_gov_park_left);
        parkAdapter = new ParkAdapter(this);
        lvParklist.setAdapter(parkAdapter);
        tv_right = (TextView) findViewById(R.id.comment_search_right);
        tv_right.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkListActivity.this, SearchActivity.class);
                // The extra "park" tells SearchActivity which kind of search to run.
                intent.putExtra("type","park");
                startActivity(intent);
            }
        });

    }

    private void getParkList() {
        pdUtils.showProgressDialog(this, "", "加载中...");
        // Latitude, longitude and city code are read from RequestParams and appended as query
        // parameters.
        String url = "https://api.example/huaihua/service/life/parkList?lat="
                + RequestParams.getLat(context)
                + "&lng="
                + RequestParams.getlng(context)
                + "&cityCode="
                + RequestParams.getCityCode(context);

        // Write, connect and read are each limited to 3000 ms, and the request carries the
        // RequestParams header.
        OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build().writeTimeOut(3000L).connTimeOut(3000L).readTimeOut(3000L).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.e("Tag", e.toString());
                // On failure the error is only logged and the dialog closed, so the list stays as
                // it was.
                pdUtils.closeProgressDialog();

            }

            @Override
            public void onResponse(String response) {
                pdUtils.closeProgressDialog();
                // The parsed list replaces parkBeanList and is passed to the adapter;
                // notifyDataSetChanged is what actually redraws the rows.
                parkBeanList = (ArrayList<ParkBean>) FastJsonUtils.getArray(response, ParkBean.class);
                parkAdapter.setData(parkBeanList);
                parkAdapter.notifyDataSetChanged();
            }
        });
    }
}
