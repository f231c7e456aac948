/*
 * Collects a debit card photo and the holder's phone number, then uploads them with the card
 * details passed in by the previous screen. Tapping the camera icon opens a popup that offers a
 * camera capture or a gallery pick. onActivityResult shows the chosen image in that same icon and
 * sets flag, which checkInfo requires before it calls update. update reads the image back from the
 * icon's drawable and posts it with the stored check values. On a 200 reply it opens
 * ApplyCodeActivity with the phone number and card id.
 */
package com.example.goldenshield.apply.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.BitmapUtil;
import com.example.goldenshield.utils.DensityUtil;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.DealDialog;
import com.example.goldenshield.view.LoadingView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DebitCardActivity extends BaseActivity {

	/**
	 * Serves both as the tap target that opens the photo popup and as the holder of the chosen
	 * image; update encodes whatever drawable it shows at that moment.
	 */
	private ImageView ivCamera;
	private TextView tvNum;
	private EditText etPhone;
	private Button btnNext;
	private CheckBox cb;
	/**
	 * Card id, bank id, card type and card number all come from the launching intent in initData
	 * and are sent unchanged in the upload.
	 */
	private String cardId;
	private TextView tvDeal;
	private DealDialog dialog;
	/**
	 * Defaults to 1 when the intent has no "bank_id"; cardTypeId likewise defaults to 1 without
	 * "card_type".
	 */
	private int bankTypeId;
	private int cardTypeId;
	private String cardNum;
	/**
	 * Becomes true only in onActivityResult after a successful camera or gallery result, and
	 * checkInfo refuses to upload while it is false. Nothing shown resets it, so a later cancelled
	 * pick keeps the earlier image.
	 */
	private boolean flag = false;
	/**
	 * Path of the last camera file written or gallery file resolved; being static, it is shared by
	 * every instance of this class.
	 */
	private static String srcPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_type2);
		// initView must run before initData and initEvent, because both use views that initView
		// looks up.
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		// The activity itself is the listener: onClick first lets BaseActivity handle the back
		// button, then dispatches on the view id.
		ivCamera.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
	}

	private void initData() {
		cardId = getIntent().getStringExtra("card_id");
		bankTypeId = getIntent().getIntExtra("bank_id", 1);
		cardTypeId = getIntent().getIntExtra("card_type", 1);
		cardNum = getIntent().getStringExtra("card_num");
		tvNum.setText(cardNum);
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("填写借记卡信息");
		ivCamera = (ImageView) findViewById(R.id.iv_bank_camera);
		tvNum = (TextView) findViewById(R.id.tv_bank_card_num);
		etPhone = (EditText) findViewById(R.id.et_phone_num);
		btnNext = (Button) findViewById(R.id.btn_next);
		cb = (CheckBox) findViewById(R.id.cb_true);
		tvDeal = (TextView) findViewById(R.id.tv_deal);
		// The agreement dialog is built once here and shown again on each tap of tvDeal.
		dialog = new DealDialog(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_deal:
			dialog.show();
			break;
		case R.id.iv_bank_camera:
			showPopupWindow();
			break;
		case R.id.btn_next:
			checkInfo();
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: empty phone, no
	 * image chosen, phone rejected by Validator.isMobile, agreement box unchecked. For example, an
	 * empty phone with no photo reports only the empty-field message, because the image check is
	 * never reached.
	 */
	private void checkInfo() {
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			Toast.makeText(this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!flag) {
			Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Validator.isMobile(etPhone.getText().toString())) {
			Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!cb.isChecked()) {
			Toast.makeText(this, "您需要同意协议", Toast.LENGTH_SHORT).show();
			return;
		}
		update();
	}

	private void update() {

		// The loading view and the non-clickable button block a second submit while this one is
		// pending; every callback path below, including the JSON error path, restores both.
		LoadingView.showLoading(this);
		btnNext.setClickable(false);
		// The photo comes from the icon's current drawable, not from srcPath, so the upload is
		// whatever image is on screen, turned into a string by BitmapUtil.
		Bitmap bitmap = BitmapUtil.drawable2Bitmap(ivCamera.getDrawable());
		String image = BitmapUtil.convertBitmapToString(bitmap);

		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("card_id", cardId);
		params.addBodyParameter("bank_id", bankTypeId + "");
		params.addBodyParameter("bank_card_id", cardTypeId + "");
		params.addBodyParameter("bank_card_number", cardNum);
		params.addBodyParameter("bank_card_photo", image);
		params.addBodyParameter("term_of_validity", "2016-01-01");
		params.addBodyParameter("method", "app_upload_bank");
		// Both check values come from SharedPreferenceUtils; a 500 reply below calls
		// NetUtils.getCheck and asks the user to submit again.
		params.addBodyParameter("check", SharedPreferenceUtils.getShSharedPhone(this));
		params.addBodyParameter("check_code", SharedPreferenceUtils.getShSharedCheck(this));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("失败" + msg);
				LoadingView.dismisDialog();
				btnNext.setClickable(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("yes" + responseInfo.result);
				String json = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// getInt throws JSONException if "code" is missing or not numeric, which sends
					// control to the catch block.
					int code = jsonObject.getInt("code");
					if (code == 200) {
						// On 200 the card number is saved under "bankCardNum" in the "card_id"
						// preferences file before the next screen opens; commit writes it
						// synchronously.
						getSharedPreferences("card_id", MODE_PRIVATE).edit().putString("bankCardNum", cardNum).commit();
						Toast.makeText(DebitCardActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(DebitCardActivity.this, ApplyCodeActivity.class);
						intent.putExtra("phone", etPhone.getText().toString());
						intent.putExtra("cardId", cardId);
						intent.putExtra("flag", "00001");
						startActivity(intent);

						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					} else if (code == 400) {
						Toast.makeText(DebitCardActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					} else if (code == 500) {
						NetUtils.getCheck(mContext);
						Toast.makeText(DebitCardActivity.this, "校验出错，请重新提交", Toast.LENGTH_SHORT).show();
					}
					LoadingView.dismisDialog();
					btnNext.setClickable(true);
				} catch (JSONException e1) {
					// A reply that is not JSON, or has no integer "code", ends here: the screen is
					// unlocked and no message is shown.
					e1.printStackTrace();
					LoadingView.dismisDialog();
					btnNext.setClickable(true);
				}
			}
		});
	}

	/**
	 * show popupWindow
	 */
	private void showPopupWindow() {
		// Each call inflates and shows a new popup across the bottom of the window, anchored
		// through ivCamera.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.item_popupwindows, null);
		final PopupWindow window = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// A background drawable together with setFocusable lets the popup close on an outside
		// touch or the back key.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(ivCamera, Gravity.BOTTOM, 0, 0);
		Button bt1 = (Button) popupView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popupView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popupView.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 11 selects the camera branch of onActivityResult.
				// ACTION_IMAGE_CAPTURE without an output Uri returns only a small bitmap in the
				// "data" extra.
				startActivityForResult(openCameraIntent, 11);
				window.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 21 selects the gallery branch, which reads the content Uri the
				// picker returns.
				startActivityForResult(intent, 21);
				window.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the displayed image and flag unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 11:
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				switch (requestCode) {
				case 11:
					BitmapDrawable bd = new BitmapDrawable(bm);
					ivCamera.setImageDrawable(bd);
					break;

				default:
					break;
				}
				// The yyyyMMddHHmmss pattern yields a 14-digit stamp, precise to the second, used
				// as the file name under dong/image on external storage.
				String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

				String fileNmae = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/"
						+ date + ".jpg";

				srcPath = fileNmae;
				System.out.println(srcPath + "----------保存路径1");

				File myCaptureFile = new File(fileNmae);

				try {
					// The file is written only when external storage is mounted, and missing
					// parent folders are created first.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						try {
							// JPEG quality 80 out of 100; the finally block closes the stream even
							// if compress or flush throws.
							bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						} finally {
							bos.close();
						}
					} else {
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// flag is set whatever the save outcome, since the upload uses the displayed
				// bitmap, not the file.
				flag = true;
				break;

			case 21:
				Uri uri = data.getData();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 80),
						DensityUtil.dip2px(this, 80));
				switch (requestCode) {
				case 21:
					ivCamera.setImageURI(uri);
					break;

				default:
					break;
				}
				// The path comes from the "_data" column. If the provider returns no cursor, no
				// row or no such column, srcPath keeps its previous value.
				Cursor c = getContentResolver().query(uri, null, null, null, null);
				if (c != null) {
					if (c.moveToFirst() && c.getColumnIndex("_data") >= 0) {
						srcPath = c.getString(c.getColumnIndex("_data"));
					}
					c.close();
				}
				System.out.println(srcPath + "----------保存路径2");
				// The image now shown through setImageURI is what update will later encode.
				flag = true;
				break;
			default:
				break;
			}
		}
	}
}
