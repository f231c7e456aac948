/*
 * Shows one card's recent pass records. It reads a card number, vehicle info and a flag from the
 * launching Intent, sends a GET request built from query parameters, and parses the JSON reply
 * into a header summary and list rows. onCreate must call initView before initData, because
 * initData writes to tvTitle. progressData fills the header's total times and amount, builds one
 * bean per record (filtered to the requested card when one was passed in), and binds the beans
 * through the inner adapter. A failed request, a 400 code or a parse error each show a toast.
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
import com.example.goldenshield.bean.QueryFastResultBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFastResultActivity extends BaseActivity {

	private ListView mListView;
	private View headerView;
	private ArrayList<QueryFastResultBean> datas;

	private String cardNum;
	private String autoInfo;
	private String flagNum;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_fast_result);
		
		// Any of these extras is null when absent; a null cardNum turns off the card filter in
		// progressData, and a null flagNum goes into the request map unchanged.
		cardNum = getIntent().getStringExtra("cardNum");
		autoInfo = getIntent().getStringExtra("autoInfo");
		flagNum = getIntent().getStringExtra("flagNum");
		
		// Order matters: initData calls setText on tvTitle, which initView must assign first.
		initView();
		initData();
	}

	private void initData() {
		mListView = (ListView) findViewById(R.id.lv_query_fast_result);
		// The header is added as the list's first row above the adapter rows; progressData later
		// finds its TextViews through this reference.
		headerView = LayoutInflater.from(this).inflate(R.layout.card_queryfast_message, null);

		mListView.addHeaderView(headerView);
		tvTitle.setText("账单详情");
		getDataFromNet();
	}

	private void getDataFromNet() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "recent_day_record");
		map.put("type", "pass");
		map.put("flag", flagNum);
		map.put("card_number", cardNum);
		map.put("method_type", "get");

		String url = GetUrl.getUrl(map);
		System.out.println(url);

		HttpUtils http = new HttpUtils();

		// The callback fires after onCreate has returned, so progressData can rely on headerView
		// and mListView already being set by initData.
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String arg1) {
				Toast.makeText(QueryFastResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressData(json);

			}

		});
	}

	/**
	 * Rebuilds datas on every call. Only code 200 fills the header and list, code 400 shows the
	 * server's "data" string as a toast, and any other code does nothing. A missing key or
	 * malformed JSON falls into the catch and shows the same toast as a network failure.
	 */
	protected void progressData(String json) {

		datas = new ArrayList<QueryFastResultBean>();

		try {
			JSONObject obj = new JSONObject(json);
			System.out.println(obj);
			int code = obj.getInt("code");
			if (code == 200) {
				JSONObject jsonObject = obj.getJSONObject("data");

				String cardNumber = jsonObject.getString("card_number");
				String passAmount = jsonObject.getString("spending_amount");
				String passTimes = jsonObject.getString("pass_times");

				TextView tvCardNum = (TextView) headerView.findViewById(R.id.tv_card_num);
				TextView tvAutoInfo = (TextView) headerView.findViewById(R.id.tv_auto_info);
				TextView tvSpendTimes = (TextView) headerView.findViewById(R.id.speding_times);
				TextView tvSpendAmount = (TextView) headerView.findViewById(R.id.speding_amount);

				tvCardNum.setText(cardNumber);
				tvAutoInfo.setText(autoInfo);
				// Units are appended to the raw strings, e.g. "3" becomes "3次" and "45.5" becomes
				// "45.5元".
				tvSpendTimes.setText(passTimes+"次");
				tvSpendAmount.setText(passAmount+"元");

				JSONArray jsonArray = jsonObject.getJSONArray("data_record");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject data = (JSONObject) jsonArray.opt(i);

					// Each record supplies its own date, times, amount and remark, while the
					// card-level totals are copied into every bean.
					String checkDate = data.getString("date");
					String passDetTimes = data.getString("record_times");
					String passDetAmount = data.getString("record_amount");
					String passDetMark = data.getString("remark");
					
					// The response's card_number is the same for every record, so when a card
					// number was passed in, either all rows are kept (exact match) or none are;
					// with no card number every record is kept.
					if (cardNum != null) {
						if (cardNum.equals(cardNumber)) {
							datas.add(new QueryFastResultBean(cardNumber, passAmount, passTimes, checkDate,
						    passDetTimes, passDetAmount, passDetMark));
						}
					}else {
						datas.add(new QueryFastResultBean(cardNumber, passAmount, passTimes, checkDate,
							    passDetTimes, passDetAmount, passDetMark));
					}
					
				}
				  
				// The adapter is set only on a 200 reply; if datas is empty the header still shows
				// above an empty list.
				MyAdapter mAdapter = new MyAdapter(this, datas, R.layout.item_query_fast_result);
				mListView.setAdapter(mAdapter);

			} else if (code == 400) {
				String error = obj.getString("data");
				Toast.makeText(QueryFastResultActivity.this, error, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(QueryFastResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}

	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * Turns each bean into one row, adding the same 次 and 元 suffixes the header uses.
	 */
	class MyAdapter extends CommonAdapter<QueryFastResultBean> {

		public MyAdapter(Context context, ArrayList<QueryFastResultBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, QueryFastResultBean t) {

			holder.setText(R.id.record_date, t.checkDate)
			.setText(R.id.record_times, t.passDetTimes+"次")
			.setText(R.id.record_amount, t.passDetAmount+"元")
			.setText(R.id.record_mark, t.passDetMark);
		}

	}

}
