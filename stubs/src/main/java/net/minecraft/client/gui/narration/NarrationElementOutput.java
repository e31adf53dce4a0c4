/*
 * Stand-in for the game's NarrationElementOutput in this build: where a widget describes itself
 * for the narrator.
 */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
