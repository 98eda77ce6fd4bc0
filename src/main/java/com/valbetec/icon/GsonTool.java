/*
 * Parses a JSON string into the given class, using a new default Gson on each call.
 */
package com.valbetec.icon;

import com.google.gson.Gson;

/**
 * 解析服务器返回的JSON
 */
public class GsonTool {
	public static <T> T getGsonData(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
