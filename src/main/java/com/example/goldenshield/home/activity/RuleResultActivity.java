/*
 * Shows the violation records passed in the launching Intent as a list under a summary header of
 * total fine, total points and record count. onCreate reads the list, adds up the totals, builds
 * the header from them, and then binds the records through an adapter. These steps must run in
 * that order.
 */
package com.example.goldenshield.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.RuleBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** 
 * @描述 展示查询结果的界面,数据展示在listView当中,包括违章时间,地点,行为,分数,罚款金额等信息
 * 
 */
public class RuleResultActivity extends BaseActivity {
	/**
	 * Taken unchanged from the "datas" extra and used both for the totals and as the adapter's
	 * backing list.
	 */
	private ArrayList<RuleBean> datas;
	private ListView lv;
	private int sumFen;//统计的总分
	private int sumMoney;//统计的总罚款金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_result);
		datas=(ArrayList<RuleBean>) getIntent().getSerializableExtra("datas");
		//统计分数和罚款金额
		getSum();
		initView();
		initData();
	}
	
	/** 
	 * @描述 设置数据
	 */
	private void initData() {
		MyAdapter adapter=new MyAdapter(this, datas, R.layout.item_rule_result);
		lv.setAdapter(adapter);
		
	}

	/** 
	 * @描述 统计罚款和分数
	 */
	private void getSum() {
		// Each ruleFen and ruleMoney must parse as a decimal int, or parseInt throws. For example,
		// points "3" and "6" with fines "200" and "100" give sumFen 9 and sumMoney 300.
		for (int i = 0; i < datas.size(); i++) {
			sumFen=sumFen+Integer.parseInt(datas.get(i).ruleFen);
			sumMoney=sumMoney+Integer.parseInt(datas.get(i).ruleMoney);
		}
	}

	/** 
	 * @描述 初始化视图的控件
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("查询结果");
		lv=(ListView) findViewById(R.id.lv_rule);
		View headerView=LayoutInflater.from(this).inflate(R.layout.header_activity_rule_result, null);
		TextView tvSumMoney=(TextView) headerView.findViewById(R.id.tv_sum_rule_money);
		tvSumMoney.setText(sumMoney+"元");
		TextView tvSumFen=(TextView) headerView.findViewById(R.id.tv_sum_rule_fen);
		tvSumFen.setText(sumFen+"分");
		TextView tvCount=(TextView) headerView.findViewById(R.id.tv_sum_rule_count);
		tvCount.setText(datas.size()+"次");
		// The header is added here, before initData sets the adapter, because older platform
		// versions only accept a header before that point. An empty list still shows the header
		// with 0元, 0分 and 0次.
		lv.addHeaderView(headerView);
		
	}
	class MyAdapter extends CommonAdapter<RuleBean>{

		public MyAdapter(Context context, List<RuleBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, RuleBean t) {
			// Points and fine are each shown twice: once as raw text, and once with a unit suffix
			// appended.
			holder.setText(R.id.tv_rule_money, t.ruleMoney)
			.setText(R.id.tv_rule_fen, t.ruleFen)
			.setText(R.id.tv_rule_date, t.ruleDate)
			.setText(R.id.tv_rule_act, t.ruleAct)
			.setText(R.id.tv_rule_area, t.ruleArea)
			.setText(R.id.tv_rule_fen2, t.ruleFen+"分")
			.setText(R.id.tv_rule_money2, t.ruleMoney+"元");
			
		}
		
	}

}
