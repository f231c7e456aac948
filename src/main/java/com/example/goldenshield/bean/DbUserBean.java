package com.example.goldenshield.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地用户表
 */
@DatabaseTable(tableName = "user")
public class DbUserBean {
	/**
	 * The database assigns this on insert; no getter or setter is shown for it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "uid")
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
