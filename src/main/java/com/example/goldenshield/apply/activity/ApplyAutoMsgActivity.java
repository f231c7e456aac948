/*
 * Collects a vehicle's plate, identification code, plate colour, vehicle type, validity month and
 * two document photos, then posts them to the server as the first step of a four-step application.
 * onCreate offers previously saved vehicles from the local database, binds the views, and loads
 * the vehicle types from a static Bundle and the plate colours from the server. Photos come from
 * the camera or the gallery through onActivityResult, which sets flag1 and flag2. checkInfo
 * validates the input and calls updateData, whose response is handled in processData; on success
 * the returned card id and order number go into shared preferences before ApplyPersonalMsgActivity
 * starts.
 */
package com.example.goldenshield.apply.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.adapter.AutoInfoAdapter;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.BitmapUtil;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.ImageCompress;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.utils.TextViewColorUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.BetterSpinner;
import com.example.goldenshield.view.LoadingView;
import com.example.goldenshield.wheel.view.ProvinceDialog;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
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
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 车辆信息
 */
@SuppressLint("NewApi")
public class ApplyAutoMsgActivity extends BaseActivity {

	// spiner数据
	private String[] keyArrays;// bundleauto.keySet()中的key值

	/**
	 * Maps type-id keys to type names. It is static and replaced wholesale by MyReceiver, so a
	 * bundle received earlier is still here when a new instance reads it in initData.
	 */
	static Bundle bundleAuto = new Bundle();

	// 照片路径
	private static String srcPath;

	/**
	 * tvYear and tvMonth hold bare digits, with the 年 and 月 suffixes stripped when chosen, so
	 * checkInfo can join them into a date string.
	 */
	private TextView tvProvince, tvYear, tvMonth;

	private Button btnNext;

	private BetterSpinner autoType, bsColor;

	private EditText etAutoNumber;

	private EditText etIdentification;

	private ImageView ivFront, ivOpposite;

	/**
	 * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
	 */
	private MyReceiver receiver;

	// 正面照片
	private String front;

	// 反面照片
	private String opposite;

	/**
	 * Filled in initData with ten consecutive years starting at the current one, each suffixed
	 * with 年.
	 */
	private String[] years = new String[10];

