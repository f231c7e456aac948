/*
 * Shows a help page from a fixed in-memory list of AdapterBean question-and-answer items, rendered
 * into lv_opinion through a CommonAdapter subclass, with no network call. initView must run before
 * initData because initData uses mListView.
 */
package com.example.goldenshield.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.AdapterBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OpinionActivity extends BaseActivity {

	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_opinion);
		initView();
		initData();
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_opinion);
	}

	public void initData() {
		((TextView)findViewById(R.id.tv_title)).setText("帮助");
		ArrayList<AdapterBean> datas = new ArrayList<AdapterBean>();
		datas.add(new AdapterBean("账号被锁定怎么办?", "由于安全原因您的帐号可能被系统锁定，请前往网页版登录您的帐号，并根据相关提示申请解锁，我们的工作人员会尽快做出处理"));
		
		mListView.setAdapter(new MyAdapter(this, datas, R.layout.item_opinion));
	}

	class MyAdapter extends CommonAdapter<AdapterBean> {

		public MyAdapter(Context context, List<AdapterBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, AdapterBean t) {
			// The title view takes the bean's read field and the content view takes its title
			// field. Which text lands where depends on how AdapterBean's constructor fills those
			// fields.
			holder.setText(R.id.tv_item_opinion_title, t.read)
					.setText(R.id.tv_item_opinion_content, t.title);
		}
	}
}
