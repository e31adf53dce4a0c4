/*
 * Stand-in for the game's DimensionDataStorage in this build: one SavedData per name, loaded from
 * NAME.dat in the data folder on first use and written back there by save when dirty.
 */
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    /**
     * Passes an empty lookup to deserializers and save, not the server's registries as the game
     * does.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            // Ignores factory.type() and reads plain NBT, as save writes it; the game uses
            // gzip-compressed files and upgrades old data by that type.
            try (DataInputStream input = new DataInputStream(Files.newInputStream(file))) {
                return factory.deserializer().apply(CompoundTag.read(input), REGISTRIES);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(dataFolder);
                try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(dataFolder.resolve(name + ".dat")))) {
                    data.save(new CompoundTag(), REGISTRIES).write(output);
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        });
    }
}
