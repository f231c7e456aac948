/*
 * Collects credit card details for an application step. The card number and ids arrive in the
 * launching Intent; the user picks an expiry month, enters a phone number, supplies a card photo
 * from the camera or gallery, and ticks an agreement box. Clicks go through onClick to a date
 * dialog, the agreement screen, a photo-source popup, or validation, and validation posts
 * everything as form fields to the server. Photo results come back through onActivityResult, which
 * shows the image in ivCamera and sets flag, which validation requires. On a 200 reply the card
 * number is saved to preferences and ApplyCodeActivity is started with the phone and card id.
 */
package com.example.goldenshield.apply.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.base.DealActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.BitmapUtil;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.LoadingView;
import com.example.goldenshield.wheel.view.DatePickerDialog;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardActivity extends BaseActivity {
	private Button btnNext;
	private TextView tvDate,tvCard,tvDeal;
	private ImageView ivCamera;
	/**
	 * Local path of the last captured or picked photo. It is static, so all instances share it;
	 * the upload does not read it, but encodes whatever ivCamera shows.
	 */
	private static String srcPath;
	private EditText etPhone;
	/**
	 * Expiry in the form sent to the server, built only in the date dialog callback and null until
	 * a date is picked.
	 */
	private StringBuilder  sbUpdate;
	private String cardNum,cardId;
	/**
	 * Set true once a camera or gallery result returns OK; checkInfo will not upload while it is
	 * false.
	 */
	private boolean flag=false;
	/**
	 * Both default to 1 when the launching Intent lacks the extra.
	 */
	private int  bankId,cardTypeId;
	private CheckBox  cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initEvent and initData, since both use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_type);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		// cardId and cardNum are null if the extras are absent; cardNum is only displayed and sent
		// as received.
		cardId=getIntent().getStringExtra("card_id");
		bankId = getIntent().getIntExtra("bank_id", 1);
		cardTypeId = getIntent().getIntExtra("card_type", 1);
		cardNum = getIntent().getStringExtra("card_num");		
		tvCard.setText(cardNum);
	}

	private void initEvent() {
		// Every listener is the activity itself, and onClick dispatches by view id.
		btnNext.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		ivCamera.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("填写信用卡信息");
		btnNext = (Button) findViewById(R.id.btn_next);
		tvDate=(TextView) findViewById(R.id.tv_credit_date);
		ivCamera=(ImageView) findViewById(R.id.iv_bank_camera);
		tvCard=(TextView) findViewById(R.id.et_card_num);
		etPhone=(EditText) findViewById(R.id.et_bank_phone);
		cb=(CheckBox) findViewById(R.id.cb_true);
		tvDeal=(TextView) findViewById(R.id.tv_deal);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 有效期限
		case R.id.tv_credit_date:
			// The dialog opens on today's date.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(CreditCardActivity.this, 0,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker startDatePicker,
								int startYear, int startMonthOfYear,
								int startDayOfMonth) {
							StringBuilder sb = new StringBuilder();
							// The picker's month is zero based, hence the +1, and the day is fixed
							// to 1: year Y with month index 2 stores Y-3-1 for the server and
							// shows Y年3月, with no zero padding.
							sbUpdate  = new StringBuilder();
							sbUpdate.append(startYear).append("-")
							.append(startMonthOfYear + 1).append("-")
							.append("1");
							sb.append(startYear)
									.append("年")
									.append(startMonthOfYear + 1)
									.append("月");
									
							tvDate.setText(sb);

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), false).show();
			break;
		case R.id.tv_deal:
			Intent intent = new Intent(this, DealActivity.class);
			// Opens DealActivity with the string bank under its DEAL key.
			intent.putExtra(DealActivity.DEAL, "bank");	
			startActivity(intent);
			break;
		// 摄像机拍摄
		case R.id.iv_bank_camera:
			showPopupWindow();
			break;
		case R.id.btn_next:
			checkInfo();
			break;
		default:
			break;
		}

	}
	private void checkInfo() {
		// Checks run in order and stop at the first failure with a toast: required fields filled,
		// phone accepted by Validator.isMobile, a photo chosen, then the agreement ticked. The
		// upload starts only when all pass.
		if(TextUtils.isEmpty(tvCard.getText().toString())||TextUtils.isEmpty(tvDate.getText().toString())||TextUtils.isEmpty(etPhone.getText().toString())){
			Toast.makeText(this, "必填内容 不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if(Validator.isMobile(etPhone.getText().toString())){
				if(flag==false){
					Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
				}else{
					if(cb.isChecked()){
						updateData();
					}else{
						Toast.makeText(this, "需要同意协议", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateData() {
		LoadingView.showLoading(this);
		// Disabling the button blocks a second submission while the request is in flight; each
		// callback path enables it again.
		btnNext.setClickable(false);
		// The photo is read back from the ImageView drawable and encoded to a string by
		// BitmapUtil, so the saved file is not involved.
		Bitmap bitmap =  BitmapUtil.drawable2Bitmap(ivCamera.getDrawable()) ;
		String  cardBitmap = BitmapUtil.convertBitmapToString(bitmap);	
		RequestParams params = new RequestParams();
		params.addBodyParameter("db","jdwl");
		// uid is inherited, not set in this class.
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("card_id",cardId);
		params.addBodyParameter("bank_id",String.valueOf(bankId));
		params.addBodyParameter("bank_card_id",String.valueOf(cardTypeId));
		params.addBodyParameter("bank_card_number",cardNum);
		params.addBodyParameter("bank_card_photo",cardBitmap);
		// Sends the Y-M-1 form from the date callback, not the displayed text.
		params.addBodyParameter("term_of_validity",sbUpdate.toString());
		params.addBodyParameter("method", "app_upload_bank");
		params.addBodyParameter("check", SharedPreferenceUtils.getShSharedPhone(this));
		 params.addBodyParameter("check_code", SharedPreferenceUtils.getShSharedCheck(this));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,Constants.SERVER_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败" + arg1);
						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					}
					@Override
					public void onSuccess(ResponseInfo<String> data) {
						System.out.println("yes" + data.result);
						String json = data.result;
						JSONObject obj;
						try {
							obj = new JSONObject(json);
							// getInt throws JSONException when code is missing or not numeric,
							// which reaches the catch below and re-enables the button.
							int code = obj.getInt("code");
							if (code == 200) {
								// Stores the card number under bankCardNum in the private
								// preferences file named card_id; commit writes before the next
								// screen starts.
								SharedPreferences sp=getSharedPreferences("card_id", MODE_PRIVATE);
								SharedPreferences.Editor edit=sp.edit();
								edit.putString("bankCardNum",cardNum );
								edit.commit();
								Toast.makeText(CreditCardActivity.this,
										"上传成功", Toast.LENGTH_SHORT)
										.show();
								Intent intentBack = new Intent(
										CreditCardActivity.this,
										ApplyCodeActivity.class);
								intentBack.putExtra("phone", etPhone.getText().toString());
								intentBack.putExtra("cardId", cardId);
								// ApplyCodeActivity receives the phone, the card id and the fixed
								// string 00001 under flag.
								intentBack.putExtra("flag", "00001");
								startActivity(intentBack);
								LoadingView.dismisDialog();
								btnNext.setClickable(true);
							} else if (code == 400) {
								Toast.makeText(CreditCardActivity.this,
										"上传失败", Toast.LENGTH_SHORT)
										.show();
							}else if(code==500){
								// On 500 NetUtils.getCheck is called with the inherited context
								// before the user is asked to resubmit.
								NetUtils.getCheck(mContext);
								Toast.makeText(CreditCardActivity.this, "校验出错，请重新提交",
										Toast.LENGTH_SHORT).show();
							}
							// Every code, including ones not matched above, ends here with the
							// dialog dismissed and the button enabled.
							LoadingView.dismisDialog();
							btnNext.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
							LoadingView.dismisDialog();
							btnNext.setClickable(true);
						}

					}
				});
	}

	private void showPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's own width and height set its size.
		View view1 = inflater.inflate(R.layout.item_popupwindows, null);
		final PopupWindow window = new PopupWindow(view1,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置popWindow弹出窗体可点击
		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// A background drawable together with focus lets a touch outside the popup or the back key
		// close it.
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置popWindow的显示位置
		window.showAtLocation(ivCamera, Gravity.BOTTOM, 0, 0);
		Button bt1 = (Button) view1.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view1.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view1
				.findViewById(R.id.item_popupwindows_cancel);
		// 点击窗体中拍照按钮时的事件

		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 11 marks a camera result; with no EXTRA_OUTPUT the camera returns
				// only a small bitmap in the data extra.
				startActivityForResult(it, 11);
				window.dismiss();
			}
		});
		// 点击窗体中相册选取按钮时的事件
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 当选择好时，回调用本类的OnActivityResult方法
				Intent local = new Intent();
				local.setType("image/*");
				local.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 21 marks a gallery pick, whose result carries a content Uri.
				startActivityForResult(local, 21);
				window.dismiss();
			}

		});
		// 点击窗体中取消按钮时的事件

		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 隐藏窗口
				window.dismiss();
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip everything below, leaving the image and flag unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		// 有了这个数据data，你可以显示图像,也可以保存图像
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11: {
				// The camera's bitmap is shown at once, before any attempt to save it.
				Bitmap b = (Bitmap) data.getExtras().get("data");
				switch (requestCode) {
				case 11:
					ivCamera.setImageBitmap(b);
					break;

				}
				// The name is a timestamp to the second, so two captures in the same second get
				// the same path and the second overwrites the first.
				String name = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				// 照相状态下,获取字符串,一个保存图片的路径
				String fileNmae = Environment.getExternalStorageDirectory()
						.toString() + File.separator + "dong/image/" + name
						+ ".jpg";
				srcPath = fileNmae;
				System.out.println(srcPath + "----------保存路径1");
				// 把bitmap保存到刚刚那个路径下的文件夹里,
				File myCaptureFile = new File(fileNmae);
				try {
					// The JPEG is written only when external storage is mounted; otherwise a
					// centred toast reports the failure.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// mkdirs creates the dong/image folders on first use.
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						try {
							// 格式为 JPEG
							b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						} finally {
							// Closing in finally releases the stream even if compress or flush
							// throws.
							bos.close();
						}
					} else {
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				// Set even when saving failed, because the image already shows in ivCamera and the
				// upload reads it from there.
				flag=true;
				break;

			}
			case 21: {
				Uri uri = data.getData();
				switch (requestCode) {
				case 21:
					ivCamera.setImageURI(uri);
					break;

				}
				ContentResolver resolver = getContentResolver();
				// Looks up the _data column for a file path; an empty cursor or a provider without
				// that column leaves srcPath at its earlier value.
				Cursor c = resolver.query(uri, null, null, null, null);
				if (c != null) {
					if (c.moveToFirst() && c.getColumnIndex("_data") >= 0) {
						srcPath = c.getString(c.getColumnIndex("_data"));
					}
					c.close();
				}
				System.out.println(srcPath + "----------保存路径2");
				// A picked image counts as a photo for checkInfo whether or not a path was found.
				flag=true;
				break;
			}

			}
		}
	}
}
