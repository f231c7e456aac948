/*
 * Holds one deposit record as strings. Being Serializable, it can be passed whole as a
 * Serializable extra.
 */
package com.example.goldenshield.bean;

import java.io.Serializable;

public class QueryResultBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public QueryResultBean(String customTime, String accountTime, String state, String amount,String remark) {
		this.customTime = customTime;
		this.accountTime = accountTime;
		this.state = state;
		// The amount parameter is stored in money, the only field named differently from its
		// parameter.
		this.money = amount;
		this.remark = remark;
	}
	public String customTime;//存款日期
	public String accountTime;//记账日期
	public String state ;// 状态
	public String money ;//存款金额
	public String remark;
}
