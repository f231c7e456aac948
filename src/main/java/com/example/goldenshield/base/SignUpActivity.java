/*
 * Signs the user up for an activity. onClick checks the name and phone, and signUp sends them in a
 * GET request built by GetUrl, together with the inherited uid and the "activityId" extra.
 * progressData turns the JSON reply into a toast. Code 200 closes the screen, 400 shows the
 * server's message, and any other code does nothing visible.
 */
package com.example.goldenshield.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.Validator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//活动报名
public class SignUpActivity extends BaseActivity {

	private EditText etName;
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		((TextView) findViewById(R.id.tv_title)).setText("活动报名");
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the next button is handled here; other ids are left to the base class.
		if (v.getId() == R.id.btn_next) {
			String name = etName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			// Checks run in order: empty fields first, then the phone format through
			// Validator.isMobile. A blank name therefore shows the empty-field message even when
			// the phone is also malformed.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else if (!Validator.isMobile(phone)) {
				Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
			} else {
				signUp(name, phone);
			}
		}
	}

	private void signUp(String name, String phone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		// uid is not declared here; it is inherited from BaseActivity.
		map.put("uid", uid);
		// Read from the launching intent; a missing extra puts null into the map for activity_id.
		map.put("activity_id", getIntent().getStringExtra("activityId"));
		map.put("name", name);
		map.put("phone", phone);
		map.put("method", "app_sign_up");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		// A failure only shows a toast; the request is not retried.
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(SignUpActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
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
			// A reply without an integer "code" throws JSONException, which is logged and
			// otherwise ignored.
			int code = obj.getInt("code");
			if (code == 200) {
				Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT).show();
				// Finishing on success returns the user to the screen that opened sign-up.
				finish();
			} else if (code == 400) {
				Toast.makeText(this, obj.getString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
