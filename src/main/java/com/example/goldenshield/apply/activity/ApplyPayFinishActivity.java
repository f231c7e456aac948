/*
 * Final application step: collects a pick-up place and a date, then posts them with the user and
 * card ids to Constants.SERVER_URL. The place comes back from ApplyChosePosition as a broadcast
 * that mReceiver turns into placeId, and the date picker sets finalDate. Both also write display
 * text into the "card_id" preferences through the shared edit. After a 200 reply, flag becomes
 * true and the success dialog appears; dismissing it, or pressing next again, opens
 * LuTongCardActivity instead of resubmitting.
 */
package com.example.goldenshield.apply.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.home.activity.LuTongCardActivity;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.view.MyDialog;
import com.example.goldenshield.wheel.view.DatePickerDialog;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPayFinishActivity extends BaseActivity {

	private TextView tvPosition;
	private TextView tvDate;
	private Button btnNext;
	private MyDialog dialog;
	private BaseAnimatorSet mBasIn;
	private BaseAnimatorSet mBasOut;
	/**
	 * Set only by mReceiver; checkInfo requires it to be non-empty.
	 */
	private String placeId;
	/**
	 * Date in year-month-day form without zero padding, sent as collection_time.
	 */
	private String finalDate;
	/**
	 * Becomes true after a successful submission and switches the next button from submitting to
	 * navigating.
	 */
	private boolean flag;
	private TextView tvPos;
	/**
	 * Created in initView, which runs before initData registers the receiver. The receiver and the
	 * date listener therefore find it set.
	 */
	private SharedPreferences.Editor edit;
	private TextView tvTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_finish);
		initView();
		initEvent();
		initData();
	}

	private void initData() {

		// 注册广播接收位置信息
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.example.goldenshield.position");
		// mReceiver is a field initialiser, so it already exists here. The matching unregister
		// call is in onDestroy.
		registerReceiver(mReceiver, mIntentFilter);
	}

	private void initEvent() {
		tvPosition.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void initView() {
		mBasIn = new BounceTopEnter();
		mBasOut = new SlideBottomExit();
		tvPosition = (TextView) findViewById(R.id.tv_choose_position);
		tvDate = (TextView) findViewById(R.id.tv_choose_date);
		btnNext = (Button) findViewById(R.id.btn_next);
		TextView tvCardId = (TextView) findViewById(R.id.tv_card_id);
		SharedPreferences sp = getSharedPreferences("card_id", Context.MODE_PRIVATE);
		String orderNumber = sp.getString("order_number", null);
		tvCardId.setText(orderNumber);
		dialog = new MyDialog(this);
		// Every dismissal of the dialog starts LuTongCardActivity, not only a button press inside
		// it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Intent intent = new Intent(ApplyPayFinishActivity.this, LuTongCardActivity.class);
				startActivity(intent);
			}
		});

		edit = sp.edit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_choose_position:
			Intent intent = new Intent(this, ApplyChosePosition.class);
			startActivity(intent);
			break;
		case R.id.tv_choose_date:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
						int startDayOfMonth) {
					StringBuilder sb = new StringBuilder();
					StringBuilder sb2 = new StringBuilder();
					// Picker months are zero-based, hence the +1: a month index of 2 produces 3 in
					// both strings.
					sb.append(startYear).append("年").append(startMonthOfYear + 1).append("月").append(startDayOfMonth)
							.append("日");
					sb2.append(startYear).append("-").append(startMonthOfYear + 1).append("-")
							.append(startDayOfMonth);
					tvDate.setText(sb);
					// The display form is saved under "time"; commit writes it synchronously.
					edit.putString("time", sb.toString());
					edit.commit();
					// Gets the dash form. For example, month 3 and day 5 end the string with
					// "-3-5", not "-03-05".
					finalDate = sb2.toString();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true).show();

			break;
		case R.id.btn_next:
			if (!flag) {
				checkInfo();
			} else {
				Intent intent2 = new Intent(this, LuTongCardActivity.class);
				startActivity(intent2);
			}
			break;
		}
	}

	/** 检查申请信息是否完整正确 */
	private void checkInfo() {
		// Submits only when both a place and a date have been chosen; otherwise a prompt is shown
		// and nothing is sent.
		if (!(TextUtils.isEmpty(placeId) || TextUtils.isEmpty(finalDate))) {
			sendDataToNet();
		} else {
			Toast.makeText(this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	/** 把地址信息提交到服务器 */
	protected void sendDataToNet() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);

		SharedPreferences sp = getSharedPreferences("card_id", Context.MODE_PRIVATE);
		String cardId = sp.getString("id", null);
		params.addBodyParameter("card_id", cardId);
		params.addBodyParameter("place_id", placeId);
		params.addBodyParameter("collection_time", finalDate);
		params.addBodyParameter("method", "app_upload_place");
		// The check values come from SharedPreferenceUtils. A 500 reply in progressData calls
		// NetUtils.getCheck and asks for resubmission.
		params.addBodyParameter("check", SharedPreferenceUtils.getShSharedPhone(this));
		params.addBodyParameter("check_code", SharedPreferenceUtils.getShSharedCheck(this));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Appends the library's error message and the exception text to the prompt.
				Toast.makeText(ApplyPayFinishActivity.this, "网络连接失败" + arg1 + "++" + arg0.toString(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressData(json);
			}
		});

	}

	/** 解析数据 */
	protected void progressData(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code == 200) {
				Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
				// The dialog's dismiss listener opens LuTongCardActivity. Setting flag makes later
				// next presses navigate instead of resubmitting.
				dialog.show();
				flag = true;
			} else if (code == 400) {
				String error = obj.getString("data");
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			} else if (code == 500) {
				// flag stays false here, so the next press runs checkInfo and submits again. Codes
				// other than 200, 400 and 500 produce no feedback.
				NetUtils.getCheck(mContext);
				Toast.makeText(this, "校验出错，请重新提交", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
		}

	}

	/** 广播接收位置信息 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The display text and place_id come from the same broadcast, but only the text is
			// saved to preferences.
			if (intent.getAction().equals("com.example.goldenshield.position")) {
				tvPosition.setText(intent.getStringExtra("position"));
				placeId = intent.getStringExtra("place_id");

				// 存储地址信息
				edit.putString("position", intent.getStringExtra("position"));
				edit.commit();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
	}

}
