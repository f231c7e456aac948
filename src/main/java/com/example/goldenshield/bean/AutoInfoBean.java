/*
 * Maps one row of the ORMLite table auto_info, with two string columns and a generated integer id.
 */
package com.example.goldenshield.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="auto_info")
public class AutoInfoBean {
	@DatabaseField(columnName="auto_number")
	public String autoNumber;
	@DatabaseField(columnName="auto_indent")
	public String autoIndent;
	public AutoInfoBean(String autoNumber, String autoIndent) {
		this.autoNumber=autoNumber;
		this.autoIndent=autoIndent;
	}
	/**
	 * ORMLite needs this no-argument constructor to build objects when it reads rows.
	 */
	public AutoInfoBean() {
	}
	@DatabaseField(generatedId = true)
	private int id;
}
