/*
 * Stand-in for the game's PoseStack in this build. Nothing is rendered for real here, and the
 * character grid that GuiGraphics prints has no sub-cell offsets, so the transforms are no-ops.
 */
package com.mojang.blaze3d.vertex;

public final class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(float x, float y, float z) {
    }
}
