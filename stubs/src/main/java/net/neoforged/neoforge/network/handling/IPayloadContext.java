/*
 * Stand-in for NeoForge's IPayloadContext in this build: the player at the other end of the
 * handler (the sender on the server, the local player on the client) and the main-thread queue.
 */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
