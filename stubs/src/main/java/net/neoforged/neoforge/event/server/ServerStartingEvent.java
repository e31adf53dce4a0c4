/*
 * Stand-in for NeoForge's ServerStartingEvent in this build: fired once the server is about to
 * accept players.
 */
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
