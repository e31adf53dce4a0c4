/*
 * Stand-in for the game's Options in this build: the settings the mod reads.
 */
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
