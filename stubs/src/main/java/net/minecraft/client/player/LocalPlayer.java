/*
 * Stand-in for the game's LocalPlayer in this build: the local client's player, tied to its
 * player on the integrated server. Chat and sounds are printed.
 */
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
    }

    public void displayClientMessage(Component chatComponent, boolean actionBar) {
        System.out.println("[chat] " + chatComponent.getString());
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.println("[sound] " + sound.getLocation() + " " + volume + " " + pitch);
    }
}
