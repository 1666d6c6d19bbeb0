/*
 * Stores server message lists in the per-user message table and reads them back. The batch
 * insertMission checks each message's msgId with isMissionExist. It then rewrites an existing row
 * through updateMission or adds a new row through the single insertMission. Both build their
 * columns with createContentValues, and only the insert sets isNew, so a refresh never resets a
 * message's read state. getMissions turns every stored row back into a MessageList through
 * createMission, and update marks one message as read.
 */
package com.selratra.vcardsupplier.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.db.MessageDataBaseHelper.BaseMessage;
import com.selratra.vcardsupplier.http.data.message.MessageList;

import java.util.ArrayList;

/**
 * 消息数据的读写
 */
public final class DbMissionUtils {
	/**
	 * Values stored in the isNew column. insertMission writes NEW_MSG, update() writes OLD_MSG,
	 * and updateMission leaves the stored value unchanged.
	 */
	private static final int OLD_MSG = 0;
	private static final int NEW_MSG = 1;

	private DbMissionUtils() {

	}

	/**
	 * Lookups and writes here go to the database of VCardAppcation.getUserName(). Per-message
	 * write results are not collected, and true is returned once the loop ends.
	 */
	public static boolean insertMission(Context context,
			ArrayList<MessageList> missionMessage,
			boolean isRefreshFromPullToRefrush) {

		for (MessageList myMissionMessage : missionMessage) {
			String missionId = String.valueOf(myMissionMessage.getMsgId());
			if (isMissionExist(context, missionId)) {
				updateMission(context, VCardAppcation.getUserName(),
						myMissionMessage);
			} else {
				insertMission(context, VCardAppcation.getUserName(),
						myMissionMessage);
			}
		}

		if (isRefreshFromPullToRefrush) {
			// as for from pull to refresh, we need to refresh UI, else no
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("Refresh_pull"));
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("Refresh_pull_data"));
		}
		return true;
	}

	/**
	 * Marks one message as read: every column is rewritten from missionMessage and isNew is forced
	 * to OLD_MSG, on all rows whose msgId equals the message's ID as text.
	 */
	public static boolean update(Context context, MessageList missionMessage) {
		boolean result = false;
		String whereClause = MessageDataBaseHelper.BaseMessage.MSG_MsgId + "=?";
		String[] whereArgs = { String.valueOf(missionMessage.getMsgId()) };
		ContentValues contentValues = createContentValues(missionMessage);
		contentValues.put(MessageDataBaseHelper.BaseMessage.IS_MSG_NEW, OLD_MSG);
		long temp = DbMission.update(context, VCardAppcation.getUserName(),
				MessageDataBaseHelper.Tables.Message_Db, contentValues, whereClause,
				whereArgs);
		result = (temp != -1);
		contentValues.clear();
		return result;
	}

	/**
	 * Rewrites every column except isNew, so a message already read stays read; for example, a row
	 * with isNew 0 keeps 0 after the same msgId arrives again.
	 */
	public static boolean updateMission(Context context, String msisdn,
			MessageList missionMessage) {
		boolean result = false;
		String whereClause = MessageDataBaseHelper.BaseMessage.MSG_MsgId + "=?";
		String[] whereArgs = { String.valueOf(missionMessage.getMsgId()) };
		ContentValues contentValues = createContentValues(missionMessage);
		long temp = DbMission.update(context, VCardAppcation.getUserName(),
				MessageDataBaseHelper.Tables.Message_Db, contentValues, whereClause,
				whereArgs);
		result = (temp != -1);
		contentValues.clear();
		return result;
	}

	public static ArrayList<MessageList> getMissions(Context context,
			String msisdn) {
		ArrayList<MessageList> missionMessages = new ArrayList<MessageList>();
		Cursor cursor = null;
		try {
			cursor = DbMission.query(context, msisdn,
					MessageDataBaseHelper.Tables.Message_Db, null, null, null, null,
					null, null);
			if (cursor != null) {
				// On an empty table moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// createMission returns null if any column read throws, and that null is added
					// to the list as is.
					MessageList mymissionMessage = createMission(cursor);
					missionMessages.add(mymissionMessage);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// If a query or read fails, the rows already read are still returned and the cursor is
			// closed in finally.
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return missionMessages;
	}

	/**
	 * Copies the cursor's current row into a new MessageList, looking each column up by name; it
	 * does not move the cursor.
	 */
	private static MessageList createMission(Cursor cursor) {
		MessageList missionMessage = null;
		try {
			missionMessage = new MessageList();
			missionMessage.content = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_CONTENT));
			missionMessage.msgId = cursor.getInt(cursor
					.getColumnIndex(BaseMessage.MSG_MsgId));
			missionMessage.msgType = cursor.getInt(cursor
					.getColumnIndex(BaseMessage.MSG_MsgType));
			missionMessage.partnerId = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_PartnerId));
			missionMessage.pushTime = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_PushTime));
			missionMessage.serialNumber = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_SerialNumber));
			missionMessage.title = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_Title));
			missionMessage.url = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_Url));
			missionMessage.is_New = cursor.getInt(cursor
					.getColumnIndex(BaseMessage.IS_MSG_NEW));
			missionMessage.preview = cursor.getString(cursor
					.getColumnIndex(BaseMessage.MSG_PREVIEW));
		} catch (Exception e) {
			e.printStackTrace();
			missionMessage = null;
		}
		return missionMessage;
	}

	/**
	 * isNew is left out so each caller decides whether to set it, which lets the same values serve
	 * both insert and update.
	 */
	private static ContentValues createContentValues(MessageList myMessage) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(BaseMessage.MSG_CONTENT, myMessage.content);
		contentValues.put(BaseMessage.MSG_MsgId, myMessage.msgId);
		contentValues.put(BaseMessage.MSG_MsgType, myMessage.msgType);
		contentValues.put(BaseMessage.MSG_PartnerId, myMessage.partnerId);
		contentValues.put(BaseMessage.MSG_PushTime, myMessage.pushTime);
		contentValues.put(BaseMessage.MSG_SerialNumber,
				myMessage.serialNumber);
		contentValues.put(BaseMessage.MSG_Title, myMessage.title);
		contentValues.put(BaseMessage.MSG_Url, myMessage.url);
		contentValues.put(BaseMessage.MSG_PREVIEW, myMessage.getPreview());
		return contentValues;
	}

	public static boolean insertMission(Context context, String msisdn,
			MessageList myMissionMessage) {
		boolean result = false;
		ContentValues contentValues = createContentValues(myMissionMessage);
		// New rows start unread; result is false only when the insert returns -1.
		contentValues.put(MessageDataBaseHelper.BaseMessage.IS_MSG_NEW, NEW_MSG);
		long temp = DbMission.insert(context, msisdn,
				MessageDataBaseHelper.Tables.Message_Db, contentValues);
		result = (temp != -1);
		contentValues.clear();
		return result;
	}

	/**
	 * True when at least one row has this msgId; false when none does, when the cursor is null, or
	 * when the query throws.
	 */
	private static boolean isMissionExist(Context context, String missionid) {
		boolean result = false;
		String selection = BaseMessage.MSG_MsgId + "=?";
		String[] selectionArgs = { missionid };
		Cursor cursor = null;
		try {
			cursor = DbMission.query(context, VCardAppcation.getUserName(),
					MessageDataBaseHelper.Tables.Message_Db, null, selection,
					selectionArgs, null, null, null);
			if (cursor == null) {
				return false;
			}
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
