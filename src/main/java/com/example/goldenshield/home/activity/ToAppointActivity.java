/*
 * Collects an appointment request for a vehicle and posts it to the server. On creation the views
 * are bound and the vehicle-type dropdown is filled from the static bundle, which MyReceiver
 * replaces on broadcast. Any vehicles saved in the local database are then offered in a pick
 * dialog that prefills the plate and identification fields. The submit button runs checkInfo, then
 * updata, then progressData, and the loading indicator opened in checkInfo is dismissed in each of
 * their ending branches. A 200 response leads, after a delay, to the appointment detail page for
 * the same cid.
 */
package com.example.goldenshield.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.adapter.AutoInfoAdapter;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.BetterSpinner;
import com.example.goldenshield.view.LoadingView;
import com.example.goldenshield.wheel.view.DatePickerDialog;
import com.example.goldenshield.wheel.view.ProvinceDialog;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约
 */
public class ToAppointActivity extends BaseActivity {

	private BetterSpinner mAutoSpinner;
	/**
	 * Vehicle type key sent as cartype; it stays 0 until the user picks an item in the dropdown.
	 */
	private int autoTypeId;
	private Button btnNext;
	private TextView tvDate,tvProvice;
	private EditText etAutoNum,etAutoIden,etPhone,etUser;
	private MyReceiver receiver;
	/**
	 * Keys of bundleAuto in the same order as the labels in the dropdown, so a dropdown position
	 * indexes its key here; filled by getAutoTypeArray.
	 */
	private String[] keyArrays;
	/**
	 * Shared by every instance and replaced by MyReceiver; it is read only in initData, so a
	 * broadcast that arrives later shows up the next time the activity is created.
	 */
	static Bundle bundleAuto = new Bundle();
	/**
	 * Dashed date for the server, set by the date picker; it stays null until a date is chosen,
	 * and checkInfo uses that to block submission.
	 */
	private String finalDate;
	private String cid;
	/**
	 * Province character followed by the typed plate remainder, built in checkInfo and sent by
	 * updata.
	 */
	private String autoNumber;
	private ArrayList<AutoInfoBean> autoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_appoint);
		initView();
		initEvent();
		// initData registers the receiver that onDestroy unregisters, and setAutoInfo runs last
		// because its dialog writes into views bound by initView.
		initData();
		setAutoInfo();
	}

	/**
	 * Copies each saved vehicle into autoInfo and shows a dialog if there is at least one; a query
	 * failure is only logged and leaves the list empty, so no dialog appears.
	 */
	public void setAutoInfo(){
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		autoInfo = new ArrayList<AutoInfoBean>();
		List<AutoInfoBean> list;
		try {
			list = helper.getAutoInfoBeanDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				autoInfo.add(new AutoInfoBean(list.get(i).autoNumber,list.get(i).autoIndent));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(autoInfo.size()!= 0){
			AutoInfoAdapter adapter  = new AutoInfoAdapter(ToAppointActivity.this, autoInfo,R.layout.item_auto_info);
			final NormalListDialog	dialog = new NormalListDialog(this,adapter);
			dialog.title("请选择车辆");
			dialog.show();
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The first character of the stored plate goes to the province view and the
					// rest to the number field, so a seven-character plate puts one character in
					// the first and six in the second.
					tvProvice.setText(autoInfo.get(position).autoNumber.substring(0, 1));
					etAutoNum.setText(autoInfo.get(position).autoNumber.substring(1));
					etAutoIden.setText(autoInfo.get(position).autoIndent);
					dialog.dismiss();
				}
			});
		}
	}
	
	private void initEvent() {
		tvDate.setOnClickListener(this);
		tvProvice.setOnClickListener(this);

		mAutoSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps to the key at the same index: a key "3" gives autoTypeId 3,
				// later sent as cartype "3". parseInt throws on a key that is not an integer.
				autoTypeId  = Integer.parseInt(keyArrays[position]);
			}
		});
		btnNext.setOnClickListener(this);
	}
	
	private void initData() {
		
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.goldenshield.auto");
		registerReceiver(receiver, intentFilter);

		// Sized before getAutoTypeArray fills it, so both arrays share the key set's length.
		keyArrays = new String[bundleAuto.keySet().size()];
		String[] arrays = getAutoTypeArray();

		ArrayAdapter<String>autoAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, arrays);
		mAutoSpinner.setAdapter(autoAdapter);
	}
	
	private void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("预约");
		// cid comes from the launching intent and is passed both to the server and to the detail
		// page.
		cid = getIntent().getStringExtra("cid");
		mAutoSpinner = (BetterSpinner) findViewById(R.id.spinner_auto);
		tvDate = (TextView) findViewById(R.id.tv_select_date);	
		tvProvice = (TextView) findViewById(R.id.tv_auto_province);
		etAutoNum = (EditText) findViewById(R.id.et_auto_number);
		etAutoIden = (EditText) findViewById(R.id.et_auto_iden);
		etPhone = (EditText) findViewById(R.id.et_phone_num);
		etUser = (EditText) findViewById(R.id.et_auto_user_name);
		btnNext = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_select_date:
			Calendar c1 = Calendar.getInstance();
			new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker startDatePicker,
						int startYear, int startMonthOfYear, int startDayOfMonth) {
					StringBuilder sb = new StringBuilder();
					StringBuilder sbDate = new StringBuilder();
					// The picker's month is zero-based, hence the +1: month index 2 with day 5
					// ends in "-3-5", with no zero padding.
					sbDate.append(startYear).append("-")
					.append(startMonthOfYear+1).append("-")
					.append(startDayOfMonth);
					// finalDate keeps the dashed form for the server, while the view shows the
					// year, month and day text.
					finalDate =  sbDate.toString();
					
					sb.append(startYear).append("年")
					.append(startMonthOfYear+1).append("月")
					.append(startDayOfMonth).append("日");
					tvDate.setText(sb);
				}	
			}, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH),true).show();
			break;
		case R.id.tv_auto_province:
			ProvinceDialog dialog = new ProvinceDialog();
			dialog.showPopwindow(getApplicationContext(), tvProvice);
			break;
		case R.id.btn_next:
			checkInfo();
			break;
		}
	}

	/**
	 * 检查数据填写情况
	 */
	private void checkInfo() {
		// Shown before validation, so every branch below must dismiss it.
		LoadingView.showLoading(this);
		String s = tvProvice.getText().toString();
		String number = etAutoNum.getText().toString();
		autoNumber= s+number;
		// Checks run in this order: required fields, then plate and phone formats, then the date;
		// the request is sent only when all of them pass.
		if (TextUtils.isEmpty(etAutoNum.getText().toString()) 
				|| TextUtils.isEmpty(etUser.getText().toString())
				|| TextUtils.isEmpty(etPhone.getText().toString())
				|| TextUtils.isEmpty(etAutoIden.getText().toString())) {
			Toast.makeText(ToAppointActivity.this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
			LoadingView.dismisDialog();
		} else if(Validator.validateCarNum(autoNumber) && Validator.isMobile(etPhone.getText().toString())){
			// 未选择预约日期时不提交
			if (TextUtils.isEmpty(finalDate)) {
				Toast.makeText(ToAppointActivity.this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
				LoadingView.dismisDialog();
			} else {
				updata();
			}
		}else{
			// When both formats fail, only the plate message is shown.
			if(!Validator.validateCarNum(autoNumber)){
				Toast.makeText(ToAppointActivity.this, "车牌号格式错误", Toast.LENGTH_SHORT).show();
			}else if(!Validator.isMobile(etPhone.getText().toString())){
				Toast.makeText(ToAppointActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
			}
			LoadingView.dismisDialog();
		}
	}
	
	/**
	 * 信息上传服务器
	 */
	private void updata() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("plate_number", autoNumber);
		params.addBodyParameter("phone", etPhone.getText().toString());
		params.addBodyParameter("name", etUser.getText().toString());
		params.addBodyParameter("method", "app_add_appointment");
		params.addBodyParameter("identification_number", etAutoIden.getText().toString());
		params.addBodyParameter("date", finalDate);
		params.addBodyParameter("cartype", autoTypeId+"");
		// check and check_code come from shared preferences; a 500 reply in progressData calls
		// NetUtils.getCheck and asks the user to resubmit.
		params.addBodyParameter("check",SharedPreferenceUtils.getShSharedPhone(this));
		params.addBodyParameter("check_code",SharedPreferenceUtils.getShSharedCheck(this));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,Constants.SERVER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ToAppointActivity.this,"网络连接失败", Toast.LENGTH_SHORT).show();
						LoadingView.dismisDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						progressData(json);
					}
				});

	}

	/**
	 * 解析数据
	 * @param json
	 */
	protected void progressData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A 200 confirms and navigates, a 400 shows the server's data string as the message,
			// and a 500 refreshes the check values; other codes and unparsable JSON only close the
			// loading indicator below.
			int code = obj.getInt("code");
			if (code == 200) {
				Toast.makeText(ToAppointActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
				jumpToPage();
			}else if(code == 400){
				String error = obj.getString("data");
				Toast.makeText(ToAppointActivity.this, error, Toast.LENGTH_SHORT).show();
			}else if(code == 500){
				NetUtils.getCheck(mContext);
				Toast.makeText(ToAppointActivity.this, "校验出错，请重新提交", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingView.dismisDialog();
	}

	/**
	 * 跳转到预约详情页
	 */
	private void jumpToPage() {
		Handler handler = new Handler();
		// After 2000 ms the activity finishes and opens the detail page with the same cid, so the
		// success toast stays visible meanwhile.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				Intent intent = new Intent(ToAppointActivity.this,AppointDetailActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}
		}, 2000);
	}

	/**
	 * 获取车辆类型数组
	 * @return
	 */
	private String[] getAutoTypeArray() {
		// The iteration order of the key set decides both the dropdown order and keyArrays;
		// filling both in one loop keeps their indexes aligned. An empty bundle gives an empty
		// dropdown.
		Set<String> keySet = bundleAuto.keySet();
		String[] arrays = new String[keySet.size()];
		int i = 0;
		for (String key : keySet) {
			arrays[i] = bundleAuto.getString(key);
			keyArrays[i] = key;
			i++;
		}
		return arrays;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData.
		unregisterReceiver(receiver);
	}

	/**
	 * 车辆类型广播接收器
	 */
	public static class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the shared bundle with the "auto" bundle carried in the broadcast extras.
			if (intent.getAction().equals("com.example.goldenshield.auto")) {
				bundleAuto = intent.getExtras().getBundle("auto");
			}
		}

	}
}
