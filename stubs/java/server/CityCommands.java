/*
 * The news server stand-in's commands for cities, push notices and links into an article.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;

class CityCommands {

	static void register(Map<String, Command> m) {
	}
}
