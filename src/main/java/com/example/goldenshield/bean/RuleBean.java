/*
 * Holds one rule record as five strings set by the constructor. Being Serializable, a RuleBean can
 * be sent whole as a Serializable extra.
 */
package com.example.goldenshield.bean;

import java.io.Serializable;

public class RuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public RuleBean(String ruleFen, String ruleMoney, String ruleDate,
			String ruleArea, String ruleAct) {
		this.ruleFen = ruleFen;
		this.ruleMoney = ruleMoney;
		this.ruleDate = ruleDate;
		this.ruleArea = ruleArea;
		this.ruleAct = ruleAct;
	}
	public String ruleFen;
	public String ruleMoney;
	public String ruleDate;
	public String ruleArea;
	public String ruleAct;
}
