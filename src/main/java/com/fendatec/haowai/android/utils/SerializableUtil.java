/*
 * obj2Str and str2Obj are inverses: the first writes an object graph to bytes and then Base64, the
 * second decodes and reads it back. The list methods are the same pair, with a List check when
 * reading.
 */
package com.fendatec.haowai.android.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Objects and lists as text for the preferences: Base64 of their Java serialization. A class that
 * can no longer be found reads as an IOException; "" (a missing key) reads as null.
 */
public class SerializableUtil {

	public static String obj2Str(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Every object in the graph must be Serializable, or this throws NotSerializableException,
		// an IOException.
		out.writeObject(obj);
		// Closing flushes the stream's buffer; taking the bytes before it could give truncated
		// data.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object str2Obj(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		byte[] data;
		try {
			data = Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Malformed Base64 makes decode throw IllegalArgumentException; rethrowing it as
			// IOException leaves callers one type to handle.
			throw new IOException("not Base64: " + e.getMessage());
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new InvalidClassException(e.getMessage());
		} finally {
			in.close();
		}
	}

	public static String list2String(List<?> list) throws IOException {
		return obj2Str(list);
	}

	@SuppressWarnings("rawtypes")
	public static List string2List(String str) throws IOException {
		Object obj = str2Obj(str);
		// A null from an empty string passes through as a null list.
		if (obj != null && !(obj instanceof List)) {
			throw new IOException("not a List: " + obj.getClass().getName());
		}
		return (List) obj;
	}
}
