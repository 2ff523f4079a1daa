/*
 * The news server stand-in's commands for messages, friends, friends' posts, favourites and history.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;

class SocialCommands {

	static void register(Map<String, Command> m) {
	}
}
