/*
 * Holds a quick query result: card, unpaid amount and count, check date, and three passDet
 * strings.
 */
package com.example.goldenshield.bean;

public class QueryFastResultBean {

	/**
	 * Takes seven Strings in field order. Because every argument is a String, swapped arguments
	 * still compile.
	 */
	public QueryFastResultBean(String card, String passAmount, String passTimes, String checkDate,String passDetTimes,String passDetAmount,String passDetMark) {
		this.card = card;
		this.passAmount = passAmount;
		this.passTimes = passTimes;
		this.checkDate = checkDate;
		this.passDetTimes = passDetTimes;
		this.passDetAmount = passDetAmount;
		this.passDetMark = passDetMark;
	}
	public String card;//卡号
	public String passAmount;//未缴纳金额
	public String passTimes ;// 未缴纳次数
	public String checkDate ;//检查日期
	public String passDetTimes;
	public String passDetAmount;
	public String passDetMark;
}
