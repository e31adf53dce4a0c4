/*
 * Stand-in for the game's Entity in this build: a position.
 */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public abstract class Entity {
    private double x;
    private double y;
    private double z;

    /**
     * Stores only the coordinates; the game also moves the bounding box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
