/*
 * Opens a second OrmLite SQLite file beside the main chat database and manages two tables in it,
 * UserInfoUndel and DoTodoAlarm, each reached through a lazily cached DAO. It follows
 * DataBaseHelper's lifecycle: tables are created on first open and, at any higher version, dropped
 * and recreated empty.
 */
package com.garrania.chatnew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garrania.common.CommonField;
import com.garrania.entity.DoTodoAlarm;
import com.garrania.ormlite.UserInfoUndel;

import java.sql.SQLException;

public class DatabaseHelperUndel extends OrmLiteSqliteOpenHelper {

	/**
	 * The "Undel" suffix after ".db" keeps this file apart from DataBaseHelper's, so wiping one
	 * file on upgrade leaves the other's rows alone.
	 */
	private static final String DATABASE_NAME = CommonField.datbase_name +"ormlitechat.dbUndel";

	private static DatabaseHelperUndel databaseHelper = null;

	public DatabaseHelperUndel(Context context) {
		super(context, DATABASE_NAME, null, 128);
	}

	public static DatabaseHelperUndel getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelperUndel(context);
		}
		return databaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, UserInfoUndel.class);
			TableUtils.createTable(connectionSource, DoTodoAlarm.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, UserInfoUndel.class, true);

			TableUtils.dropTable(connectionSource, DoTodoAlarm.class, true);
			// Both tables are dropped, ignoring errors, before onCreate runs, because its plain
			// createTable would fail on a table that still exists.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}


	private Dao<UserInfoUndel, Integer> stuDao = null;

	public Dao<UserInfoUndel, Integer> getStudentDao()
			throws SQLException {

		if (stuDao == null) {
			stuDao = (Dao<UserInfoUndel, Integer>) getDao(UserInfoUndel.class);
		}
		return stuDao;
	}

	private Dao<DoTodoAlarm, Integer> doTodoAlarmDao = null;

	public Dao<DoTodoAlarm, Integer> getDoTodoAlarmDao()
			throws SQLException {

		if (doTodoAlarmDao == null) {
			doTodoAlarmDao = (Dao<DoTodoAlarm, Integer>) getDao(DoTodoAlarm.class);
		}
		return doTodoAlarmDao;
	}



}
