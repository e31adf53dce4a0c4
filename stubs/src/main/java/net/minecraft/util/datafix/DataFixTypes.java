/*
 * Stand-in for the game's DataFixTypes in this build: no data is upgraded here.
 */
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
