/*
 * Collects vehicle and policyholder details plus coverage choices, then posts them to the server
 * as an insurance request. On start it reads saved vehicles from the local database and offers
 * them in a picker dialog that pre-fills the plate and identification fields. The vehicle-type
 * dropdown is built from a static Bundle, which a broadcast receiver replaces. The send button
 * validates the required fields and the plate format, then stays disabled while the request is in
 * flight. onCreate's order matters: initView finds the views that initEvent and initData use.
 */
package com.example.goldenshield.home.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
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
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceDetailActivity extends BaseActivity{
	private BetterSpinner autoType;
	private BetterSpinner mSpinnerInsurance;
	//接收到的车辆信息
	private static Bundle bundleAuto = new Bundle();
	private TextView tvProvince;
	private EditText etAutoNumber;
	private EditText etIdentification;
	private EditText etUserName;
	private EditText etPhone;
	private Button btnSend;
	private Switch mSwitchStrong;
	private Switch mSwitchDamage;
	private Switch mSwitchDriverSeat;
	private Switch mSwitchPassenger;
	private Switch mSwitchGlass;
	private Switch mSwitchIgnition;
	private Switch mSwitchScratch;
	private Switch mSwitchNon;

	/**
	 * Fixed liability amounts for the insurance dropdown; the chosen label is sent to the server
	 * as its literal text.
	 */
	private String[] insuranceMoney = { "3万", "5万", "10万", "30万" };
	private MyReceiver receiver;
	/**
	 * Holds the Bundle keys in the same order as the dropdown labels, so dropdown position i maps
	 * to keyArrays[i].
	 */
	private String[] keyArrays;
	private String autoNumber;

	//获取到的之前输入的车辆信息，填充到提示框中
	private ArrayList<AutoInfoBean> autoInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail);
		initView();
		initEvent();
		initData();
		setAutoInfo();
	}

	public void setAutoInfo(){
		//从数据库中获取车辆信息
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		// A new list is built on every call; if the query throws, the list stays empty and no
		// dialog appears.
		autoInfo = new ArrayList<>();
		try{
			List<AutoInfoBean> list = helper.getAutoInfoBeanDao().queryForAll();
			for(int i = 0; i< list.size();i++){
				// Only the plate number and identification number are copied from each stored row.
				autoInfo.add(new AutoInfoBean(list.get(i).autoNumber, list.get(i).autoIndent));
			}
		}catch (SQLException e){
			e.printStackTrace();
		}
		//当车辆信息不为空时，显示提示框
		if(autoInfo.size() != 0){
			AutoInfoAdapter adapter = new AutoInfoAdapter(this, autoInfo, R.layout.item_auto_info);
			final NormalListDialog dialog = new NormalListDialog(this, adapter);
			dialog.title("请选择车辆");
			dialog.show();
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The plate's first character goes into the province view and the rest into
					// the number field. For example, a seven-character plate yields 1 + 6
					// characters.
					tvProvince.setText(autoInfo.get(position).autoNumber.substring(0,1));
					etAutoNumber.setText(autoInfo.get(position).autoNumber.substring(1));
					etIdentification.setText(autoInfo.get(position).autoIndent);
					dialog.dismiss();
				}
			});
		}

	}

	private void initData() {
		//注册接收数据广播
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.goldenshield.auto");
		// Registered here and unregistered in onDestroy, so the two calls stay paired for the
		// activity's lifetime.
		registerReceiver(receiver,intentFilter);
		// Sized from the current Bundle before getAutoTypeArray writes into it. Both read the same
		// key set, so their lengths match.
		keyArrays = new String[bundleAuto.keySet().size()];
		String[] arrays = getAutoTypeArray();
		// With an empty Bundle the dropdown has no entries and no default text.
		if (arrays.length > 0) {
			autoType.setText(arrays[0]);
		}
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,arrays);  
		autoType.setAdapter(adapter); 
		
		ArrayAdapter<String> insuranceAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,insuranceMoney);
		mSpinnerInsurance.setAdapter(insuranceAdapter);
	}

	private void initEvent() {
		autoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = keyArrays[position];
			}
		});
		// Passing this works because BaseActivity provides the click-listener type; onClick below
		// dispatches on the view id.
		tvProvince.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("详情");
		autoType = (BetterSpinner) findViewById(R.id.spinner_auto);
		// setBackground needs API 16, which is why initView carries SuppressLint("NewApi").
		autoType.setBackground(null);
		mSpinnerInsurance = (BetterSpinner) findViewById(R.id.spinner_insurance);

		tvProvince = (TextView) findViewById(R.id.tv_auto_province);
		etAutoNumber = (EditText) findViewById(R.id.et_auto_number);
		etIdentification = (EditText) findViewById(R.id.et_auto_identification_number);
		etUserName = (EditText) findViewById(R.id.et_insurance_name);
		etPhone = (EditText) findViewById(R.id.et_insurance_phone);
		mSwitchStrong = (Switch) findViewById(R.id.switch_strong);
		mSwitchDamage = (Switch) findViewById(R.id.switch_damage);
		mSwitchGlass = (Switch) findViewById(R.id.switch_glass);
		mSwitchDriverSeat = (Switch) findViewById(R.id.switch_driver_seat);
		mSwitchPassenger = (Switch) findViewById(R.id.switch_passenger_seat);
		mSwitchScratch = (Switch) findViewById(R.id.switch_scratch);
		mSwitchIgnition = (Switch) findViewById(R.id.switch_ignition);
		mSwitchNon = (Switch) findViewById(R.id.switch_non);
		btnSend = (Button) findViewById(R.id.btn_next);
	}
	
	@Override
	public void onClick(View v) {
		// Runs the base class's click handling first, for every view.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_auto_province:
			ProvinceDialog dialog = new ProvinceDialog();
			dialog.showPopwindow(getApplicationContext(),tvProvince);
			break;
		case R.id.btn_next:
			checkInfo();
			break;
		default:
			break;
		}
	}

	//先判断车牌号是否合法
	private void checkInfo(){
		//检查车牌号的合法性
		StringBuilder sb = new StringBuilder();
		// The plate is the province text followed by the typed number. For example, a
		// one-character province and "A12345" form a seven-character plate, which is then
		// validated.
		sb.append(tvProvince.getText().toString());
		String number = etAutoNumber.getText().toString();
		String autoIdentification = etIdentification.getText().toString();
		// The number, identification, name and phone fields must all be non-empty; the dropdowns
		// and switches are not checked.
		if(!TextUtils.isEmpty(number) && !TextUtils.isEmpty(autoIdentification) && !TextUtils.isEmpty(etUserName.getText().toString()) && !TextUtils.isEmpty(etPhone.getText().toString())){
			sb.append(number);
			autoNumber = sb.toString();
			//判断车牌号的合法性
			if(Validator.validateCarNum(autoNumber)){
				updateData();
			}else{
				Toast.makeText(this, "车牌号格式错误", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	//上传数据
	private void updateData() {
		//显示环形等待条
		LoadingView.showLoading(this);
		//防止多次点击
		btnSend.setClickable(false);

		RequestParams params = new RequestParams();
		params.addBodyParameter("db","jdwl");
		// uid is not declared here, so it comes from BaseActivity.
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("method","app_auto_insurance");
		params.addBodyParameter("name", etUserName.getText().toString());
		params.addBodyParameter("phone", etPhone.getText().toString());
		params.addBodyParameter("plate_number", autoNumber);
		params.addBodyParameter("identification_number", etIdentification.getText().toString());

		// Each switch is sent as "1" when on and "0" when off.
		params.addBodyParameter("strong",isSwitchChecked(mSwitchStrong));
		params.addBodyParameter("damage",isSwitchChecked(mSwitchDamage));
		params.addBodyParameter("liability_insurance",mSpinnerInsurance.getText().toString());
		params.addBodyParameter("driver_seat",isSwitchChecked(mSwitchDriverSeat));
		params.addBodyParameter("passenger_seat",isSwitchChecked(mSwitchPassenger));
		params.addBodyParameter("glass",isSwitchChecked(mSwitchGlass));
		params.addBodyParameter("vehicle_ignition",isSwitchChecked(mSwitchIgnition));
		params.addBodyParameter("scratch",isSwitchChecked(mSwitchScratch));
		params.addBodyParameter("non_deductible",isSwitchChecked(mSwitchNon));
		// The stored phone and check code go with the request; a 500 reply means they failed and
		// triggers a refresh through NetUtils.getCheck.
		params.addBodyParameter("check", SharedPreferenceUtils.getShSharedPhone(this));
		params.addBodyParameter("check_code",SharedPreferenceUtils.getShSharedCheck(this));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL,params ,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(InsuranceDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				LoadingView.dismisDialog();
				btnSend.setClickable(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(json);
					int code = obj.getInt("code");
					// 200 means accepted and closes the screen; 400 shows the server's "data" text
					// as the error message.
					if(code == 200){
						Toast.makeText(InsuranceDetailActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
						finish();
					}else if(code == 400){
						Toast.makeText(InsuranceDetailActivity.this, obj.getString("data"), Toast.LENGTH_SHORT).show();
						LoadingView.dismisDialog();
						btnSend.setClickable(true);
					}else if(code == 500){
						NetUtils.getCheck(mContext);
						Toast.makeText(InsuranceDetailActivity.this, "校验出错，请重新提交", Toast.LENGTH_SHORT).show();
						LoadingView.dismisDialog();
						btnSend.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(InsuranceDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					LoadingView.dismisDialog();
					btnSend.setClickable(true);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private String isSwitchChecked(Switch mSwitch){
		return mSwitch.isChecked() ? "1" : "0";
	}
	
	
	//车辆类型数据的获取
	private String[] getAutoTypeArray() {
		// Bundle does not define a key order, but arrays and keyArrays are filled in the same
		// pass, so their positions stay aligned.
		Set<String> keySet = bundleAuto.keySet();
		String[] arrays = new String[keySet.size()];
		int i = 0;
		for(String key : keySet){
			arrays[i] = bundleAuto.getString(key);
			keyArrays[i] = key;
			i++;
		}
		for(int j = 0; j< arrays.length;j++){
			System.out.println("arr"+arrays[j]);
		}
		return arrays;
	}


	//广播接收车辆信息
	public static class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.example.goldenshield.auto")){
				// Replaces the shared static Bundle with the nested "auto" Bundle from the
				// broadcast.
				bundleAuto = intent.getExtras().getBundle("auto");
			}
		}
	}
}
