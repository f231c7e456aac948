/*
 * Single ORMLite helper for goldenshield.db, shared across the process, with one table for
 * AutoInfoBean and one for DbUserBean. getHelper creates it lazily from the application context.
 * Each DAO is created on first request and reused after that. Any version change drops both tables
 * and recreates them, so stored rows are lost.
 */
package com.example.goldenshield.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.bean.DbUserBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite数据库帮助类(单例)
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "goldenshield.db";
	private static final int DB_VERSION = 1;
	/**
	 * Shared instance; because getHelper is synchronized, at most one is ever created.
	 */
	private static DatabaseHelper instance;
	private Dao<AutoInfoBean, Integer> autoInfoBeanDao;
	private Dao<DbUserBean, Integer> userDao;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			// Uses the application context so the long-lived helper holds no reference to an
			// activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, AutoInfoBean.class);
			TableUtils.createTable(connectionSource, DbUserBean.class);
		} catch (SQLException e) {
			// A failure to create a table is rethrown unchecked, so opening the database fails
			// instead of going on without tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// The true argument makes ORMLite ignore errors, such as a table that does not exist,
			// so the upgrade can still run on a partial schema.
			TableUtils.dropTable(connectionSource, AutoInfoBean.class, true);
			TableUtils.dropTable(connectionSource, DbUserBean.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// The schema is rebuilt only after both drops have returned without throwing.
		onCreate(database, connectionSource);
	}

	/**
	 * Synchronized so two threads asking at the same time get the same DAO instead of creating
	 * two.
	 */
	public synchronized Dao<AutoInfoBean, Integer> getAutoInfoBeanDao() throws SQLException {
		if (autoInfoBeanDao == null) {
			autoInfoBeanDao = getDao(AutoInfoBean.class);
		}
		return autoInfoBeanDao;
	}

	public synchronized Dao<DbUserBean, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(DbUserBean.class);
		}
		return userDao;
	}
}
