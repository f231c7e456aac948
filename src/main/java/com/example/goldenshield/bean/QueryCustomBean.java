/*
 * Holds one customer query summary as strings.
 */
package com.example.goldenshield.bean;

public class QueryCustomBean {

	public QueryCustomBean(String card, String autoMessage, String noPassCount,
			String noAccount,String lastPassCount,String lastAmount ) {
		this.card = card;
		this.autoMessage = autoMessage;
		this.noPassCount = noPassCount;
		this.noAccount = noAccount;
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
	 * This field and historyPassRecord are not set by the constructor and stay null until assigned
	 * directly.
	 */
	public String historyCheck;
	public String historyPassRecord;
}
