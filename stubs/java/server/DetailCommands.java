/*
 * The news server stand-in's commands for the article page, news rows' actions and search.
 * Kept in the store: "comments" (list, each with info_id and praisedBy), "votes" {news _id: {reader:
 * "y"|"n"}}, "collects" {user _id: [news _id]}, "records" {account: [news _id], newest first},
 * "liked" and "disliked" {reader: [news _id]}, "reports" (list).
 */
package server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.NewsServer.Command;
import server.NewsServer.Refused;
import server.NewsServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class DetailCommands {

	static void register(Map<String, Command> m) {
		m.put("relevantInfo", DetailCommands::relevantInfo);
		m.put("commentLists", DetailCommands::commentLists);
		m.put("commentToInfo", DetailCommands::commentToInfo);
		m.put("commZanAndCai", DetailCommands::commZanAndCai);
		m.put("infoZanAndCai", DetailCommands::infoZanAndCai);
		m.put("doCollect", DetailCommands::doCollect);
		m.put("doMyRecord", DetailCommands::doMyRecord);
		m.put("goCate", DetailCommands::goCate);
		m.put("doReport", DetailCommands::doReport);
		m.put("infoLikeAndDel", DetailCommands::infoLikeAndDel);
		m.put("searchListWithKey", DetailCommands::searchListWithKey);
	}

	static JsonObject news(Request r, String id) throws Refused {
		JsonObject news = r.store.find("news", "_id", id);
		if (news == null) {
			throw new Refused("资讯不存在");
		}
		return news;
	}

	/** The account's user, or a refusal when nobody is logged in. */
	static JsonObject user(Request r) throws Refused {
		JsonObject user = r.store.find("users", "account", r.get("account"));
		if (user == null) {
			throw new Refused("请先登录");
		}
		return user;
	}

	/** The news' keywords and the other news of its category. */
	static Object relevantInfo(Request r) throws Refused {
		JsonObject news = news(r, r.need("_id"));
		JsonArray nodes = new JsonArray();
		for (JsonElement e : r.store.list("news")) {
			JsonObject n = e.getAsJsonObject();
			if (n != news && n.get("cate").equals(news.get("cate")) && !NewsCommands.hidden(r, n) && nodes.size() < 5) {
				nodes.add(NewsCommands.view(r, n));
			}
		}
		JsonObject relevant = new JsonObject();
		relevant.add("keys", news.has("keys") ? news.get("keys") : new JsonArray());
		relevant.add("nodes", nodes);
		return relevant;
	}

	/** A news' comments, newest first (all), and those praised, most praised first (hots). */
	static Object commentLists(Request r) throws Refused {
		String infoId = r.need("info_id");
		String reader = NewsCommands.reader(r);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : r.store.list("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (infoId.equals(Store.text(c.get("info_id")))) {
				JsonObject v = c.deepCopy();
				v.addProperty("isPraised", c.getAsJsonArray("praisedBy").contains(new JsonPrimitive(reader)));
				v.remove("praisedBy");
				all.add(0, v);
			}
		}
		List<JsonObject> hots = new ArrayList<JsonObject>();
		for (JsonObject c : all) {
			if (c.get("zan").getAsInt() > 0) {
				hots.add(c);
			}
		}
		hots.sort((a, b) -> b.get("zan").getAsInt() - a.get("zan").getAsInt());
		JsonObject comments = new JsonObject();
		comments.add("hots", toArray(hots.subList(0, Math.min(3, hots.size()))));
		comments.add("all", toArray(all));
		return comments;
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** A logged-in user's comment on a news, perhaps a reply to another comment. */
	static Object commentToInfo(Request r) throws Refused {
		JsonObject user = user(r);
		JsonObject news = news(r, r.need("info_id"));
		JsonObject c = new JsonObject();
		c.addProperty("_id", r.store.newId("cm"));
		c.add("info_id", news.get("_id"));
		c.addProperty("user_id", Store.text(user.get("_id")));
		c.add("account", user.get("account"));
		c.add("userName", user.get("name"));
		c.add("head_pic", user.get("head_pic"));
		c.addProperty("comment", r.need("comment"));
		c.addProperty("addtime", System.currentTimeMillis() / 1000);
		c.addProperty("zan", 0);
		c.addProperty("refer_user", r.get("refer_user"));
		c.addProperty("refer_comm_id", r.get("refer_comm_id"));
		c.add("praisedBy", new JsonArray());
		r.store.list("comments").add(c);
		news.addProperty("commnum", news.get("commnum").getAsInt() + 1);
		return c.get("_id");
	}

	/** A logged-in user praises a comment, once. */
	static Object commZanAndCai(Request r) throws Refused {
		JsonObject user = user(r);
		JsonObject c = r.store.find("comments", "_id", r.need("comm_id"));
		if (c == null) {
			throw new Refused("评论不存在");
		}
		JsonArray by = c.getAsJsonArray("praisedBy");
		if (by.contains(user.get("account"))) {
			throw new Refused("你已经赞过了");
		}
		by.add(user.get("account"));
		c.addProperty("zan", c.get("zan").getAsInt() + 1);
		JsonArray answer = new JsonArray();
		answer.add(c.get("zan"));
		return answer;
	}

	/** A reader's vote on a news, y (up) or n (down); one vote per reader. */
	static Object infoZanAndCai(Request r) throws Refused {
		String type = r.need("type");
		JsonObject news = news(r, r.need("info_id"));
		String field = type.equals("y") ? "zan" : type.equals("n") ? "cai" : null;
		if (field == null) {
			throw new Refused("参数错误");
		}
		JsonObject votes = r.store.object("votes");
		String id = Store.text(news.get("_id"));
		if (!votes.has(id)) {
			votes.add(id, new JsonObject());
		}
		if (votes.getAsJsonObject(id).has(NewsCommands.reader(r))) {
			throw new Refused("你已经投过票了");
		}
		votes.getAsJsonObject(id).addProperty(NewsCommands.reader(r), type);
		news.addProperty(field, news.get(field).getAsInt() + 1);
		return news.get(field);
	}

	/** Adds (type 1) or removes (type 2) a news in a user's collection. */
	static Object doCollect(Request r) throws Refused {
		String userId = r.need("user_id");
		if (r.store.find("users", "_id", userId) == null) {
			throw new Refused("请先登录");
		}
		JsonObject news = news(r, r.need("info_id"));
		JsonArray mine = Store.array(r.store.object("collects"), userId);
		String type = r.need("type");
		if (type.equals("1")) {
			if (mine.contains(news.get("_id"))) {
				throw new Refused("已收藏");
			}
			mine.add(news.get("_id"));
		} else if (type.equals("2")) {
			mine.remove(news.get("_id"));
		} else {
			throw new Refused("参数错误");
		}
		return "";
	}

	/** Records that the account read a news (newest first, once each). */
	static Object doMyRecord(Request r) throws Refused {
		JsonObject news = news(r, r.need("info_id"));
		JsonArray mine = Store.array(r.store.object("records"), r.need("account"));
		mine.remove(news.get("_id"));
		JsonArray records = new JsonArray();
		records.add(news.get("_id"));
		records.addAll(mine);
		r.store.object("records").add(r.get("account"), records);
		return "";
	}

	/** The category of that name. */
	static Object goCate(Request r) throws Refused {
		JsonObject cate = r.store.find("categories", "name", r.need("cate"));
		if (cate == null) {
			throw new Refused("频道不存在");
		}
		return cate;
	}

	/** A report on a news: its type (0–3) and the reader's words. */
	static Object doReport(Request r) throws Refused {
		JsonObject report = new JsonObject();
		report.add("info_id", news(r, r.need("info_id")).get("_id"));
		report.addProperty("account", r.get("account"));
		report.addProperty("re_type", r.need("re_type"));
		report.addProperty("re_info", r.need("re_info"));
		r.store.list("reports").add(report);
		return "";
	}

	/** d: the reader does not want to see the news again; l: the reader likes it. */
	static Object infoLikeAndDel(Request r) throws Refused {
		JsonObject news = news(r, r.need("info_id"));
		String type = r.need("type");
		String name = type.equals("d") ? "disliked" : type.equals("l") ? "liked" : null;
		if (name == null) {
			throw new Refused("参数错误");
		}
		JsonArray mine = Store.array(r.store.object(name), NewsCommands.reader(r));
		if (!mine.contains(news.get("_id"))) {
			mine.add(news.get("_id"));
		}
		return "";
	}

	/** The news whose title contains the key, a page older than last_id. */
	static Object searchListWithKey(Request r) throws Refused {
		String key;
		try {
			key = URLDecoder.decode(r.need("key"), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		JsonArray found = new JsonArray();
		for (JsonElement e : r.store.list("news")) {
			if (Store.text(e.getAsJsonObject().get("name")).contains(key)) {
				found.add(e);
			}
		}
		return NewsCommands.page(r, found, null, null);
	}
}
