/*
 * Asks the server for a new "check" value, sending the phone number returned by
 * SharedPreferenceUtils, and saves the reply under "check" in the Constants.SHILED preferences.
 * The call does not wait for the reply: failures produce no message, and callers are not told when
 * the value arrives.
 */
package com.example.goldenshield.global;

import android.content.Context;

import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新的校验码check并保存
 */
public class NetUtils {
	public static void getCheck(Context context) {
		// Keeps only the application context, so the pending callback holds no activity;
		// LoginActivity calls this just before it finishes.
		final Context app = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("check", SharedPreferenceUtils.getShSharedPhone(app));
		map.put("method", "app_get_check");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, GetUrl.getUrl(map), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Expects {"data":{"check":...}}. Any other shape throws, the error is logged,
					// and the stored check stays as it was.
					String check = new JSONObject(responseInfo.result).getJSONObject("data").getString("check");
					app.getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE).edit()
							.putString("check", check).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