	private final String[] months = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
			"8月", "9月", "10月", "11月", "12月" };
	private BaseAnimatorSet mBasIn;
	private BaseAnimatorSet mBasOut;

	// 车辆类型id
	private int autoTypeId;
	// 车辆颜色id
	private int autoColorId = 1;

	// 车牌号
	private String autoNumber;
	// 车辆识别码
	private String autoIdentification;

	// 车辆颜色
	private String autoColor;

	// 车辆日期
	private String indate;

	// 用于判断两张照片是否为空
	private boolean flag1 = false;
	/**
	 * Set only in onActivityResult once an image has been placed in ivFront (flag1) or ivOpposite
	 * (flag2); checkInfo refuses to upload until both are true.
	 */
	private boolean flag2 = false;
	// 示例图是否已显示过
	private boolean sample1 = false;
	/**
	 * The first tap on each photo slot shows a full-screen sample instead of the picker; later
	 * taps open the picker.
	 */
	private boolean sample2 = false;

	private String[] colorArrays;
	private ArrayList<AutoInfoBean> autoInfo;

	/**
	 * Index 0 is the sample for the front photo and index 1 for the back, matching sample1 and
	 * sample2.
	 */
	private int[] mImageIds = { R.drawable.id_front, R.drawable.id_oppo };
	private ImageView ivFull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_apply_auto_msg);

		// 初始化界面控件
		setAutoInfo();
		// setAutoInfo runs before initView, which is safe because its dialog listener only touches
		// views after a user tap, by which time initView has assigned them.
		initView();
		initEvent();

		initData();
	}

	/**
	 * Reads every saved vehicle from the database; if there is at least one, it shows a picker
	 * dialog that prefills the form. If there are none, no dialog appears. A query failure is only
	 * logged, and an empty list then also means no dialog.
	 */
	public void setAutoInfo() {
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		autoInfo = new ArrayList<AutoInfoBean>();
		try {
			List<AutoInfoBean> list = helper.getAutoInfoBeanDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				autoInfo.add(new AutoInfoBean(list.get(i).autoNumber,
						list.get(i).autoIndent));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (autoInfo.size() != 0) {
			AutoInfoAdapter adapter = new AutoInfoAdapter(this, autoInfo,
					R.layout.item_auto_info);
			final NormalListDialog dialog = new NormalListDialog(this, adapter);
			dialog.title("选择车辆");
			dialog.show();
			// 选择车辆的点击事件
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A saved plate such as 京A12345 is split so that its first character, 京, fills
					// the province field and the rest, A12345, fills the number field; checkInfo
					// later joins them back together.
					tvProvince.setText(autoInfo.get(position).autoNumber
							.substring(0, 1));
					etAutoNumber.setText(autoInfo.get(position).autoNumber
							.substring(1));
					etIdentification.setText(autoInfo.get(position).autoIndent);
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * @Description: 设置数据
	 */
	private void initData() {
		// 换成下一步
		btnNext.setText("下一步");

		// Registration happens here rather than in onCreate itself; it is still undone in
		// onDestroy.
		receiver = new MyReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.goldenshield.auto");
		registerReceiver(receiver, intentFilter);

		// keyArrays must be sized before getAutoTypeArray runs, because that method fills it in
		// step with the returned names.
		keyArrays = new String[bundleAuto.keySet().size()];
		String[] arrays = getAutoTypeArray();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, arrays);
		autoType.setAdapter(adapter1);

		// Plate colours arrive asynchronously, so the colour spinner stays empty until the request
		// succeeds.
		getPlateColor();

		// 初始化年数据 从当前时间开始往后10年
		SimpleDateFormat sDate = new SimpleDateFormat("yyyy");
		String year = sDate.format(new Date());
		int mYear = Integer.parseInt(year);
		// Starting from year Y, the loop yields Y年 through (Y+9)年, the choices offered by the
		// tv_year dialog.
		for (int i = 0; i < 10; i++) {
			years[i] = mYear + "年";
			mYear++;
		}
	}

	/**
	 * @Description: 初始化车型的值
	 */
	private String[] getAutoTypeArray() {
		Set<String> keySet = bundleAuto.keySet();
		String[] arrays = new String[keySet.size()];
		int i = 0;
		for (String key : keySet) {
			arrays[i] = bundleAuto.getString(key);
			keyArrays[i] = key;
			i++;
		}
		return arrays;
	}

	/**
	 * @Description: 初始化控件事件
	 */
	private void initEvent() {
		tvProvince.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		ivFront.setOnClickListener(this);
		ivOpposite.setOnClickListener(this);
		tvYear.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		// 车辆类型
		autoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the position's key, parsed as an integer, as the type id. If the user never
				// picks a type, autoTypeId stays 0.
				autoTypeId = Integer.parseInt(keyArrays[position]);
			}
		});
		// 车辆颜色
		bsColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The colour id sent is the list position plus one, so the first entry maps to 1,
				// matching both the field's default and the first colour preselected in
				// getPlateColor.
				autoColorId = position + 1;
			}
		});
		ivFull.setOnClickListener(this);
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initView() {
		// 设置标题
		((TextView) findViewById(R.id.tv_title)).setText("填写车辆基本信息(1/4)");

		tvProvince = (TextView) findViewById(R.id.tv_auto_province);
		btnNext = (Button) findViewById(R.id.btn_next);

		autoType = (BetterSpinner) findViewById(R.id.spinner_auto);
		// The background is cleared so that the spinner shows no default frame.
		autoType.setBackground(null);

		etAutoNumber = (EditText) findViewById(R.id.et_auto_number);

		bsColor = (BetterSpinner) findViewById(R.id.spinner_color);
		bsColor.setBackground(null);

		etIdentification = (EditText) findViewById(R.id.et_auto_identification_number);
		ivFront = (ImageView) findViewById(R.id.iv_auto_card_front);
		ivOpposite = (ImageView) findViewById(R.id.iv_auto_card_opposite);

		tvYear = (TextView) findViewById(R.id.tv_year);
		tvMonth = (TextView) findViewById(R.id.tv_month);

		mBasIn = new BounceTopEnter();
		mBasOut = new SlideBottomExit();

		TextView mNone1 = (TextView) findViewById(R.id.tv_apply_auto_none1);
		TextView mNone2 = (TextView) findViewById(R.id.tv_apply_auto_none2);
		TextView mNone3 = (TextView) findViewById(R.id.tv_apply_auto_none3);
		TextView mNone4 = (TextView) findViewById(R.id.tv_apply_auto_none4);
		TextView mNone5 = (TextView) findViewById(R.id.tv_apply_auto_none5);
		TextView mNone6 = (TextView) findViewById(R.id.tv_apply_auto_none6);

		TextViewColorUtils.setTitleColor(mNone1);
		TextViewColorUtils.setTitleColor(mNone2);
		TextViewColorUtils.setTitleColor(mNone3);
		TextViewColorUtils.setTitleColor(mNone4);
		TextViewColorUtils.setTitleColor(mNone5);
		TextViewColorUtils.setTitleColor(mNone6);

		// ivFull is the full-screen sample view toggled by the photo slots and hidden again when
		// it is tapped.
		ivFull = (ImageView) findViewById(R.id.iv_full);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 省份
		case R.id.tv_auto_province:
			ProvinceDialog dialog = new ProvinceDialog();
			// The province dialog writes the chosen province straight into tvProvince, which
			// checkInfo reads as the plate prefix.
			dialog.showPopwindow(getApplicationContext(), tvProvince);
			break;
		// 下一步
		case R.id.btn_next:
			checkInfo();
			break;
		// 照片选择
		case R.id.iv_auto_card_front:
			// 先显示图片，再提示弹框
			if (!sample1) {
				ivFull.setBackgroundResource(mImageIds[0]);
				ivFull.setVisibility(View.VISIBLE);
				sample1 = true;
			} else {
				showCameraPopwindow(v.getId());
			}
			break;
		case R.id.iv_auto_card_opposite:
			if (!sample2) {
				ivFull.setBackgroundResource(mImageIds[1]);
				ivFull.setVisibility(View.VISIBLE);
				sample2 = true;
			} else {
				showCameraPopwindow(v.getId());
			}
			break;
		// 关闭大图
		case R.id.iv_full:
			ivFull.setVisibility(View.GONE);
			break;
		// 过期日期
		case R.id.tv_year:
			final NormalListDialog mYearDialog = new NormalListDialog(this,
					years);
			mYearDialog.showAnim(mBasIn).show();
			mYearDialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The four-character substring drops the 年 suffix, so for example an entry
					// "Y年" becomes just the four year digits.
					tvYear.setText(years[position].substring(0, 4));
					mYearDialog.dismissAnim(mBasOut).dismiss();
				}
			});
			break;
		case R.id.tv_month:
			final NormalListDialog mMonthDialog = new NormalListDialog(this,
					months);
			mMonthDialog.showAnim(mBasIn).show();
			mMonthDialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Strips 月 so that, for example, "10月" becomes "10" and "3月" becomes "3";
					// single-digit months stay unpadded.
					tvMonth.setText(months[position].replace("月", ""));
					mMonthDialog.dismissAnim(mBasOut).dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 检查用户信息
	 */
	private void checkInfo() {

		StringBuilder sb = new StringBuilder();

		sb.append(tvProvince.getText().toString());
		// 车牌号
		String number = etAutoNumber.getText().toString();
		// 车辆识别码
		autoIdentification = etIdentification.getText().toString();
		// 车辆颜色
		autoColor = autoColorId + "";
		// 车辆日期
		indate = tvYear.getText().toString() + "-" + tvMonth.getText().toString()+ "-" +"1";
				

		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(autoIdentification)
				|| TextUtils.isEmpty(autoColor)
				|| TextUtils.isEmpty(tvYear.getText().toString())
				|| TextUtils.isEmpty(tvMonth.getText().toString())) {
			// 提示不能为空内容
			Toast.makeText(this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			sb.append(number);
			// The plate checked and sent is the province character followed by the typed number,
			// for example 京 + A12345.
			autoNumber = sb.toString();
			// 进行车牌号校验
			if (Validator.validateCarNum(autoNumber)) {
				if (flag1 && flag2) {
					// 将图片转化为字符串上传
					Bitmap bitmapFront = BitmapUtil.drawable2Bitmap(ivFront
							.getDrawable());
					Bitmap bitmapOpposite = BitmapUtil.drawable2Bitmap(ivOpposite
							.getDrawable());
					// Both photos are taken from the drawables currently shown, so an upload
					// carries exactly the images the user sees.
					front = BitmapUtil.convertBitmapToString(bitmapFront);
					opposite = BitmapUtil
							.convertBitmapToString(bitmapOpposite);
					updateData();
				} else {
					Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "车牌号格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 
	 * @Description: 上传数据
	 */
	private void updateData() {
		LoadingView.showLoading(this);
		btnNext.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("validity_period", indate);
		params.addBodyParameter("type_id", autoTypeId + "");
		params.addBodyParameter("plate_number", autoNumber);
		params.addBodyParameter("plate_color", autoColor);
		params.addBodyParameter("identification_number", autoIdentification);
		params.addBodyParameter("driving_front", front);
		params.addBodyParameter("driving_opposite", opposite);
		params.addBodyParameter("method", "app_upload_vehicle");
		params.addBodyParameter("check",
				SharedPreferenceUtils.getShSharedPhone(mContext));
		// The check and check_code values are read from shared preferences on every submission; a
		// code 500 response in processData calls NetUtils.getCheck before the user resubmits.
		params.addBodyParameter("check_code",
				SharedPreferenceUtils.getShSharedCheck(mContext));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败" + arg1);
						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						System.out.println("yes" + response.result);
						String json = response.result;
						processData(json);
					}
				});
	}

	/**
	 * 解析服务器response数据
	 * 
	 * @param json
	 */
	protected void processData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			System.out.println("code" + code);
			if (code == 200) {
				JSONObject objData = obj.getJSONObject("data");
				String cardId = objData.getString("card_id");
				String orderNumber = objData.getString("order_number");
				SharedPreferences sp = getSharedPreferences("card_id",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("autoNum", autoNumber);
				edit.putString("id", cardId);
				edit.putString("order_number", orderNumber);
				// commit writes synchronously, so the values are stored before
				// ApplyPersonalMsgActivity starts and reads them.
				edit.commit();
				Intent intent = new Intent(this, ApplyPersonalMsgActivity.class);
				this.startActivity(intent);
			} else if (code == 400) {
				String objData = obj.getString("data");
				Toast.makeText(this, objData, Toast.LENGTH_SHORT).show();
			} else if (code == 300) {
				String objData = obj.getString("data");
				Toast.makeText(this, objData, Toast.LENGTH_SHORT).show();
			} else if (code == 500) {
				NetUtils.getCheck(mContext);
				Toast.makeText(this, "校验出错，请重新提交", Toast.LENGTH_SHORT).show();
			}
			LoadingView.dismisDialog();
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingView.dismisDialog();
		}
		// Runs after both the normal and the JSONException paths, so the button is usable again
		// whatever the response contained.
		btnNext.setClickable(true);
	}

	/**
	 * @param id
	 * @Description: 使用PopupWindow提示拍照或者选择本地照片
	 */
	private void showCameraPopwindow(final int id) {
		// 一个自定义的布局，作为显示的内容
		View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_popupwindows, null);

		final PopupWindow window = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// The translucent background drawable lets the popup draw its dimmed backdrop and be
		// dismissed by a tap outside.
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// ivFront serves only as the window token for anchoring at the screen bottom, so the sheet
		// appears in the same place for both slots.
		window.showAtLocation(ivFront, Gravity.BOTTOM, 0, 0);

		Button bt1 = (Button) contentView
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) contentView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) contentView
				.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 照相
				if (id == R.id.iv_auto_card_front) {
					startActivityForResult(it, 11);
				} else if (id == R.id.iv_auto_card_opposite) {
					startActivityForResult(it, 12);
				}
				window.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent local = new Intent();
				local.setType("image/*");
				local.setAction(Intent.ACTION_GET_CONTENT);
				if (id == R.id.iv_auto_card_front) {
					startActivityForResult(local, 21);
				} else if (id == R.id.iv_auto_card_opposite) {
					startActivityForResult(local, 22);
				}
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

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers return without changing either photo or its flag.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
			case 12:
				// Without an output URI the camera returns only a small bitmap in the "data"
				// extra; it is cut down further to a 50x100 thumbnail for display and upload.
				Bitmap b = ThumbnailUtils.extractThumbnail(
						(Bitmap) data.getExtras().get("data"), 50, 100);
				// 设置图片数据
				switch (requestCode) {
				case 11:
					ivFront.setImageBitmap(b);
					flag1 = true;
					break;
				case 12:
					ivOpposite.setImageBitmap(b);
					flag2 = true;
					break;
				default:
					break;
				}

				// 设置SD卡的存储
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");// 设置照片名字
				// The file is named by timestamp to the second, for example 20xx0102030405.jpg, so
				// two captures in the same second would share a name.
				String name = dateFormat.format(new Date());
				String fileNmae = Environment.getExternalStorageDirectory()
						.toString()
						+ File.separator
						+ "dong/image/"
						+ name
						+ ".jpg";

				srcPath = fileNmae;
				System.out.println(srcPath + "----------保存路径1");
				File myCaptureFile = new File(fileNmae);

				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
					} else {
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// When storage is not mounted this break leaves the outer switch and skips
						// the write, but the image and its flag are already set.
						break;
					}
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					try {
						// 压缩
						b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
					} finally {
						bos.close();
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 21:
			case 22:
				// Gallery images are decoded through ImageCompress, bounded by the display's width
				// and height, rather than reduced to a thumbnail.
				Uri uri = data.getData();
				ImageCompress compress = new ImageCompress();
				ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
				options.uri = uri;
				options.maxWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				options.maxHeight = getWindowManager()
						.getDefaultDisplay().getHeight();
				Bitmap bitmap = compress.compressFromUri(this, options);
				// 设置图片数据
				switch (requestCode) {
				case 21:
					ivFront.setImageBitmap(bitmap);
					flag1 = true;
					break;
				case 22:
					ivOpposite.setImageBitmap(bitmap);
					flag2 = true;
					break;
				default:
					break;
				}

				// 查询所选图片的本地路径
				Cursor c = getContentResolver().query(uri, null, null, null, null);
				if (c != null) {
					// Only providers that expose a "_data" column yield a file path; otherwise
					// srcPath keeps its previous value.
					if (c.moveToFirst() && c.getColumnIndex("_data") >= 0) {
						srcPath = c.getString(c.getColumnIndex("_data"));
					}
					c.close();
				}
				
				System.out.println(srcPath + "----------保存路径2");
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Static and registered for the "com.example.goldenshield.auto" action. Each broadcast
	 * replaces the shared type bundle with its "auto" extra, but the spinner adapter already built
	 * in initData is not rebuilt.
	 */
	public static class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.goldenshield.auto")) {
				bundleAuto = intent.getExtras().getBundle("auto");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Requests the plate colour list by GET. On code 200 it fills colorArrays in server order,
	 * preselects the first name and attaches the adapter. Any other code returns early and leaves
	 * the spinner empty, and a network failure shows a toast.
	 */
	private void getPlateColor() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_plate_color");
		String url = GetUrl.getUrl(map);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ApplyAutoMsgActivity.this, "获取车辆颜色失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;

				try {
					JSONObject obj = new JSONObject(json);
					int code = obj.getInt("code");
					if (code == 200) {
						JSONArray jsonArray = obj.getJSONArray("data");
						// The array length follows the server list, so an empty list leaves
						// colorArrays with zero entries for the colorArrays[0] read that follows.
						colorArrays = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject data = (JSONObject) jsonArray.opt(i);
							data.getString("id");
							String colorName = data.getString("name");
							colorArrays[i] = colorName;
						}
					} else {
						return;
					}
					// Preselecting index 0 keeps the display in step with autoColorId's default of
					// 1.
					bsColor.setText(colorArrays[0]);
					ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(
							ApplyAutoMsgActivity.this,
							android.R.layout.simple_dropdown_item_1line,
							colorArrays);
					bsColor.setAdapter(colorAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

}
