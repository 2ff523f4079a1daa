package com.android.google;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * json解析工具
 * 
 * 
 */
public class JsonDecoder {
	/**
	 * json解析
	 * 
	 * @param json
	 * @param type
	 * @return
	 */
	public static <T> T jsonToObject(String json, Type type) {
		Gson gson = new Gson();
		// The Type may be a generic type such as one from a TypeToken, so Gson keeps the element
		// type of lists.
		T rs = gson.fromJson(json, type);
		return rs;
	}

	/**
	 * 响应对象转json串
	 * 
	 * @param object
	 * @return
	 */
	public static String objectToJson(Object object) {
		Gson gson = new Gson();
		String json = gson.toJson(object);
		return json;
	}
	/**
	 * 获取json对应key的值
	 * @param result
	 * @param resultName
	 * @return
	 */
	public static String jsonGetValue(String result, String resultName) {
		String value = null;
		try {
			JSONObject jobj= new JSONObject(result);
			// A missing key or malformed JSON throws here, and the catch leaves value null, so
			// callers get null for both.
			value = jobj.getString(resultName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
