/*
 * The news server stand-in's commands for cities, push notices and links into an article.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;
import server.NewsServer.Refused;
import server.NewsServer.Request;

import com.google.gson.JsonObject;

class CityCommands {

	static void register(Map<String, Command> m) {
		m.put("cityLists", r -> r.store.list("cities"));
		m.put("doNotifyUserInfo", r -> {
			r.store.object("notifyTokens").addProperty(NewsCommands.reader(r), r.need("token"));
			return "";
		});
		m.put("xgInfoDetail", CityCommands::xgInfoDetail);
	}

	/** A news opened from a push or a link: the news (infoNode) and its category (cate). */
	static Object xgInfoDetail(Request r) throws Refused {
		JsonObject news = r.store.find("news", "_id", r.need("info_id"));
		if (news == null) {
			throw new Refused("新闻不存在");
		}
		JsonObject detail = new JsonObject();
		detail.add("infoNode", NewsCommands.view(r, news));
		detail.add("cate", r.store.find("categories", "name", Store.text(news.get("cate"))));
		return detail;
	}
}
