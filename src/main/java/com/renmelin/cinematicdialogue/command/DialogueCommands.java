/*
 * The /dialogue command tree. Plain /dialogue opens the panel for the player who runs it, leaving
 * the permission check and the refusal to DialogueNetwork.openFor; /dialogue clear <targets> needs
 * permission level 2 and removes the HUD dialogues of the chosen players.
 */
package com.renmelin.cinematicdialogue.command;

import com.mojang.brigadier.CommandDispatcher;
import com.renmelin.cinematicdialogue.network.DialogueNetwork;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class DialogueCommands {
    private DialogueCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("dialogue")
                .executes(context -> {
                    DialogueNetwork.openFor(context.getSource().getPlayerOrException());
                    return 1;
                })
                .then(Commands.literal("clear")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> {
                                    Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");
                                    targets.forEach(DialogueNetwork::clear);
                                    context.getSource().sendSuccess(() -> Component.literal("Dialogos removidos de " + targets.size() + " jogador(es)."), true);
                                    return targets.size();
                                }))));
    }
}
