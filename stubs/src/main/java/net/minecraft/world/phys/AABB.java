/*
 * Stand-in for the game's AABB in this build: an axis-aligned box.
 */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    private final double minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Corners are kept as given; the game orders each pair so min never exceeds max.
     */
    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /**
     * The one-block box of that position.
     */
    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB inflate(double value) {
        return new AABB(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
}
