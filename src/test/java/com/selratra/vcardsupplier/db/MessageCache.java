/*
 * Test helpers for the message database and the server's unread flags. clear drops the static open
 * helper and deletes every app database. msg builds a message whose text fields all come from its
 * id. store and cached write and read the signed-in user's cache through DbMissionUtils.
 * unreadOnServer asks /getMessages using the current session cookie.
 */
package com.selratra.vcardsupplier.db;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.http.data.message.MessageList;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** The message cache and the server's read flags, for the message tests. */
public final class MessageCache {

	private MessageCache() {
	}

	/** The open helper outlives a Robolectric test, so it is closed and the users' databases dropped. */
	public static void clear() throws Exception {
		Field f = MessageDataBaseHelper.class.getDeclaredField("sSingleton");
		f.setAccessible(true);
		// The helper is closed only if one exists; the field stays null when no test has touched
		// the database.
		if (f.get(null) != null) {
			((MessageDataBaseHelper) f.get(null)).close();
		}
		// Setting it to null makes the next use create a new helper over the deleted files.
		f.set(null, null);
		// Every database the app has is deleted, not just the current user's.
		for (String db : RuntimeEnvironment.getApplication().databaseList()) {
			RuntimeEnvironment.getApplication().deleteDatabase(db);
		}
	}

	public static MessageList msg(int id, int type, String pushTime) {
		MessageList m = new MessageList();
		m.msgId = id;
		m.msgType = type;
		m.pushTime = pushTime;
		// Every text field depends on the id; for id 3 the title and content end in 3, and
		// serialNumber is T3.
		m.title = "标题" + id;
		m.preview = "预览" + id;
		m.content = "内容" + id;
		m.url = "http://notice.example/" + id;
		m.serialNumber = "T" + id;
		return m;
	}

	/** Stores the messages as new, as a fetch does, then marks the read ones read. */
	public static void store(List<MessageList> unread, MessageList... read) {
		// Copied so the caller's list is left untouched when the read messages are appended.
		ArrayList<MessageList> all = new ArrayList<>(unread);
		all.addAll(Arrays.asList(read));
		// All messages are inserted first, so the read ones already exist when update runs on
		// them.
		DbMissionUtils.insertMission(RuntimeEnvironment.getApplication(), all, false);
		for (MessageList m : read) {
			DbMissionUtils.update(RuntimeEnvironment.getApplication(), m);
		}
	}

	public static MessageList cached(int id) {
		// Only the messages of the user currently signed in are searched; an id that isn't found
		// gives null.
		for (MessageList m : DbMissionUtils.getMissions(RuntimeEnvironment.getApplication(), VCardAppcation.getUserName())) {
			if (m.getMsgId() == id) {
				return m;
			}
		}
		return null;
	}

	/** Ids the server still holds unread, in msgId order. */
	public static List<Integer> unreadOnServer(ShopServer server) {
		String body;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/getMessages").openConnection();
			c.setDoOutput(true);
			// The session header makes the server reply with this user's messages.
			c.setRequestProperty("PORTAL_SCARD_SESSION", VCardAppcation.getCookie());
			c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
			body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Wrapped unchecked, so the method can be called inside lambdas such as waitFor's
			// condition.
			throw new UncheckedIOException(e);
		}
		List<Integer> ids = new ArrayList<>();
		// The ids keep the order of the server's messageList, and only entries whose is_New is 1
		// are kept.
		for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("messageList")) {
			if (e.getAsJsonObject().get("is_New").getAsInt() == 1) {
				ids.add(e.getAsJsonObject().get("msgId").getAsInt());
			}
		}
		return ids;
	}
}
