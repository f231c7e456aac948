/*
 * Refuel screen with a thumbnail that opens a full-size zoomable PhotoView, a refuel entry gated
 * on a login flag stored in SharedPreferences, and a top-up entry that only shows a
 * not-yet-available toast. The login flag is read on each tap, so a login completed elsewhere
 * takes effect without recreating this screen.
 */
package com.example.goldenshield.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.LoginActivity;
import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.view.PhotoView;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;

import uk.co.senab.photoview.PhotoViewAttacher;

public class RefuelActivity extends BaseActivity {

	private PhotoView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuel);
		initView();

	}

	/**
	 * Asks the user whether to log in.
	 */
	public void NotLogin() {
		// The left button opens LoginActivity and finishes this screen, removing it from the back
		// stack; the right button only closes the dialog.
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content("您还未登录，是否登录？");
		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {

			@Override
			public void onBtnLeftClick() {
				startActivity(new Intent(RefuelActivity.this, LoginActivity.class));
				finish();
			}
		});

		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {

			@Override
			public void onBtnRightClick() {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	private void initView() {

		ImageView mimageView = (ImageView) findViewById(R.id.refuel_image_view);

		mimageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// photo is assigned a few lines below; clicks can only arrive after initView
				// returns, so it is set by then.
				photo.setVisibility(View.VISIBLE);
			}
		});

		photo = (PhotoView) findViewById(R.id.refuel_photo_view);
		photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Any tap on the enlarged photo hides it again, leaving the thumbnail visible.
				photo.setVisibility(View.GONE);
			}
		});

		LinearLayout llRefule = (LinearLayout) findViewById(R.id.ll_refuel);
		llRefule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(Constants.SHILED, MODE_PRIVATE);
				// A missing key defaults to "true", so with no stored flag the user counts as
				// logged out; any value other than "true" or "false" makes the tap do nothing.
				String ifLogin = sp.getString("not_login", "true");
				if (ifLogin.equals("true")) {
					NotLogin();
				} else if (ifLogin.equals("false")) {
					Intent intent = new Intent(RefuelActivity.this, RefuelCardActivity.class);
					startActivity(intent);
				}
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("爱车加油");
		
		LinearLayout llTopUp = (LinearLayout) findViewById(R.id.ll_top_up);
		llTopUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(RefuelActivity.this, "服务尚未建立敬请期待", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
