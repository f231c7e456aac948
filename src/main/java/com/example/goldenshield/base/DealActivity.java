/*
 * Shows one of four agreement texts, chosen by the string extra under DEAL: "register", "service",
 * "bank" or "fuel". Any other value, or a missing extra, leaves the title and content as the
 * layout defines them.
 */
package com.example.goldenshield.base;

import android.os.Bundle;
import android.widget.TextView;

import com.example.goldenshield.R;

//协议书页面，按传入的协议类型显示
public class DealActivity extends BaseActivity {

	/**
	 * Intent extra key that callers and this screen must both use for the agreement type.
	 */
	public static String DEAL = "deal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvContent = (TextView) findViewById(R.id.tv_deal_content);
		String deal = getIntent().getStringExtra(DEAL);
		// Calling equals on the constant avoids a NullPointerException when the extra is missing;
		// that case simply matches no branch.
		if ("register".equals(deal)) {
			tvTitle.setText("用户注册协议");
			tvContent.setText("1. 用户应使用本人手机号注册，并妥善保管账号和密码。\n"
					+ "2. 用户提交的个人信息应真实、准确，仅用于本平台的业务办理。\n"
					+ "3. 用户不得利用本平台从事违法活动，否则平台有权停止服务。");
		} else if ("service".equals(deal)) {
			tvTitle.setText("平台服务协议");
			tvContent.setText("1. 本平台为用户提供鲁通卡申请、车检预约、违章查询等服务。\n"
					+ "2. 用户应按页面提示如实填写资料，因资料有误造成的后果由用户承担。\n"
					+ "3. 平台将依法保护用户信息，不向无关第三方提供。");
		} else if ("bank".equals(deal)) {
			tvTitle.setText("银行代扣协议");
			tvContent.setText("1. 用户授权银行从所绑定的银行卡中代扣通行费用。\n"
					+ "2. 用户应保证银行卡状态正常、余额充足，因扣款失败产生的费用由用户承担。\n"
					+ "3. 用户可凭有效证件到银行网点办理解除代扣手续。");
		} else if ("fuel".equals(deal)) {
			tvTitle.setText("加油卡申请协议");
			tvContent.setText("1. 加油卡仅限申请人本人及所登记车辆使用。\n"
					+ "2. 申请人应提供真实的车辆及身份信息，并到选定的网点领取加油卡。\n"
					+ "3. 加油卡遗失应及时挂失，挂失前产生的损失由持卡人承担。");
		}
	}
}
