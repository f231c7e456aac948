package com.example.goldenshield.utils;

import android.content.Context;

import com.example.goldenshield.bean.DbUserBean;
import com.example.goldenshield.db.DatabaseHelper;

import java.sql.SQLException;

public class GetDbUid {
	private static String uid;
	/**
	 * Returns the uid of the user row with id 1, or null while there is no such row. On SQLException
	 * it returns the last uid read, or null before any read.
	 */
	public static String getUid(Context context){
		DatabaseHelper db = DatabaseHelper.getHelper(context);
		try {
			DbUserBean user = db.getUserDao().queryForId(1);
			uid = user == null ? null : user.getUid();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return uid;
	}
}
