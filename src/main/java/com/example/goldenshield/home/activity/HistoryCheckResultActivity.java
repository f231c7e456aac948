/*
 * Lists the bill-check results passed in the "result" extra under a header showing card number and
 * vehicle info. Tapping a row opens PassRecordQueryResultActivity with that row's pass ids and
 * forwards the card and vehicle strings. initView must run before initData, because initData sets
 * the adapter and click listener on the ListView that initView looks up.
 */
package com.example.goldenshield.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.CheckResultBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HistoryCheckResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mListView;
	private TextView tvTitle;
	/**
	 * Kept as a field so onItemClick can map a tapped row back to its bean.
	 */
	private ArrayList<CheckResultBean> datas;
	/**
	 * Held so both strings can be forwarded to the detail screen when a row is tapped.
	 */
	private String cardNum;
	private String autoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_record_query_result);
		//初始化VIew
		initView();
		initData();
	}
	private void initData() {
		//获取查询的信息
		datas = (ArrayList<CheckResultBean>) getIntent().getSerializableExtra("result");
		MyAdapter mAdapter = new MyAdapter(this,datas,R.layout.item_history_check_result);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initView() {
		//填充头部
		cardNum = getIntent().getStringExtra("cardNum");
		autoInfo = getIntent().getStringExtra("autoInfo");
		mListView = (ListView) findViewById(R.id.lv_query_result);
		//填充头部
		View headerView = LayoutInflater.from(this).inflate(R.layout.card_auto_message,null);
		TextView tvCardNum = (TextView) headerView.findViewById(R.id.tv_card_num);
		TextView tvAutoInfo = (TextView) headerView.findViewById(R.id.tv_auto_info);
		tvCardNum.setText(cardNum);
		tvAutoInfo.setText(autoInfo);
		// The header is added before initData calls setAdapter, which older ListView versions
		// require.
		mListView.addHeaderView(headerView);
		//设置标题
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("查询结果");
	}

	class MyAdapter extends CommonAdapter<CheckResultBean>{

		public MyAdapter(Context context, List<CheckResultBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, CheckResultBean t) {
			// Binds three of the bean's strings into the row's views; each setText returns the
			// holder, which is what allows the chain.
			holder.setText(R.id.tv_result_month, t.passDate)
					.setText(R.id.tv_result_count,t.passTime)
					.setText(R.id.tv_result_pay,t.spendAmount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//headerView也算一个item，需要减掉
		if(position > 0){
			Intent intent = new Intent(this,PassRecordQueryResultActivity.class);
			intent.putExtra("pass_id",datas.get(position-1).passIds);
			intent.putExtra("cardNum",cardNum);
			intent.putExtra("autoInfo",autoInfo);
			startActivity(intent);
		}
	}
}
