/*
 * Keys, server addresses and province abbreviations shared across the app.
 */
package com.example.goldenshield.global;

/**
 * 全局常量
 */
public class Constants {
	/**
	 * Name of the main SharedPreferences file; login, settings, ApplyFlowActivity and NetUtils use
	 * it.
	 */
	public static final String SHILED = "shield";
	public static final String HOST = "127.0.0.1";
	/**
	 * All three service addresses are built from HOST, so changing HOST moves all of them.
	 */
	public static final String SERVER_URL = "http://" + HOST + ":6367/jdwl/api";
	public static final String mobile = "4006006666";
	public static final String httpUrl = "http://" + HOST + ":6367/weather?city=";
	public static final String juHeKey = "YOUR_API_KEY";
	public static final String juHeUrl = "http://" + HOST + ":6367/violation";
	public static final String[] provinces = { "鲁", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏",
			"浙", "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘",
			"青", "宁", "新" };
}
