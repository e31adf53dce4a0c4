/*
 * Stand-in for the game's KeyboardHandler in this build: the clipboard, and whether Control is
 * held, both set by the host.
 */
package net.minecraft.client;

public class KeyboardHandler {
    public boolean controlDown;
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String clipboard) {
        this.clipboard = clipboard;
    }
}
