/*
 * Lists billing rows for one pass id under a header that shows the card number and vehicle info
 * from the intent. onCreate builds the views first, then initData starts an asynchronous GET. On
 * success the body goes to progressData, which parses it into QueryResultBean rows and installs
 * the adapter; on failure only a toast appears. mListView must be set by initView before any
 * response is handled.
 */
package com.example.goldenshield.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.QueryResultBean;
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

public class PassRecordQueryResultActivity extends BaseActivity {

	private ListView mListView;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_record_query_result);
		initView();
		initData();
	}

	private void initData() {
		String pass_id = getIntent().getStringExtra("pass_id");
		getDataFromNet();
		
		tvTitle.setText("查询结果");

	}
	private void getDataFromNet() {
		String pass_id = getIntent().getStringExtra("pass_id");
		// The parameters are the database name, the uid inherited from the base activity, the
		// server method, and the pass id under the plural key pass_ids; GetUrl turns the map into
		// the request URL.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_historical_bill_msg");
		map.put("pass_ids", pass_id);
		String url = GetUrl.getUrl(map);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(PassRecordQueryResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				progressData(json);
			}
		});
	}

	protected void progressData(String json) {
		ArrayList<QueryResultBean> datas = new ArrayList<QueryResultBean>();
		try {
			JSONObject obj=new JSONObject(json);
			// Only code 200 fills the list, and 400 shows the server's message from data as a
			// toast; any other code, or a JSONException, leaves the list with just its header.
			int code = obj.getInt("code");	
			if(code==200){
				JSONArray jsonArray = obj.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					// Every field is read with getString, so one row missing a key throws and
					// aborts the whole parse: no adapter is set, even for rows already read.
					JSONObject data = (JSONObject) jsonArray.opt(i);
					String debitmoney = data.getString("debitmoney");
					String debittype = data.getString("debittype");
					String settlementdate = data.getString("settlementdate");
					String detail = data.getString("detail");
					String consumptiondate = data.getString("consumptiondate");
					
					
				    datas.add( new QueryResultBean(consumptiondate, settlementdate, debittype, debitmoney, detail));
				}
				
				// A new adapter is built for each response from the collected rows; an empty data
				// array gives a list that shows only the header.
				MyAdapter mAdapter = new MyAdapter(this,datas,R.layout.item_query_result);
				mListView.setAdapter(mAdapter);
				
			}else if(code==400){
				String error = obj.getString("data");
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	private void initView() {
		String cardNum = getIntent().getStringExtra("cardNum");
		String autoInfo = getIntent().getStringExtra("autoInfo");
		mListView = (ListView) findViewById(R.id.lv_query_result);
		// The header is inflated without a parent and added here, before progressData calls
		// setAdapter.
		View headerView = LayoutInflater.from(this).inflate(R.layout.card_auto_message, null);
		TextView tvCardNum = (TextView) headerView.findViewById(R.id.tv_card_num);
		TextView tvAutoInfo = (TextView) headerView.findViewById(R.id.tv_auto_info);
		tvCardNum.setText(cardNum);
		tvAutoInfo.setText(autoInfo);
		mListView.addHeaderView(headerView);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	
	/**
	 * Binds one QueryResultBean per row through CommonAdapter's convert hook, chaining setText
	 * calls on the ViewHolder.
	 */
	class MyAdapter extends CommonAdapter<QueryResultBean>{

		public MyAdapter(Context context, List<QueryResultBean> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, QueryResultBean t) {
			holder.setText(R.id.custom_time, t.customTime)
			.setText(R.id.account_time, t.accountTime)
			.setText(R.id.result_money, t.money)
			.setText(R.id.result_remark, t.remark);
			// State "1" shows the not-debited label in orange and "2" the debited label in blue;
			// any other value sets neither text nor colour on result_state.
			if(t.state.equals("1")){
				holder.setText(R.id.result_state, "未扣款");
				holder.setTextColor(R.id.result_state, getResources().getColor(R.color.orange_background));
			}else if(t.state.equals("2")){
				holder.setText(R.id.result_state, "已扣款");
				holder.setTextColor(R.id.result_state, getResources().getColor(R.color.blue_bg));
			}
		}
		
		
		
	}

}
