/*
 * Last reset step: it checks the new password twice on the device, posts it with the phone number
 * from the code step, and on success saves it locally and opens the login screen. The click
 * handler runs the two checks in order. The first saves the lowercased password into a field that
 * the second check and the request both read. progressData handles the reply: on code 200 it
 * writes the password to the "shield_user" preferences and finishes the host activity.
 */
package com.example.goldenshield.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.LoginActivity;
import com.example.goldenshield.R;
import com.example.goldenshield.global.Constants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment extends Fragment {
	private View view;
	private EditText etPassword;
	private EditText etPassword2;
	private Button btnFinish;
	/**
	 * Set only by isPasswordRight to the trimmed, lowercased text; for example " Abc_123 " becomes
	 * "abc_123".
	 */
	private String password;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_password, container, false);
		initView();
		initEvent();
		return view;
	}

	private void initEvent() {
		// 注册点击事件
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先校验两次输入的密码是否通过
				if(isPasswordRight()&&isPasswordAgr()){
					getDataFromNet();
				}
			}

		});
	}

	// 联网获取数据
	protected void getDataFromNet() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("db", "jdwl");
		// The code step puts the number under "phone"; the server field is named login.
		params.addBodyParameter("login", getArguments().getString("phone"));// 从第二个页面传递过来的手机号
		params.addBodyParameter("password", password);
		params.addBodyParameter("method", "app_change_pwd");
		
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json=arg0.result;
				progressData(json);
			}
		});
	}

	// 处理返回的数据，修改成功后跳转到登录界面
	protected void progressData(String json) {
		try {
			JSONObject obj=new JSONObject(json);
			int code=obj.getInt("code");
			// data is read before code is checked, so a reply without data goes to the catch and
			// shows no toast, even on 200.
			String data=obj.getString("data");
			if(code==200){
				Toast.makeText(getContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
				//修改本地保存的密码
				SharedPreferences sp=getContext().getSharedPreferences("shield_user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("password", password);
				// commit() writes synchronously, so the new password is stored before the login
				// screen starts.
				editor.commit();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				// Finishing the host closes the whole reset flow, not only this step.
				getActivity().finish();
			}else if(code==400){
				Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
			}else if(code==300){
				Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void update() {
	}

	private void initView() {
		btnFinish = (Button) view.findViewById(R.id.btn_finish);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etPassword2 = (EditText) view.findViewById(R.id.et_password2);
		
		TextView tvTitle=(TextView) getActivity().findViewById(R.id.tv_title);
		tvTitle.setText("更改密码");
	}
	
	// 校验第一次输入密码的合法性
	private boolean isPasswordRight() {
		boolean isValid = false;
		password = etPassword.getEditableText().toString().trim().toLowerCase();
		// Allows 6 to 16 letters, digits or underscores; "abc12" (five characters) and "abc-123"
		// fail.
		Pattern p = Pattern.compile("^[0-9A-Za-z_]{6,16}$");
		Matcher m = p.matcher(password);
		if ("".equalsIgnoreCase(password)) {
			etPassword.setError("请输入密码");
		} else if (!m.matches()) {
			etPassword.setError("密码必须为6-16位字母、数字、下划线组成");
		} else {
			isValid = true;
		}
		return isValid;
	}

	// 判断两次输入的密码是否一致
	private boolean isPasswordAgr() {
		// Both sides are lowercased and compared ignoring case, so "ABC123" confirms "abc123".
		String surePasswordStr = etPassword2.getEditableText().toString().trim().toLowerCase();
		boolean isValid;
		if (!password.equalsIgnoreCase(surePasswordStr)) {
			etPassword2.setError("两次输入的密码不一致！");
			isValid = false;
		} else {
			isValid = true;
		}
		return isValid;
	}

}
