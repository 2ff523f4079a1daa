/*
 * Converts JSON text to and from objects with Gson and reads one string field with org.json.
 */
package net.quanotec.app.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonDecoder {

    public static <T> T jsonToObject(String json, Type msgType) {
        Gson gson = new Gson();
        return gson.fromJson(json, msgType);
    }

    public static String objectToJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Returns null, printing the stack trace, when the text is not a JSON object or getString
     * fails for the key.
     */
    public static String jsonGetValue(String result, String resultName) {
        String temp = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            temp = jsonObject.getString(resultName);
        } catch (Exception e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }

}
