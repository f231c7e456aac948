/*
 * First reset step: it checks the typed phone number against a fixed pattern. If the number
 * passes, it hands the trimmed number to the code fragment under "key" and swaps that fragment
 * into fl_container. No request is made here; the code step sends one once it is created.
 */
package com.example.goldenshield.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.goldenshield.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入手机号的页面
 *
 */
public class ForgetPhoneFragment extends Fragment {
	private View view;
	private Button btnNext;
	private EditText etPhone;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 返回界面
		view = inflater.inflate(R.layout.fragment_forget_phone, container, false);
		initView();
		initEvent();
		return view;
	}

	// 点击下一步按钮进入输入验证码页面
	private void initEvent() {
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.判断手机号的有效性，
				if (isPhoneRight()) {
					// 2.进入下一个界面之前先传递过去输入的手机号,用于发送到服务器验证
					// 创建一个fragment
					ForgetCodeFragment codeFragment = new ForgetCodeFragment();
					// 创建一个bundle来传递进行数据传递
					Bundle bundle = new Bundle();
					// 将输入的手机号码传递
					bundle.putString("key", etPhone.getEditableText().toString().trim());
					// 将数据绑定到Fragment上
					codeFragment.setArguments(bundle);
					// 数据绑定成功后再进行界面切换
					getFragmentManager().beginTransaction().replace(R.id.fl_container, codeFragment).commit();
				}
			}
		});
	}

	private void initView() {
		btnNext = (Button) view.findViewById(R.id.btn_next);

		// 更改标题的名称
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		tvTitle.setText("重置密码");

		etPhone = (EditText) view.findViewById(R.id.et_phone);
	}

	/**
	 * 判断手机号码的合法性
	 */
	private boolean isPhoneRight() {
		boolean isValid = false;
		String phoneNumStr = etPhone.getEditableText().toString().trim();
		// Eleven digits in all: a three-digit prefix, then eight digits. "13812345678" matches
		// through 13[0-9]; "15412345678" fails because 15 may not be followed by 4; "12012345678"
		// matches no prefix.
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

}
