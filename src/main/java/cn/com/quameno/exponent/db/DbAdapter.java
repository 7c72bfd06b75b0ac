/*
 * Wraps one SQLiteOpenHelper, which creates the collection table when the database file is first
 * made. execSQL writes through the writable database and rawQuery reads through the readable one.
 */
package cn.com.quameno.exponent.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.quameno.exponent.util.CnssConstants;

/**
 * 数据库操作执行者。The application keeps one instance; callers pass their SQL with its values as
 * parameters. The database is opened on first use and closed by close().
 */
public class DbAdapter {

	/**
	 * 收藏表：_id 主键，id 为新闻的id，title 为新闻标题
	 */
	private static final String CREATE_TABLE_COLLECTION = "create table if not exists collection ("
			+ "_id integer primary key autoincrement, id text, title text);";

	private DatabaseHelper mDbHelper;

	public DbAdapter(Context context) {
		// Building the helper does not touch the disk; the first execSQL or rawQuery creates or
		// opens the file.
		mDbHelper = new DatabaseHelper(context);
	}

	/**
	 * 执行不返回结果的SQL（insert、update、delete）
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		// Values in bindArgs are bound to ? placeholders rather than joined into the SQL text, so
		// quotes inside a title need no escaping.
		mDbHelper.getWritableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 执行查询，调用者负责关闭返回的Cursor
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	public void close() {
		mDbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Raising CnssConstants.DB_VERSION makes the next open call onUpgrade.
			super(context, CnssConstants.DB_NAME, null, CnssConstants.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not yet exist; "if not exists" makes any
			// repeated run harmless.
			db.execSQL(CREATE_TABLE_COLLECTION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists so far; the collection table is kept as it is.
			db.execSQL(CREATE_TABLE_COLLECTION);
		}
	}
}
