/*
 * Builds the home tab by inflating its layout into the base pager's content frame and starting
 * four loads from the constructor: weather, date, road messages and carousel images. Weather is
 * first requested for a fixed city and requested again whenever a city broadcast arrives, using
 * the pinyin of the received name. Parsed road messages go into roadDatas, and a Timer posts a
 * rotating index to a Handler that updates the road views every five seconds. initData wires the
 * tile clicks, and the owner must call onDestroy to unregister the receiver and cancel the timer.
 */
package com.example.goldenshield.base.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BasePager;
import com.example.goldenshield.bean.AdapterBean;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.home.activity.ApplyFlowActivity;
import com.example.goldenshield.home.activity.AutoInsuranceActivity;
import com.example.goldenshield.home.activity.CarAppointmentActivity;
import com.example.goldenshield.home.activity.LuTongCardActivity;
import com.example.goldenshield.home.activity.RefuelActivity;
import com.example.goldenshield.home.activity.SearchRuleActivity;
import com.example.goldenshield.utils.GetDateUtils;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.Lunar;
import com.example.goldenshield.utils.PinyinUtil;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePager extends BasePager implements OnClickListener {

	private RelativeLayout rlCard;
	private RelativeLayout rlBreakRules;
	private RelativeLayout rlInsurance;
	private RelativeLayout rlAppointment;
	private RelativeLayout rlRefuel;
	private RelativeLayout rlDial;
	private RelativeLayout rlPager;
	private TextView tvCity;
	private TextView tvWind;
	private TextView tvTmp;
	private TextView tvAir;
	private TextView tvCleanCar;
	private TextView tvWeek;
	private TextView tvDate;
	private TextView tvLunarCalendar;
	private FlashView mFlashView;
	private TextView tvRoadMsg;
	private TextView tvRoadState;
	private TextView tvRoadArea;
	private TextView tvRoadTime;

	/**
	 * Replaced by a new list on every progressRoad call and read by both the timer task and the
	 * handler in setRoad; it stays null until the first road response arrives.
	 */
	private ArrayList<AdapterBean> roadDatas;
	private boolean flag;
	private ArrayList<GenericBean> imageDatas;
	private CityBroadCast cast;
	/**
	 * Holds only the Timer from the most recent setRoad call, which is the one onDestroy cancels.
	 */
	private Timer timer;

	public HomePager(Activity activity) {
		super(activity);

		// Inflated with no parent, so its layout params only apply once it is added to flContent
		// below.
		View view = View.inflate(mActivity, R.layout.pager_home, null);
		rlDial = (RelativeLayout) view.findViewById(R.id.rl_dial);
		rlPager = (RelativeLayout) view.findViewById(R.id.rl_pager);
		mFlashView = (FlashView) view.findViewById(R.id.flash_view);
		rlCard = (RelativeLayout) view.findViewById(R.id.index_home_card);
		rlBreakRules = (RelativeLayout) view
				.findViewById(R.id.search_break_rules);
		rlInsurance = (RelativeLayout) view.findViewById(R.id.auto_insurance);
		rlAppointment = (RelativeLayout) view
				.findViewById(R.id.car_appointment);
		rlRefuel = (RelativeLayout) view.findViewById(R.id.refuel);

		flContent.addView(view);
		tvCity = (TextView) view.findViewById(R.id.index_tv_city);
		tvWind = (TextView) view.findViewById(R.id.index_tv_air);
		tvTmp = (TextView) view.findViewById(R.id.tv_temp);
		tvAir = (TextView) view.findViewById(R.id.index_tv_liang);
		tvCleanCar = (TextView) view.findViewById(R.id.index_tv_making);
		tvWeek = (TextView) view.findViewById(R.id.index_tv_date);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		tvLunarCalendar = (TextView) view.findViewById(R.id.lunar_calendar);
		tvRoadMsg = (TextView) view.findViewById(R.id.tongzhi_tv);
		tvRoadState = (TextView) view.findViewById(R.id.tongzhi_tv_);
		tvRoadArea = (TextView) view.findViewById(R.id.tv_road_area);
		tvRoadTime = (TextView) view.findViewById(R.id.tongzhi_tv_time);

		// Initial weather request for a fixed city; a later CityBroadCast replaces it with the
		// received city.
		getWeather("yantai");
		getDate();

		getRoadMessage();

		getImages();

		mFlashView.setOnPageClickListener(new FlashViewListener() {

			@Override
			public void onClick(int position) {

				Intent intent = null;
				// Carousel positions 0 and 2 open the same activity and differ only in the "flag"
				// extra (1 or 2). Position 1 opens the refuel screen. Any other position leaves
				// intent null, so nothing starts.
				switch (position) {
				case 0:
					intent = new Intent(mActivity, ApplyFlowActivity.class);
					intent.putExtra("flag", 1);
					break;
				case 1:
					intent = new Intent(mActivity, RefuelActivity.class);
					break;
				case 2:
					intent = new Intent(mActivity, ApplyFlowActivity.class);
					intent.putExtra("flag", 2);
					break;
				}
				if (intent != null) {
					mActivity.startActivity(intent);
				}
			}
		});

		// Registered on the hosting activity until onDestroy. Senders must use exactly this action
		// and put the city name in the "city" extra.
		cast = new CityBroadCast();
		IntentFilter filter = new IntentFilter(
				"com.example.goldenshield.CityBroadCast");
		mActivity.registerReceiver(cast, filter);

	}

	/**
	 * Called when the hosting activity is destroyed: releases the city receiver and stops the road
	 * messages' timer.
	 */
	public void onDestroy() {
		mActivity.unregisterReceiver(cast);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Receives the current city and reloads the weather for it.
	 */
	public class CityBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The raw city name goes to the base pager's position label. Its pinyin strings are
			// then concatenated in the set's iteration order with no separator, and the result
			// becomes the path segment of the weather request.
			String extra = intent.getStringExtra("city");
			tvPosition.setText(extra);
			Set<String> set = PinyinUtil.getPinYinSet(extra);
			StringBuilder sb = new StringBuilder();
			for (String string : set) {
				sb.append(string);
			}
			getWeather(sb.toString());
		}
	}

	/**
	 * setRoad(): cycles through the road messages on a timer.
	 */
	private void setRoad() {

		// Each call makes a fresh Timer, so a second successful road load would leave the earlier
		// timer running alongside it.
		timer = new Timer();
		// The Handler is created on the thread calling setRoad, so the TextView updates run there
		// and not on the timer thread.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the list index chosen by the timer task below.
				int i = msg.what;
				if (roadDatas.size() != 0) {
					tvRoadArea.setText(roadDatas.get(i).title);
					tvRoadMsg.setText(roadDatas.get(i).read);
					String state = roadDatas.get(i).state;
					// Road state codes "1" to "4" map to four fixed labels. Any other code leaves
					// the previous state text in place.
					if (state.equals("1")) {
						tvRoadState.setText("\u62e5\u5835");
					} else if (state.equals("2")) {
						tvRoadState.setText("\u62e5\u6324");
					} else if (state.equals("3")) {
						tvRoadState.setText("\u7f13\u884c");
					} else if (state.equals("4")) {
						tvRoadState.setText("\u7545\u901a");
					}
					tvRoadTime.setText(roadDatas.get(i).time);
				}else{
					// With an empty list, the area, message and state views get a placeholder
					// label, while the time view keeps whatever it showed before.
					tvRoadArea.setText("\u6682\u65e0\u6570\u636e");
					tvRoadMsg.setText("\u6682\u65e0\u6570\u636e");
					tvRoadState.setText("\u6682\u65e0\u6570\u636e");
				}
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {

			// The index lives only on the timer thread and wraps to 0 when it reaches the list
			// size. For example, with 3 messages it sends 0, 1, 2, 0, … With 0 messages it sends 0
			// every time, which the handler turns into placeholders.
			int i = 0;

			@Override
			public void run() {

				if (i == roadDatas.size()) {
					i = 0;
				}
				Message message = new Message();
				message.what = i;
				handler.sendMessage(message);
				i++;
			}
		};
		// First message after 1 second, then one every 5 seconds.
		timer.schedule(task, 1000, 5000);
	}

	@Override
	public void initData() {

		// Shows the base pager's position label and scan icon for this tab.
		tvPosition.setVisibility(View.VISIBLE);
		ivScan.setVisibility(View.VISIBLE);

		rlCard.setOnClickListener(this);
		rlBreakRules.setOnClickListener(this);
		rlInsurance.setOnClickListener(this);
		rlAppointment.setOnClickListener(this);
		rlRefuel.setOnClickListener(this);
		rlDial.setOnClickListener(this);
		rlPager.setOnClickListener(this);

	}

	/**
	 * getRoadMessage(): fetches the road messages from the server.
	 */
	private void getRoadMessage() {

		HttpUtils http = new HttpUtils();
		// The query fields are turned into the request URL by GetUrl.getUrl; uid comes from the
		// base pager.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_get_road_msg");
		String url = GetUrl.getUrl(map);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

				// On failure roadDatas stays null and no timer is started.
				Toast.makeText(mActivity, "\u83b7\u53d6\u9053\u8def\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				progressRoad(result);
			}
		});
	}

	/**
	 * progressRoad(): parses the road message response.
	 */
	protected void progressRoad(String json) {
		// A new list is made before parsing. If a JSONException hits partway through, the entries
		// already added stay in it, but setRoad is never called.
		roadDatas = new ArrayList<>();
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			// Code 200 fills the list and starts rotation. Code 400 shows the server's "data"
			// string as a toast. Any other code does nothing.
			if (code == 200) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject data = (JSONObject) array.opt(i);
					String roadArea = data.getString("road_area");
					String roadMsg = data.getString("road_msg");
					String roadState = data.getString("road_state");
					String roadTime = data.getString("road_time");
					// The handler later reads these fields back as title (area), read (message),
					// state and time, so the argument order here decides what each view shows.
					roadDatas.add(new AdapterBean(roadArea, roadMsg, roadState, roadTime));
				}
				flag = true;
				setRoad();
				return;
			} else if (code == 400) {
				String data = obj.getString("data");
				Toast.makeText(mActivity, data, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getDate() {

		// Month and day only, zero-padded. For example, 5 March gives "03-05".
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		String date = df.format(new Date());

		tvDate.setText(date);
		String week = GetDateUtils.getWeekOfDate(new Date());
		tvWeek.setText(week);

		Lunar lunar = new Lunar(Calendar.getInstance());
		// The lunar month and day are joined by a fixed character between them.
		tvLunarCalendar.setText(lunar.get_month() + "\u6708" + lunar.get_date());
	}
	

	/**
	 * getWeather(): fetches the weather data for the given city.
	 */
	private void getWeather(String city) {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The key is sent as an apikey request header, and the city string is appended directly to
		// Constants.httpUrl without encoding.
		params.addHeader("apikey", "YOUR_API_KEY");
		http.send(HttpMethod.GET, Constants.httpUrl + city, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray jsonArray = obj
									.getJSONArray("HeWeather data service 3.0");
							// Each array entry overwrites the same views, so with several entries
							// the last one is displayed. A missing key throws JSONException and
							// stops the loop, leaving the earlier entries' values on screen.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject opt = (JSONObject) jsonArray.opt(i);
								JSONObject basic = opt
										.getJSONObject("basic");
								String city = basic.getString("city");

								JSONObject now = opt.getJSONObject("now");
								JSONObject cond = now
										.getJSONObject("cond");
								String txt = cond.getString("txt");
								String tmp = now.getString("tmp");

								JSONObject wind = now.getJSONObject("wind");
								String dir = wind.getString("dir");
								String sc = wind.getString("sc");

								JSONObject suggestion = opt.getJSONObject("suggestion");
								JSONObject cw = suggestion
										.getJSONObject("cw");
								String brf = cw.getString("brf");

								tvCity.setText(city);
								// Wind direction and scale are joined with a unit suffix,
								// temperature gets a degree suffix, and the car-wash brief gets a
								// fixed suffix.
								tvWind.setText(dir + sc + "\u7ea7");
								tvTmp.setText(tmp + "\u2103");
								tvCleanCar.setText(brf + "\u6d17\u8f66");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		// Each tile id selects one target screen. The dial tile uses ACTION_DIAL, which opens the
		// dialer pre-filled with Constants.mobile and does not place the call.
		switch (v.getId()) {
		case R.id.rl_dial:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ Constants.mobile));
			break;
		case R.id.index_home_card:
			intent = new Intent(mActivity, LuTongCardActivity.class);
			break;
		case R.id.search_break_rules:
			intent = new Intent(mActivity, SearchRuleActivity.class);
			break;
		case R.id.auto_insurance:
			intent = new Intent(mActivity, AutoInsuranceActivity.class);
			break;
		case R.id.car_appointment:
			intent = new Intent(mActivity, CarAppointmentActivity.class);
			break;
		case R.id.refuel:
			intent = new Intent(mActivity, RefuelActivity.class);
			break;
		case R.id.rl_pager:
			intent = new Intent(mActivity, ActivityNews.class);
			break;
		}
		mActivity.startActivity(intent);
	}

	/**
	 * getImages(): fetches the carousel images.
	 */
	private void getImages() {

		imageDatas = new ArrayList<>();
		HashMap<String, String> map = new HashMap<>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_carousel_figure");
		String url = GetUrl.getUrl(map);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			// Only the image addresses are collected, in server order, and that order defines the
			// positions used by the carousel click handler above.
			private ArrayList<String> images;
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "\u8f6e\u64ad\u56fe\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(json);
					int code = obj.getInt("code");
					if(code==200){
						JSONArray jsonArray = obj.getJSONArray("data");
						images = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject data = (JSONObject) jsonArray.opt(i);
							String image = data.getString("image");
							int id = data.getInt("id");
							images.add(image);
						}
						// An empty data array leaves the FlashView unchanged. Non-200 codes and
						// parse errors also leave it unchanged, and show no message.
						if (images.size()!=0) {
							mFlashView.setImageUris(images);
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
