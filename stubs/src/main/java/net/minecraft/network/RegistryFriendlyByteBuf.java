/*
 * Stand-in for the game's RegistryFriendlyByteBuf in this build: the buffer that play payloads
 * travel in. No registries are needed here.
 */
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
