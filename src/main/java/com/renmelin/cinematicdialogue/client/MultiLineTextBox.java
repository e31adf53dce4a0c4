/*
 * Editable text area storing plain text with newlines, capped at maxLength UTF-16 chars, plus one
 * cursor index into it. Typed characters, pasted text and the newline keys all go through insert
 * at the cursor, and the key handler also deletes and moves by whole code points. Rendering
 * re-wraps the whole text every frame by pixel width and shows only the last rows that fit.
 */
package com.renmelin.cinematicdialogue.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Caixa de texto multilinha com quebra automatica. */
public final class MultiLineTextBox extends AbstractWidget {
    private final Font font;
    private final int maxLength;
    private String value = "";
    /**
     * Char index into value, from 0 to value.length().
     */
    private int cursor;

    public MultiLineTextBox(Font font, int x, int y, int width, int height, int maxLength) {
        super(x, y, width, height, Component.literal("Mensagem"));
        this.font = font;
        this.maxLength = maxLength;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Overlong values are truncated, and the cursor moves to the end.
        this.value = value.substring(0, Math.min(maxLength, value.length()));
        cursor = this.value.length();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Ignored while unfocused, and control characters are rejected; line breaks come only from
        // the key handler.
        if (!isFocused() || !Character.isDefined(codePoint) || Character.isISOControl(codePoint)) {
            return false;
        }
        insert(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        // Returns false so the inventory key is not consumed here; its letter still arrives
        // through charTyped.
        if (Minecraft.getInstance().options.keyInventory.matches(keyCode, scanCode)) {
            return false;
        }
        // These branches step by code point through offsetByCodePoints, so a surrogate pair is
        // deleted or skipped as one: delete before the cursor, delete after it, step left, step
        // right, jump to start, jump to end; Enter and keypad Enter insert a newline.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && cursor > 0) {
            int previous = value.offsetByCodePoints(cursor, -1);
            value = value.substring(0, previous) + value.substring(cursor);
            cursor = previous;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE && cursor < value.length()) {
            int next = value.offsetByCodePoints(cursor, 1);
            value = value.substring(0, cursor) + value.substring(next);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT && cursor > 0) {
            cursor = value.offsetByCodePoints(cursor, -1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT && cursor < value.length()) {
            cursor = value.offsetByCodePoints(cursor, 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_HOME) {
            cursor = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_END) {
            cursor = value.length();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            insert("\n");
            return true;
        }
        if (Screen.isPaste(keyCode)) {
            insert(Minecraft.getInstance().keyboardHandler.getClipboard());
            return true;
        }
        return false;
    }

    private void insert(String text) {
        String clean = text.replace("\r", "");
        // Text beyond the remaining capacity is cut; e.g. with 95 of 100 chars used, a 10-char
        // paste inserts only its first 5. A cut between the halves of a surrogate pair drops both.
        int allowed = maxLength - value.length();
        if (allowed <= 0) {
            return;
        }
        if (clean.length() > allowed) {
            clean = clean.substring(0, Character.isHighSurrogate(clean.charAt(allowed - 1)) ? allowed - 1 : allowed);
        }
        value = value.substring(0, cursor) + clean + value.substring(cursor);
        cursor += clean.length();
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
        cursor = value.length();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int border = isFocused() ? 0xFF9099A4 : 0xFF484D54;
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, border);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xC8121418);

        List<String> lines = wrap(value, width - 8);
        // Only as many rows as fit are drawn, taken from the end, so the view follows the latest
        // text.
        int maxLines = Math.max(1, (height - 8) / (font.lineHeight + 2));
        int first = Math.max(0, lines.size() - maxLines);
        int y = getY() + 4;
        for (int i = first; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), getX() + 4, y, 0xFFEAE6F2, false);
            y += font.lineHeight + 2;
        }

        // The caret blinks every 500 ms and is drawn after the text of the last wrapped row,
        // clamped inside the box.
        if (isFocused() && (System.currentTimeMillis() / 500L & 1L) == 0L) {
            String last = lines.isEmpty() ? "" : lines.get(lines.size() - 1);
            int cx = Math.min(getX() + width - 4, getX() + 4 + font.width(last));
            int cy = Math.min(getY() + height - font.lineHeight - 3, y - font.lineHeight - 2);
            graphics.fill(cx, cy, cx + 1, cy + font.lineHeight, 0xFFFFFFFF);
        }
    }

    private List<String> wrap(String text, int maxWidth) {
        List<String> result = new ArrayList<>();
        // Limit -1 keeps trailing empty strings, so a trailing newline produces an empty last row.
        for (String paragraph : text.split("\n", -1)) {
            if (paragraph.isEmpty()) {
                result.add("");
                continue;
            }
            String remaining = paragraph;
            while (!remaining.isEmpty()) {
                // Breaks by character width, not at spaces; forcing at least one char when nothing
                // fits keeps the loop advancing.
                int length = font.plainSubstrByWidth(remaining, maxWidth).length();
                if (length <= 0) {
                    length = 1;
                }
                result.add(remaining.substring(0, length));
                remaining = remaining.substring(length);
            }
        }
        return result;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
        output.add(NarratedElementType.HINT, Component.literal(value));
    }
}
