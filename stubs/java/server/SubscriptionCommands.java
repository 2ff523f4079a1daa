/*
 * The news server stand-in's commands for subscribed accounts, account pages, feedback and topics.
 */
package server;

import java.util.Map;

import server.NewsServer.Command;

class SubscriptionCommands {

	static void register(Map<String, Command> m) {
	}
}
