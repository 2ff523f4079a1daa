/*
 * The news server stand-in's commands for categories, news lists, the start of the app, the
 * reader's subscriptions and the finance tab's stock indexes.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;
import server.NewsServer.Refused;
import server.NewsServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NewsCommands {

	static final int PAGE_SIZE = 10;

	static void register(Map<String, Command> m) {
		m.put("cateLists", NewsCommands::cateLists);
		m.put("infoLists", NewsCommands::infoLists);
		m.put("setUserLatestNotifyTags", r -> {
			r.store.object("tags").addProperty(reader(r), r.need("tags"));
			return "";
		});
		m.put("launchAd", r -> r.store.object("ad"));
		m.put("mySubs", NewsCommands::mySubs);
		m.put("updateCateLists", NewsCommands::updateCateLists);
		m.put("stockservice", r -> r.store.object("stock"));
	}

	/** Who asks: the logged-in account, else the device's uuid. */
	static String reader(Request r) {
		String account = r.get("account");
		return account != null ? account : r.get("uuid");
	}

	/** The reader's categories (as saved by updateCateLists, else the default ones) and the others. */
	static Object cateLists(Request r) {
		JsonElement saved = r.store.object("userCates").get(reader(r));
		JsonArray mine = new JsonArray();
		JsonArray others = new JsonArray();
		for (JsonElement e : r.store.list("categories")) {
			JsonObject cate = e.getAsJsonObject();
			boolean chosen = saved != null ? saved.getAsJsonArray().contains(cate.get("name"))
					: cate.has("mine") && cate.get("mine").getAsBoolean();
			(chosen ? mine : others).add(cate);
		}
		if (saved != null) {
			// in the order the reader saved them
			JsonArray ordered = new JsonArray();
			for (JsonElement name : saved.getAsJsonArray()) {
				for (JsonElement cate : mine) {
					if (cate.getAsJsonObject().get("name").equals(name)) {
						ordered.add(cate);
					}
				}
			}
			mine = ordered;
		}
		JsonObject cates = new JsonObject();
		cates.add("userCatesLists", mine);
		cates.add("diffArrs", others);
		return cates;
	}

	/** Saves the reader's categories: the names in `cates`, joined with "|", in their order. */
	static Object updateCateLists(Request r) throws Refused {
		JsonArray names = new JsonArray();
		for (String name : r.need("cates").split("\\|")) {
			names.add(name);
		}
		r.store.object("userCates").add(reader(r), names);
		return names;
	}

	/** A page of a category's news, newest first: older than last_id, or newer than since_id. */
	static Object infoLists(Request r) throws Refused {
		String cate = r.need("cate");
		// a city's category lists the news of that city
		String field = r.store.find("cities", "name", cate) != null ? "city" : "cate";
		return page(r, r.store.list("news"), field, cate);
	}

	/** Pages the news whose field equals value (all when field is null), for this reader. */
	static JsonArray page(Request r, JsonArray news, String field, String value) {
		String lastId = r.get("last_id");
		String sinceId = r.get("since_id");
		JsonArray all = new JsonArray();
		for (JsonElement e : news) {
			JsonObject n = e.getAsJsonObject();
			if ((field == null || value.equals(Store.text(n.get(field)))) && !hidden(r, n)) {
				all.add(n);
			}
		}
		JsonArray page = new JsonArray();
		boolean after = lastId == null;
		for (JsonElement e : all) {
			String id = Store.text(e.getAsJsonObject().get("_id"));
			if (sinceId != null && id.equals(sinceId)) {
				break;
			}
			if (after && page.size() < PAGE_SIZE) {
				page.add(view(r, e.getAsJsonObject()));
			}
			if (id.equals(lastId)) {
				after = true;
			}
		}
		return page;
	}

	/** Whether the reader has asked not to see this news. */
	static boolean hidden(Request r, JsonObject news) {
		JsonElement hidden = r.store.object("disliked").get(reader(r));
		return hidden != null && hidden.getAsJsonArray().contains(news.get("_id"));
	}

	/** A copy of the news with this reader's own flags. */
	static JsonObject view(Request r, JsonObject news) {
		JsonObject v = news.deepCopy();
		String reader = reader(r);
		JsonElement liked = r.store.object("liked").get(reader);
		v.addProperty("me_is_like", liked != null && liked.getAsJsonArray().contains(news.get("_id")));
		JsonElement votes = r.store.object("votes").get(Store.text(news.get("_id")));
		JsonElement mine = votes == null ? null : votes.getAsJsonObject().get(reader);
		v.addProperty("me_is_ZanCai", mine == null ? "" : mine.getAsString());
		JsonObject user = r.store.find("users", "account", r.get("account"));
		JsonElement collects = user == null ? null : r.store.object("collects").get(Store.text(user.get("_id")));
		v.addProperty("me_is_collect", collects != null && collects.getAsJsonArray().contains(news.get("_id")));
		return v;
	}

	/** The accounts this user subscribes to (none when no account is given). */
	static Object mySubs(Request r) {
		JsonArray subs = new JsonArray();
		String account = r.get("account");
		JsonElement mine = account == null ? null : r.store.object("subscriptions").get(account);
		if (mine != null) {
			for (JsonElement id : mine.getAsJsonArray()) {
				JsonObject haowai = r.store.find("accounts", "_id", id.getAsString());
				JsonObject sub = new JsonObject();
				sub.add("_id", haowai.get("_id"));
				sub.addProperty("type", 1);
				sub.add("detail", haowai);
				subs.add(sub);
			}
		}
		return subs;
	}
}
