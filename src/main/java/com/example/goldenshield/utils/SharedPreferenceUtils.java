/*
 * Reads saved strings from the private preferences file named by Constants.SHILED; each getter
 * returns null when its key has never been stored.
 */
package com.example.goldenshield.utils;

import android.content.Context;

import com.example.goldenshield.global.Constants;

public class SharedPreferenceUtils {
	/**
	 * 获取保存的phone
	 * */
	public static String getShSharedPhone(Context context) {
		return context.getSharedPreferences(Constants.SHILED,
				Context.MODE_PRIVATE).getString("phone",
				null);
	}
	/**
	 * 获取保存的check
	 * */
	public static String getShSharedCheck(Context context) {
		return context.getSharedPreferences(Constants.SHILED,
				Context.MODE_PRIVATE).getString("check",
				null);
	}
}
