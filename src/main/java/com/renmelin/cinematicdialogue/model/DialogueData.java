/*
 * One dialogue as the panel builds it and the network carries it: the speaker and message, their
 * colours, the box's look and timing, and the routing (target mode, picked names, radius).
 * isValid holds every limit the server enforces, forClient drops the routing for the copy that
 * recipients play, and encode and decode are the wire form shared by SendDialogue and
 * ShowDialogue.
 */
package com.renmelin.cinematicdialogue.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public record DialogueData(String speaker, String message, int speakerColor, int messageColor,
                           int backgroundColor, float backgroundOpacity, float charsPerSecond,
                           float shakeIntensity, boolean shake, int holdMillis, int fadeInMillis,
                           int fadeOutMillis, int maxWidth, boolean typingSound, boolean priority,
                           TargetMode targetMode, List<String> targets, double radius) {
    /**
     * The text caps match the panel's name and message boxes, and a target name is a player name
     * of at most 16 characters. The other bounds enclose every value the panel cycles through
     * with room: speed 10 to 28, shake .25 to .95, times 150 to 7000 ms, width 300 to 600 and
     * radius 16 to 128.
     */
    public static final int MAX_SPEAKER = 48;
    public static final int MAX_MESSAGE = 2048;
    private static final int MAX_TARGETS = 100;
    private static final int MAX_TARGET_NAME = 16;
    private static final float MAX_CHARS_PER_SECOND = 200.0F;
    private static final float MAX_SHAKE = 4.0F;
    private static final int MAX_MILLIS = 60_000;
    private static final int MIN_WIDTH = 100;
    private static final int MAX_WIDTH = 2000;
    private static final double MAX_RADIUS = 512.0;

    public enum TargetMode { ALL, ONE, MULTIPLE, NEARBY }

    public boolean isValid() {
        return !speaker.isBlank() && speaker.length() <= MAX_SPEAKER
                && !message.isBlank() && message.length() <= MAX_MESSAGE
                && backgroundOpacity >= 0.0F && backgroundOpacity <= 1.0F
                && charsPerSecond > 0.0F && charsPerSecond <= MAX_CHARS_PER_SECOND
                && shakeIntensity >= 0.0F && shakeIntensity <= MAX_SHAKE
                && holdMillis >= 0 && holdMillis <= MAX_MILLIS
                && fadeInMillis >= 0 && fadeInMillis <= MAX_MILLIS
                && fadeOutMillis >= 0 && fadeOutMillis <= MAX_MILLIS
                && maxWidth >= MIN_WIDTH && maxWidth <= MAX_WIDTH
                && radius > 0.0 && radius <= MAX_RADIUS
                && targetMode != null && targets != null && targets.size() <= MAX_TARGETS
                && targets.stream().allMatch(name -> name.length() <= MAX_TARGET_NAME);
    }

    /**
     * The same text, look and timing without the target names, which recipients have no use for.
     */
    public DialogueData forClient() {
        return new DialogueData(speaker, message, speakerColor, messageColor, backgroundColor,
                backgroundOpacity, charsPerSecond, shakeIntensity, shake, holdMillis, fadeInMillis,
                fadeOutMillis, maxWidth, typingSound, priority, targetMode, List.of(), radius);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeUtf(speaker, MAX_SPEAKER);
        buffer.writeUtf(message, MAX_MESSAGE);
        buffer.writeInt(speakerColor);
        buffer.writeInt(messageColor);
        buffer.writeInt(backgroundColor);
        buffer.writeFloat(backgroundOpacity);
        buffer.writeFloat(charsPerSecond);
        buffer.writeFloat(shakeIntensity);
        buffer.writeBoolean(shake);
        buffer.writeInt(holdMillis);
        buffer.writeInt(fadeInMillis);
        buffer.writeInt(fadeOutMillis);
        buffer.writeInt(maxWidth);
        buffer.writeBoolean(typingSound);
        buffer.writeBoolean(priority);
        buffer.writeEnum(targetMode);
        buffer.writeVarInt(targets.size());
        targets.forEach(name -> buffer.writeUtf(name, MAX_TARGET_NAME));
        buffer.writeDouble(radius);
    }

    /**
     * Reads the fields in encode's order; the target count is capped like OpenPanel's counts, to
     * bound allocation from untrusted input.
     */
    public static DialogueData decode(FriendlyByteBuf buffer) {
        String speaker = buffer.readUtf(MAX_SPEAKER);
        String message = buffer.readUtf(MAX_MESSAGE);
        int speakerColor = buffer.readInt();
        int messageColor = buffer.readInt();
        int backgroundColor = buffer.readInt();
        float backgroundOpacity = buffer.readFloat();
        float charsPerSecond = buffer.readFloat();
        float shakeIntensity = buffer.readFloat();
        boolean shake = buffer.readBoolean();
        int holdMillis = buffer.readInt();
        int fadeInMillis = buffer.readInt();
        int fadeOutMillis = buffer.readInt();
        int maxWidth = buffer.readInt();
        boolean typingSound = buffer.readBoolean();
        boolean priority = buffer.readBoolean();
        TargetMode targetMode = buffer.readEnum(TargetMode.class);
        int targetCount = Math.min(buffer.readVarInt(), MAX_TARGETS);
        List<String> targets = new ArrayList<>(targetCount);
        for (int index = 0; index < targetCount; index++) {
            targets.add(buffer.readUtf(MAX_TARGET_NAME));
        }
        return new DialogueData(speaker, message, speakerColor, messageColor, backgroundColor,
                backgroundOpacity, charsPerSecond, shakeIntensity, shake, holdMillis, fadeInMillis,
                fadeOutMillis, maxWidth, typingSound, priority, targetMode, List.copyOf(targets),
                buffer.readDouble());
    }
}
