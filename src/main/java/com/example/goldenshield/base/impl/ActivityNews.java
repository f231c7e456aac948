/*
 * Shows a list of road status messages fetched from the server. Each time the screen resumes,
 * onResume calls initData, which sends a GET request. A successful response goes to progressData,
 * which rebuilds datas from the JSON rows and attaches a fresh MyListAdapter, whose getView reads
 * datas by position. A failed request only shows a toast and leaves the current list in place.
 */
package com.example.goldenshield.base.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNews extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Rows behind the adapter; replaced by a new list on every successful response, and null until
	 * the first one arrives.
	 */
	private ArrayList<GenericBean> datas;
	/**
	 * Static, so the last parsed response is shared by every instance; the adapter counts datas,
	 * the rows actually parsed.
	 */
	static JSONObject obj;

	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mListView = (ListView) findViewById(R.id.listview_pager);
	}
	/**
	 * Called from onResume, so the list reloads on each return to the screen and the click
	 * listener is set again each time.
	 */
	private void initData() {
		getDataFromNet();
		mListView.setOnItemClickListener(this);
	}
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_get_road_msg");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ActivityNews.this, "获取道路信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				progressData(json);

			}
		});

	}
	/**
	 * datas is replaced before parsing, so a code other than 200 leaves an empty list, and a
	 * JSONException part way through keeps only the rows parsed before the bad one. Either way the
	 * adapter is still set, so the screen shows exactly what was parsed.
	 */
	protected void progressData(String json) {
		datas = new ArrayList<GenericBean>();
		try {
			obj = new JSONObject(json);
			if (obj.getInt("code") == 200) {
				JSONArray jsonArray = obj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = (JSONObject) jsonArray.opt(i);
					String roadArea = data.getString("road_area");
					String roadMsg = data.getString("road_msg");
					String roadState = data.getString("road_state");
					String roadTime = data.getString("road_time");
					datas.add(new GenericBean(roadArea, roadMsg, roadState, roadTime));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter each time, rather than notifying the old one, so the ListView rebuilds
		// from the current datas.
		MyListAdapter mAdapter = new MyListAdapter(ActivityNews.this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	class MyListAdapter extends BaseAdapter {

		private Context mContext;

		public MyListAdapter(Context context) {
			mContext = context;
		}
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean, so code that needs the row must index
			// datas.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tongzhi = null;
			TextView tongzhi_tv = null;
			TextView road_area = null;
			TextView time = null;
			// Reuses a recycled row view when given one, but looks its TextViews up again on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pager, null);
			}
			tongzhi = (TextView) convertView.findViewById(R.id.tongzhi_tv);
			tongzhi_tv = (TextView) convertView.findViewById(R.id.tongzhi_tv_);
			road_area = (TextView) convertView.findViewById(R.id.tv_road_area);
			time = (TextView) convertView.findViewById(R.id.tongzhi_tv_time);
			tongzhi.setText(datas.get(position).tvContent);
			// Maps the codes "1" to "4" to labels, from congested to clear. Any other value sets
			// no text, so the label keeps whatever the inflated or reused view held.
			if (datas.get(position).mImageUrl.equals("1")) {
				tongzhi_tv.setText("拥堵");
			}else if (datas.get(position).mImageUrl.equals("2")) {
				tongzhi_tv.setText("拥挤");
			}else if (datas.get(position).mImageUrl.equals("3")) {
				tongzhi_tv.setText("缓行");
			}else if (datas.get(position).mImageUrl.equals("4")) {
				tongzhi_tv.setText("畅通");
			}
			road_area.setText(datas.get(position).tvTitle);
			time.setText(datas.get(position).sencondContent);
			return convertView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
}
