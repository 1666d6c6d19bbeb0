/*
 * Routes all JSON conversion in both directions through one shared Gson instance.
 */
package com.selratra.vcardsupplier.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Request bodies and responses. fromJson takes a full generic type such as
 * CommonResponse<MemberEntity>, so the payload is typed too.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T fromJson(String json, Type type) {
		// The result is cast to T without a check; a null json gives null, and malformed input
		// throws JsonSyntaxException.
		return GSON.fromJson(json, type);
	}
}
