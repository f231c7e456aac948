/*
 * Lists vehicle inspection units. initData requests them with the inherited uid, progressData
 * turns the JSON array into GenericBean rows and sets the adapter, and tapping a row opens
 * AppointDetailActivity for that unit. convert reads the name, address and phone back from
 * tvTitle, tvContent and mImageUrl, and onItemClick sends sencondContent as the cid, so the
 * constructor's argument order must stay as written.
 */
package com.example.goldenshield.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.ViewHolder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//车检预约：车检单位列表
public class CarAppointmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Backs both the adapter and onItemClick, so a row position indexes straight into this list.
	 */
	private ArrayList<GenericBean> datas = new ArrayList<GenericBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.tv_title)).setText("车检预约");
		mListView = (ListView) findViewById(R.id.lv_list);
		// The listener is set before any data arrives; until the adapter is set there are no rows
		// to tap.
		mListView.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_appointment_unit");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(CarAppointmentActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressData(responseInfo.result);
			}
		});
	}

	protected void progressData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code == 200) {
				// Each element needs string fields name, address, phone and cid. One missing field
				// throws, the error is logged, and the adapter is never set, so the list stays
				// empty even for rows already parsed.
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject unit = array.getJSONObject(i);
					datas.add(new GenericBean(unit.getString("name"), unit.getString("address"),
							unit.getString("phone"), unit.getString("cid")));
				}
				// The adapter is created only once every row has been added.
				mListView.setAdapter(new MyAdapter(this, datas, R.layout.item_appointment));
			} else if (code == 400) {
				Toast.makeText(this, obj.getString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AppointDetailActivity.class);
		// The position equals the index in datas because the list has no header rows.
		intent.putExtra("cid", datas.get(position).sencondContent);
		startActivity(intent);
	}

	/**
	 * Binds one GenericBean to an item_appointment row through CommonAdapter's ViewHolder.
	 */
	class MyAdapter extends CommonAdapter<GenericBean> {

		public MyAdapter(Context context, List<GenericBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, GenericBean t) {
			// Labels are added in front of the values; for example an address "X" is shown as
			// "地址：X", and the phone gets "电话：".
			holder.setText(R.id.tv_appointment_title, t.tvTitle)
					.setText(R.id.tv_appointment_content, "地址：" + t.tvContent)
					.setText(R.id.tv_appointment_phone, "电话：" + t.mImageUrl);
		}
	}
}
