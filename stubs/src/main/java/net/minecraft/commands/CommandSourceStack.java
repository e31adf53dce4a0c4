/*
 * Stand-in for the game's CommandSourceStack in this build: a command run by a player, whose
 * feedback reaches that player's chat.
 */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean hasPermission(int level) {
        return player == null || player.hasPermissions(level);
    }

    public MinecraftServer getServer() {
        return player.server;
    }

    /**
     * Prints the message and ignores allowLogging, whereas the game sends it to the source and may
     * notify operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        System.out.println("[chat] " + message.get().getString());
    }
}
