/*
 * Stand-in for the game's EditBox in this build: a one-line text box with a length cap and a hint
 * shown while it is empty and unfocused. Typing appends and Backspace deletes at the end.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // As in the game, control characters, DEL and the section sign are not typed.
        if (!isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00A7') {
            return false;
        }
        if (value.length() < maxLength) {
            value += codePoint;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.drawString(font, hint.getString(), getX() + 4, textY, 0xFF808080, true);
        } else {
            graphics.drawString(font, value, getX() + 4, textY, 0xFFE0E0E0, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
