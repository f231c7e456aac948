/*
 * First registration step: it checks a phone number, asks the server to text a code, runs a
 * 60-second countdown on the request button, and allows Next only when the typed code equals the
 * returned one. One onClick serves three views, chosen by id. A Timer thread makes the ticks, and
 * the Handler applies them to the button on the thread that built the fragment. verificationCode
 * is cleared on each request and filled by progressCode; a match passes phoneNumStr on as "phone"
 * to the password fragment.
 */
package com.example.goldenshield.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.DealActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.view.LoadingView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeFragment extends Fragment implements View.OnClickListener {
	private Button btnGetCode;// 获取验证码
	private EditText etPhone;// 输入手机号的输入框
	private EditText etCode;// 输入验证码
	private Timer timer;// 定义一个定时器，用来获取验证码
	private Button btnNext;// 下一个按钮
	private TimerTask timerTask;// 定义任务，用来处理验证码
	private String phoneNumStr;// 输入的手机号
	private TextView tvResult;// 用来判断验证码是否发送成功的显示效果
	private View view;
	private TextView tvDeal;
	private String verificationCode;
	private Context mContext;

	// 处理倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				btnGetCode.setText("(" + msg.what + "秒)");
			} else {
				// 倒计时结束，开启点击事件和手机号编辑
				btnGetCode.setClickable(true);
				etPhone.setEnabled(true);
				btnGetCode.setText("获取验证码");
				// Cancelling both the timer and its task stops further ticks; the next request
				// builds a new pair in startCountdown.
				timer.cancel();
				timerTask.cancel();
			}
		};
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_code, container, false);
		initView();
		initEvent();
		return view;
	}

	private void initView() {
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		etCode = (EditText) view.findViewById(R.id.et_code);
		btnGetCode = (Button) view.findViewById(R.id.btn_get_code);
		tvResult = (TextView) view.findViewById(R.id.tv_result);
		btnNext = (Button) view.findViewById(R.id.btn_next);
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		tvTitle.setText("注册-手机验证");
		// 协议书的Textview
		tvDeal = (TextView) view.findViewById(R.id.tv_deal);
		NetUtils.getCheck(getContext());
		// Kept so getCodeFromNet has a Context for SharedPreferenceUtils.
		mContext = getActivity();
	}

	private void initEvent() {
		// 设置点击事件
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_deal://协议书
			Intent intent=new Intent(getActivity(), DealActivity.class);
			intent.putExtra(DealActivity.DEAL, "register");
			startActivity(intent);
			break;

		case R.id.btn_next://下一个按钮
			//先对输入的验证码进行判断，验证码正确再继续进行下一步
			if(etCode.getEditableText().toString().trim().equals(verificationCode)){
				//验证码正确
				//切换fragment的同时传递值
				RegisterPasswordFragment passwordFragment=new RegisterPasswordFragment();
				//创建一个bundle来进行数据的传递
				Bundle bundle=new Bundle();
				// isPhoneRight sets phoneNumStr on the last Get Code click.
				bundle.putString("phone", phoneNumStr);
				//使用bundle来进行数据的传递
				passwordFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.fl_container, passwordFragment).commit();
			}
			
			break;
		case R.id.btn_get_code://获取验证码的按钮点击事件
			// Cleared first so a code sent for an earlier number can't unlock Next; if the check
			// below fails it stays null.
			verificationCode = null;// 之前的验证码只对之前的手机号有效
			if (isPhoneRight()) {
				// 1.禁止编辑
				etPhone.setEnabled(false);
				// 2.开启倒计时
				startCountdown(phoneNumStr);
				// 3.提示已发送验证码
				tvResult.setVisibility(View.VISIBLE);
				
				//联网让后台发送随机验证码，将验证码保存在verificationCode中
				getCodeFromNet();
			}
			break;
		default:
			break;
		}
	}

	// 联网获取验证码，用来匹配用户输入的验证码是否正确
	private void getCodeFromNet() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		// The phone field is disabled by now, so this equals phoneNumStr.
		params.addBodyParameter("phone", etPhone.getEditableText().toString().trim());
		params.addBodyParameter("type", "register");
		params.addBodyParameter("method", "app_send_verificationCode");
		params.addBodyParameter("check", SharedPreferenceUtils.getShSharedPhone(mContext));
		params.addBodyParameter("check_code", SharedPreferenceUtils.getShSharedCheck(mContext));
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败" + msg);
						// On failure the sent notice is hidden, but the countdown keeps running; a
						// retry waits for it to end.
						LoadingView.dismisDialog();
						tvResult.setVisibility(View.GONE);
						Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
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
			// 200 stores the code, and 400 and 500 both show data.error; other codes change
			// nothing.
			if (code == 200) {
				JSONObject object = obj.getJSONObject("data");
				verificationCode = object.getString("verificationCode");
			} else if (code == 400) {
				obj = obj.getJSONObject("data");
				String error = obj.getString("error");
				Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
			} else if (code == 500) {
				JSONObject data = obj.getJSONObject("data");
				Toast.makeText(getContext(), data.getString("error"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断手机号码的合法性
	 */
	private boolean isPhoneRight() {
		boolean isValid = false;
		phoneNumStr = etPhone.getEditableText().toString().trim();
		// The same eleven-digit pattern as the reset flow: "15912345678" passes and "15412345678"
		// does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(1[46-9]\\d))\\d{8}$");
		Matcher m = p.matcher(phoneNumStr);

		if (TextUtils.isEmpty(phoneNumStr)) {
			etPhone.setError("请输入手机号");
		} else if (!m.matches()) {
			etPhone.setError("请确认您输入了正确的手机号！");
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 开启获取验证码按钮的倒计时
	 */
	private void startCountdown(String phoneNumStr) {
		// 1.防止重复点击
		btnGetCode.setClickable(false);

		// 定时器定义
		timer = new Timer();
		timerTask = new TimerTask() {
			// The counter lives inside the task, so each new task starts again at 60.
			int i = 60;// 默认60秒

			@Override
			public void run() {
				Message msg = new Message();
				// Post-decrement sends the current value first: 60, 59, ..., 0, then -1.
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		// 1.定时器执行的任务
		// 2.第一次调用前的延迟，单位毫秒
		// 3.循环定时器的每次时间间隔，单位毫秒
		timer.schedule(timerTask, 0, 1000);
	}

}
