/*
 * Routes every insert, update, query and delete on the message tables through the helper for the
 * given msisdn, fetching it from MessageDataBaseHelper.getInstance on each call and then handing
 * the work to SQLiteDatabase. getInstance closes the current helper when the msisdn changes, so
 * calls for different msisdns replace each other's open database rather than coexisting.
 */
package com.selratra.vcardsupplier.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbMission {
	/**
	 * The helper of the msisdn of the latest call; a call for another msisdn switches to that
	 * user's database.
	 */
	private static MessageDataBaseHelper helper = null;

	public static long insert(Context context, String msisdn, String table,
			ContentValues cv) {
		helper = MessageDataBaseHelper.getInstance(context, msisdn);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the new row's ID, or -1 when SQLite rejects the row.
		return db.insert(table, null, cv);
	}

	private DbMission() {

	}

	public static int update(Context context, String msisdn, String table,
			ContentValues cv, String whereClause, String[] whereArgs) {
		helper = MessageDataBaseHelper.getInstance(context, msisdn);
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.update(table, cv, whereClause, whereArgs);
	}

	public static Cursor query(Context context, String msisdn, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		helper = MessageDataBaseHelper.getInstance(context, msisdn);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The caller owns the returned Cursor and must close it.
		return db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public static Cursor query(Context context, String msisdn, String sql,
			String[] selectionArgs) {
		helper = MessageDataBaseHelper.getInstance(context, msisdn);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Each ? in sql is bound, in order, to the matching entry of selectionArgs.
		return db.rawQuery(sql, selectionArgs);
	}

	public static int delete(Context context, String msisdn, String table,
			String whereClause, String[] whereArgs) {
		helper = MessageDataBaseHelper.getInstance(context, msisdn);
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}

}
