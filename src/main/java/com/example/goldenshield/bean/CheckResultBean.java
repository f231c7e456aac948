/*
 * Carries one check result as four strings, set once by the constructor. Being Serializable, it
 * can be passed whole as a Serializable extra.
 */
package com.example.goldenshield.bean;

import java.io.Serializable;

public class CheckResultBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public String spendAmount;
	public String passTime;
	public String passDate;
	public String passIds;
	public CheckResultBean(String spendAmount, String passTime, String passDate,
			String passIds) {
		this.spendAmount = spendAmount;
		this.passTime = passTime;
		this.passDate = passDate;
		this.passIds = passIds;
	}
}
