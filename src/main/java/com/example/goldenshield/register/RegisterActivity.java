/*
 * Hosts the registration flow. A bare container layout has a menu button that closes the screen,
 * and RegisterCodeFragment is placed in fl_container as the first page.
 */
package com.example.goldenshield.register;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.goldenshield.R;

/**
 * 注册
 */
public class RegisterActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_layout_include);
		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// replace clears anything already in fl_container, so each onCreate leaves exactly one
		// code page there.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, new RegisterCodeFragment()).commit();
	}
}
