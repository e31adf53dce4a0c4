/*
 * Client-side entry points for the network layer: they open the admin screen with the given
 * players and character presets, or forward dialogues and clear requests to the shared
 * ClientDialogueManager.
 */
package com.renmelin.cinematicdialogue.client;

import com.renmelin.cinematicdialogue.model.CharacterPreset;
import com.renmelin.cinematicdialogue.model.DialogueData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientHooks {
    private ClientHooks() {
    }

    public static void openPanel(List<String> players, List<CharacterPreset> characters) {
        Minecraft.getInstance().setScreen(new DialogueAdminScreen(players, characters));
    }

    public static void showDialogue(DialogueData data) {
        ClientDialogueManager.INSTANCE.enqueue(data);
    }

    public static void clearDialogues() {
        ClientDialogueManager.INSTANCE.clear();
    }

    /**
     * Shows a server reply on the admin screen's status line when that screen is open, otherwise
     * as a chat message if a player exists.
     */
    public static void acknowledge(boolean success, String message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof DialogueAdminScreen screen) {
            screen.setStatus(success, message);
        } else if (minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(message), false);
        }
    }
}
