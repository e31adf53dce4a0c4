/*
 * Stand-in for the game's HolderLookup in this build: saved data receives a Provider, which
 * holds nothing here.
 */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
