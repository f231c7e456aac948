/*
 * Verifies the user's phone before a card is bound. The code request sends phone, card number and
 * uid. A 200 reply starts a 60-second countdown on the request button and keeps the returned code
 * in memory. Pressing next compares the typed code with that stored code and, only on a match,
 * sends the bind request. The countdown runs on a Timer thread that posts each remaining second to
 * a Handler, which updates the button on the main thread and cancels the timer once the count
 * drops below zero. Phone and card number come from the launching Intent's "phone" and "card"
 * extras.
 */
package com.example.goldenshield.mine.activity;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//绑卡的时候获取验证码
public class BindCodeActivity extends BaseActivity {

	private Button btnGetCode;
	private Button btnNext;
	private String phone;
	private String cardNum;
	private TextView tvResult;
	private String verificationCode;
	private Timer timer;
	private TimerTask timerTask;
	private EditText etCode;
	
	// 60秒的倒数
	Handler handler = new Handler() {

		// msg.what is the remaining second count posted by the timer task: 60 down to 0 is shown
		// as "(n秒)". The next tick, -1, about 60 seconds after start, re-enables the button,
		// restores its label and cancels both timer and task.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				btnGetCode.setText("(" + msg.what + "秒)");
			} else {
				btnGetCode.setClickable(true);
				btnGetCode.setText("获取验证码");
				// 回收资源
				timer.cancel();
				timerTask.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pager_apply_send_code);
		initView();
		initEvent();
	}

	private void initEvent() {
		//获取验证码的按钮添加点击事件
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("验证手机号");
		
		phone = getIntent().getStringExtra("phone");
		cardNum = getIntent().getStringExtra("card");
		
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
			case R.id.btn_send_code:
				getVerificationCode();//获取验证码
				break;
			case R.id.btn_next:
				String codeStr = etCode.getEditableText().toString().trim();
				// verificationCode stays null until a code reply succeeds, and equals(null) is
				// false, so before that every entry shows the error toast.
				if (codeStr.equals(verificationCode)) {
					sendCodeToNet();//绑定卡
				} else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the bind request (method app_binding_card) with card number and uid. A 200 reply shows
	 * success and a 400 reply shows the server's "data" text. Other codes show nothing, and a
	 * parse error is only printed.
	 */
	private void sendCodeToNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("card_number", cardNum);
		map.put("uid", uid);
		map.put("method", "app_binding_card");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(BindCodeActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(json);
					int code = obj.getInt("code");
					if (code == 200) {
						Toast.makeText(BindCodeActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
					} else if (code == 400) {
						String error = obj.getString("data");
						Toast.makeText(BindCodeActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 发送请求，获取验证码
	private void getVerificationCode() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("phone", phone);
		map.put("card_number", cardNum);
		map.put("uid", uid);
		map.put("method", "app_chek_card");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(BindCodeActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressData(json);
			}
		});
	}
	
	// 解析获取到的数据
	protected void progressData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code == 200) {
				// The countdown starts before "data" is read, so a 200 reply without
				// verificationCode still runs the countdown. It then shows the failure toast and
				// keeps the previously stored code.
				startCountdown(phone);
				tvResult.setVisibility(View.VISIBLE);
				JSONObject objData = obj.getJSONObject("data");
				verificationCode = objData.getString("verificationCode");
			} else if (code == 400) {
				String error = obj.getString("data");
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "联网失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 倒计时
	private void startCountdown(String phoneNumStr) {
		// Disabling the button stops a second code request while the countdown runs; the Handler
		// re-enables it at -1.
		btnGetCode.setClickable(false);
		// Cancelling an earlier timer keeps two tasks from posting to the same button at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			// The counter lives in each new task, so every countdown restarts from 60.
			int i = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		// Zero delay and a 1000 ms period post 60 at once, then one value per second.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the timer thread from posting messages after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
