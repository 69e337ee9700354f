/*
 * Lets the user pick a department and send a titled consultation to the server. onCreate inflates
 * the form and wires the listeners in initView. It then fetches the department list into the
 * shared departmentList, which the inner adapter shows in a drop-down ListView. Tapping the
 * selector toggles that list, tracked by flag, and picking a row stores depNo and shows the
 * department name. The header's right-hand button runs addConsult, which checks department, title
 * and content in that order and posts the form; on success it sets a preference flag and a result
 * code, then finishes.
 */
package com.caldanor.icity.ihuaihua.main.government;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.bean.DepartmentBean;
import com.caldanor.icity.ihuaihua.base.constants.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Fields hold views found in initView and the state shared between the click listeners and the
 * network callbacks.
 */
public class OnlineConsultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCommonTitle;
    private RelativeLayout ivCommonBack;
    private TextView tvDepartment;
    private ListView lvDepartment;
    private ImageView ivArrow;
    private TextView comment_header_righttitle;
    RelativeLayout layout_select;
    EditText titleView;
    EditText contentView;
    private InputMethodManager imm;
    /**
     * Department id of the chosen row; it stays null until a row is picked, and addConsult checks
     * it first.
     */
    String depNo;
    /**
     * This one list object is shared with gAdapter, so the fetch callback refills it in place and
     * the item click handler indexes it by row position.
     */
    List<DepartmentBean> departmentList = new ArrayList<>();
    ConsultDepartmentAdapter gAdapter;
    /**
     * True while the department drop-down is shown; touching or focusing a text field sets it back
     * to false without hiding the list.
     */
    private Boolean flag = false;
    /**
     * Opened on the "userInfo" preferences file in onCreate and written only after a successful
     * submit.
     */
    private SharedPreferences sp;
    /**
     * Progress dialog helper from PDUtils.getInstance, shown while the departments load.
     */
    private PDUtils pdUtils = PDUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_online_consult_entry);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        initView();
        // The fetch starts before imm is assigned; imm is read only when the selector is clicked,
        // by which time it has been set.
        getConsultDepartments();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Cursors start hidden and appear only after a field is touched or, for the content field,
        // focused.
        titleView.setCursorVisible(false);
        contentView.setCursorVisible(false);
    }

    private void initView() {
        layout_select = (RelativeLayout) findViewById(R.id.layout_select);
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        ivArrow = (ImageView) findViewById(R.id.iv_consult_arrow);
        lvDepartment = (ListView) findViewById(R.id.lv_consult_department);

        titleView = (EditText) findViewById(R.id.title);
        contentView = (EditText) findViewById(R.id.content);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
        // Multi-line input with top gravity and no horizontal scrolling, so long content wraps and
        // grows downward.
        contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentView.setGravity(Gravity.TOP);
        contentView.setSingleLine(false);
        contentView.setHorizontallyScrolling(false);

        titleView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                flag = false;
                titleView.setCursorVisible(true);
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work.
                return false;
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                flag = false;
                contentView.setCursorVisible(true);

                return false;
            }
        });

        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    flag = false;
                    contentView.setCursorVisible(true);
                }else{
                    contentView.setCursorVisible(false);
                }
            }
        });
        tvCommonTitle.setText(R.string.title_online_consult);
        layout_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setCursorVisible(false);
                contentView.setCursorVisible(false);
                // The keyboard is hidden using the title field's window token, which belongs to
                // the same window as the content field.
                imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                // Toggles the drop-down: with flag false, a tap shows the list and switches the
                // arrow to pickup_arrow; the next tap hides it and restores expend_arrow.
                if (flag) {
                    ivArrow.setBackgroundResource(R.drawable.expend_arrow);
                    lvDepartment.setVisibility(View.GONE);
                    flag = false;
                } else {
                    lvDepartment.setVisibility(View.VISIBLE);
                    flag = true;
                    ivArrow.setBackgroundResource(R.drawable.pickup_arrow);
                }
            }
        });

        lvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvDepartment.setVisibility(View.GONE);
                flag = false;
                // position indexes departmentList directly, which is valid because the adapter
                // shows that same list in the same order.
                depNo = departmentList.get(position).getDepartmentId();
                tvDepartment.setText(departmentList.get(position).getName());
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setBackgroundResource(R.drawable.expend_arrow);
            }
        });

        // The header's right-side text becomes the submit button.
        comment_header_righttitle.setText("提交");
        comment_header_righttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConsult();
            }
        });
        comment_header_righttitle.setVisibility(View.VISIBLE);
        // The adapter receives the activity's own list, not a copy, so later refills of
        // departmentList show up after notifyDataSetChanged.
        gAdapter = new ConsultDepartmentAdapter(this, departmentList);
        lvDepartment.setAdapter(gAdapter);
        ivCommonBack.setOnClickListener(this);
    }

    private void getConsultDepartments() {
        pdUtils.showProgressDialog(this,"","加载中...");
        String url = "https://station.example/huaihua/service/department/getList?cityCode="+ RequestParams.getCityCode(this);
        // The city code is sent as a query parameter, and write, connect and read timeouts are
        // each 3000 ms, as for the submit request.
        OkHttpUtils
                .get()
                .url(url)
                .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the list keeps its previous contents (empty on the first
                        // load) and the dialog is closed.
                        ToastUtil.showShortToast(OnlineConsultActivity.this, "获取咨询部门信息失败!");
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        pdUtils.closeProgressDialog();
                        // Clearing before addAll makes a repeated response replace the rows rather
                        // than append to them.
                        departmentList.clear();
                        List<DepartmentBean> tmpList = FastJsonUtils.getArray(response, DepartmentBean.class);
                        departmentList.addAll(tmpList);
                        gAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void addConsult() {
        String url = "https://station.example/huaihua/service/consult/addConsult";

        // Checks run in order (department, title, content), and only the first value that
        // StringUtils.isValidate flags shows its toast; nothing is sent then. Title and content
        // are trimmed before the check, so a title of only spaces is checked as an empty string.
        if (StringUtils.isValidate(depNo)) {
            ToastUtil.showShortToast(this, "请选择咨询部门!");
        } else if (StringUtils.isValidate(titleView.getText().toString().trim())) {
            ToastUtil.showShortToast(this, "请输入标题!");
        } else if (StringUtils.isValidate(contentView.getText().toString().trim())) {
            ToastUtil.showShortToast(this, "请输入要咨询的内容!");
        } else {
            Map<String, String> consult = new HashMap<String, String>();
            consult.put("deptNo", depNo);
            // The untrimmed text is sent, so leading and trailing spaces reach the server.
            consult.put("title", titleView.getText().toString());
            consult.put("content", contentView.getText().toString());
            consult.put("cityCode", RequestParams.getCityCode(this));
            OkHttpUtils
                    .post()
                    .url(url)
                    .params(consult)
                    .addHeader(RequestParams.headerKey, RequestParams.getHeader(this))
                    .build()
                    .writeTimeOut(3000)
                    .connTimeOut(3000)
                    .readTimeOut(3000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            // On failure the screen stays open with its inputs intact, so the user
                            // can submit again.
                            ToastUtil.showShortToast(OnlineConsultActivity.this, "咨询提交失败!");
                        }

                        @Override
                        public void onResponse(String response) {
                            ToastUtil.showShortToast(OnlineConsultActivity.this, "您的咨询已提交成功!");
                            // commit writes synchronously, so the flag is stored before the result
                            // is set and the activity finishes.
                            SharedPreferences.Editor edt = sp.edit();
                            edt.putBoolean("user_bottom_count_update_flag", true);
                            edt.commit();
                            // The caller receives Constants.CONSULT_RESULT as the result code,
                            // with no data Intent attached.
                            setResult(Constants.CONSULT_RESULT);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open department list; the activity closes only when the
        // list is already hidden.
        if (lvDepartment != null && lvDepartment.getVisibility() == View.VISIBLE) {
            lvDepartment.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    class ConsultDepartmentAdapter extends BaseAdapter {
        private Context context;
        private List<DepartmentBean> departmentList;

        public ConsultDepartmentAdapter(Context context, List<DepartmentBean> departmentList) {
            this.context = context;
            this.departmentList = departmentList;
        }

        @Override
        public int getCount() {
            return departmentList.size();
        }

        @Override
        public Object getItem(int i) {
            return departmentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DepartmentBean departMent = departmentList.get(i);
            ViewHolder viewHolder = null;
            // Rows are always inflated anew; recycled views are not reused
            if (true) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
                viewHolder.govTextView = (TextView) view.findViewById(R.id.tv_department_list);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.govTextView.setText(departMent.getName());
            // The department id is also stored as the row text view's tag.
            viewHolder.govTextView.setTag(departMent.getDepartmentId());
            return view;
        }

        class ViewHolder {
            TextView govTextView;
        }
    }

}
