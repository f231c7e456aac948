/*
 * Looks up traffic violations for a plate number. The user picks a province prefix from a bottom
 * popup grid, then types the rest of the plate and an identifier. The search button validates the
 * input and posts it with xUtils to a remote endpoint. Each record in the JSON reply becomes a
 * RuleBean, and the list opens RuleResultActivity. Spinner suggestions come from a static Bundle
 * that MyReceiver replaces, and tapping an image shows a photo view that hides again when tapped.
 */
package com.example.goldenshield.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.RuleBean;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.DensityUtil;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.utils.ViewHolder;
import com.example.goldenshield.view.BetterSpinner;
import com.example.goldenshield.view.MyGridView;
import com.example.goldenshield.view.PhotoView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/** 
 * @描述 车辆违章查询,地区类型:SD_YT,网络请求工具:xUtils 
 */
public class SearchRuleActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance and replaced by MyReceiver. It is read only once
	 * per screen, in initData, so later broadcasts do not change an adapter that is already set.
	 */
	static Bundle bundleAuto = new Bundle();
	private Button btnSearch;
	private EditText etAutoNumber;
	private EditText etIden;
	private TextView tvProvince;
	private BetterSpinner spinner;
	/**
	 * Both are filled by checkInfo and then sent by getDataFromNet as classno and hphm.
	 */
	private String ident;
	private String autoNumber;
	private PhotoView photo;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_rule);
		
		initView();
		initEvent();

		initData();
	}

	private void initData() {
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		ImageView iv = (ImageView) findViewById(R.id.iv_image_view);
		iv.setOnClickListener(this);

		intentFilter.addAction("com.example.goldenshield.auto");
		// Registered once here and unregistered on the first onPause. After that pause, broadcasts
		// no longer reach this screen until it is created again.
		registerReceiver(receiver, intentFilter);// 注册接收者
		// 设置自动补全提示
		String[] arrays = getAutoTypeArray();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_dropdown_item_1line, arrays);
		spinner.setAdapter(adapter);

	}

	private void initEvent() {
		btnSearch.setOnClickListener(this);
		tvProvince.setOnClickListener(this);

	}

	private void initView() {
		btnSearch = (Button) findViewById(R.id.btn_next);

		btnSearch.setText("查询");
		// 重新设置按钮的布局参数
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 200), DensityUtil.dip2px(this, 50));
		// The margins are raw pixels, while the button size above goes through dip2px.
		lp.setMargins(0, 250, 0, 0);
		lp.gravity = Gravity.CENTER;
		btnSearch.setLayoutParams(lp);

		tvProvince = (TextView) findViewById(R.id.tv_auto_province);
		((TextView) findViewById(R.id.tv_title)).setText("违章查询");
		spinner = (BetterSpinner) findViewById(R.id.spinner_auto);
		etAutoNumber = (EditText) findViewById(R.id.et_auto_number);
		etIden = (EditText) findViewById(R.id.et_auto_last);

		photo = (PhotoView) findViewById(R.id.info_photo_view);

		photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				photo.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This activity is the click listener for the province label, the search button and the
		// image, which are wired up in initEvent and initData. super.onClick runs first so the
		// base class still handles its own views.
		switch (v.getId()) {
		case R.id.tv_auto_province:
			showPopwindow();
			break;
		case R.id.btn_next:
			checkInfo();
			break;
		case R.id.iv_image_view:
			photo.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void checkInfo() {
		StringBuilder sb = new StringBuilder();
		// The plate is the province label text followed by the typed number, so the format check
		// below sees the combined string.
		sb.append(tvProvince.getText().toString());

		String number = etAutoNumber.getText().toString();
		ident = etIden.getText().toString();
		// Only the typed fields are checked for emptiness; the province label is not checked here.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(ident)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		sb.append(number);
		autoNumber = sb.toString();
		if (!Validator.validateCarNum(autoNumber)) {
			Toast.makeText(this, "车牌号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// 通过以上验证从网络中获取信息
		getDataFromNet();

	}

	private void getDataFromNet() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// dtype and hpzl are sent as empty strings, and city is fixed for every query.
		params.addBodyParameter("dtype", "");// 设置参数
		params.addBodyParameter("key", Constants.juHeKey);
		params.addBodyParameter("city", "SD_YT");
		params.addBodyParameter("hphm", autoNumber);
		params.addBodyParameter("hpzl", "");
		params.addBodyParameter("classno", ident);

		http.send(HttpRequest.HttpMethod.POST, Constants.juHeUrl, params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(SearchRuleActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressData(json);// 解析数据
				System.out.println(responseInfo.result);

			}
		});

	}

	// 解析数据,并且传递给下一个界面
	protected void progressData(String json) {
		// A resultcode of 200 with an empty "lists" array still opens the result screen, which
		// then shows a zero count.
		ArrayList<RuleBean> datas = new ArrayList<>();

		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("resultcode") == 200) {
				JSONObject result = obj.getJSONObject("result");
				JSONArray jsonArray = result.getJSONArray("lists");// 如果lists中没有数据的话长度为0
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = (JSONObject) jsonArray.opt(i);
					// getString throws if a record lacks any of the five fields. The catch then
					// drops the whole response: no result screen, and the failure toast.
					String mDate = data.getString("date");
					String mArea = data.getString("area");
					String mAct = data.getString("act");// 违章行为
					String mFen = data.getString("fen");
					String mMoney = data.getString("money");
					datas.add(new RuleBean(mFen, mMoney, mDate, mArea, mAct));
				}
				// 供跳转时传递参数.
				Intent intent = new Intent(this, RuleResultActivity.class);
				// The list is passed as a Serializable extra under "datas", which is the key
				// RuleResultActivity reads.
				intent.putExtra("datas", datas);
				startActivity(intent);
			}else {
				// Any other resultcode shows the same message as a parse failure.
				Toast.makeText(this, "信息有误,查询失败",Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "信息有误,查询失败",Toast.LENGTH_SHORT).show();
		}

	}

	// 显示底部弹出的窗体
	private void showPopwindow() {
		// Each tap builds a new popup. Making it focusable and giving it a background drawable
		// lets a touch outside it or the back key dismiss it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.poupwindow_province, null);
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置popweindow显示的位置.参数1:根据这个view找到这个window
		popupWindow.showAtLocation((View) findViewById(R.id.tv_auto_province),
				Gravity.BOTTOM, 0, 0);// 单位是像素
		MyGridView mGridView = (MyGridView) view.findViewById(R.id.gv_popup);
		MyGridViewAdapter adapter = new MyGridViewAdapter(this,
				Arrays.asList(Constants.provinces), R.layout.item_province);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Copies the tapped cell's label into tvProvince. The popup stays open after a
				// pick, since nothing here dismisses it.
				TextView tv = (TextView) parent.getChildAt(position).findViewById(
						R.id.tv_province);
				tvProvince.setText(tv.getText());
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");

			}
		});

	}

	class MyGridViewAdapter extends CommonAdapter<String> {

		public MyGridViewAdapter(Context context, List<String> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, String t) {
			holder.setText(R.id.tv_province, t);

		}

	}
	//取出广播获得的bundle数据
	private String[] getAutoTypeArray() {
		// Keeps only the non-null string values. Their order follows the Bundle's key iteration,
		// which is not guaranteed, and an empty bundle yields an empty array.
		Set<String> keySet = bundleAuto.keySet();
		List<String> values = new ArrayList<>();
		for (String key : keySet) {
			String value = bundleAuto.getString(key);
			if (value == null) {
				continue;
			}
			values.add(value);
			System.out.println("array"+value);
		}
		String[] arrays = values.toArray(new String[values.size()]);
		for (int j = 0; j < arrays.length; j++) {
			System.out.println("arr"+arrays[j]);
			
		}
		
		return arrays;

	}

	/**
	 * Static so it can be registered without an outer instance. It ignores other actions, missing
	 * extras and a missing "auto" bundle, so bundleAuto keeps its previous value in those cases.
	 */
	public static class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("bundle-------");
			if ("com.example.goldenshield.auto".equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				if (extras == null) {
					return;
				}
				Bundle auto = extras.getBundle("auto");
				if (auto != null) {
					bundleAuto = auto;
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 接收者只在onCreate中注册一次,避免重复注销
		if (receiver != null) {
			unregisterReceiver(receiver);
			// Clearing the field stops a second onPause from unregistering again, which would
			// throw IllegalArgumentException because the receiver is no longer registered.
			receiver = null;
		}

	}

}
