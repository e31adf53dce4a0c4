/*
 * Stand-in for the game's SoundEvents in this build: the one sound the mod plays.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK =
            new Holder.Reference<>(new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "ui.button.click")));

    private SoundEvents() {
    }
}
