/*
 * Opens one SQLite file per msisdn, named msg_<msisdn>.db, holding a single messageList table.
 * getInstance caches one helper at a time, and asking for another msisdn closes the current helper
 * and opens the other file. On Honeycomb and later the constructor opens the database right away,
 * so a new file gets its table during getInstance.
 */
package com.selratra.vcardsupplier.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class MessageDataBaseHelper extends SQLiteOpenHelper {
	
	/** The singleton database. */
	private static MessageDataBaseHelper sSingleton = null;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME_SUFFIX = ".db";
	private static final String DATABASE_NAME_STR = "msg";
	/**
	 * Compared in getInstance to decide whether the cached helper can be reused.
	 */
	private String mMsisdn;
	
	public MessageDataBaseHelper(Context context, String Msisdn) {
		// For example, msisdn "abc" gives the file name msg_abc.db.
		super(context, DATABASE_NAME_STR + "_" + Msisdn + DATABASE_NAME_SUFFIX, null,
				DATABASE_VERSION);
		mMsisdn = Msisdn;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	SQLiteDatabase db = this.getWritableDatabase();
	        	// Write-ahead logging lets reads proceed while a write is in progress; opening
	        	// here also runs onCreate on a new file.
	        	db.enableWriteAheadLogging();
		}
			
	}

	// Called when the database is created for the first time. This is where the
	// creation of tables and the initial population of the tables should happen.
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		try {
			// msgId is TEXT NOT NULL, so a numeric ID written into it is stored as text and rows
			// without an msgId are rejected.
			sql.append("create table ")
					.append(Tables.Message_Db)
					.append("(")
					
					.append(BaseMessage._ID)
					.append("  INTEGER PRIMARY KEY AUTOINCREMENT,")
					
					.append(BaseMessage.MSG_MsgId).append(" TEXT NOT NULL,")
					.append(BaseMessage.MSG_CONTENT).append(" TEXT,")
					.append(BaseMessage.MSG_SerialNumber).append(" INTEGER,")
					.append(BaseMessage.MSG_MsgType).append(" INTEGER,")
					
					.append(BaseMessage.MSG_Url).append(" TEXT,")
					.append(BaseMessage.MSG_Title).append(" TEXT,")
					.append(BaseMessage.MSG_PartnerId).append(" TEXT,")
					.append(BaseMessage.MSG_PushTime).append(" TEXT,")
					
					.append(BaseMessage.IS_MSG_NEW).append(" INTEGER,")
					.append(BaseMessage.MSG_PREVIEW).append(" TEXT")
					.append(")");
			Log.d("", "sql-------->   "+sql.toString());
			db.execSQL(sql.toString());

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored message and starts an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.Message_Db);
		onCreate(db);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	public interface Tables {
		public static final String Message_Db = "messageList";
	}

	public interface BaseMessage {

		public static final String _ID = "_ID";
		public static final String MSG_MsgId = "msgId";
		public static final String MSG_CONTENT = "content";
		public static final String MSG_SerialNumber = "serialNumber";
		public static final String MSG_MsgType = "msgType";

		public static final String MSG_Url = "url";
		public static final String MSG_Title = "title";
		public static final String MSG_PartnerId = "partnerId";
		public static final String MSG_PushTime = "pushTime";

		public static final String IS_MSG_NEW = "isNew";
		public static final String MSG_PREVIEW = "preview";
		

	}

	/**
	 * Synchronized so two threads cannot both build a helper. Once a helper exists, Msisdn must be
	 * non-null because equals is called on it.
	 */
	public static synchronized MessageDataBaseHelper getInstance(Context context, String Msisdn) {
		if (sSingleton == null||(!Msisdn.equals(sSingleton.mMsisdn))) {
			if (sSingleton != null) {
				// Closing releases the previous user's database before the new file is opened.
				sSingleton.close();
			}
			sSingleton = new MessageDataBaseHelper(context, Msisdn);
		}
		return sSingleton;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public String getDatabaseName() {
		return super.getDatabaseName();
	}

}
