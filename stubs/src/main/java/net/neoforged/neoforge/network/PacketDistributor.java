/*
 * Stand-in for NeoForge's PacketDistributor in this build, with one integrated server and one
 * local client in the same JVM. Each payload is encoded with its registered codec at once and a
 * fresh copy decoded; as on a real connection it arrives later, when the host calls flush, which
 * hands it to its registered handler (work enqueued there runs at once on the host's thread). A
 * client-bound payload for a player other than the local client's is printed instead of handled,
 * and a payload sent in a direction it was not registered for is an error.
 */
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final Queue<Runnable> IN_FLIGHT = new ArrayDeque<>();

    private PacketDistributor() {
    }

    /**
     * Delivers every payload in flight, including those that their handlers send, in order.
     */
    public static void flush() {
        for (Runnable delivery = IN_FLIGHT.poll(); delivery != null; delivery = IN_FLIGHT.poll()) {
            delivery.run();
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Minecraft.getInstance().player.serverPlayer;
        for (CustomPacketPayload each : all(payload, payloads)) {
            CustomPacketPayload copy = transmit(each, true);
            IN_FLIGHT.add(() -> handle(copy, sender));
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer local = Minecraft.getInstance().player;
        for (CustomPacketPayload each : all(payload, payloads)) {
            CustomPacketPayload copy = transmit(each, false);
            if (local != null && local.serverPlayer == player) {
                IN_FLIGHT.add(() -> handle(copy, local));
            } else {
                String content = copy.toString();
                System.out.println("[net] -> " + player.getGameProfile().getName() + ": " + copy.type().id() + " "
                        + (content.length() > 80 ? content.substring(0, 80) + "..." : content));
            }
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(payloads));
        all.add(0, payload);
        return all;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T transmit(T payload, boolean toServer) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.registration(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the " + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        return registration.codec().decode(buffer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(T payload, Player player) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.registration(payload.type().id());
        registration.handler().handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
