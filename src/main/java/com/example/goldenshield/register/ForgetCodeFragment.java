/*
 * Second reset step: it asks the server to text a code to the phone number passed in under "key",
 * keeps the code from the reply, and lets the user go on only when the typed code equals it. The
 * request starts in onCreateView before the view exists, and its callback fills verificationCode
 * later. The Next listener reads that field, so the order is request, then reply, then click. On a
 * match the number is passed on as "phone" to the new-password fragment in the same container.
 */
package com.example.goldenshield.register;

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

import com.example.goldenshield.R;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetCodeFragment extends Fragment {

	private View view;
	private Button btnNext;
	private String phone;
	private EditText etCode;
	/**
	 * Stays null until a reply with code 200 arrives; String.equals(null) is false, so Next does
	 * nothing before then.
	 */
	private String verificationCode;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The phone step sets these arguments; without them getArguments() returns null and this
		// line throws.
		phone = getArguments().getString("key");
		getDataFromNet();// 联网请求向该手机号发送验证码
		view = inflater.inflate(R.layout.fragment_forget_code, container, false);
		initView();
		initEvent();
		NetUtils.getCheck(getContext());
		return view;
	}

	// 处理验证码的点击事件
	private void initEvent() {
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断验证码的输入
				if(etCode.getEditableText().toString().trim().equals(verificationCode)){
					ForgetPasswordFragment passwordFragment=new ForgetPasswordFragment();
					Bundle bundle=new Bundle();
					bundle.putString("phone", phone);//将手机号绑定在bundle中传递给下一个fragment
					passwordFragment.setArguments(bundle);
					getFragmentManager().beginTransaction().replace(R.id.fl_container, passwordFragment).commit();
				}
				
			}
		});
	}

	// 联网请求发送验证码
	protected void getDataFromNet() {
		HashMap<String, String> map = new HashMap<>();
		map.put("db", "jdwl");
		map.put("phone", phone);
		map.put("type", "changePwd");
		map.put("method", "app_send_verificationCode");
		// GetUrl turns the parameter map into the address for this GET request.
		String url = GetUrl.getUrl(map);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				progressCode(result);
			}
		});
	}

	// 解析返回的数据
	protected void progressCode(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("code");
			// 200 stores the code and 400 shows data.error. Any other code changes nothing, and a
			// reply that is not this JSON shape only prints a stack trace.
			if (code == 200) {
				JSONObject object = obj.getJSONObject("data");
				verificationCode = object.getString("verificationCode");
			} else if (code == 400) {
				obj = obj.getJSONObject("data");
				String error = obj.getString("error");
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		btnNext = (Button) view.findViewById(R.id.btn_next);
		etCode = (EditText) view.findViewById(R.id.et_phone);
		// 更改标题的名称
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		tvTitle.setText("输入验证码");
	}

}
