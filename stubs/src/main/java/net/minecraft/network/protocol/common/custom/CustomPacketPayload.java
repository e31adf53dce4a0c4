/*
 * Stand-in for the game's CustomPacketPayload in this build: a payload names its type, whose id
 * routes it to the handler registered for it.
 */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
