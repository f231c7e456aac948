package com.example.goldenshield.bean;

public class HistoryCheckResultBean {

	/**
	 * Arguments go to mMonth, mYear, mCount and mPay in that order, all as strings.
	 */
	public HistoryCheckResultBean(String mont, String yeard, String counth,
			String pays) {
		mMonth = mont;
		mYear = yeard;
		mCount = counth;
		mPay = pays;
	}
	public String mMonth;
	public String mYear;
	public String mCount;
	public String mPay;
}
