package com.example.goldenshield.bean;

public class QueryCustomBean {

	/**
	 * Parameter names do not match the fields: spendAmount fills card, passTime autoMessage,
	 * passDate noPassCount, passIds noAccount.
	 */
	public QueryCustomBean(String spendAmount, String passTime, String passDate,
			String passIds,String lastPassCount,String lastAmount ) {
		this.card = spendAmount;
		this.autoMessage = passTime;
		this.noPassCount = passDate;
		this.noAccount = passIds;
		this.lastPassCount = lastPassCount;
		this.lastAmount = lastAmount;
	}
	public String card;
	public String  autoMessage;
	public String noPassCount;
	public String noAccount;
	public String lastPassCount;
	public String lastAmount;
	/**
	 * Not set by the constructor, so it stays null until assigned.
	 */
	public String historyCheck;
	public String historyPassRecord;
}
