/*
 * Mod entry point whose constructor wires everything up: network payload registration goes on the
 * mod event bus, while command registration and a server-start log line go on the global game
 * event bus. Commands are registered each time the game fires its command registration event,
 * handing its dispatcher to DialogueCommands.
 */
package com.renmelin.cinematicdialogue;

import com.mojang.logging.LogUtils;
import com.renmelin.cinematicdialogue.client.ClientEvents;
import com.renmelin.cinematicdialogue.command.DialogueCommands;
import com.renmelin.cinematicdialogue.network.DialogueNetwork;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(CinematicDialogue.MOD_ID)
public final class CinematicDialogue {
    public static final String MOD_ID = "cinematicdialogue";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CinematicDialogue(IEventBus modBus) {
        modBus.addListener(DialogueNetwork::registerPayloads);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        NeoForge.EVENT_BUS.addListener(this::serverStarting);
        // The HUD and the panel key exist only on the client; a dedicated server never loads them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEvents.register(modBus);
        }
    }

    private void registerCommands(RegisterCommandsEvent event) {
        DialogueCommands.register(event.getDispatcher());
    }

    private void serverStarting(ServerStartingEvent event) {
        LOGGER.info("Cinematic Dialogue pronto no servidor");
    }
}
