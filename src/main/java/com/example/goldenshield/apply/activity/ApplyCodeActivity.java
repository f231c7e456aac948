/*
 * Drives the verification-code step of the application. The phone number arrives as an intent
 * extra and the card id comes from the "card_id" preferences. Both are sent to the server in a GET
 * request, and a successful reply stores the expected code in verificationCode. Requesting a code
 * also locks the send button and starts a one-second timer whose ticks reach the main thread
 * through handler. The next button compares the typed code with verificationCode and opens
 * ApplyPayActivity only on a match.
 */
package com.example.goldenshield.apply.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请流程activity之一
 * 
 */
public class ApplyCodeActivity extends BaseActivity {

	private Button btnNext;
	private Button btnGetCode;
	private TextView tvResult;
	private EditText etCode;
	/**
	 * Filled only by a code 200 server reply. Until then it is null, so any typed input fails the
	 * equals check in onClick and shows the error toast.
	 */
	private String verificationCode;
	private String phone;
	private String cardId;
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_apply_send_code);
		phone = getIntent().getStringExtra("phone");
		SharedPreferences spId = getSharedPreferences("card_id", Context.MODE_PRIVATE);
		// Null when the key was never written; the value is then put into the request map
		// unchanged as card_number.
		cardId = spId.getString("id", null);
		initView();
		initEvent();
		initData();
	}

	private void initData() {

	}

	private void initEvent() {
		btnNext.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
	}

	private void initView() {
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setText("下一步");
		TextView tvPhone = (TextView) findViewById(R.id.tv_code_phone);
		tvPhone.setText(phone);
		btnGetCode = (Button) findViewById(R.id.btn_send_code);
		tvResult = (TextView) findViewById(R.id.tv_result);
		etCode = (EditText) findViewById(R.id.et_code);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// Trimmed so spaces around the typed code do not cause a mismatch.
			String strCode = etCode.getEditableText().toString().trim();
			if (strCode.equals(verificationCode)) {
				Intent intent = new Intent(this, ApplyPayActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_send_code:
			// The countdown starts before the request is sent, so the button stays locked for the
			// full period even if the request fails.
			startCountdown(phone);
			tvResult.setVisibility(View.VISIBLE);
			getCodeFromNet();
			break;

		default:
			break;
		}
	}

	/** 获取验证码 */
	private void getCodeFromNet() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("phone", phone);
		map.put("card_number", cardId);
		// uid is inherited from BaseActivity.
		map.put("uid", uid);
		map.put("method", "app_chek_card");
		String url = GetUrl.getUrl(map);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ApplyCodeActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(json);
					int code = obj.getInt("code");
					// A 400 reply carries its message as a plain string in data; any other code is
					// ignored without feedback.
					if (code == 200) {
						JSONObject data = obj.getJSONObject("data");
						verificationCode = data.getString("verificationCode");
					} else if (code == 400) {
						String error = obj.getString("data");
						Toast.makeText(ApplyCodeActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyCodeActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/** 开始60秒倒计时 */
	private void startCountdown(String phoneNumStr) {
		// Blocks repeat requests while the countdown runs; handler makes the button clickable
		// again once the count drops below zero.
		btnGetCode.setClickable(false);
		timer = new Timer();
		// 剩余秒数存储在message的what中
		timerTask = new TimerTask() {
			// Touched only by the timer thread. With a delay of 0 and a period of 1000 ms it posts
			// 60, 59, … 0, then -1, so the label starts at 60 and resets about 61 seconds later.
			int i = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		// 定时器每隔一秒执行一次
		timer.schedule(timerTask, 0, 1000);
	}

	// 更新倒计时按钮，结束后恢复可点击
	Handler handler = new Handler() {
		// Runs on the main thread, so the button can be changed here. A what of 0 still shows
		// "(0秒)"; only the next tick, -1, cancels the timer and restores the label.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				btnGetCode.setText("(" + msg.what + "秒)");
			} else {
				btnGetCode.setClickable(true);
				btnGetCode.setText("获取验证码");
				timer.cancel();
				timerTask.cancel();
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no code was ever requested; cancelling it stops further ticks from
		// reaching handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
