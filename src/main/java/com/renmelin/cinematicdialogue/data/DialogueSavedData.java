/*
 * Server-side store of the character presets, kept in the overworld's data storage so that they
 * survive a restart. Presets are unique by name ignoring case and kept sorted the same way, which
 * is the order the panel's dropdown shows them in.
 */
package com.renmelin.cinematicdialogue.data;

import com.renmelin.cinematicdialogue.model.CharacterPreset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class DialogueSavedData extends SavedData {
    private static final String NAME = "cinematicdialogue";
    /**
     * OpenPanel's decoder reads at most 64 presets, so more could never reach the panel.
     */
    private static final int MAX_CHARACTERS = 64;

    private final List<CharacterPreset> characters = new ArrayList<>();

    public static DialogueSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DialogueSavedData::new, DialogueSavedData::load, null), NAME);
    }

    public List<CharacterPreset> characters() {
        return List.copyOf(characters);
    }

    /**
     * Replaces a preset of the same name ignoring case; a new name is refused once 64 are stored.
     */
    public boolean saveCharacter(CharacterPreset preset) {
        if (!preset.isValid()) {
            return false;
        }
        boolean replaced = characters.removeIf(existing -> existing.name().equalsIgnoreCase(preset.name()));
        if (!replaced && characters.size() >= MAX_CHARACTERS) {
            return false;
        }
        characters.add(preset);
        characters.sort(Comparator.comparing(CharacterPreset::name, String.CASE_INSENSITIVE_ORDER));
        setDirty();
        return true;
    }

    private static DialogueSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DialogueSavedData data = new DialogueSavedData();
        ListTag list = tag.getList("characters", Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            data.characters.add(new CharacterPreset(entry.getString("name"), entry.getInt("color")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (CharacterPreset preset : characters) {
            CompoundTag entry = new CompoundTag();
            entry.putString("name", preset.name());
            entry.putInt("color", preset.color());
            list.add(entry);
        }
        tag.put("characters", list);
        return tag;
    }
}
