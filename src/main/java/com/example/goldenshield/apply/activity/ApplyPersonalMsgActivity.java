/*
 * Collects an applicant's name, ID number, phone, address and three ID photos, checks them, and
 * posts them to the server before opening the bank-card screen. onCreate finds the views, reads a
 * stored card id and makes the activity the click listener for every control. The first tap on a
 * photo slot shows a sample image, and later taps open a popup for choosing the camera or the
 * gallery. onActivityResult puts the returned image into the matching slot and sets that slot's
 * flagPic field, and checkInfo needs all three flags before it encodes the images and calls
 * updateData. The HTTP reply goes to processData, which saves the name on success and re-enables
 * the Next button.
 */
package com.example.goldenshield.apply.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.BitmapUtil;
import com.example.goldenshield.utils.ImageCompress;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.utils.TextViewColorUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.LoadingView;
import com.example.goldenshield.view.MyWheelDialog;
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
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请:认证--填写个人基本信息页面
 */
@SuppressLint("NewApi")
public class ApplyPersonalMsgActivity extends BaseActivity {

	private ImageView ivCamera1;
	private Button btnNext;
	/**
	 * Sample images shown on first tap, indexed 0..2 to match photo slots 1..3 in onClick.
	 */
	private int[] mImageIds = new int[] { R.drawable.auto_card_opt1,
			R.drawable.auto_card_opt2, R.drawable.auto_card_opt3, };
	private ImageView ivFull;// 显示大图片
	private ArrayList<ImageView> mImageViews;
	private ImageView ivCamera2;
	private ImageView ivCamera3;
	private Button mPosition;
	private MyWheelDialog dialog;
	private EditText tvAddress;
	private EditText etName;
	private EditText etCard;
	private EditText etPhone;
	/**
	 * Read from the "card_id" preferences file under key "id"; null when nothing was stored there,
	 * and sent as the card_id parameter as it is.
	 */
	private String cardID;
	private EditText etDetailAddress;
	/**
	 * Whether each slot's sample has been shown; once true, taps open the picker popup instead,
	 * and nothing resets them while this activity lives.
	 */
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	/**
	 * Set only in onActivityResult after a successful camera or gallery result for that slot;
	 * checkInfo refuses to submit until all three are true.
	 */
	private boolean flagPic1 = false;
	private boolean flagPic2 = false;
	private boolean flagPic3 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_apply_personal_msg);
		// initView must run first, because initData and initEvent use the view fields it assigns
		// and would hit null references otherwise.
		initView();
		initData();
		initEvent();
	}

	/**
	 * 点击事件
	 */
	private void initEvent() {
		// Every control routes to this activity's onClick, which dispatches on the view id.
		mPosition.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		ivCamera1.setOnClickListener(this);
		ivCamera2.setOnClickListener(this);
		ivCamera3.setOnClickListener(this);
		ivFull.setOnClickListener(this);
	}

	private void initView() {
		btnNext = (Button) findViewById(R.id.btn_next);
		ivCamera1 = (ImageView) findViewById(R.id.iv_camera_update);
		ivCamera2 = (ImageView) findViewById(R.id.iv_camera_update2);
		ivCamera3 = (ImageView) findViewById(R.id.iv_camera_update3);
		mPosition = (Button) findViewById(R.id.btn_position);//所在地址
		tvAddress = (EditText) findViewById(R.id.tv_personal_address);//所在地址
		etName = (EditText) findViewById(R.id.et_true_name);// 真实姓名输入框
		etCard = (EditText) findViewById(R.id.et_true_card);// 身份证输入框
		etPhone = (EditText) findViewById(R.id.et_true_phone);// 手机号输入框
		etDetailAddress = (EditText) findViewById(R.id.et_detail_address);
		//没有上传图片时textView的字体颜色
		TextView tvNone1 = (TextView)findViewById(R.id.tv_apply_person_none1);
		TextView tvNone2 = (TextView)findViewById(R.id.tv_apply_person_none2);
		TextView tvNone3 = (TextView)findViewById(R.id.tv_apply_person_none3);
		TextView tvNone4 = (TextView)findViewById(R.id.tv_apply_person_none4);
		TextView tvNone5 = (TextView)findViewById(R.id.tv_apply_person_none5);
		TextView tvNone6 = (TextView)findViewById(R.id.tv_apply_person_none6);
		// Applies the same title colour to all six labels that sit beside the photo slots.
		TextViewColorUtils.setTitleColor(tvNone1);
		TextViewColorUtils.setTitleColor(tvNone2);
		TextViewColorUtils.setTitleColor(tvNone3);
		TextViewColorUtils.setTitleColor(tvNone4);
		TextViewColorUtils.setTitleColor(tvNone5);
		TextViewColorUtils.setTitleColor(tvNone6);
		ivFull = (ImageView) findViewById(R.id.iv_full_screen);
	}

	private void initData() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("填写个人基本信息");
		// The same preferences file later receives "username" in processData.
		cardID = getSharedPreferences("card_id", Context.MODE_PRIVATE).getString("id", null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// 跳转银行卡页面
			checkInfo();//检验输入信息
			break;
		case R.id.btn_position:
			//点击回显三级联动数据
			showPosition();
			break;
		case R.id.iv_camera_update://拍照上传1
			//第一次点击时显示示例大图
			if (!flag1) {
				// Example: the first tap on slot 2 sets flag2 and shows mImageIds[1]; the second
				// tap opens the popup with slot 2's id.
				ivFull.setBackgroundResource(mImageIds[0]);
				ivFull.setVisibility(View.VISIBLE);
				flag1 = true;
			}else {
				showPopupWindow(v.getId());
			}
			break;
		case R.id.iv_camera_update2: //拍照上传2
			if (!flag2) {
				ivFull.setBackgroundResource(mImageIds[1]);
				ivFull.setVisibility(View.VISIBLE);
				flag2 = true; 
			}else {
				showPopupWindow(v.getId());
			}
			break;
		case R.id.iv_camera_update3: //拍照上传3
			if (!flag3) {
				ivFull.setBackgroundResource(mImageIds[2]);
				ivFull.setVisibility(View.VISIBLE);
				flag3 = true; 
			}else {
				showPopupWindow(v.getId());
			}
			break;
		case R.id.iv_full_screen:
			// Tapping the enlarged sample hides it; the slot's flag stays true, so the sample is
			// not shown again.
			ivFull.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入的信息
	 */
	private void checkInfo() {
		// 获取用户输入内容
		String name = etName.getText().toString();
		String identityCard = etCard.getText().toString();
		String phone = etPhone.getText().toString();
		// Region text from the wheel dialog and detail text are joined with no separator, e.g.
		// "AB" + "12" gives "AB12".
		String address = tvAddress.getText().toString()+etDetailAddress.getText().toString();
		//判断输入框是否为空
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(identityCard)
				&& !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(tvAddress.getText().toString()) && !TextUtils.isEmpty(etDetailAddress.getText().toString())) {
			//校验身份证号码和手机号码
			if (Validator.isIDCard(identityCard) && Validator.isMobile(phone)) {
				//校验图片上传是否成功
				if (flagPic1 && flagPic2 && flagPic3) {
					// Uses whatever bitmap each ImageView currently holds, that is the thumbnail
					// or compressed image set in onActivityResult, not the JPEG saved to storage.
					Bitmap bitmap1 = BitmapUtil.drawable2Bitmap(ivCamera1.getDrawable());
					Bitmap bitmap2 = BitmapUtil.drawable2Bitmap(ivCamera2.getDrawable());
					Bitmap bitmap3 = BitmapUtil.drawable2Bitmap(ivCamera3.getDrawable());
					String bit1 = BitmapUtil.convertBitmapToString(bitmap1);
					String bit2 = BitmapUtil.convertBitmapToString(bitmap2);
					String bit3 = BitmapUtil.convertBitmapToString(bitmap3);
					updateData(name, identityCard, phone,address,bit1,bit2,bit3);
				}else {
					Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				// The ID number is checked first, so when both fields are invalid only the ID
				// message appears.
				if (!Validator.isIDCard(identityCard)) {
					Toast.makeText(ApplyPersonalMsgActivity.this, "身份证输入有误", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Validator.isMobile(phone)) {
					Toast.makeText(ApplyPersonalMsgActivity.this, "手机号输入有误", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} else {
            Toast.makeText(ApplyPersonalMsgActivity.this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
            LoadingView.dismisDialog();
			return;
		}
	}

	/**
	 *  联网提交用户输入的个人信息
	 * @param name
	 * @param identityCard
	 * @param phone
	 * @param address
	 * @param bit1 
	 * @param bit2
	 * @param bit3
	 */
	private void updateData(String name, String identityCard, String phone,String address, String bit1, String bit2, String bit3) {
		//开启加载动画
		LoadingView.showLoading(this);
		//将按钮设置为不可点击状态,防止快速点击
		btnNext.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		// uid is not declared in this class and comes from the base class.
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("document_number", identityCard);
		params.addBodyParameter("address", address);
		// May be null when initData found no stored id.
		params.addBodyParameter("card_id", cardID);
		//请求参数
		params.addBodyParameter("method", "app_upload_base");
		params.addBodyParameter("document_front", bit1);
		params.addBodyParameter("document_opposite", bit2);
		params.addBodyParameter("document_photo_handhold", bit3);
		// The phone value sent is read again from the field and trimmed; the phone argument is not
		// used for this parameter.
		params.addBodyParameter("phone", etPhone.getText().toString().trim());

		//校验串
		params.addBodyParameter("check", SharedPreferenceUtils.getShSharedPhone(this));
		//校验密码
		params.addBodyParameter("check_code", SharedPreferenceUtils.getShSharedCheck(this));

		HttpUtils http = new HttpUtils();
		// The request is asynchronous, so Next stays unclickable until onFailure or processData
		// runs.
		http.send(HttpRequest.HttpMethod.POST,
				Constants.SERVER_URL,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure the loader closes and Next is re-enabled without
						// any message.
						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						processData(json);
					}
				});
	}

	/**
	 * 解析json数据
	 * @param json
	 */
	protected void processData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A missing or non-integer "code" throws JSONException, which the catch below logs.
			int code = obj.getInt("code");
			
			if (code == 200) {
				// Stores the trimmed name in the same "card_id" file that initData reads the id
				// from.
				SharedPreferences sp = getSharedPreferences("card_id", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putString("username", etName.getText().toString().trim());
				edit.commit();
				// 跳转银行卡页面
				Intent intent = new Intent(this,ApplyBankActivity.class);
				startActivity(intent);
			}else if (code == 400) {
				// For code 400 the server's "data" text is shown as the error message.
				String error = obj.getString("data");
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			}else if (code == 500) {
				// For code 500 it calls NetUtils.getCheck and asks the user to submit again; the
				// form contents are kept. Any other code shows nothing.
				NetUtils.getCheck(mContext);
				Toast.makeText(this, "校验出错，请重新提交", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after any of the handled codes and after a caught JSONException, so the loader
		// always closes and Next comes back on those paths.
		LoadingView.dismisDialog();
		btnNext.setClickable(true);
	}

	/**
	 * 点击回显地址内容
	 */
	private void showPosition() {
		// A new dialog is made on each tap and replaces the field, so the dismiss listener reads
		// the names from the most recent dialog.
		dialog = new MyWheelDialog(this);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Joins province, city and district names in that order, overwriting any address
				// typed earlier.
				tvAddress.setText(""+ApplyPersonalMsgActivity.this.dialog.mCurrentProviceName 
         		        + ApplyPersonalMsgActivity.this.dialog.mCurrentCityName  +ApplyPersonalMsgActivity.this.dialog.mCurrentDistrictName);
				// Moves the cursor to the end so the user can keep typing after the region.
				Selection.setSelection(tvAddress.getText(), tvAddress.length());
			}
		});
	}

	/**
	 * 1添加按钮的弹出菜单
	 */
	private void showPopupWindow(final int id) {
		// 获取一个view，将布局按钮转换成view对象
		View mView = ((LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_popupwindows, null);

		// Full screen width and only as tall as its buttons.
		final PopupWindow window = new PopupWindow(mView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		window.setFocusable(true);
		// 设置透明背景效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// 设置弹出窗体的动画效果
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置弹出显示位置
		window.showAtLocation(ivCamera1, Gravity.BOTTOM, 0, 0);

		// 获取控件对象
		Button bt1 = (Button) mView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) mView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) mView.findViewById(R.id.item_popupwindows_cancel);

		// 设置按钮的点击监听事件
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request codes encode source and slot: tens digit 1 for camera or 2 for gallery,
				// units digit the slot, e.g. gallery for slot 3 gives 23.
				Intent intent1 = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				//点击的是1图片
				if (id == R.id.iv_camera_update) {
					startActivityForResult(intent1, 11);
				}else if (id == R.id.iv_camera_update2) {
					//点击的是2图片
					startActivityForResult(intent1, 12);
				}else if(id == R.id.iv_camera_update3){
					//点击的是3图片
					startActivityForResult(intent1, 13);
				}
				// Dismissed right after launching so the popup is gone when the result returns.
				window.dismiss();
				
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent();
				// Accepts any image MIME type from whichever app handles ACTION_GET_CONTENT.
				intent2.setType("image/*");
				intent2.setAction(Intent.ACTION_GET_CONTENT);
				if (id == R.id.iv_camera_update) {
					startActivityForResult(intent2, 21);
				}else if (id == R.id.iv_camera_update2) {
					startActivityForResult(intent2, 22);
				}else if(id == R.id.iv_camera_update3){
					startActivityForResult(intent2, 23);
				}
			
				window.dismiss();
			}
		});
		// 为按钮绑定事件
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// 弹出窗体关闭事件
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中回调
			@Override
			public void onDismiss() {
				// Only logs; dismissal has no other effect.
				System.out.println("popWindow消失");
			}
		});
	}
	
	// 3获取返回的图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the slot image and its flagPic
		// unchanged.
		if (resultCode == RESULT_OK) {
			Bitmap bm = null;
			switch (requestCode) {
			// 调用相机结果
			case 11:
			case 12:
			case 13:
				// With no EXTRA_OUTPUT on the capture intent, the camera returns only a small
				// preview bitmap in the "data" extra.
				bm = (Bitmap) data.getExtras().get("data");
				// Scales and centre-crops to 50 by 100 pixels; this thumbnail is what the slot
				// shows and what is later uploaded.
				bm = ThumbnailUtils.extractThumbnail(bm, 50, 100);
				switch (requestCode) {
					case 11:
						ivCamera1.setImageBitmap(bm);//显示图片
						flagPic1 = true;
						break;
					case 12:
						ivCamera2.setImageBitmap(bm);//显示图片
						flagPic2 = true;
						break;
					case 13:
						ivCamera3.setImageBitmap(bm);//显示图片
						flagPic3 = true;
						break;
				}
				// 调用系统相机之后为了节省空间将图片压缩，以.jpg格式保存到SD卡中
				SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String name = fileFormat.format(new Date());
				String fileNmae = Environment.getExternalStorageDirectory().toString()+File.separator+"dong/image/"+name+".jpg";
				// Static, so the last saved or picked path is shared across instances of this
				// activity.
				srcPath = fileNmae;
				System.out.println(srcPath+"----------保存路径1");
				File myCaptureFile = new File(fileNmae);
				try {
				    //判断SD卡状态
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						//判断所在文件夹路径是否存在，不存在就创建
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
						// The stream is closed in the finally block even when compress or flush
						// throws.
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						try {
							// JPEG at quality 80 out of 100.
							bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						} finally {
							bos.close();
						}
					}else {
						// The slot image and flagPic were already set above, so only the file save
						// is skipped when storage is not mounted.
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 21:// 调用相册结果
			case 22:// 调用相册结果
			case 23:// 调用相册结果
				Uri uri = data.getData();
				ImageCompress imageCompress = new ImageCompress();
				ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
				options.uri = uri;
				// The screen's width and height bound the decoded image size.
				options.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
				options.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
				bm = imageCompress.compressFromUri(this, options);
				switch (requestCode) {
					case 21:
						ivCamera1.setImageBitmap(bm);//显示图片
						flagPic1 = true;
						break;
					case 22:
						ivCamera2.setImageBitmap(bm);//显示图片
						flagPic2 = true;
						break;
					case 23:
						ivCamera3.setImageBitmap(bm);//显示图片
						flagPic3 = true;
						break;
				}
				ContentResolver resolver = getContentResolver();
				// Looks up the file path through the "_data" column; when the provider has no row
				// or no such column, srcPath keeps its previous value.
				Cursor cursor = resolver.query(uri, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
						srcPath = cursor.getString(cursor.getColumnIndex("_data"));
					}
					cursor.close();
				}
				System.out.println(srcPath+"----------保存路径2");
				break;
			}
		}

	}
	/**
	 * Class-wide, holding the path of the most recent camera save or gallery pick.
	 */
	private static String srcPath;
}
