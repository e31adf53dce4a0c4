/*
 * Stand-in for the game's GameProfile in this build: a player's account name.
 */
package com.mojang.authlib;

public final class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
