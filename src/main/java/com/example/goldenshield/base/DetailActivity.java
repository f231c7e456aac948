/*
 * Shows one activity's details, fetched by its id, and lets the user sign up. onCreate reads the
 * login marker and builds the views, then initData sends a GET request built by GetUrl. On a 200
 * reply progressData fills in the title, address, date, HTML body and picture; on a 400 reply it
 * shows the server's message as a toast. The sign-up button checks the login marker again and
 * either calls Not.NotLogin or opens SignUpActivity with the id the server returned.
 */
package com.example.goldenshield.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.Not;
import com.example.goldenshield.utils.BitmapUtil;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DetailActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tvAddress;
	private TextView tvDate;
	private WebView tvDetail;
	private ImageView mImage;
	private Button btnNext;
	private String ifLogin;
	private ImageLoader imageLoader;
	/**
	 * Holds the id as the server returned it, not the intent's int extra; it stays null until a
	 * 200 reply is parsed.
	 */
	private String activityId;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// The marker is stored as a string: "true", also the default when it is unset, means not
		// logged in.
		ifLogin = getSharedPreferences(Constants.SHILED, MODE_PRIVATE).getString("not_login", "true");
		imageLoader = ImageLoader.getInstance();
		initView();
		initData();
	}

	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		// A missing "activity_id" extra sends 0.
		map.put("activity_id", getIntent().getIntExtra("activity_id", 0) + "");
		map.put("method", "app_activity_msg");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("解析失败");
				Toast.makeText(DetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				progressData(result);
			}
		});
	}

	protected void progressData(String result) {

		try {
			// A non-JSON body or any missing key throws JSONException, which is only printed, so
			// the screen stays unfilled.
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("code");
			if (code == 200) {
				JSONObject jsonData = obj.getJSONObject("data");
				activityId = jsonData.getString("activity_id");
				String details = jsonData.getString("activity_details");
				String title = jsonData.getString("title");
				String photo = jsonData.getString("activity_photo");
				String mDate = jsonData.getString("activity_date");
				String address = jsonData.getString("activity_address");
				tvDetail.loadData(details, "text/html; charset=UTF-8", null);
				tvTitle.setText(title);
				tvAddress.setText(address);
				tvDate.setText(mDate);
				ImageSize mImageSize = new ImageSize(-1, -2);
				imageLoader.loadImage(photo, mImageSize, new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The loaded bitmap is set as the view's background rather than its image;
						// setBackground needs API 16, which the class-level NewApi suppression
						// covers.
						mImage.setBackground(BitmapUtil.convertBitmap2Drawable(loadedImage));
					}
				});
			} else if (code == 400) {
				String data = obj.getString("data");
				// On 400 the server's "data" string is shown as the message.
				Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		TextView mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("详情");
		mImage = (ImageView) findViewById(R.id.iv_detail_photo);
		tvTitle = (TextView) findViewById(R.id.tv_title2);
		tvAddress = (TextView) findViewById(R.id.tv_detail_address);
		tvDate = (TextView) findViewById(R.id.tv_detail_date);
		tvDetail = (WebView) findViewById(R.id.tv_detail);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setText("我要报名");
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// Read again at each tap: the user may have logged in since the screen was created.
			ifLogin = getSharedPreferences(Constants.SHILED, MODE_PRIVATE).getString("not_login", "true");
			// Marker values other than "true" and "false" make the tap do nothing.
			if (ifLogin.equals("true")) {
				Not.NotLogin(this);
			} else if (ifLogin.equals("false")) {
				Intent intent = new Intent(this, SignUpActivity.class);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// ImageLoader.getInstance returns one shared loader, so pausing this screen clears both
		// its memory cache and its disc cache for the whole app.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

}
