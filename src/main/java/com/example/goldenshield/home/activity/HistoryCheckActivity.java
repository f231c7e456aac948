/*
 * Shows one of two history fragments in a single container, picked by the "FLAG" extra, and sets
 * the screen title to match. Both fragments get the same Bundle carrying the "cardNum" and
 * "autoInfo" extras, though only the chosen one is ever attached.
 */
package com.example.goldenshield.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.fragment.HistoryCheckFragment;
import com.example.goldenshield.fragment.HistoryPassRecordFragment;

public class HistoryCheckActivity extends BaseActivity {
	private TextView tvTitle;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_check);
		initFragment();
	}
	private void initFragment() {
		//拿到傳遞的信息
		String cardNum = getIntent().getStringExtra("cardNum");
		String autoInfo = getIntent().getStringExtra("autoInfo");
		// One Bundle instance is set as arguments on both fragments; only the fragment placed in
		// the container goes on to read it.
		Bundle bundle = new Bundle();
		bundle.putString("cardNum",cardNum);
		bundle.putString("autoInfo",autoInfo);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		HistoryCheckFragment historyCheck = new HistoryCheckFragment();
		historyCheck.setArguments(bundle);
		HistoryPassRecordFragment historyPassRecord = new HistoryPassRecordFragment();
		historyPassRecord.setArguments(bundle);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
    	// "0x001" selects the bill history fragment and "0x002" the pass record fragment. Any
    	// other value adds nothing to the container and leaves the title unset, but the
    	// transaction is still committed.
    	String flag = getIntent().getStringExtra("FLAG");
    	if(flag.equals("0x001")){
			transaction.replace(R.id.fl_check_container, historyCheck);
			tvTitle.setText("历史账单查询");
		}else if(flag.equals("0x002")){
			transaction.replace(R.id.fl_check_container, historyPassRecord);
			tvTitle.setText("历史通行记录查询");
		}
    	transaction.commit();
	}

}
