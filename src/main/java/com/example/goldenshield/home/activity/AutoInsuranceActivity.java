/*
 * Lists the insurance types as fixed text in the shared text-and-button layout; the button opens
 * InsuranceDetailActivity directly.
 */
package com.example.goldenshield.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;

//车险：可投保险种，进入投保表单
public class AutoInsuranceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_button);
		((TextView) findViewById(R.id.tv_title)).setText("车险");
		((TextView) findViewById(R.id.tv_content)).setText("可投保险种：\n交强险\n车损险\n玻璃险\n司机座位险\n乘客座位险\n划痕险\n自燃险\n不计免赔");
		Button btnApply = (Button) findViewById(R.id.btn_apply);
		btnApply.setText("立即投保");
		btnApply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the apply button is handled here; other ids are left to the base class's onClick.
		if (v.getId() == R.id.btn_apply) {
			startActivity(new Intent(this, InsuranceDetailActivity.class));
		}
	}
}
