/*
 * The news server stand-in's in-memory store: the JSON tree of server/store.json (every "{server}"
 * in it becomes this server's address), the files it serves, and helpers the commands share.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

	final String base;

	private JsonObject root;

	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private int sequence;

	Store(String base) {
		this.base = base;
		reset();
	}

	/** Back to the seed data, with no uploads. */
	public synchronized void reset() {
		root = JsonParser.parseString(new String(resource("server/store.json"), StandardCharsets.UTF_8)
				.replace("{server}", base)).getAsJsonObject();
		files.clear();
		sequence = 1000;
	}

	/** A top-level array of the store, made when missing. */
	public JsonArray list(String name) {
		return array(root, name);
	}

	/** A top-level object of the store, made when missing. */
	public JsonObject object(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonObject());
		}
		return root.getAsJsonObject(name);
	}

	/** The first element of the list whose field equals value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && value != null && value.equals(text(f))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A field's text; a Mongo id {"$id": …} gives its $id. */
	public static String text(JsonElement f) {
		if (f == null || f.isJsonNull()) {
			return null;
		}
		if (f.isJsonObject()) {
			return text(f.getAsJsonObject().get("$id"));
		}
		return f.getAsString();
	}

	/** The array under key in the object, made when missing. */
	public static JsonArray array(JsonObject object, String key) {
		if (!object.has(key)) {
			object.add(key, new JsonArray());
		}
		return object.getAsJsonArray(key);
	}

	public String newId(String prefix) {
		return prefix + (++sequence);
	}

	/** Keeps an uploaded file and gives its address. */
	public String putFile(String name, byte[] data) {
		files.put(name, data);
		return base + NewsServer.FILES_PATH + name;
	}

	byte[] file(String name) {
		byte[] data = files.get(name);
		return data != null ? data : resource("server/files/" + name);
	}

	private static byte[] resource(String name) {
		InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
