/*
 * The news server stand-in's commands for login, registration, the user's page, settings and offline download.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;

class AccountCommands {

	static void register(Map<String, Command> m) {
	}
}
