/*
 * Shows the user's reservation list. onCreate sends one request (method app_my_appointment).
 * progressData turns each "data" entry into a MyReservationBean and sets the adapter only on code
 * 200, while a 400 reply shows the server's message. Until rows are shown, the ll_empty view
 * stands in for the list.
 */
package com.example.goldenshield.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.MyReservationBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.ViewHolder;
import com.lidroid.xutils.BitmapUtils;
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

//我的预约单
public class ReservationActivity extends BaseActivity {

	private ListView mListView;
	private TextView tvTitle;
	private MyAdapter mAdapter;
	
	private ArrayList<MyReservationBean> datas;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_query_custom);
		bitmapUtils = new BitmapUtils(this);
		initView();
		initData();
	}

	private void initData() {
		// initData runs once from onCreate, so datas starts empty and the loop below cannot add
		// duplicates.
		datas = new ArrayList<MyReservationBean>();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_my_appointment");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(ReservationActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressData(json);
			}
		});

		tvTitle.setText("我的预约单");
	}

	// 解析网络请求的json数据
	protected void progressData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code == 200) {//请求成功
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject mDatas = (JSONObject) array.opt(i);
					
					// Every field is read with getString, so one missing key throws. That abandons
					// the loop, sets no adapter and shows the failure toast.
					String date = mDatas.getString("date");
					String appointment = mDatas.getString("appointment_name");
					String estimatedTime = mDatas.getString("estimated_time");
					String orderNumber = mDatas.getString("order_number");
					String reservationNumber = mDatas.getString("reservation_number");
					String frontNumber = mDatas.getString("front_number");
					String state = mDatas.getString("state");
					
					// The arguments follow the constructor's parameter order, not the order the
					// keys were read: estimated time comes first and date comes last.
					datas.add(new MyReservationBean(estimatedTime, appointment, orderNumber,
							reservationNumber, frontNumber, state, date));
				}
				mAdapter = new MyAdapter(this, datas, R.layout.item_reservation);
				mListView.setAdapter(mAdapter);
			} else if (code == 400) {//请求失败
				String data = obj.getString("data");
				Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ReservationActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_pager_index_activity2);
		// The empty view is shown while the list has no adapter or no rows, which covers failures
		// and a 200 reply with an empty array.
		mListView.setEmptyView(findViewById(R.id.ll_empty));
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	
	class MyAdapter extends CommonAdapter<MyReservationBean> {

		public MyAdapter(Context context, List<MyReservationBean> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, MyReservationBean t) {
			// Each row line is a fixed label followed by one bean field. The field shown after
			// "预计：" is the bean's date field, which the constructor call above fills.
			holder
			.setText(R.id.tv_order_num, "系统单号：" + t.order_number)
			.setText(R.id.appointment_name, "预约车检中心：" + t.appointment_name)
			.setText(R.id.reservation_number, "预约号：" + t.reservation_numbe)
			.setText(R.id.front_number, "前面人数：" + t.front_number)
			.setText(R.id.date, "预计：" + t.date)
			.setText(R.id.state, "状态：" + t.state);
		}
	}
}
