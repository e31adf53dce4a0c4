/*
 * Stand-in for the game's Tag in this build: a value in saved data.
 */
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;
}
