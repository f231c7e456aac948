/*
 * Holds one month's history summary (month, year, count and pay) as strings set by the
 * constructor.
 */
package com.example.goldenshield.bean;

public class HistoryCheckResultBean {

	public HistoryCheckResultBean(String month, String year, String count,
			String pay) {
		mMonth = month;
		mYear = year;
		mCount = count;
		mPay = pay;
	}
	public String mMonth;
	public String mYear;
	public String mCount;
	public String mPay;
}
