/*
 * The news server stand-in's commands for subscribed accounts, account pages, feedback and topics.
 */
package server;

import java.net.URLDecoder;
import java.util.Map;

import server.NewsServer.Command;
import server.NewsServer.Refused;
import server.NewsServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SubscriptionCommands {

	static void register(Map<String, Command> m) {
		m.put("haowaiLists", SubscriptionCommands::haowaiLists);
		m.put("doSubscribe", SubscriptionCommands::doSubscribe);
		m.put("haowaiHome", SubscriptionCommands::haowaiHome);
		m.put("mySuggestLists", SubscriptionCommands::mySuggestLists);
		m.put("commonProblem", r -> r.store.list("problems"));
		m.put("doSuggest", SubscriptionCommands::doSuggest);
		m.put("subjectLists", SubscriptionCommands::subjectLists);
		m.put("followSubject", SubscriptionCommands::followSubject);
	}

	/**
	 * The account categories and a page of one category's accounts, each with this reader's
	 * subscription (type 1 and user_is_sub, else type 2). current names the category (its first
	 * page) or an account (the page after it, in its category); without it, the category this reader
	 * last opened (at first the first one). The app sends current form-encoded, as the search key.
	 */
	static Object haowaiLists(Request r) {
		String current = r.get("current");
		try {
			current = current == null ? null : URLDecoder.decode(current, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		JsonObject opened = r.store.object("haowaiOpened");
		String reader = NewsCommands.reader(r);
		JsonObject after = current == null ? null : r.store.find("accounts", "_id", current);
		String cate = after != null ? Store.text(after.get("cate")) : current;
		if (cate == null) {
			cate = reader != null && opened.has(reader) ? opened.get(reader).getAsString()
					: Store.text(r.store.list("accountCates").get(0).getAsJsonObject().get("name"));
		}
		if (reader != null) {
			opened.addProperty(reader, cate);
		}
		JsonArray hws = new JsonArray();
		boolean on = after == null;
		for (JsonElement e : r.store.list("accounts")) {
			JsonObject hw = e.getAsJsonObject();
			if (!cate.equals(Store.text(hw.get("cate")))) {
				continue;
			}
			if (on && hws.size() < NewsCommands.PAGE_SIZE) {
				hws.add(withSub(r, hw));
			}
			on |= hw == after;
		}
		JsonObject answer = new JsonObject();
		answer.add("cates", r.store.list("accountCates"));
		answer.add("hws", hws);
		return answer;
	}

	/** A copy of the account with whether the asking account subscribes to it. */
	static JsonObject withSub(Request r, JsonObject haowai) {
		JsonObject copy = haowai.deepCopy();
		boolean sub = subscriptions(r, r.get("account")).contains(haowai.get("_id"));
		copy.addProperty("type", sub ? 1 : 2);
		copy.addProperty("user_is_sub", sub);
		return copy;
	}

	/** The ids of the accounts this user subscribes to (as mySubs reads them); empty for none. */
	static JsonArray subscriptions(Request r, String account) {
		if (account == null) {
			return new JsonArray();
		}
		return Store.array(r.store.object("subscriptions"), account);
	}

	/** type 1 subscribes the user to the account hw_id, 2 ends it. */
	static Object doSubscribe(Request r) throws Refused {
		String account = r.need("account");
		JsonObject haowai = r.store.find("accounts", "_id", r.need("hw_id"));
		if (haowai == null) {
			throw new Refused("号外号不存在");
		}
		JsonArray mine = subscriptions(r, account);
		mine.remove(haowai.get("_id"));
		if (r.getInt("type", 1) == 1) {
			mine.add(haowai.get("_id"));
		}
		return "";
	}

	/** The account with this reader's subscription, and a page of its news (last_id / since_id). */
	static Object haowaiHome(Request r) throws Refused {
		JsonObject haowai = r.store.find("accounts", "_id", r.need("haowai_id"));
		if (haowai == null) {
			throw new Refused("号外号不存在");
		}
		JsonObject home = withSub(r, haowai);
		home.add("infoLists", NewsCommands.page(r, r.store.list("news"), "hw_id", Store.text(haowai.get("_id"))));
		return home;
	}

	/** This reader's feedback, newest first. */
	static Object mySuggestLists(Request r) {
		String reader = NewsCommands.reader(r);
		JsonArray mine = new JsonArray();
		JsonArray all = r.store.list("suggestions");
		for (int i = all.size() - 1; i >= 0; i--) {
			if (reader != null && reader.equals(Store.text(all.get(i).getAsJsonObject().get("reader")))) {
				mine.add(all.get(i));
			}
		}
		return mine;
	}

	/** Keeps the reader's feedback: its text, the contact and the address of an uploaded image. */
	static Object doSuggest(Request r) throws Refused {
		JsonObject suggestion = new JsonObject();
		suggestion.addProperty("_id", r.store.newId("s"));
		suggestion.addProperty("reader", NewsCommands.reader(r));
		suggestion.addProperty("info", r.need("info"));
		suggestion.addProperty("contact", r.get("contact"));
		suggestion.addProperty("img", r.get("img"));
		suggestion.addProperty("addtime", System.currentTimeMillis() / 1000);
		r.store.list("suggestions").add(suggestion);
		return "";
	}

	/** The topic the user followed last (user.subject) and the other topics (lists). */
	static Object subjectLists(Request r) {
		JsonArray follows = topicFollows(r, r.get("account"));
		JsonElement mine = follows.size() == 0 ? null : follows.get(follows.size() - 1);
		JsonObject answer = new JsonObject();
		JsonArray others = new JsonArray();
		for (JsonElement e : r.store.list("topics")) {
			if (e.getAsJsonObject().get("_id").equals(mine)) {
				JsonObject user = new JsonObject();
				user.add("subject", e);
				answer.add("user", user);
			} else {
				others.add(e);
			}
		}
		answer.add("lists", others);
		return answer;
	}

	/** The ids of the topics this user follows, in the order followed. */
	static JsonArray topicFollows(Request r, String account) {
		if (account == null) {
			return new JsonArray();
		}
		return Store.array(r.store.object("topicFollows"), account);
	}

	/** type 1 follows the topic s_id, 2 stops following it; its number of followers follows. */
	static Object followSubject(Request r) throws Refused {
		JsonArray follows = topicFollows(r, r.need("account"));
		JsonObject topic = r.store.find("topics", "_id", r.need("s_id"));
		if (topic == null) {
			throw new Refused("话题不存在");
		}
		boolean was = follows.remove(topic.get("_id"));
		boolean follow = r.getInt("type", 1) == 1;
		if (follow) {
			follows.add(topic.get("_id"));
		}
		if (was != follow) {
			topic.addProperty("num_followers", topic.get("num_followers").getAsInt() + (follow ? 1 : -1));
		}
		return "";
	}
}
