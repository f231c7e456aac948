/*
 * Collects a fuel card application: plate number, name, phone, ID number, insurance company,
 * pickup point, a date and two driving licence photos, then posts it to Constants.SERVER_URL. On
 * open it reads stored vehicles from the local database and offers them as a quick fill for the
 * plate fields. The company and pickup point lists are fetched from the same server with different
 * "method" values and shown in NormalListDialog pickers, which store the chosen ids in fields that
 * updata later sends. The photo slots first show a full-screen sample image, then open a camera or
 * gallery chooser, and onActivityResult places the result and sets the flags that checkInfo
 * requires before submitting.
 */
package com.example.goldenshield.home.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.adapter.AutoInfoAdapter;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.base.DealActivity;
import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.utils.BitmapUtil;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ImageCompress;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.utils.ViewHolder;
import com.example.goldenshield.view.LoadingView;
import com.example.goldenshield.wheel.view.DatePickerDialog;
import com.example.goldenshield.wheel.view.ProvinceDialog;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办理加油卡
 *
 */
public class RefuelCardActivity extends BaseActivity {
	// 拍照 / 相册请求码
	private static final int REQUEST_CAMERA = 11;
	/**
	 * The four request codes must stay distinct, because onActivityResult tells camera from
	 * gallery and front from back only by this number.
	 */
	private static final int REQUEST_CAMERA2 = 12;
	private static final int REQUEST_PHOTO = 21;
	private static final int REQUEST_PHOTO2 = 22;
	private TextView tvProvice, tvDate,tvCompany,tvPosition;
	private Button btnPost,btnNext;
	private CheckBox mCheck;
	private TextView tvDeal;
	private ImageView ivFront, ivOpposite,ivFull;
	/**
	 * Set to true only in onActivityResult once a picture is placed in ivFront or ivOpposite;
	 * checkInfo refuses to submit until both are true.
	 */
	private boolean flag1=false,flag2=false;
	// 示例图是否已展示过（与是否已选照片无关）
	private boolean shown1=false,shown2=false;
	/**
	 * Built in checkInfo as province prefix plus the typed number, then read by updata.
	 */
	private String autoNumber;
	private EditText etAutoNum,etName,etPhone,etNumber;
	/**
	 * Filled only when the user picks an entry in the company or pickup point dialog, so they stay
	 * null until then.
	 */
	private String insuranceId,addressId;
	private ArrayList<GenericBean> companyDatas;
	private ArrayList<GenericBean> addressDatas;
	private MyAdapter addressAdapter;
	/**
	 * Machine form of the chosen date, sent as validity_period; tvDate holds the display form.
	 */
	private String finalDate;
	//车辆一览表
	private ArrayList<AutoInfoBean> autoInfo;

