/*
 * Builds the personal-center tab: the constructor inflates the layout, and initData reads the
 * login flag, portrait address and user name from shared preferences, then loads the portrait and
 * fills a five-row menu. Each menu row checks the login flag and either calls Not.NotLogin or
 * opens its screen. Tapping the user area opens login or user info, and tapping the portrait opens
 * a popup that starts the camera (request 1) or a gallery picker (request 2). The hosting activity
 * must forward results to onActivityResult, which saves the new portrait address; it only appears
 * the next time initData runs.
 */
package com.example.goldenshield.base.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.goldenshield.LoginActivity;
import com.example.goldenshield.R;
import com.example.goldenshield.base.BasePager;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.Not;
import com.example.goldenshield.mine.activity.AutoInfoActivity;
import com.example.goldenshield.mine.activity.BaseInfomationActivity;
import com.example.goldenshield.mine.activity.MyCardActivity;
import com.example.goldenshield.mine.activity.ReservationActivity;
import com.example.goldenshield.mine.activity.SettingActivity;
import com.example.goldenshield.mine.activity.UserInfoActivity;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;
import com.example.goldenshield.view.CircleImageView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MineCenterPager extends BasePager implements OnItemClickListener,
		OnClickListener {

	private ListView mListView;
	public CircleImageView portrait;
	private LinearLayout llUser;
	private TextView tvName;
	/**
	 * notLogin and ifLogin hold the same preference string and are set together in initData; they
	 * are null until initData has run.
	 */
	private String notLogin;
	/**
	 * Latest portrait address read from preferences; the load callback compares against it to drop
	 * stale results.
	 */
	private String protUrl;
	private String ifLogin;

	public MineCenterPager(Activity activity) {
		super(activity);

		View view = View.inflate(mActivity, R.layout.pager_mine, null);
		mListView = (ListView) view.findViewById(R.id.lv_mine);
		portrait = (CircleImageView) view.findViewById(R.id.iv_mine_portarit);
		llUser = (LinearLayout) view.findViewById(R.id.ll_user_info);
		tvName = (TextView) view.findViewById(R.id.tv_user_name);

		flContent.addView(view);
	}

	@Override
	public void initData() {

		tvTitle.setText("\u4e2a\u4eba\u4e2d\u5fc3");

		SharedPreferences sp = mActivity.getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE);
		// When the key is absent the default "true" is used, so the branches below treat a fresh
		// install as not logged in.
		ifLogin = notLogin = sp.getString("not_login", "true");
		protUrl = sp.getString("portrait", null);
		ImageSize mImageSize = new ImageSize(-1, -2);
		imageLoader.loadImage(protUrl, mImageSize,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The bitmap goes straight onto portrait and does not use the view
						// argument passed to the callback. A load of an older portrait address is dropped.
						if (TextUtils.equals(imageUri, protUrl)) {
							portrait.setImageBitmap(loadedImage);
						}
					}
				});

		String userName = sp.getString("userName", null);
		tvName.setText(userName);

		// onItemClick relies on this row order for positions 0 to 4, so inserting or moving a row
		// shifts every case there.
		ArrayList<GenericBean> datas = new ArrayList<GenericBean>();
		datas.add(new GenericBean("\u6211\u7684\u6d88\u606f", R.drawable.my_message));
		datas.add(new GenericBean("\u6211\u7684\u9c81\u901a\u5361", R.drawable.my_card));
		datas.add(new GenericBean("\u8f66\u68c0\u9884\u7ea6\u5355", R.drawable.car_appointment));
		datas.add(new GenericBean("\u8f66\u8f86\u4fe1\u606f", R.drawable.auto_info));
		datas.add(new GenericBean("\u8bbe\u7f6e", R.drawable.setting));
		MyAdapter mAdapter = new MyAdapter(mActivity, datas, R.layout.item_index_mine);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		llUser.setOnClickListener(this);
		portrait.setOnClickListener(this);

	}

	class MyAdapter extends CommonAdapter<GenericBean> {

		public MyAdapter(Context context, List<GenericBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, GenericBean t) {
			holder.setText(R.id.tv_item_index_mine, t.tvTitle).setImg(
					R.id.iv_item_index_mine, t.mImage);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// In every case, "true" calls Not.NotLogin and exactly "false" opens the row's screen. Any
		// other stored value does nothing.
		switch (position) {
		case 0:
			if (ifLogin.equals("true")) {
				Not.NotLogin(mActivity);
			} else if (ifLogin.equals("false")) {
				mActivity.startActivity(new Intent(mActivity,
						BaseInfomationActivity.class));
			}
			break;
		case 1:
			if (ifLogin.equals("true")) {
				Not.NotLogin(mActivity);
			} else if (ifLogin.equals("false")) {
				mActivity.startActivity(new Intent(mActivity,
						MyCardActivity.class));
			}

			break;
		case 2:
			if (ifLogin.equals("true")) {
				Not.NotLogin(mActivity);
			} else if (ifLogin.equals("false")) {
				mActivity.startActivity(new Intent(mActivity,
						ReservationActivity.class));
			}

			break;
		case 3:
			if (ifLogin.equals("true")) {
				Not.NotLogin(mActivity);
			} else if (ifLogin.equals("false")) {
				mActivity.startActivity(new Intent(mActivity,
						AutoInfoActivity.class));
			}

			break;
		case 4:
			if (ifLogin.equals("true")) {
				Not.NotLogin(mActivity);
			} else if (ifLogin.equals("false")) {
				mActivity.startActivity(new Intent(mActivity,
						SettingActivity.class));
			}

			break;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ll_user_info:
			// Unlike onItemClick, any value other than "true" counts as logged in here.
			if (notLogin.equals("true")) {
				mActivity.startActivity(new Intent(mActivity,
						LoginActivity.class));
			} else {
				mActivity.startActivity(new Intent(mActivity,
						UserInfoActivity.class));
			}
			break;
		case R.id.iv_mine_portarit:
			showCameraPopwindow();
			break;
		}
	}

	// 拍照(1)或相册(2)返回的图片存为头像，由initData显示
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the stored portrait unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// For the gallery request (2), the returned content URI string is stored as it is.
		String uri = data.getDataString();
		// The camera request is started without an output location, so the result carries a
		// thumbnail Bitmap in the "data" extra. It is written as PNG to a fixed file in the app's
		// files directory, replacing the previous one, and that file's URI is stored instead.
		if (requestCode == 1) {
			File file = new File(mActivity.getFilesDir(), "portrait.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				// If writing the file fails, nothing is saved to preferences.
				return;
			}
			uri = Uri.fromFile(file).toString();
		}
		// commit writes synchronously, so the next initData reads the new address.
		mActivity.getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE).edit().putString("portrait", uri).commit();
	}

	/**
	 * showCameraPopwindow(): shows a popup to take a photo, pick one from the gallery, or cancel.
	 */
	private void showCameraPopwindow() {

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_popupwindows, null);
		// Full width and content height. Focus plus a background drawable let the popup take the
		// back key and close on an outside touch.
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// Semi-transparent black behind the buttons.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);  
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Placed at the bottom of the window that contains portrait.
		window.showAtLocation(portrait, Gravity.BOTTOM, 0, 0);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request codes 1 and 2 must match the branches in onActivityResult, which only
				// the hosting activity can forward.
				mActivity.startActivityForResult(it, 1);
				window.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent local = new Intent();
				local.setType("image/*");
				local.setAction(Intent.ACTION_GET_CONTENT);
				mActivity.startActivityForResult(local, 2);
				window.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only logs to standard output when the popup closes.
				System.out.println("popWindow\u6d88\u5931");
			}
		});
	}

}
