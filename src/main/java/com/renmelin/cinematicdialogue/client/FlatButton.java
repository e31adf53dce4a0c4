/*
 * Flat button used by the dialogue panel for its tabs, options, target modes and footer. It is a
 * plain rectangle in the panel's palette with its label centred: the accent colour while selected,
 * a lighter shade while hovered. A click runs its action.
 */
package com.renmelin.cinematicdialogue.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class FlatButton extends AbstractWidget {
    private static final int HOVER = 0xFF30353B;

    private final Runnable action;
    private boolean selected;

    public FlatButton(int x, int y, int width, int height, Component label, Runnable action) {
        super(x, y, width, height, label);
        this.action = action;
    }

    public FlatButton selected(boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int background = selected ? DialogueAdminScreen.ACCENT : isHovered() ? HOVER : DialogueAdminScreen.PANEL_SOFT;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
        Font font = Minecraft.getInstance().font;
        // A selected button's label turns white against the accent.
        graphics.drawCenteredString(font, getMessage().getString(), getX() + width / 2,
                getY() + (height - font.lineHeight + 1) / 2, selected ? 0xFFFFFFFF : DialogueAdminScreen.TEXT);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
