/*
 * Presents a complaint form: on creation it loads the city's departments into a drop-down list,
 * the user picks one, and tapping the header's right title checks login, validates the fields in a
 * fixed order and posts them. The department list is one ArrayList shared by the activity and its
 * adapter, so the fetch refills it in place and then notifies the adapter. The flag field records
 * whether the drop-down is open: the select row toggles it, a pick clears it, and touching or
 * focusing a text field also clears it. Text cursors stay hidden until a field is touched or
 * focused.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.caldanor.icity.ihuaihua.base.net.RequestParams;
import com.caldanor.icity.ihuaihua.base.paser.FastJsonUtils;
import com.caldanor.icity.ihuaihua.base.utils.LoginUtils;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.base.utils.StringUtils;
import com.caldanor.icity.ihuaihua.base.utils.ToastUtil;
import com.caldanor.icity.ihuaihua.main.government.bean.DepartmentBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OnlineComplainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Department id of the last pick from the list; it is null until a pick is made, and it is the
	 * first value checked on submit.
	 */
	String depNo;
	private TextView tvCommonTitle;
	private RelativeLayout ivCommonBack;
	private ImageView ivArrow;
	private ListView lvDepartment;
	private InputMethodManager imm;
	EditText contentView;
	EditText titleView;
	EditText idCardView;
	EditText nameView;
	EditText telephoneView;
	RelativeLayout layout_select;
	ConsultDepartmentAdapter gAdapter;
	private ScrollView srcoll;
	private TextView tvDepartment;
	/**
	 * This same instance is handed to the adapter in initView, so it must be cleared and refilled
	 * in place, never reassigned, or the list view would keep showing the old contents.
	 */
	List<DepartmentBean> departmentList = new ArrayList<DepartmentBean>();
	private TextView comment_header_righttitle;
	/**
	 * True while the drop-down is open, as toggled by touches on the select row.
	 */
	private  Boolean flag = false;
	private PDUtils pdUtils = PDUtils.getInstance();
	/**
	 * The userInfo preferences, which supply the prefilled phone number and receive the update
	 * flag after a successful submit.
	 */
	private SharedPreferences sp;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gov_online_complain_entry);
		// Must be assigned before initView, which reads the stored phone from it.
		this.sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// initView creates the adapter, so it has to run before the fetch whose response notifies
		// that adapter.
		initView();
		getConsultDepartments();
		// Used only by the select row's touch listener, which cannot fire before onCreate returns,
		// so assigning it after initView is enough.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		titleView.setCursorVisible(false);
		nameView.setCursorVisible(false);
		contentView.setCursorVisible(false);
		idCardView.setCursorVisible(false);
		telephoneView.setCursorVisible(false);
	}

	private void initView(){
		layout_select = (RelativeLayout) findViewById(R.id.layout_select);
		tvCommonTitle=(TextView)findViewById(R.id.tv_common_title);
		ivCommonBack=(RelativeLayout)findViewById(R.id.iv_common_back);
		ivArrow=(ImageView)findViewById(R.id.iv_consult_arrow);
		lvDepartment=(ListView)findViewById(R.id.lv_consult_department);
		tvDepartment=(TextView) findViewById(R.id.tv_department);
		titleView=(EditText) findViewById(R.id.title);
		nameView=(EditText) findViewById(R.id.name);
		contentView=(EditText) findViewById(R.id.content);
		idCardView=(EditText) findViewById(R.id.idCard);
		telephoneView=(EditText) findViewById(R.id.mobile);
		srcoll = (ScrollView) findViewById(R.id.sroll);
		setTouchListeners();
		setFocusListeners();
		titleView.setCursorVisible(false);
		comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
		// The phone field is prefilled only when a non-empty phone is stored.
		if (!"".equals(sp.getString("phone", ""))){
			telephoneView.setText(sp.getString("phone", ""));
		}
		// These settings turn the content field into a multi-line box that wraps text and starts
		// at the top.
		contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contentView.setGravity(Gravity.TOP);
		contentView.setSingleLine(false);
		contentView.setHorizontallyScrolling(false);
		tvCommonTitle.setText(R.string.title_consult_complain);
		// Every touch event on the select row hides the keyboard and all cursors, but only
		// ACTION_DOWN toggles the list and arrow; returning false leaves the event unconsumed.
		layout_select.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
					titleView.setCursorVisible(false);
					nameView.setCursorVisible(false);
					contentView.setCursorVisible(false);
					idCardView.setCursorVisible(false);
					telephoneView.setCursorVisible(false);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// toggle the department list
						if (flag) {
							ivArrow.setBackgroundResource(R.drawable.expend_arrow);
							lvDepartment.setVisibility(View.GONE);
							flag = false;
						} else {
							lvDepartment.setVisibility(View.VISIBLE);
							flag = true;
							ivArrow.setBackgroundResource(R.drawable.pickup_arrow);
						}
					default:
						break;
					}
					return false;
				}
		});
		lvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				lvDepartment.setVisibility(View.GONE);
				flag = false;
				// The position indexes the shared list, in the same order the adapter shows the
				// rows, so the id and name come from the tapped row.
				depNo=departmentList.get(position).getDepartmentId();
				tvDepartment.setText(departmentList.get(position).getName());
				ivArrow.setVisibility(View.VISIBLE);
				ivArrow.setBackgroundResource(R.drawable.expend_arrow);
			}
		});
		// The header's right title serves as the submit button; onClick tells it apart from the
		// back button by view id.
		comment_header_righttitle.setText("提交");
		comment_header_righttitle.setOnClickListener(this);
		comment_header_righttitle.setVisibility(View.VISIBLE);
		ivCommonBack.setOnClickListener(this);
		gAdapter=new ConsultDepartmentAdapter(this, departmentList);
		lvDepartment.setAdapter(gAdapter);
	}

	/**
	 * 获取部门
	 */
	private void getConsultDepartments() {
		// The progress dialog is closed in both the error and the response callbacks.
		pdUtils.showProgressDialog(this,"","加载中...");
		String  url =  "https://gov-portal.example/huaihua/service/department/getList?cityCode="+RequestParams.getCityCode(this);
		// The write, connect and read timeouts are each 3000 ms.
		OkHttpUtils.get().url(url).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build().writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(OnlineComplainActivity.this, "获取投诉部门信息失败!");
			}
			@Override
			public void onResponse(String response) {
				pdUtils.closeProgressDialog();
				// Clearing and then adding keeps the adapter's list reference; for example, if the
				// response parses to 5 departments, the list ends up holding exactly those 5.
				departmentList.clear();
				List<DepartmentBean> tmpList = FastJsonUtils.getArray(response, DepartmentBean.class);
				departmentList.addAll(tmpList);
				gAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 校验并提交投诉信息
	 */
	private void addComplain(){
		String url ="https://gov-portal.example/huaihua/service/consult/addComplain";
		// The checks run in a fixed order; the first one that fails shows its prompt and nothing
		// is sent. Text fields are checked after trimming.
		if(StringUtils.isValidate(depNo)){
			ToastUtil.showShortToast(this, "请选择投诉部门!");
		}else if(StringUtils.isValidate(titleView.getText().toString().trim())){
			ToastUtil.showShortToast(this, "请输入标题!");
		}else if(StringUtils.isValidate(contentView.getText().toString().trim())){
			ToastUtil.showShortToast(this, "请输入投诉内容!");
		}else if(StringUtils.isValidate(nameView.getText().toString().trim())){
			ToastUtil.showShortToast(this, "请输入您的姓名!");
		}else if(StringUtils.isValidate(telephoneView.getText().toString().trim())){
			ToastUtil.showShortToast(this, "请输入您的手机号!");
		}else if(!StringUtils.isMobile(telephoneView.getText().toString().trim())){
			ToastUtil.showShortToast(this, "您的手机号不合法!");
		}else{
			String  str_idcard=idCardView.getText().toString().trim();
			if(StringUtils.isValidate(str_idcard)){
				ToastUtil.showShortToast(this, "请输入您的身份证号!");
			}else{
				// An empty message from IDCardValidate means the id card number passed; any other
				// text is shown to the user as is.
				String errormsg=StringUtils.IDCardValidate(str_idcard);
				if(!"".equals(errormsg)){
					ToastUtil.showShortToast(this, errormsg);
				}else{
					// Values are posted as typed, not trimmed; for example, a title of "  Noise "
					// is checked as "Noise" but sent with its spaces.
					Map<String,String> consult=new HashMap<>();
					consult.put("deptNo",depNo);
					consult.put("title", titleView.getText().toString());
					consult.put("content", contentView.getText().toString());
					consult.put("name", nameView.getText().toString());
					consult.put("cityCode", RequestParams.getCityCode(getBaseContext()));
					consult.put("idCard", idCardView.getText().toString());
					consult.put("telephone", telephoneView.getText().toString());
					OkHttpUtils.post().url(url).params(consult).addHeader(RequestParams.headerKey, RequestParams.getHeader(this)).build().writeTimeOut(3000).connTimeOut(3000).readTimeOut(3000).execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							ToastUtil.showShortToast(OnlineComplainActivity.this, "投诉提交失败!");
						}
						@Override
						public void onResponse(String response) {
							ToastUtil.showShortToast(OnlineComplainActivity.this, "您的投诉已提交成功!");
							// On success the update flag is raised in userInfo; commit writes it
							// synchronously before the screen finishes.
							SharedPreferences.Editor edt = sp.edit();
							edt.putBoolean("user_bottom_count_update_flag",true);
							edt.commit();
							finish();
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_common_back:
				finish();
				break;
			case R.id.comment_header_righttitle:
				// Submitting requires a login; otherwise the login screen opens and no fields are
				// validated.
				if(LoginUtils.isLogin(this)){
					addComplain();
				}else{
					LoginUtils.jumptoLogin(this);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the drop-down is open, Back only closes it; a second Back leaves the screen.
		if (lvDepartment!=null&&lvDepartment.getVisibility()==View.VISIBLE) {
			lvDepartment.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Reads the activity's departmentList through its own reference to the same object, so its
	 * count and rows follow the in-place refill once notifyDataSetChanged runs.
	 */
	class ConsultDepartmentAdapter extends BaseAdapter{
		private List<DepartmentBean> departmentList;
		private Context  context;

		public ConsultDepartmentAdapter(Context context, List<DepartmentBean> departmentList) {
			this.context=context;
			this.departmentList=departmentList;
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
			// A row's id is simply its position.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final DepartmentBean departMent = departmentList.get(i);
			ViewHolder viewHolder = null;
			if (true) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
				viewHolder.govTextView = (TextView) view.findViewById(R.id.tv_department_list);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Each row shows the department name, and the department id is kept as the text view's
			// tag.
			viewHolder.govTextView.setText(departMent.getName());
			viewHolder.govTextView.setTag(departMent.getDepartmentId());
			return view;
		}

		class ViewHolder{
			TextView govTextView;
		}
	}

	/**
	 * Each of these fields shows its cursor while it holds focus and hides it when focus is lost;
	 * gaining focus also clears flag. The title field has no focus listener here, only the touch
	 * listener below.
	 */
	public void setFocusListeners() {
		contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if (isFocus) {
					flag=false;
					contentView.setCursorVisible(true);
				} else {
					contentView.setCursorVisible(false);
				}
			}
		});
		nameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if (isFocus) {
					flag=false;
					nameView.setCursorVisible(true);
				} else {
					nameView.setCursorVisible(false);
				}
			}
		});
		telephoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if (isFocus) {
					flag=false;
					telephoneView.setCursorVisible(true);
				} else {
					telephoneView.setCursorVisible(false);
				}
			}
		});
		idCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if (isFocus) {
					flag=false;
					idCardView.setCursorVisible(true);
				} else {
					idCardView.setCursorVisible(false);
				}
			}
		});
	}

	/**
	 * A touch on any text field shows that field's cursor and clears flag; returning false lets
	 * the EditText still handle the touch itself and take focus.
	 */
	public void setTouchListeners() {
		titleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				flag = false;
				titleView.setCursorVisible(true);
				return false;
			}
		});
		nameView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				flag = false;
				nameView.setCursorVisible(true);
				return false;
			}
		});
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				flag=false;
				contentView.setCursorVisible(true);
				return false;
			}
		});
		idCardView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				flag = false;
				idCardView.setCursorVisible(true);
				return false;
			}
		});
		telephoneView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				flag=false;
				telephoneView.setCursorVisible(true);
				return false;
			}
		});
	}
}
