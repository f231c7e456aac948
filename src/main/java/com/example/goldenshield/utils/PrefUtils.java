/*
 * Reads and writes boolean flags in the private SharedPreferences file named config.
 */
package com.example.goldenshield.utils;

import android.content.Context;

/**
 * 配置项(config)读写
 */
public class PrefUtils {
	private static final String PREF_NAME = "config";

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value) {
		// commit writes synchronously and blocks until the value is stored, unlike apply.
		ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