	/**
	 * initView must run before initEvent, because the listeners are attached to the views it looks
	 * up; setAutoInfo runs last since its dialog writes into tvProvice and etAutoNum.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuel_card);
		initView();
		initEvent();
		initData();
		setAutoInfo();
	}
	//设置车辆一览表
	public void setAutoInfo() {
		// A SQLException leaves autoInfo empty, and then no vehicle dialog is shown.
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		autoInfo = new ArrayList<AutoInfoBean>();
		try {
			List<AutoInfoBean>  list = helper.getAutoInfoBeanDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				autoInfo.add(new AutoInfoBean(list.get(i).autoNumber, list.get(i).autoIndent));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// 为车主展示已有车辆信息
		if (autoInfo.size() != 0) {
			 // The dialog appears only when at least one stored vehicle exists.
			 final AutoInfoAdapter adapter=new AutoInfoAdapter(this, autoInfo, R.layout.item_auto_info);
			final NormalListDialog dialog=new NormalListDialog(this,adapter);
			dialog.show();
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The first character of the stored plate goes to the province text and the
					// rest to the number field, so a seven-character plate splits into 1 and 6
					// characters.
					tvProvice.setText(autoInfo.get(position).autoNumber.substring(0, 1));
					etAutoNum.setText(autoInfo.get(position).autoNumber.substring(1));
				    dialog.dismiss();
				}
			});
		}
	}
	private void initData() {

	}
	// 设置点击事件
	private void initEvent() {
		// Every listener is this activity, so all taps go through the onClick switch below.
		tvProvice.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvCompany.setOnClickListener(this);
		tvPosition.setOnClickListener(this);
		ivFront.setOnClickListener(this);
		ivOpposite.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
		ivFull.setOnClickListener(this);
	}
	private void initView() {
		tvProvice = (TextView) findViewById(R.id.tv_auto_province);
		tvDate = (TextView) findViewById(R.id.tv_select_date);
		// btnPost and btnNext both look up R.id.btn_next, so they are the same button, which is
		// relabelled here and routed to checkInfo on click.
		btnPost = (Button) findViewById(R.id.btn_next);
		btnPost.setText("提交");
		btnNext = (Button) findViewById(R.id.btn_next);
		etAutoNum = (EditText) findViewById(R.id.et_auto_number);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("填写加油卡信息");
		etName = (EditText) findViewById(R.id.et_auto_color);
		etPhone = (EditText) findViewById(R.id.et_phone_num);
		etNumber = (EditText) findViewById(R.id.et_number);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvPosition = (TextView) findViewById(R.id.tv_position);
		ivFront = (ImageView) findViewById(R.id.iv_auto_card_front);
		ivOpposite = (ImageView) findViewById(R.id.iv_auto_card_opposite);
		mCheck=(CheckBox) findViewById(R.id.check);
		tvDeal=(TextView) findViewById(R.id.text_deal);
		ivFull=(ImageView) findViewById(R.id.iv_full);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle any ids it knows before this switch runs.
		super.onClick(v);
		Calendar c;
		switch (v.getId()) {
		case R.id.tv_auto_province:
			//选择车牌省市代码
			ProvinceDialog dialog2=new ProvinceDialog();
			// The province dialog writes the chosen code into tvProvice, which checkInfo later
			// prefixes to the plate number.
			dialog2.showPopwindow(getApplicationContext(), tvProvice);
			break;
			//办卡协议
		case R.id.text_deal:
			getDeal();
			break;
		case R.id.btn_next:
			checkInfo();
			break;
			//选择保险公司
		case R.id.tv_company:
			getCompany();
			break;
			//选择办卡点
		case R.id.tv_position:
			getAddress();
			break;
		// 选择年份日期对话框
		case R.id.tv_select_date:
			// The picker opens on today's date, with the month taken from Calendar, which counts
			// from 0.
			c = Calendar.getInstance();
			new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
						int startDayOfMonth) {
					StringBuilder sb = new StringBuilder(); 
					StringBuilder sbDate=new StringBuilder();
					// The picker month is zero-based, so 1 is added: a month index of 0 is written
					// as 1 both in finalDate and in the display text.
					sbDate.append(startYear).append("-").append(startMonthOfYear + 1).append("-").append(startDayOfMonth);
					finalDate = sbDate.toString();
					sb.append(startYear).append("年").append(startMonthOfYear + 1).append("月").append(startDayOfMonth).append("日");
					tvDate.setText(sb);
				}
			}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH), // 传入天数
					true).show();
			break;
			// 行驶证正面
		case R.id.iv_auto_card_front:
			// The first tap only shows the sample image; from the second tap on, the camera or
			// gallery chooser opens. shown1 is never reset, so the sample appears once per
			// activity instance.
			if(!shown1){
				ivFull.setBackgroundResource(mImageIds[0]);
				ivFull.setVisibility(View.VISIBLE);
				shown1=true;
			}else{
			showCameraPopwindow(v.getId());
			}
			break;
			// 行驶证反面
		case R.id.iv_auto_card_opposite:
			if(!shown2){
				ivFull.setBackgroundResource(mImageIds[1]);
				ivFull.setVisibility(View.VISIBLE);
				shown2=true;
			}else{
			showCameraPopwindow(v.getId());
			}
			break;
		// Tapping the full-screen sample hides it again.
		case R.id.iv_full:
			ivFull.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	private void  getDeal(){
		// The "fuel" extra tells DealActivity which agreement text to show.
		Intent intent=new Intent(this,DealActivity.class);
		intent.putExtra(DealActivity.DEAL, "fuel");
		startActivity(intent);
	}
	// 选择车险公司
	private void getCompany() {
		// Posts with uid from BaseActivity; the reply is parsed by progressCompany on success, and
		// a failure only shows a toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("method", "app_get_insurance");
		params.addBodyParameter("method_type", "get");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String arg1) {
				Toast.makeText(RefuelCardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressCompany(json);
			}
		});
	}
	// 解析数据
	protected void progressCompany(String json) {
		// The dialog is shown with an empty list before the JSON is parsed, and the entries are
		// added to the same list the adapter holds.
		companyDatas=new ArrayList<GenericBean>();
		MyCompAdapter companyAdapter = new MyCompAdapter(this,companyDatas, R.layout.item_appointment);
		final NormalListDialog companyDialog = new NormalListDialog(RefuelCardActivity.this, companyAdapter);
		companyDialog.show();
		try {
			JSONObject obj = new JSONObject(json);
			// Any code other than 200 adds no entries and leaves the dialog open with an empty
			// list.
			if (obj.getInt("code") == 200) {
				JSONArray jsonArray = obj.getJSONArray("data");
				// An empty array closes the dialog with a toast, and the loop below then adds
				// nothing.
				if(jsonArray.length()==0){
					Toast.makeText(RefuelCardActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					companyDialog.dismiss();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = (JSONObject) jsonArray.opt(i);
					String mId = data.getString("insurance_id");
					String mName = data.getString("insurance_name");
					companyDatas.add(new GenericBean(mId, mName));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON parse error is reported as a network failure and closes the dialog.
			Toast.makeText(RefuelCardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			companyDialog.dismiss();
		}
		companyDialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click handler reads the company name from tvContent and its id from tvTitle,
				// so the GenericBean fields must keep that pairing.
				tvCompany.setText(companyDatas.get(position).tvContent);
				insuranceId = companyDatas.get(position).tvTitle;
				companyDialog.dismiss();
			}
		});
	}
	//获取地址
	private void getAddress(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("method", "app_get_fuel_card_address");
		params.addBodyParameter("method_type", "get");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,Constants.SERVER_URL,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(RefuelCardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				Log.e("tag", json);
				progressAddress(json);
			}
		});
	}
	//地址列表
	protected void progressAddress(String json) {
		// Same flow as progressCompany, but this adapter is refreshed after the loop, and a parse
		// error here leaves the dialog open with whatever entries were already added.
		addressDatas=new ArrayList<GenericBean>();
		addressAdapter=new MyAdapter(this, addressDatas, R.layout.item_appointment);
		final NormalListDialog dialog=new NormalListDialog(this,addressAdapter);
		dialog.show();
		try {
			JSONObject obj=new JSONObject(json);
			if(obj.getInt("code")==200){
				JSONArray jsonArray=obj.getJSONArray("data");
				if(jsonArray.length()==0){
					Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				for(int i=0;i<jsonArray.length();i++){
					JSONObject data=(JSONObject)jsonArray.opt(i);
					String mName=data.getString("name");
					String mId=data.getString("id");
					String mAddress=data.getString("address");
					String mPhone=data.getString("phone");
					// Built with the four-argument constructor; MyAdapter reads the name from
					// tvTitle, the address from mImageUrl and the phone from sencondContent, and
					// the click handler below reads the id from tvContent.
					addressDatas.add(new GenericBean(mName, mId, mAddress, mPhone));
				}
				addressAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name shown in tvPosition also counts as the "filled" check in checkInfo,
				// while addressId is what updata sends.
				tvPosition.setText(addressDatas.get(position).tvTitle);
				addressId=addressDatas.get(position).tvContent;
				dialog.dismiss();
			}
		});
	}
	//点击提交，判断数据是否有效
	private void checkInfo() {
		// Checks run in order: required fields, then plate format, then phone format, then both
		// photos, then the agreement box, and only the first failing check shows a toast.
		String s = tvProvice.getText().toString();
		String number = etAutoNum.getText().toString();
		autoNumber = s + number;
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(etName.getText().toString())
				|| TextUtils.isEmpty(etPhone.getText().toString())
				|| TextUtils.isEmpty(etNumber.getText().toString())
				|| TextUtils.isEmpty(tvCompany.getText().toString()) 
				|| TextUtils.isEmpty(tvPosition.getText().toString())
				|| TextUtils.isEmpty(tvDate.getText().toString())) {
			Toast.makeText(RefuelCardActivity.this, "必填内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Only one format message appears; when the plate is invalid, the phone error is not
			// reported even if it also fails.
			if (!Validator.validateCarNum(autoNumber)  || !Validator.isMobile(etPhone.getText().toString())) {
				if (!Validator.validateCarNum(autoNumber)) {
					Toast.makeText(this, "车牌号格式错误", Toast.LENGTH_SHORT).show();
				} else if (!Validator.isMobile(etPhone.getText().toString())) {
					Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				// If both photos are set but the agreement box is unchecked, the method returns
				// with no message and nothing is sent.
				if (flag1 && flag2) {
						if(mCheck.isChecked()){
							updata();
						}
				} else {
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	//提交数据
	private void updata() {
		// The loading view is dismissed in both callbacks, including after a JSON error, so it is
		// not left showing.
		LoadingView.showLoading(this);
		RequestParams params=new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("receive_address", addressId);
		params.addBodyParameter("plate_number", autoNumber);
		params.addBodyParameter("phone", etPhone.getText().toString());
		params.addBodyParameter("name", etName.getText().toString());
		params.addBodyParameter("insurance_id", insuranceId);
		params.addBodyParameter("validity_period", finalDate);
		// Each photo is read back from the ImageView drawable and converted to a string with
		// BitmapUtil. The back side goes under the "address" key, while the pickup point id goes
		// under "receive_address".
		params.addBodyParameter("driving_front",BitmapUtil.convertBitmapToString(BitmapUtil.drawable2Bitmap(ivFront.getDrawable())));
		params.addBodyParameter("address",BitmapUtil.convertBitmapToString(BitmapUtil.drawable2Bitmap(ivOpposite.getDrawable())));
		params.addBodyParameter("method", "app_apply_fuel_card");
		params.addBodyParameter("id_number",etNumber.getText().toString());
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String error) {
				System.out.println("失败"+error);
				LoadingView.dismisDialog();
				Toast.makeText(RefuelCardActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				try {
					JSONObject obj=new JSONObject(json);
					int code=obj.getInt("code");
					// 200 shows success and reads fuel_id, 400 shows the server's data text, and
					// any other code shows nothing.
					if(code==200){
						JSONObject data=obj.getJSONObject("data");
						String fuelId=data.getString("fuel_id");
						Toast.makeText(RefuelCardActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
					}else if(code==400){
						String data=obj.getString("data");
						Toast.makeText(RefuelCardActivity.this, data, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RefuelCardActivity.this, "失败", Toast.LENGTH_SHORT).show();
				}
				LoadingView.dismisDialog();
			}
		});
	}
	//设置popWindows
		private void showCameraPopwindow(final int id){
			// The popup fills the screen width and is anchored to the bottom. The id argument
			// tells the buttons which licence side to fill.
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_popupwindows, null);
			final PopupWindow window = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// A background drawable plus focusable lets the popup close on an outside touch or the
			// back key on older platform versions.
			window.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			window.setAnimationStyle(R.style.mypopwindow_anim_style);
			window.showAtLocation(ivFront, Gravity.BOTTOM, 0, 0);
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// 照相按钮的处理方法
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// An id other than the two licence views launches nothing, but the popup still
					// closes.
					if(id==R.id.iv_auto_card_front){
						startActivityForResult(it, REQUEST_CAMERA);
					}else if(id==R.id.iv_auto_card_opposite){
						startActivityForResult(it, REQUEST_CAMERA2);
					}
					window.dismiss();
				}
			});
			// 相册按钮的处理方法
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					if(id==R.id.iv_auto_card_front){
						startActivityForResult(galleryIntent, REQUEST_PHOTO);
					}else if(id==R.id.iv_auto_card_opposite){
						startActivityForResult(galleryIntent, REQUEST_PHOTO2);
					}
					window.dismiss();
				}
			});
			// 取消按钮的处理方法
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			// 设置关闭事件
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
			// Cancelled or failed results are ignored, so the flags and images keep their previous
			// state.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					//拍照回调
				case REQUEST_CAMERA:
				case REQUEST_CAMERA2:
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					// The camera's "data" extra is a small bitmap; it is cropped to 50 by 100
					// pixels, and that cropped bitmap is both shown and saved.
					Bitmap b = ThumbnailUtils.extractThumbnail(photo, 50, 100);
					switch (requestCode) {
					case REQUEST_CAMERA:
						ivFront.setImageBitmap(b);
						flag1=true;
						break;
					case REQUEST_CAMERA2:
						ivOpposite.setImageBitmap(b);
						flag2=true;
						break;
					}
					//保存图片
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					// The file name is the current time to the second, stored under dong/image on
					// external storage as a JPEG at quality 80.
					String name = formatter.format(new Date());
					String fileNmae =Environment.getExternalStorageDirectory().toString()+File.separator + "dong/image/" + name + ".jpg";
					File myCaptureFile = new File(fileNmae);
					// srcPath is set before the write is attempted, so it holds this path even
					// when storage is not mounted or writing fails.
					srcPath=fileNmae;
					System.out.println(srcPath+"----------保存路径1");
					BufferedOutputStream bos;
					try {
						// 存储状态
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							// 检查路径是否存在
							if (!myCaptureFile.getParentFile().exists()) {
								// Creates the folders on first use, since FileOutputStream cannot
								// create missing parent directories.
								myCaptureFile.getParentFile().mkdirs();
							}
							bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
							b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							// 刷新此缓冲的输出流
							bos.flush();
							// 关闭此输出流并释放与此流有关的所有系统资源
							bos.close();
						} else {
							// 在SD卡不能使用时，我们给用户一个提示，避免用户迷惑
							Toast toast = Toast.makeText(this, "保存失败，SD卡无效", Toast.LENGTH_SHORT);
							// 设置此 Toast 的位置
							toast.setGravity(Gravity.CENTER, 0, 0);
							// 显示 Toast
							toast.show();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
	                //从相册获取
					case REQUEST_PHOTO:
					case REQUEST_PHOTO2:
						Uri uri = data.getData();
						ImageCompress compress = new ImageCompress();
						ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
						options.uri = uri;
						// Limits the decoded gallery image to the screen size, so large photos are
						// scaled down before display and upload.
						options.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
						options.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
						Bitmap bitmap = compress.compressFromUri(this, options);
						switch (requestCode) {
						case REQUEST_PHOTO:
							ivFront.setImageBitmap(bitmap);
							flag1=true;
							break;
						case REQUEST_PHOTO2:
							ivOpposite.setImageBitmap(bitmap);
							flag2=true;
							break;
						}
						//根据Uri获取图片路径
						ContentResolver resolver=getContentResolver(); 
						// The "_data" column is looked up by name; when the provider has no such
						// column or no row, srcPath keeps its earlier value.
						Cursor c=resolver.query(uri, null, null, null, null);
						if (c != null) {
							if (c.moveToFirst() && c.getColumnIndex("_data") >= 0) {
								srcPath=c.getString(c.getColumnIndex("_data"));
							}
							c.close();
						}
						System.out.println(srcPath+"----------保存路径2");
						break;
					default:
						break;
					}
			}
		}
		/**
		 * Row adapter for the pickup point dialog, showing name, address and customer service
		 * phone from item_appointment.
		 */
		class MyAdapter extends CommonAdapter<GenericBean> {
			public MyAdapter(Context context, List<GenericBean> datas, int layoutId) {
				super(context, datas, layoutId);
			}

