/*
 * Fetches the vehicle type list with one asynchronous GET and returns nothing to the caller. On
 * success it broadcasts an Intent with action com.example.goldenshield.auto, whose "auto" Bundle
 * maps each type_id to its type_name, so receivers registered for that action get the list.
 */
package com.example.goldenshield.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车辆类型并广播出去
 */
public class GetAutoType {
	public static void getAutoTypeUrl(Context context, String uid) {
		// The application context is captured for the callback so the broadcast does not depend on
		// the calling component still being alive.
		final Context app = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("uid", uid);
		map.put("method", "app_get_vehicle_type");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, GetUrl.getUrl(map), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray array = new JSONObject(responseInfo.result).getJSONArray("data");
					Bundle bundle = new Bundle();
					for (int i = 0; i < array.length(); i++) {
						JSONObject type = array.getJSONObject(i);
						// A repeated type_id overwrites the earlier name in the Bundle.
						bundle.putString(type.getString("type_id"), type.getString("type_name"));
					}
					Intent intent = new Intent("com.example.goldenshield.auto");
					intent.putExtra("auto", bundle);
					app.sendBroadcast(intent);
				} catch (JSONException e) {
					// A malformed body or a missing data, type_id or type_name field ends here,
					// and nothing is broadcast.
					e.printStackTrace();
				}
			}
		});
	}
}
