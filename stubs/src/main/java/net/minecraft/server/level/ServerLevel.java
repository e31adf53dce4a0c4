/*
 * Stand-in for the game's ServerLevel in this build: its data storage, and entity lookup over the
 * online players by position.
 */
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Path dataFolder) {
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * Unlike the game, which checks all this level's entities by box intersection, this checks
     * only online players' positions.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> entityClass, AABB area, Predicate<? super T> filter) {
        return server.getPlayerList().getPlayers().stream()
                .filter(entityClass::isInstance)
                .map(entityClass::cast)
                .filter(entity -> area.contains(entity.getX(), entity.getY(), entity.getZ()) && filter.test(entity))
                .toList();
    }
}
