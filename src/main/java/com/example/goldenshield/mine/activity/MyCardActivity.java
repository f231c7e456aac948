/*
 * Lists the user's cards. Each onResume fetches the card list (method app_get_card_list), parses
 * it into GenericBean items and sets a fresh adapter, so the list refreshes after returning from
 * another screen. A footer under the list holds two buttons that open the apply screen and the
 * add-card screen. Tapping a card row opens QueryCustomActivity with that card's tvContent as the
 * "cardNum" extra.
 */
package com.example.goldenshield.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.apply.activity.ApplyAutoMsgActivity;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.home.activity.QueryCustomActivity;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class MyCardActivity extends BaseActivity{

	private Button btnApply;
	private Button btnAdd;
	private TextView tvTitle;
	private PullToRefreshListView mListView;
	private ArrayList<GenericBean> datas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_card);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_get_card_list");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(MyCardActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				progressData(json);
			}
		});
		// Listeners and title are set here, so they are set again on every resume; each call
		// replaces the earlier listener.
		btnApply.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		tvTitle.setText("我的鲁通卡");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of datas, so position 1 maps to datas.get(0).
				// Position 0 and anything past the last card, such as the footer row, are ignored,
				// as is a tap before the first reply arrives.
				if (datas == null || position < 1 || position > datas.size()) return;
				Intent intent = new Intent(MyCardActivity.this, QueryCustomActivity.class);
				intent.putExtra("cardNum", datas.get(position - 1).tvContent);
				Log.e("tag", datas.get(position - 1).tvContent);
				startActivity(intent);
			}
		});
	}
	
	// 解析json数据
	protected void progressData(String json) {
		// A new list is built on every reply. On a non-200 code it stays empty, and a parse error
		// midway leaves only the entries read so far. The adapter below is set in every case.
		datas = new ArrayList<GenericBean>();
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code == 200) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject data = (JSONObject) array.opt(i);
					String cardId = data.getString("card_id");
					String cardNum = data.getString("card_number");
					datas.add(new GenericBean(cardId, cardNum));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(MyCardActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
		}
		
		
		MyAdapter mAdapter = new MyAdapter(this, datas, R.layout.item_my_card);
		mListView.setAdapter(mAdapter);
	}
	
	//初始化View
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_pager_index_activity);
		
		// 设置底部的列表
		View footerView = View.inflate(this, R.layout.footer_my_cared, null);
		btnApply = (Button) footerView.findViewById(R.id.btn_apply_card);
		btnAdd = (Button) footerView.findViewById(R.id.btn_add_card);
		
		// The footer goes on the inner ListView returned by getRefreshableView, where the buttons'
		// ids are handled by onClick.
		ListView refreshableView = mListView.getRefreshableView();
		refreshableView.addFooterView(footerView);
		refreshableView.setFooterDividersEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_apply_card:
				startActivity(new Intent(MyCardActivity.this, ApplyAutoMsgActivity.class));
				break;
			case R.id.btn_add_card:
				startActivity(new Intent(MyCardActivity.this, AddCardActivity.class));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Binds each card row by writing the bean's tvContent into tv_my_card; CommonAdapter supplies
	 * the view recycling.
	 */
	class MyAdapter extends CommonAdapter<GenericBean> {

		public MyAdapter(Context context, List<GenericBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, GenericBean t) {
			holder.setText(R.id.tv_my_card, t.tvContent);
		}
	}
}
