/*
 * A saved character: a speaker name with its colour. The panel fills the name box and speaker
 * colour from it, the server keeps the list in DialogueSavedData, and OpenPanel and SaveCharacter
 * carry it with encode and decode.
 */
package com.renmelin.cinematicdialogue.model;

import net.minecraft.network.FriendlyByteBuf;

public record CharacterPreset(String name, int color) {
    /**
     * A preset's name is a speaker name, so it shares the name box's 48-character limit.
     */
    public boolean isValid() {
        return !name.isBlank() && name.length() <= DialogueData.MAX_SPEAKER;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeUtf(name, DialogueData.MAX_SPEAKER);
        buffer.writeInt(color);
    }

    public static CharacterPreset decode(FriendlyByteBuf buffer) {
        return new CharacterPreset(buffer.readUtf(DialogueData.MAX_SPEAKER), buffer.readInt());
    }
}
