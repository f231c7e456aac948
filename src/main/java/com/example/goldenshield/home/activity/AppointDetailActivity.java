/*
 * Shows one inspection unit identified by the "cid" extra. initData fetches the unit's record, and
 * progressData sets the title and builds three fragments for details, abilities and the live
 * queue. The RadioGroup listener is attached only after those fragments exist, and the live tab is
 * then checked, which places the live fragment in fl_appoint. Until a successful reply arrives the
 * tabs have no listener, so tapping them shows nothing.
 */
package com.example.goldenshield.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.fragment.AppointAbilityFragment;
import com.example.goldenshield.fragment.AppointDetailFragment;
import com.example.goldenshield.fragment.AppointLiveFragment;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//车检单位详情：详情、检测能力、实时排队
public class AppointDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Unit id from the intent; it is sent in the request and also passed to the live fragment.
	 */
	private String cid;
	private TextView tvTitle;
	private RadioGroup rgAppoint;
	/**
	 * These three stay null until a reply with code 200 arrives; onCheckedChanged is only attached
	 * after they are set.
	 */
	private Fragment detailFragment;
	private Fragment abilityFragment;
	private Fragment liveFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_detail);
		cid = getIntent().getStringExtra("cid");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rgAppoint = (RadioGroup) findViewById(R.id.rg_appoint);
		initData();
	}

	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		// uid is inherited from BaseActivity.
		map.put("uid", uid);
		map.put("cid", cid);
		map.put("method", "app_appointment_msg");
		String url = GetUrl.getUrl(map);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(AppointDetailActivity.this, "连接网络失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressData(responseInfo.result);
			}
		});
	}

	protected void progressData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code == 200) {
				// Expects data with string fields name, detail and ability. If one is missing,
				// getString throws, the error is only logged, and the tabs never get a listener.
				JSONObject data = obj.getJSONObject("data");
				tvTitle.setText(data.getString("name"));
				detailFragment = newFragment(new AppointDetailFragment(), "detail", data.getString("detail"));
				abilityFragment = newFragment(new AppointAbilityFragment(), "ability", data.getString("ability"));
				// The live fragment receives the cid itself under "cid" rather than text from the
				// server.
				liveFragment = newFragment(new AppointLiveFragment(), "cid", cid);
				// The listener is set before check(), so checking rb_live calls onCheckedChanged
				// and shows the live fragment straight away.
				rgAppoint.setOnCheckedChangeListener(this);
				rgAppoint.check(R.id.rb_live);
			} else if (code == 400) {
				Toast.makeText(this, obj.getString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts one string argument into a Bundle under key and returns the same fragment, so callers
	 * can assign it in one line.
	 */
	private Fragment newFragment(Fragment fragment, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Live is the fallback: any id other than rb_detail or rb_ability, including rb_live,
		// shows it.
		Fragment fragment = liveFragment;
		if (checkedId == R.id.rb_detail) {
			fragment = detailFragment;
		} else if (checkedId == R.id.rb_ability) {
			fragment = abilityFragment;
		}
		// replace() removes whatever fragment was in fl_appoint, so only one tab's fragment is
		// attached at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_appoint, fragment).commit();
	}
}
