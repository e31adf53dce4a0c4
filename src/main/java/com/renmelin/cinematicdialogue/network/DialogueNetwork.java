/*
 * Defines the mod's custom packets and routes them between an operator's dialogue panel on the
 * client and the server. A client asks to open the panel, and the server checks permission level 2
 * before replying with the sorted online player names and the saved character presets. Dialogues
 * and presets the client sends back are checked again on the server. They are then either shown to
 * the resolved recipients or persisted, and an Ack reports the outcome. Every handler defers its
 * work through enqueueWork, and the client-bound handlers act only when running on the client
 * distribution.
 */
package com.renmelin.cinematicdialogue.network;

import com.renmelin.cinematicdialogue.CinematicDialogue;
import com.renmelin.cinematicdialogue.client.ClientHooks;
import com.renmelin.cinematicdialogue.data.DialogueSavedData;
import com.renmelin.cinematicdialogue.model.CharacterPreset;
import com.renmelin.cinematicdialogue.model.DialogueData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class DialogueNetwork {
    private DialogueNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Registers three server-bound and four client-bound payloads under version "3". Both
        // sides must agree on this version, so it should change whenever a codec layout below
        // changes.
        var registrar = event.registrar("3");
        registrar.playToServer(OpenRequest.TYPE, OpenRequest.STREAM_CODEC, DialogueNetwork::handleOpenRequest);
        registrar.playToClient(OpenPanel.TYPE, OpenPanel.STREAM_CODEC, DialogueNetwork::handleOpenPanel);
        registrar.playToServer(SendDialogue.TYPE, SendDialogue.STREAM_CODEC, DialogueNetwork::handleSend);
        registrar.playToClient(ShowDialogue.TYPE, ShowDialogue.STREAM_CODEC, DialogueNetwork::handleShowDialogue);
        registrar.playToClient(ClearDialogue.TYPE, ClearDialogue.STREAM_CODEC, DialogueNetwork::handleClear);
        registrar.playToServer(SaveCharacter.TYPE, SaveCharacter.STREAM_CODEC, DialogueNetwork::handleSaveCharacter);
        registrar.playToClient(Ack.TYPE, Ack.STREAM_CODEC, DialogueNetwork::handleAck);
    }

    /**
     * Client-side entry point. The server answers with an OpenPanel, or with a failing Ack when
     * the player lacks permission level 2.
     */
    public static void requestOpen() {
        PacketDistributor.sendToServer(new OpenRequest());
    }

    /**
     * The client sends the dialogue unchecked. Permission and DialogueData.isValid are both
     * enforced again in the server-side handleSend.
     */
    public static void send(DialogueData data) {
        PacketDistributor.sendToServer(new SendDialogue(data));
    }

    public static void saveCharacter(CharacterPreset preset) {
        PacketDistributor.sendToServer(new SaveCharacter(preset));
    }

    /**
     * The payload is server-bound, so the context player is expected to be a ServerPlayer. The
     * work is enqueued because openFor reads the player list and saved data.
     */
    private static void handleOpenRequest(final OpenRequest payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                openFor(serverPlayer);
            }
        });
    }

    private static void handleOpenPanel(final OpenPanel payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The distribution check keeps ClientHooks, which is client-only, from being touched
            // on a dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientHooks.openPanel(payload.players(), payload.characters());
            }
        });
    }

    private static void handleSend(final SendDialogue payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                handleSend(serverPlayer, payload.data());
            }
        });
    }

    private static void handleShowDialogue(final ShowDialogue payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientHooks.showDialogue(payload.data());
            }
        });
    }

    private static void handleClear(final ClearDialogue payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientHooks.clearDialogues();
            }
        });
    }

    /**
     * Delegates to the private overload below, which does the permission check and the actual
     * save.
     */
    private static void handleSaveCharacter(final SaveCharacter payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                handleSaveCharacter(serverPlayer, payload.preset());
            }
        });
    }

    private static void handleAck(final Ack payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientHooks.acknowledge(payload.success(), payload.message());
            }
        });
    }

    /**
     * Also public, so server code can open the panel for a player without a request packet.
     * Without level 2, the player gets a failing Ack instead of the panel.
     */
    public static void openFor(ServerPlayer player) {
        if (!player.hasPermissions(2)) {
            sendTo(player, new Ack(false, "Voce precisa de permissao OP nivel 2."));
            return;
        }
        // Sorting ignores case, so the online names "bob" and "Alice" arrive at the panel as
        // "Alice", "bob".
        List<String> names = player.server.getPlayerList().getPlayers().stream()
                .map(p -> p.getGameProfile().getName())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
        sendTo(player, new OpenPanel(names, DialogueSavedData.get(player.server).characters()));
    }

    /**
     * Checks run in a fixed order: permission first, then validity, then dispatch. Each failure
     * sends its own Ack and stops.
     */
    private static void handleSend(ServerPlayer sender, DialogueData data) {
        if (!sender.hasPermissions(2)) {
            sendTo(sender, new Ack(false, "Permissao negada."));
            return;
        }
        if (!data.isValid()) {
            sendTo(sender, new Ack(false, "Campos ou limites invalidos."));
            return;
        }
        // The count can be 0, for example when none of the named targets is online, and the Ack
        // still reports success.
        int recipients = sendValidated(sender, data);
        sendTo(sender, new Ack(true, "Dialogo enviado para " + recipients + " jogador(es)."));
    }

    /**
     * Repeats the permission and validity checks so that public callers cannot skip them. A null
     * sender, a failed check and an empty recipient list all return 0, so a caller cannot tell
     * these cases apart from the result.
     */
    public static int sendValidated(ServerPlayer sender, DialogueData data) {
        if (sender == null || !sender.hasPermissions(2) || !data.isValid()) {
            return 0;
        }
        List<ServerPlayer> recipients = resolveRecipients(sender, data);
        // A single payload, built from data.forClient(), is shared by every recipient.
        ShowDialogue payload = new ShowDialogue(data.forClient());
        recipients.forEach(player -> sendTo(player, payload));
        return recipients.size();
    }

    /**
     * Unlike the other server handlers, a missing permission here returns without sending any Ack.
     * The Ack's success flag is whatever saveCharacter reports.
     */
    private static void handleSaveCharacter(ServerPlayer sender, CharacterPreset preset) {
        if (!sender.hasPermissions(2)) {
            return;
        }
        boolean saved = DialogueSavedData.get(sender.server).saveCharacter(preset);
        sendTo(sender, new Ack(saved, saved ? "Personagem '" + preset.name() + "' salvo." : "Nao foi possivel salvar o personagem."));
    }

    /**
     * Returns the players who will receive the dialogue, chosen by the data's target mode.
     */
    private static List<ServerPlayer> resolveRecipients(ServerPlayer sender, DialogueData data) {
        List<ServerPlayer> online = sender.server.getPlayerList().getPlayers();
        return switch (data.targetMode()) {
            case ALL -> List.copyOf(online);
            // Matches online players against the target names without regard to case. Names that
            // are not online are ignored, and a name listed twice still yields that player once,
            // because the online list is what is filtered.
            case ONE, MULTIPLE -> online.stream()
                    .filter(player -> data.targets().stream().anyMatch(name -> name.equalsIgnoreCase(player.getGameProfile().getName())))
                    .toList();
            // Searches a box around the sender's block position, grown by the radius on every
            // side. With radius 5 at block x=10, the box spans x 5 to 16, and likewise on y and z.
            // The predicate accepts everyone, so the sender is included.
            case NEARBY -> new ArrayList<>(sender.serverLevel().getEntitiesOfClass(
                    ServerPlayer.class,
                    new AABB(sender.blockPosition()).inflate(data.radius()),
                    player -> true));
        };
    }

    /**
     * Tells the player's client to remove any dialogues it is currently showing.
     */
    public static void clear(ServerPlayer player) {
        sendTo(player, new ClearDialogue());
    }

    private static void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * Gives every payload type an id under the "cinematicdialogue" namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(CinematicDialogue.MOD_ID, path);
    }

    public record OpenRequest() implements CustomPacketPayload {
        public static final Type<OpenRequest> TYPE = new Type<>(id("open_request"));
        /**
         * Carries no data, so the encoder writes nothing and the decoder builds a fresh instance.
         */
        public static final StreamCodec<FriendlyByteBuf, OpenRequest> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
        }, buffer -> new OpenRequest());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent from the server to the client with what the panel needs: the online player names and
     * the saved character presets.
     */
    public record OpenPanel(List<String> players, List<CharacterPreset> characters) implements CustomPacketPayload {
        public static final Type<OpenPanel> TYPE = new Type<>(id("open_panel"));
        public static final StreamCodec<FriendlyByteBuf, OpenPanel> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
            buffer.writeVarInt(payload.players().size());
            // The 16-character limit on names matches readUtf(16) on the decoding side.
            payload.players().forEach(name -> buffer.writeUtf(name, 16));
            buffer.writeVarInt(payload.characters().size());
            // The characters are written as a count followed by each preset's own encoding, so the
            // decoder must read them back in the same order.
            payload.characters().forEach(preset -> preset.encode(buffer));
        }, buffer -> {
            // Counts are capped to bound allocation from untrusted input; names past the first 100
            // are still read, so the presets after them decode from the right place.
            int playerCount = buffer.readVarInt();
            List<String> players = new ArrayList<>(Math.min(playerCount, 100));
            for (int index = 0; index < playerCount; index++) {
                String name = buffer.readUtf(16);
                if (index < 100) {
                    players.add(name);
                }
            }
            // For example, a count of 80 in the packet yields only 64 decoded presets.
            int characterCount = Math.min(buffer.readVarInt(), 64);
            List<CharacterPreset> characters = new ArrayList<>(characterCount);
            for (int index = 0; index < characterCount; index++) {
                characters.add(CharacterPreset.decode(buffer));
            }
            // List.copyOf hands the client immutable lists.
            return new OpenPanel(List.copyOf(players), List.copyOf(characters));
        });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SendDialogue(DialogueData data) implements CustomPacketPayload {
        public static final Type<SendDialogue> TYPE = new Type<>(id("send_dialogue"));
        /**
         * Serialization is delegated entirely to DialogueData.encode and decode.
         */
        public static final StreamCodec<FriendlyByteBuf, SendDialogue> STREAM_CODEC = StreamCodec.of((buffer, payload) -> payload.data().encode(buffer), buffer -> new SendDialogue(DialogueData.decode(buffer)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SaveCharacter(CharacterPreset preset) implements CustomPacketPayload {
        public static final Type<SaveCharacter> TYPE = new Type<>(id("save_character"));
        /**
         * Serialization is delegated to CharacterPreset, the same codec OpenPanel uses for its
         * preset list.
         */
        public static final StreamCodec<FriendlyByteBuf, SaveCharacter> STREAM_CODEC = StreamCodec.of((buffer, payload) -> payload.preset().encode(buffer), buffer -> new SaveCharacter(CharacterPreset.decode(buffer)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ShowDialogue(DialogueData data) implements CustomPacketPayload {
        public static final Type<ShowDialogue> TYPE = new Type<>(id("show_dialogue"));
        /**
         * Carries the forClient() form of the dialogue that sendValidated produced, encoded with
         * the same DialogueData codec as SendDialogue.
         */
        public static final StreamCodec<FriendlyByteBuf, ShowDialogue> STREAM_CODEC = StreamCodec.of((buffer, payload) -> payload.data().encode(buffer), buffer -> new ShowDialogue(DialogueData.decode(buffer)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ClearDialogue() implements CustomPacketPayload {
        public static final Type<ClearDialogue> TYPE = new Type<>(id("clear_dialogue"));
        /**
         * An empty signal packet: nothing is written, and the decoder builds a fresh instance.
         */
        public static final StreamCodec<FriendlyByteBuf, ClearDialogue> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
        }, buffer -> new ClearDialogue());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Ack(boolean success, String message) implements CustomPacketPayload {
        public static final Type<Ack> TYPE = new Type<>(id("ack"));
        /**
         * The message is capped at 160 characters on both write and read, so any Ack text built
         * above must stay within that length.
         */
        public static final StreamCodec<FriendlyByteBuf, Ack> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
            buffer.writeBoolean(payload.success());
            buffer.writeUtf(payload.message(), 160);
        }, buffer -> new Ack(buffer.readBoolean(), buffer.readUtf(160)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
