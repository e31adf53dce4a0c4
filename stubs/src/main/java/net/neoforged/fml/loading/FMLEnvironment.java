/*
 * Stand-in for NeoForge's FMLEnvironment in this build: the running side, set by the host before
 * it loads the mod.
 */
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
