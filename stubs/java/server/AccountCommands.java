/*
 * The news server stand-in's commands for login, registration, the user's page, settings and offline download.
 * Users are kept in "users" ({"_id":{"$id":…}, account, phone, pwd (MD5), name, head_pic, signature});
 * a phone being registered has its texted code in "registering" until registerInfo ends it; the codes
 * sent to find a password are in "codes"; the account last logged in on a device (uuid) in "logins";
 * whom an account follows in "follows" (account → user ids); posts in "trends".
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import server.NewsServer.Command;
import server.NewsServer.Refused;
import server.NewsServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class AccountCommands {

	private static final Random RANDOM = new Random();

	static void register(Map<String, Command> m) {
		m.put("loginWithAccount", AccountCommands::loginWithAccount);
		m.put("tellFriendText", AccountCommands::tellFriendText);
		m.put("checkPhone", AccountCommands::checkPhone);
		m.put("register", AccountCommands::register);
		m.put("registerInfo", AccountCommands::registerInfo);
		m.put("uploadImg", AccountCommands::uploadImg);
		m.put("sendCode", AccountCommands::sendCode);
		m.put("updatePwdWithPhone", AccountCommands::updatePwdWithPhone);
		m.put("thirdLogin", AccountCommands::thirdLogin);
		m.put("userHome", AccountCommands::userHome);
		m.put("followWithUid", AccountCommands::followWithUid);
		m.put("doUserReport", AccountCommands::doUserReport);
		m.put("updateUserInfo", AccountCommands::updateUserInfo);
		m.put("isLatestVersion", r -> r.store.object("version"));
		m.put("download", AccountCommands::download);
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user with that account, refused when there is none. */
	static JsonObject user(Request r, String account) throws Refused {
		JsonObject user = r.store.find("users", "account", account);
		if (user == null) {
			throw new Refused("用户不存在");
		}
		return user;
	}

	/** The user as the app gets it: without the password. */
	static JsonObject shown(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("pwd");
		return copy;
	}

	/** Remembers who logged in on this device, for the requests that carry no account. */
	static void loggedIn(Request r, JsonObject user) {
		if (r.get("uuid") != null) {
			r.store.object("logins").add(r.get("uuid"), user.get("account"));
		}
	}

	static Object loginWithAccount(Request r) throws Refused {
		JsonObject user = r.store.find("users", "account", r.need("account"));
		if (user == null || !user.has("pwd") || !r.need("pwd").equalsIgnoreCase(Store.text(user.get("pwd")))) {
			throw new Refused("账号或密码错误");
		}
		loggedIn(r, user);
		return shown(user);
	}

	/** The share text, signed with the user's name. */
	static Object tellFriendText(Request r) throws Refused {
		JsonObject user = user(r, r.need("account"));
		JsonObject text = r.store.object("tellText").deepCopy();
		text.addProperty("info", Store.text(text.get("info")).replace("{name}", Store.text(user.get("name"))));
		return text;
	}

	/** A registered phone: one with a user whose registration has ended. */
	static boolean registered(Request r, String phone) {
		return r.store.find("users", "phone", phone) != null && !r.store.object("registering").has(phone);
	}

	static Object checkPhone(Request r) throws Refused {
		if (registered(r, r.need("phone"))) {
			throw new Refused("该手机号已注册");
		}
		return new JsonArray();
	}

	/** Texts a code that is the phone's password until registerInfo. */
	static Object register(Request r) throws Refused {
		String phone = r.need("phone");
		if (registered(r, phone)) {
			throw new Refused("该手机号已注册");
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		JsonObject user = r.store.find("users", "phone", phone);
		if (user == null) {
			user = new JsonObject();
			JsonObject id = new JsonObject();
			id.addProperty("$id", r.store.newId("u"));
			user.add("_id", id);
			user.addProperty("account", phone);
			user.addProperty("phone", phone);
			user.addProperty("name", phone);
			user.addProperty("head_pic", "");
			user.addProperty("signature", "");
			r.store.list("users").add(user);
		}
		user.addProperty("pwd", md5(code));
		r.store.object("registering").addProperty(phone, code);
		return "";
	}

	/** Ends the registration: the nickname and the avatar. */
	static Object registerInfo(Request r) throws Refused {
		String phone = r.need("phone");
		if (r.store.object("registering").remove(phone) == null) {
			throw new Refused("请先获取验证码");
		}
		JsonObject user = r.store.find("users", "phone", phone);
		if (r.get("name") != null) {
			user.addProperty("name", r.get("name"));
		}
		if (r.get("head_pic") != null) {
			user.addProperty("head_pic", r.get("head_pic"));
		}
		return new JsonArray();
	}

	/** Stores the "data:image/…;base64," image and answers its address. */
	static Object uploadImg(Request r) throws Refused {
		String data = r.need("basedata");
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
		} catch (IllegalArgumentException e) {
			throw new Refused("图片格式错误");
		}
		if (image.length == 0) {
			throw new Refused("图片格式错误");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("img", r.store.putFile(r.store.newId("upload") + ".jpg", image));
		return answer;
	}

	/** Texts a code to a registered phone, to set a new password with. */
	static Object sendCode(Request r) throws Refused {
		String phone = r.need("phone");
		if (!registered(r, phone)) {
			throw new Refused("该手机号未注册");
		}
		int code = 1000 + RANDOM.nextInt(9000);
		r.store.object("codes").addProperty(phone, code);
		return new JsonObject();
	}

	static Object updatePwdWithPhone(Request r) throws Refused {
		String phone = r.need("phone");
		String pwd = r.need("pwd");
		JsonElement code = r.store.object("codes").get(phone);
		if (code == null || !Store.text(code).equals(r.get("code"))) {
			throw new Refused("验证码错误");
		}
		r.store.object("codes").remove(phone);
		JsonObject user = r.store.find("users", "phone", phone);
		user.addProperty("pwd", md5(pwd));
		return userInfo(r, user, null);
	}

	/** Finds the user of that platform account, or makes one; answers it with a plain _id. */
	static Object thirdLogin(Request r) throws Refused {
		String source = r.need("source");
		String account = r.need("account");
		JsonObject user = null;
		for (JsonElement e : r.store.list("users")) {
			JsonObject u = e.getAsJsonObject();
			if (account.equals(Store.text(u.get("account"))) && source.equals(Store.text(u.get("source")))) {
				user = u;
			}
		}
		if (user == null) {
			user = new JsonObject();
			JsonObject id = new JsonObject();
			id.addProperty("$id", r.store.newId("u"));
			user.add("_id", id);
			user.addProperty("account", account);
			user.addProperty("source", source);
			user.addProperty("name", r.get("name"));
			user.addProperty("head_pic", r.get("head_pic"));
			user.addProperty("sex", r.get("sex"));
			user.addProperty("signature", r.get("signature"));
			r.store.list("users").add(user);
		}
		loggedIn(r, user);
		JsonObject answer = shown(user);
		answer.addProperty("_id", Store.text(user.get("_id")));
		return answer;
	}

	/** Whom the account follows (user ids). */
	static JsonArray follows(Request r, String account) {
		return Store.array(r.store.object("follows"), account);
	}

	/** A user's page (UserInfo): counts, posts, and whether the viewer follows the user. */
	static JsonObject userInfo(Request r, JsonObject user, String viewer) {
		String id = Store.text(user.get("_id"));
		String account = Store.text(user.get("account"));
		JsonPrimitive idText = new JsonPrimitive(id);
		int fans = 0;
		for (Map.Entry<String, JsonElement> e : r.store.object("follows").entrySet()) {
			fans += e.getValue().getAsJsonArray().contains(idText) ? 1 : 0;
		}
		JsonArray trends = new JsonArray();
		for (JsonElement e : r.store.list("trends")) {
			if (account.equals(Store.text(e.getAsJsonObject().get("account")))) {
				JsonObject trend = e.getAsJsonObject().deepCopy();
				JsonObject news = r.store.find("news", "_id", Store.text(trend.remove("info_id")));
				trend.add("infoNode", news);
				trends.add(trend);
			}
		}
		JsonObject info = shown(user);
		info.addProperty("_id", id);
		info.addProperty("my_num_fans", fans);
		info.addProperty("my_num_follows", follows(r, account).size());
		info.add("trends", trends);
		info.addProperty("isAttention", viewer != null && follows(r, viewer).contains(idText));
		return info;
	}

	static Object userHome(Request r) throws Refused {
		JsonObject user = r.store.find("users", "_id", r.need("page_user_id"));
		if (user == null) {
			throw new Refused("用户不存在");
		}
		String viewer = r.get("account");
		if (viewer == null && r.get("uuid") != null) {
			viewer = Store.text(r.store.object("logins").get(r.get("uuid")));
		}
		return userInfo(r, user, viewer);
	}

	/** Follows the user, or stops following one already followed; answers the new state. */
	static Object followWithUid(Request r) throws Refused {
		JsonArray follows = follows(r, user(r, r.need("account")).get("account").getAsString());
		JsonPrimitive id = new JsonPrimitive(r.need("user_id"));
		if (r.store.find("users", "_id", id.getAsString()) == null) {
			throw new Refused("用户不存在");
		}
		boolean attention = !follows.remove(id);
		if (attention) {
			follows.add(id);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("isAttention", attention);
		return answer;
	}

	static Object doUserReport(Request r) throws Refused {
		if (r.store.find("users", "_id", r.need("user_id")) == null) {
			throw new Refused("用户不存在");
		}
		JsonObject report = new JsonObject();
		report.addProperty("account", NewsCommands.reader(r));
		report.addProperty("user_id", r.get("user_id"));
		report.addProperty("report_id", r.get("report_id"));
		report.addProperty("report_info", r.get("report_info"));
		r.store.list("userReports").add(report);
		return "";
	}

	static Object updateUserInfo(Request r) throws Refused {
		JsonObject user = user(r, r.need("account"));
		for (String field : new String[] { "name", "head_pic", "signature" }) {
			if (r.get(field) != null) {
				user.addProperty(field, r.get(field));
			}
		}
		return shown(user);
	}

	/** The news of each requested category (or city) id, keyed by that id. */
	static Object download(Request r) throws Refused {
		JsonObject answer = new JsonObject();
		for (String id : r.need("cate_ids").split(",")) {
			JsonObject cate = r.store.find("categories", "_id", id);
			// a city's _id gives that city's news, as infoLists does for the city category
			String field = cate != null ? "cate" : "city";
			if (cate == null) {
				cate = r.store.find("cities", "_id", id);
			}
			answer.add(id, cate == null ? new JsonArray()
					: NewsCommands.page(r, r.store.list("news"), field, Store.text(cate.get("name"))));
		}
		return answer;
	}
}
