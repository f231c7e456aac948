/*
 * Lists the user's cards fetched from the server, optionally narrowed to the one card number
 * passed as the cardNum extra, and lets each row open detail screens. onCreate reads cardNum, then
 * initView and initData run; initData sends an asynchronous GET whose success body goes to
 * progressData. progressData builds QueryCustomBean rows, filters them by cardNum and sets the
 * adapter. Each row binding wires click listeners that start QueryFastResultActivity or
 * HistoryCheckActivity with that row's card number and vehicle info.
 */
package com.example.goldenshield.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.QueryCustomBean;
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

public class QueryCustomActivity extends BaseActivity {
	
	private ListView mListView;
	/**
	 * Replaced by a fresh list on each response, so rows never pile up across calls.
	 */
	private ArrayList<QueryCustomBean> datas;
	private TextView tvTitle;
	/**
	 * Null when the extra is absent, which means every card is listed.
	 */
	private String cardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_custom);
		// Read before initData because progressData compares each row's card number against it.
		cardNum = getIntent().getStringExtra("cardNum");
		initView();
		initData();
	}

	private void initData() {
		tvTitle.setText("选择鲁通卡");
		getDataFromNet();
	}

	private void getDataFromNet() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		// No card number is sent, so the server is asked for the user's whole list and filtering
		// happens on the client.
		map.put("method", "app_user_lutong_list");
		String url = GetUrl.getUrl(map);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(QueryCustomActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				progressData(json);
			}
		});
	}

	protected void progressData(String json) {
		datas = new ArrayList<QueryCustomBean>();
		try {
			JSONObject obj=new JSONObject(json);
			System.out.println(obj);
			int code = obj.getInt("code");	
			// Code 200 fills the list and 400 toasts the server message from data; other codes and
			// JSON errors change nothing. A missing key in any row throws, so no adapter is set at
			// all.
			if(code==200){
				JSONArray jsonArray = obj.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject data = (JSONObject) jsonArray.opt(i);
					String autoInfo = data.getString("vehicle_information");
					String passTimes = data.getString("pass_times");
					String spendAmount = data.getString("spending_amount");
					String cardNumber = data.getString("card_number");
					String lastPassTimes = data.getString("last_pass_times");
					String lastSpendAmount = data.getString("last_spending_amount");
					
					
					// Example: with cardNum "A" and rows for cards A and B, only A's row is kept;
					// with cardNum null both are kept. Every matching row is kept, including
					// duplicates, and no match gives an empty list.
					if(cardNum!=null){
						if(cardNum.equals(cardNumber)){
							QueryCustomBean customBean = new QueryCustomBean(cardNumber, autoInfo, passTimes, spendAmount, lastPassTimes, lastSpendAmount);
							datas.add(customBean);
						}
					}else{
						QueryCustomBean customBean = new QueryCustomBean(cardNumber, autoInfo, passTimes, spendAmount, lastPassTimes, lastSpendAmount);
						datas.add(customBean);
					}
					
				
				}
				// When the list is empty, ListView shows the ll_empty view that initView
				// registered.
				MyAdapter mAdapter = new MyAdapter(this,datas,R.layout.item_query_custom);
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
		
		tvTitle = (TextView) findViewById(R.id.tv_title);

		mListView = (ListView) findViewById(R.id.lv_pager_index_activity2);
		mListView.setEmptyView(findViewById(R.id.ll_empty));
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks as usual.
		mListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
			
		});
	}

	/**
	 * Binds each QueryCustomBean to a row and attaches the navigation listeners for that row.
	 */
	class MyAdapter extends CommonAdapter<QueryCustomBean>{

		public MyAdapter(Context context, List<QueryCustomBean> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, QueryCustomBean t) {
			// These are copied into final locals because the anonymous listeners below capture
			// them. Each bind creates new listeners, so a recycled row view always launches with
			// its current item's values.
			final String autoMessage = t.autoMessage;
			final String card = t.card;
			holder.setText(R.id.query_card, t.card)
			.setText(R.id.auto_message, t.autoMessage)
			.setText(R.id.no_pass_count, t.lastPassCount+"次")
			.setText(R.id.no_account, t.lastAmount+"元")
			.setText(R.id.the_mon_times, t.noPassCount+"次")
			.setText(R.id.the_mon_amount, t.noAccount+"元");
			// The clickable sub-views are looked up on the holder's convert view, because the
			// listeners are set directly on those views.
			View view = holder.getConvertView();
			LinearLayout llCheck = (LinearLayout) view.findViewById(R.id.ll_history_check);
			LinearLayout llPassRecord = (LinearLayout) view.findViewById(R.id.ll_history_pass_record);
			TextView threeDay = (TextView) view.findViewById(R.id.nearly_three_days);
			TextView sevenDay = (TextView) view.findViewById(R.id.nearly_seven_days);
			TextView thirtyDay = (TextView) view.findViewById(R.id.nearly_thirty_days);
			
			// The three range views start the same activity and differ only in flagNum: "0", "1"
			// and "2" in that order.
			threeDay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(QueryCustomActivity.this,QueryFastResultActivity.class);
					intent.putExtra("autoInfo", autoMessage);
					intent.putExtra("cardNum", card);
					intent.putExtra("flagNum", "0");
					startActivity(intent);
				}
				
			});
			sevenDay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(QueryCustomActivity.this,QueryFastResultActivity.class);
					intent.putExtra("autoInfo", autoMessage);
					intent.putExtra("cardNum", card);
					intent.putExtra("flagNum", "1");
					startActivity(intent);
				}
				
			});
			thirtyDay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(QueryCustomActivity.this,QueryFastResultActivity.class);
					intent.putExtra("autoInfo", autoMessage);
					intent.putExtra("cardNum", card);
					intent.putExtra("flagNum", "2");
					startActivity(intent);
				}
				
			});
			
			// Both history rows open HistoryCheckActivity and differ only in the FLAG string,
			// "0x001" here and "0x002" below.
			llCheck.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(QueryCustomActivity.this,HistoryCheckActivity.class);
					intent.putExtra("FLAG", "0x001");
					intent.putExtra("autoInfo", autoMessage);
					intent.putExtra("cardNum", card);
					startActivity(intent);
					
				}
				
			});
			llPassRecord.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {	
					Intent intent=new Intent(QueryCustomActivity.this,HistoryCheckActivity.class);
					intent.putExtra("FLAG", "0x002");
					intent.putExtra("autoInfo", autoMessage);
					intent.putExtra("cardNum", card);
					startActivity(intent);
					
				}
				
			});
		}
		
		
		
	}
	
	
	
	
	
}
