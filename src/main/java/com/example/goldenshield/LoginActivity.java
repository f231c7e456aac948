/*
 * Logs a user in by phone and password. login() checks the fields, builds a GET URL with GetUrl
 * and sends it with xUtils, and progressData() parses the JSON reply. On code 200 it saves uid and
 * password in "shield_user", saves profile fields and not_login="false" in the Constants.SHILED
 * preferences, starts two follow-up requests and closes, opening MainActivity only when this
 * screen is the task root. Code 400 shows the server's message; other codes and malformed JSON
 * show nothing. The password is kept in a field so the async callback saves the same value that
 * was sent.
 */
package com.example.goldenshield;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.register.ForgetActivity;
import com.example.goldenshield.register.RegisterActivity;
import com.example.goldenshield.utils.GetAutoType;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LoginActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etPassword;
	/**
	 * Holds the value from the latest login() call; progressData reads it when the reply arrives.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.tv_title)).setText("登录");
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then acts only on these three ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		}
	}

	private void login() {
		String phone = etPhone.getText().toString().trim();
		// Lowercasing means "Abc" and "abc" are sent as the same password, and trimming drops
		// surrounding spaces.
		password = etPassword.getText().toString().trim().toLowerCase();
		// Input that is empty after trimming, such as "   ", counts as missing, and no request is
		// sent.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Query parameters for GetUrl; db and method are fixed values, and login and password
		// carry the user input.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("login", phone);
		map.put("password", password);
		map.put("method", "app_login");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		// Network or HTTP errors end in onFailure with a toast; any body that arrives goes to
		// progressData.
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(LoginActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressData(responseInfo.result);
			}
		});
	}

	protected void progressData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// getInt throws JSONException if "code" is missing. The catch below only logs it, so
			// the user sees nothing.
			int code = obj.getInt("code");
			if (code == 200) {
				JSONObject data = obj.getJSONObject("data");
				String uid = data.getString("uid");
				// commit() writes synchronously, so the uid and password are on disk before the
				// next steps run.
				getSharedPreferences("shield_user", MODE_PRIVATE).edit()
						.putString("uid", uid)
						.putString("password", password)
						.commit();
				// The data.getString calls run before this commit. If any field is absent, the
				// exception skips this write, but "shield_user" has already been saved above.
				// not_login is stored as a string that other screens compare, for example
				// ApplyFlowActivity.
				getSharedPreferences(Constants.SHILED, MODE_PRIVATE).edit()
						.putString("not_login", "false")
						.putString("phone", data.getString("phone"))
						.putString("userName", data.getString("user_name"))
						.putString("portrait", data.getString("user_portrait"))
						.putString("address", data.getString("address"))
						.commit();
				// Both follow-up requests start after the commits above and run on their own; this
				// screen finishes without waiting for them.
				GetAutoType.getAutoTypeUrl(this, uid);
				NetUtils.getCheck(this);
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				// If a screen lies beneath this one in the task, finishing returns to it. If this
				// is the root, MainActivity is started first so closing still leaves a screen.
				if (isTaskRoot()) {
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
			} else if (code == 400) {
				// On 400 the "data" field holds a message string instead of an object.
				Toast.makeText(this, obj.getString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
