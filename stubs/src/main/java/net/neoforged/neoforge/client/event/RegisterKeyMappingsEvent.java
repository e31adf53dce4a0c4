/*
 * Stand-in for NeoForge's RegisterKeyMappingsEvent in this build: fired on the mod bus; the host
 * keeps the mappings registered here and presses them.
 */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping key) {
        registered.add(key);
    }

    public List<KeyMapping> registered() {
        return registered;
    }
}
