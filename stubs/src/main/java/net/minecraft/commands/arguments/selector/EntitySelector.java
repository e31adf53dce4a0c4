/*
 * Stand-in for the game's EntitySelector in this build: @a (everyone online), @s (the source's
 * player) or one player's name.
 */
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (selector.equals("@s")) {
            return List.of(source.getPlayerOrException());
        }
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        if (selector.equals("@a")) {
            return List.copyOf(online);
        }
        return online.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(selector)).toList();
    }
}
