/*
 * Last registration step: it checks the password twice on the device and posts it with the phone
 * number from the code step. On success it opens the login screen and stores the returned uid in
 * the local user table. The click handler runs isPasswordRight before isPasswordAgr, because the
 * first fills the password field that the second and the request read. processData turns the reply
 * code into a toast: 200 success, 300 already registered, 400 failure.
 */
package com.example.goldenshield.register;

import android.content.Intent;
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
import com.example.goldenshield.bean.DbUserBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入密码页面
 */
public class RegisterPasswordFragment extends Fragment {
	private View view;
	private EditText etPassword;// 输入第一次密码框
	private EditText etPassword2;// 输入第二次密码的输入框
	private Button btnFinish;
	/**
	 * Trimmed and lowercased, so " Pass_99 " is stored and sent as "pass_99".
	 */
	private String password;// 输入的第一个密码

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// 返回界面
		view = inflater.inflate(R.layout.fragment_register_password, container, false);
		initView();
		initEvent();
		return view;
	}

	private void initView() {
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etPassword2 = (EditText) view.findViewById(R.id.et_password2);
		btnFinish = (Button) view.findViewById(R.id.btn_finish);

		// 更改标题的名称
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		tvTitle.setText("注册-输入密码");
	}

	private void initEvent() {
		// 注册点击事件
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// && short-circuits, so isPasswordAgr only runs once password has been filled and
				// has matched the pattern.
				if (isPasswordRight() && isPasswordAgr()) {
					getDataFromNet();// 联网注册
				}
			}
		});
	}

	// 联网获取数据，向服务器注册用户
	protected void getDataFromNet() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		// The code step puts the number under "phone"; the server field is named login.
		params.addBodyParameter("login", getArguments().getString("phone"));// 从第二个页面传递过来的手机号
		params.addBodyParameter("password", password);
		params.addBodyParameter("method", "app_register");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				processData(result);
			}
		});
	}

	// 处理返回的数据
	protected void processData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			// uid is read before code is checked, so a reply without an integer uid goes straight
			// to the catch and shows no toast, even for 300 or 400.
			int uid = obj.getInt("uid");
			if (code == 200) {
				Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				// finish() does not end this method; the database write below still runs.
				getActivity().finish();//finish从任务栈中回收不用的页面
				//如果注册成功，将用户写入到user表中
				DbUserBean user=new DbUserBean();
				// The new row gets only the uid, turned into text; for example 42 becomes "42".
				user.setUid(String.valueOf(uid));
				DatabaseHelper helper=DatabaseHelper.getHelper(getContext());
				try {
					// A failed insert is only printed; by then the user has already been sent to
					// the login screen.
					helper.getUserDao().create(user);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			} else if (code == 400) {
				Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
			} else if (code == 300) {
				Toast.makeText(getActivity(), "用户已注册", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 校验第一次输入密码的合法性
	private boolean isPasswordRight() {
		boolean isValid = false;
		password = etPassword.getEditableText().toString().trim().toLowerCase();
		// 6 to 16 letters, digits or underscores: "abc_12" passes, while "abc12" (five characters)
		// and "abc 123" fail.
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
		// Both sides are lowercased and compared ignoring case, so "Pass_99" confirms "pass_99".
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
