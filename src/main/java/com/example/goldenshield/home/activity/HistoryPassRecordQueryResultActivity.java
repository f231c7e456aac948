/*
 * Lists the pass-record query results passed in the "result" extra under the same card-number and
 * vehicle-info header. Each row shows the times, amount and remark, plus a deduction status whose
 * text and colour come from the bean's state code. Rows have no click handling. initView must run
 * first so that the ListView exists when initData sets its adapter.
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
import com.example.goldenshield.bean.QueryResultBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HistoryPassRecordQueryResultActivity extends BaseActivity {
    private ListView mListView;
    private TextView tvTitle;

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
        ArrayList<QueryResultBean> datas = (ArrayList<QueryResultBean>) getIntent().getSerializableExtra("result");
        MyAdapter mAdapter = new MyAdapter(this,datas,R.layout.item_query_result);
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        //填充头部
        String cardNum = getIntent().getStringExtra("cardNum");
        String autoInfo = getIntent().getStringExtra("autoInfo");
        mListView = (ListView) findViewById(R.id.lv_query_result);
        //填充头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.card_auto_message,null);
        TextView tvCardNum = (TextView) headerView.findViewById(R.id.tv_card_num);
        TextView tvAutoInfo = (TextView) headerView.findViewById(R.id.tv_auto_info);
        tvCardNum.setText(cardNum);
        tvAutoInfo.setText(autoInfo);
        // Added before setAdapter in initData, the order older ListView versions require.
        mListView.addHeaderView(headerView);
        //设置标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("查询结果");
    }

    class MyAdapter extends CommonAdapter<QueryResultBean>{

        public MyAdapter(Context context, List<QueryResultBean> datas, int layoutId) {
            super(context, datas, layoutId);

        }

        @Override
        public void convert(ViewHolder holder, QueryResultBean t) {
            holder.setText(R.id.custom_time,t.customTime)
                    .setText(R.id.account_time,t.accountTime)
                    .setText(R.id.result_money,t.money)
                    .setText(R.id.result_remark,t.remark);
            // State "1" shows 未扣款 in orange and "2" shows 已扣款 in blue. Any other state code leaves
            // the status view's text and colour untouched by this call.
            if(t.state.equals("1")){
                holder.setText(R.id.result_state,"未扣款");
                // The adapter is a non-static inner class, so it reaches the activity's resources
                // through HistoryPassRecordQueryResultActivity.this.
                holder.setTextColor(R.id.result_state,HistoryPassRecordQueryResultActivity.this.getResources().getColor(R.color.orange_background));
            }else if(t.state.equals("2")){
                holder.setText(R.id.result_state,"已扣款");
                holder.setTextColor(R.id.result_state,HistoryPassRecordQueryResultActivity.this.getResources().getColor(R.color.blue_bg));
            }
        }
    }
}
