/*
 * The news server stand-in's commands for the article page, news rows' actions and search.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;

class DetailCommands {

	static void register(Map<String, Command> m) {
	}
}
