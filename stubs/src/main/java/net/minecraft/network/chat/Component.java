/*
 * Stand-in for the game's Component in this build: plain literal text.
 */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
