/*
 * Stand-in for NeoForge's ClientTickEvent in this build: fired by the host each client tick.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
