/*
 * The news server stand-in's commands for messages, friends, friends' posts, favourites and history.
 * Shapes in the store: "follows" account -> the user ids it follows (kept by AccountCommands, with
 * followWithUid); "phones" account -> the numbers of its contacts; "trends" the posts, newest first,
 * each as a feed row (user_name, head_pic, num_zan, num_comm) with info_id and "zans" (praising
 * accounts); "comments" the comments, as DetailCommands keeps them (a post's carry t_id; a reply
 * carries refer_user and refer_comm_id); "notices" the system notices; "collects" user id -> news
 * ids (doCollect is DetailCommands'); "records" account -> news ids, newest first.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;
import server.NewsServer.Refused;
import server.NewsServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class SocialCommands {

	static void register(Map<String, Command> m) {
		m.put("myMessagesReply", SocialCommands::myMessagesReply);
		m.put("SystemNotification", r -> r.store.list("notices"));
		m.put("myFollows", SocialCommands::myFollows);
		m.put("myFans", SocialCommands::myFans);
		m.put("addMyFreindLists", SocialCommands::addMyFreindLists);
		m.put("getPhoneList", r -> {
			JsonArray phones = new JsonArray();
			for (String phone : r.need("phones").split("\\|")) {
				if (!phone.isEmpty()) {
					phones.add(phone);
				}
			}
			r.store.object("phones").add(r.need("account"), phones);
			return "";
		});
		m.put("diffWithPhone", SocialCommands::diffWithPhone);
		m.put("trendsLists", SocialCommands::trendsLists);
		m.put("zanTrend", SocialCommands::zanTrend);
		m.put("trendNode", SocialCommands::trendNode);
		m.put("addTrendsComm", SocialCommands::addTrendsComm);
		m.put("addTrends", r -> {
			addTrend(r, AccountCommands.user(r, r.need("account")), r.need("comment"), null);
			return "";
		});
		m.put("myCollects", SocialCommands::myCollects);
		m.put("myRecordLists", r -> {
			JsonArray news = new JsonArray();
			for (JsonElement id : Store.array(r.store.object("records"), r.need("account"))) {
				news.add(r.store.find("news", "_id", id.getAsString()));
			}
			return news;
		});
	}

	/** A user as a row of the friends lists: isAttention tells whether viewer follows the user. */
	static JsonObject friend(Request r, JsonObject user, String viewer) {
		JsonObject friend = new JsonObject();
		friend.addProperty("_id", Store.text(user.get("_id")));
		friend.add("account", user.get("account"));
		friend.add("name", user.get("name"));
		friend.add("head_pic", user.get("head_pic"));
		friend.add("signature", user.get("signature"));
		JsonPrimitive id = new JsonPrimitive(Store.text(user.get("_id")));
		friend.addProperty("isAttention", viewer != null && AccountCommands.follows(r, viewer).contains(id));
		return friend;
	}

	/** Replies to the comments this user wrote, in the order they were written. */
	static Object myMessagesReply(Request r) throws Refused {
		String account = r.need("account");
		JsonArray replies = new JsonArray();
		for (JsonElement e : r.store.list("comments")) {
			JsonObject reply = e.getAsJsonObject();
			JsonObject replied = r.store.find("comments", "_id", Store.text(reply.get("refer_comm_id")));
			if (replied != null && account.equals(Store.text(replied.get("account")))) {
				JsonObject from = AccountCommands.user(r, Store.text(reply.get("account")));
				JsonObject row = new JsonObject();
				row.add("name", from.get("name"));
				row.add("head_pic", from.get("head_pic"));
				row.add("info", reply.get("comment"));
				row.add("trends_comment", replied.get("comment"));
				row.add("addtime", reply.get("addtime"));
				replies.add(row);
			}
		}
		return replies;
	}

	/** The users this account follows. */
	static Object myFollows(Request r) throws Refused {
		String account = r.need("account");
		JsonArray follows = new JsonArray();
		for (JsonElement id : AccountCommands.follows(r, account)) {
			JsonObject row = new JsonObject();
			row.add("followsInfo", friend(r, r.store.find("users", "_id", id.getAsString()), account));
			follows.add(row);
		}
		return follows;
	}

	/** The users following this account, each flagged for the viewer (user_id), if any. */
	static Object myFans(Request r) throws Refused {
		JsonPrimitive id = new JsonPrimitive(Store.text(AccountCommands.user(r, r.need("account")).get("_id")));
		JsonObject user = r.store.find("users", "_id", r.get("user_id"));
		String viewer = user == null ? null : Store.text(user.get("account"));
		JsonArray fans = new JsonArray();
		for (Map.Entry<String, JsonElement> e : r.store.object("follows").entrySet()) {
			if (e.getValue().getAsJsonArray().contains(id)) {
				JsonObject row = new JsonObject();
				row.add("fanInfo", friend(r, AccountCommands.user(r, e.getKey()), viewer));
				fans.add(row);
			}
		}
		return fans;
	}

	/** Users to follow: everyone but this account. */
	static Object addMyFreindLists(Request r) throws Refused {
		String account = r.need("account");
		JsonArray users = new JsonArray();
		for (JsonElement e : r.store.list("users")) {
			if (!account.equals(Store.text(e.getAsJsonObject().get("account")))) {
				users.add(friend(r, e.getAsJsonObject(), account));
			}
		}
		return users;
	}

	/** The users among this account's contacts (member), and the others to follow (recommend). */
	static Object diffWithPhone(Request r) throws Refused {
		String account = r.need("account");
		JsonArray phones = Store.array(r.store.object("phones"), account);
		JsonArray member = new JsonArray();
		JsonArray recommend = new JsonArray();
		for (JsonElement e : r.store.list("users")) {
			JsonObject user = e.getAsJsonObject();
			if (!account.equals(Store.text(user.get("account")))) {
				(phones.contains(user.get("phone")) ? member : recommend).add(friend(r, user, account));
			}
		}
		JsonObject diff = new JsonObject();
		diff.add("member", member);
		diff.add("recommend", recommend);
		return diff;
	}

	/** The post as a row of the feed, with its news. */
	static JsonObject dynamic(Request r, JsonObject trend) {
		JsonObject dynamic = trend.deepCopy();
		JsonObject news = r.store.find("news", "_id", Store.text(trend.get("info_id")));
		dynamic.add("infoNode", news == null ? JsonNull.INSTANCE : news);
		return dynamic;
	}

	/** A page of the posts of this account and of those it follows (all posts for no account). */
	static Object trendsLists(Request r) throws Refused {
		String account = r.get("account");
		JsonArray follows = account == null ? new JsonArray() : AccountCommands.follows(r, account);
		String lastId = r.get("last_id");
		boolean after = lastId == null;
		JsonArray page = new JsonArray();
		for (JsonElement e : r.store.list("trends")) {
			JsonObject trend = e.getAsJsonObject();
			String author = Store.text(trend.get("account"));
			JsonPrimitive authorId = new JsonPrimitive(Store.text(AccountCommands.user(r, author).get("_id")));
			if (account == null || account.equals(author) || follows.contains(authorId)) {
				if (after && page.size() < NewsCommands.PAGE_SIZE) {
					page.add(dynamic(r, trend));
				}
				after |= trend.get("_id").getAsString().equals(lastId);
			}
		}
		return page;
	}

	static JsonObject trend(Request r) throws Refused {
		JsonObject trend = r.store.find("trends", "_id", r.need("t_id"));
		if (trend == null) {
			throw new Refused("动态不存在");
		}
		return trend;
	}

	/** Praises a post, once per account. */
	static Object zanTrend(Request r) throws Refused {
		JsonPrimitive account = new JsonPrimitive(AccountCommands.user(r, r.need("account")).get("account").getAsString());
		JsonObject trend = trend(r);
		JsonArray zans = Store.array(trend, "zans");
		if (zans.contains(account)) {
			throw new Refused("已经赞过了");
		}
		zans.add(account);
		trend.addProperty("num_zan", trend.get("num_zan").getAsInt() + 1);
		return "";
	}

	/** A post with its praisers and comments, for the viewer (account). */
	static Object trendNode(Request r) throws Refused {
		JsonObject trend = trend(r);
		JsonObject detail = dynamic(r, trend);
		JsonArray zans = new JsonArray();
		for (JsonElement account : Store.array(trend, "zans")) {
			JsonObject zan = new JsonObject();
			zan.add("account", account);
			zan.add("userInfo", friend(r, AccountCommands.user(r, account.getAsString()), null));
			zans.add(zan);
		}
		detail.add("zanLists", zans);
		detail.addProperty("meIsZan", Store.array(trend, "zans").contains(new JsonPrimitive(String.valueOf(r.get("account")))));
		JsonArray comments = new JsonArray();
		for (JsonElement e : r.store.list("comments")) {
			JsonObject comment = e.getAsJsonObject();
			if (trend.get("_id").equals(comment.get("t_id"))) {
				JsonObject row = comment.deepCopy();
				row.addProperty("isPraised", Store.array(comment, "praisedBy").contains(new JsonPrimitive(String.valueOf(r.get("account")))));
				comments.add(row);
			}
		}
		detail.add("commlists", comments);
		return detail;
	}

	/** A new post of this user, at the head of the posts. */
	static void addTrend(Request r, JsonObject user, String comment, JsonElement infoId) {
		JsonObject trend = new JsonObject();
		trend.addProperty("_id", r.store.newId("d"));
		trend.add("account", user.get("account"));
		trend.add("user_name", user.get("name"));
		trend.add("head_pic", user.get("head_pic"));
		trend.addProperty("comment", comment);
		if (infoId != null) {
			trend.add("info_id", infoId);
		}
		trend.addProperty("num_zan", 0);
		trend.addProperty("num_comm", 0);
		trend.add("zans", new JsonArray());
		JsonArray trends = r.store.list("trends");
		trends.add(trend);
		for (int i = trends.size() - 1; i > 0; i--) {
			trends.set(i, trends.get(i - 1));
		}
		trends.set(0, trend);
	}

	/**
	 * Comments on a post (t_id), maybe replying to a comment (refer_user, refer_comm_id); with
	 * isToMe 1 the comment is also posted as this user's own post, with the post's news.
	 */
	static Object addTrendsComm(Request r) throws Refused {
		JsonObject user = AccountCommands.user(r, r.need("account"));
		JsonObject trend = trend(r);
		JsonObject comment = new JsonObject();
		comment.addProperty("_id", r.store.newId("tc"));
		comment.add("t_id", trend.get("_id"));
		comment.addProperty("user_id", Store.text(user.get("_id")));
		comment.add("account", user.get("account"));
		comment.add("head_pic", user.get("head_pic"));
		comment.addProperty("comment", r.need("comment"));
		comment.addProperty("addtime", System.currentTimeMillis() / 1000);
		comment.addProperty("zan", 0);
		comment.add("praisedBy", new JsonArray());
		comment.addProperty("refer_user", r.get("refer_user"));
		comment.addProperty("refer_comm_id", r.get("refer_comm_id"));
		r.store.list("comments").add(comment);
		trend.addProperty("num_comm", trend.get("num_comm").getAsInt() + 1);
		if ("1".equals(r.get("isToMe"))) {
			addTrend(r, user, r.need("comment"), trend.get("info_id"));
		}
		return "";
	}

	/** The news this user (user_id) collected. */
	static Object myCollects(Request r) throws Refused {
		String user = r.need("user_id");
		if (r.store.find("users", "_id", user) == null) {
			throw new Refused("用户不存在");
		}
		JsonArray collects = new JsonArray();
		for (JsonElement id : Store.array(r.store.object("collects"), user)) {
			JsonObject row = new JsonObject();
			row.add("info", r.store.find("news", "_id", id.getAsString()));
			collects.add(row);
		}
		return collects;
	}
}
