/*
 * Client-only wiring, hooked up by the mod's constructor on the client distribution. It registers
 * the panel key; each client tick asks the server for the panel when that key was pressed with no
 * screen open and advances the HUD dialogue, and each HUD frame draws it.
 */
package com.renmelin.cinematicdialogue.client;

import com.renmelin.cinematicdialogue.network.DialogueNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class ClientEvents {
    /**
     * Bound to O by default.
     */
    private static final KeyMapping OPEN_PANEL = new KeyMapping("key.cinematicdialogue.open_panel", GLFW.GLFW_KEY_O, "key.categories.cinematicdialogue");

    private ClientEvents() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(OPEN_PANEL));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> tick());
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, event -> ClientDialogueManager.INSTANCE.render(event.getGuiGraphics()));
    }

    private static void tick() {
        // Every pending press is consumed; one made while a screen is open asks for nothing.
        while (OPEN_PANEL.consumeClick()) {
            if (Minecraft.getInstance().screen == null) {
                DialogueNetwork.requestOpen();
            }
        }
        ClientDialogueManager.INSTANCE.tick();
    }
}
