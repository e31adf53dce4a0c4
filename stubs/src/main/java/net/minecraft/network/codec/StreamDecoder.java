/*
 * Stand-in for the game's StreamDecoder in this build.
 */
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
