/*
 * Stand-in for the game's NarratedElementType in this build.
 */
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    HINT
}