			@Override
			public void convert(ViewHolder holder, GenericBean t) {
				holder
				.setText(R.id.tv_appointment_title, t.tvTitle)
				.setText(R.id.tv_appointment_content, "地址："+t.mImageUrl)
				.setText(R.id.tv_appointment_phone,"客服电话："+t.sencondContent);
			}
		}
		/**
		 * Uses the same row layout as MyAdapter but hides the address and phone views, leaving
		 * only the company name.
		 */
		class MyCompAdapter extends CommonAdapter<GenericBean> {
			public MyCompAdapter(Context context, List<GenericBean> datas, int layoutId) {
				super(context, datas, layoutId);
			}

			@Override
			public void convert(ViewHolder holder, GenericBean t) {
                  holder.setText(R.id.tv_appointment_title, t.tvContent);
                  holder.setGone(R.id.tv_appointment_content).setGone(R.id.tv_appointment_phone);
			}
		}
		/**
		 * Static, so the last saved or picked image path is shared by all instances of this
		 * activity.
		 */
		private static String srcPath;
		/**
		 * Index 0 is the front sample and index 1 the back sample, used as ivFull's background on
		 * the first tap of each photo slot.
		 */
		private int[] mImageIds = {
				R.drawable.id_front, R.drawable.id_oppo};
}
