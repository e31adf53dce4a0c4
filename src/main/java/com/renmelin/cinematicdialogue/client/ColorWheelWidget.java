/*
 * Colour picker holding a colour as hue, saturation, brightness and opacity. The square top area
 * draws a hue/saturation wheel at the current brightness, with a brightness bar and an opacity bar
 * beneath it. Clicks and drags update one component depending on the area hit, then report the
 * combined ARGB value to the listener. setColor loads an ARGB value into the same four fields
 * without calling the listener.
 */
package com.renmelin.cinematicdialogue.client;

import java.awt.Color;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Seletor completo de Hue/Saturacao + duas barras independentes de brilho e alpha. */
public final class ColorWheelWidget extends AbstractWidget {
    /**
     * Height of each bar; the widget is 24 px taller than it is wide to fit both bars with their 4
     * px gaps.
     */
    private static final int BAR_HEIGHT = 7;

    private final IntConsumer listener;
    private float hue;
    private float saturation;
    private float brightness;
    private float opacity;

    public ColorWheelWidget(int x, int y, int size, int color, IntConsumer listener) {
        super(x, y, size, size + 24, Component.literal("Seletor de cor"));
        this.listener = listener;
        setColor(color);
    }

    /**
     * The top byte becomes opacity, so a colour without alpha bits such as 0xFF0000 loads with
     * opacity 0, while 0x80FF0000 gives hue 0, saturation 1, brightness 1 and opacity about 0.5.
     */
    public void setColor(int color) {
        float[] hsb = Color.RGBtoHSB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, null);
        this.hue = hsb[0];
        this.saturation = hsb[1];
        this.brightness = hsb[2];
        this.opacity = (color >>> 24) / 255.0F;
    }

    public int color() {
        int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
        return Mth.clamp(Math.round(opacity * 255.0F), 0, 255) << 24 | rgb;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int diameter = getWidth();
        float radius = diameter / 2.0F;
        float centerX = getX() + radius;
        float centerY = getY() + radius;
        // The wheel is painted in 2 x 2 px cells sampled at each cell centre, a quarter of the
        // fills a per-pixel loop would need.
        for (int py = 0; py < diameter; py += 2) {
            for (int px = 0; px < diameter; px += 2) {
                float dx = px + 1 - radius;
                float dy = py + 1 - radius;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance > radius) {
                    continue;
                }
                // Hue is the angle from the centre as a fraction of a turn, wrapped into 0..1;
                // since screen y points down, it grows clockwise from the right.
                float pixelHue = (float) (Math.atan2(dy, dx) / (Math.PI * 2.0));
                if (pixelHue < 0.0F) {
                    pixelHue += 1.0F;
                }
                float pixelSaturation = Mth.clamp(distance / radius, 0.0F, 1.0F);
                int rgb = Color.HSBtoRGB(pixelHue, pixelSaturation, brightness) & 0xFFFFFF;
                graphics.fill(
                        getX() + px, getY() + py, Math.min(getX() + diameter, getX() + px + 2),
                        Math.min(getY() + diameter, getY() + py + 2),
                        0xFF000000 | rgb
                );
            }
        }

        // The cursor uses the same angle and radius fraction as updateFromMouse, pulled 2 px
        // inward so it stays on the wheel at full saturation.
        int cursorX = Math.round(centerX + (float) Math.cos(hue * Math.PI * 2.0) * saturation * (radius - 2.0F));
        int cursorY = Math.round(centerY + (float) Math.sin(hue * Math.PI * 2.0) * saturation * (radius - 2.0F));
        // A black plus-shaped outline with a smaller white plus drawn over it, visible on both
        // light and dark hues.
        graphics.fill(cursorX - 3, cursorY - 1, cursorX + 4, cursorY + 2, 0xFF000000);
        graphics.fill(cursorX - 1, cursorY - 3, cursorX + 2, cursorY + 4, 0xFF000000);
        graphics.fill(cursorX - 2, cursorY, cursorX + 3, cursorY + 1, 0xFFFFFFFF);
        graphics.fill(cursorX, cursorY - 2, cursorX + 1, cursorY + 3, 0xFFFFFFFF);

        int brightnessY = getY() + diameter + 4;
        // The brightness bar runs from black to the current hue and saturation at full brightness.
        int fullColor = Color.HSBtoRGB(hue, saturation, 1.0F) | 0xFF000000;
        for (int px = 0; px < diameter; px++) {
            float amount = px / (float) Math.max(1, diameter - 1);
            graphics.fill(getX() + px, brightnessY, getX() + px + 1, brightnessY + BAR_HEIGHT, lerpRgb(0xFF000000, fullColor, amount));
        }
        drawBarCursor(graphics, brightnessY, brightness);

        int alphaY = brightnessY + BAR_HEIGHT + 4;
        int opaque = Color.HSBtoRGB(hue, saturation, brightness) | 0xFF000000;
        for (int px = 0; px < diameter; px++) {
            float amount = px / (float) Math.max(1, diameter - 1);
            // Grey stripes 4 px wide behind the opacity ramp, which blends from them to the opaque
            // current colour.
            int checker = ((px / 4) & 1) == 0 ? 0xFF777777 : 0xFFAAAAAA;
            graphics.fill(getX() + px, alphaY, getX() + px + 1, alphaY + BAR_HEIGHT, blendOver(checker, opaque, amount));
        }
        drawBarCursor(graphics, alphaY, opacity);
    }

    private void drawBarCursor(GuiGraphics graphics, int y, float value) {
        // Maps 0..1 onto the first through last pixel column, the inverse of normalizedX.
        int x = getX() + Math.round(value * (getWidth() - 1));
        graphics.fill(x - 1, y - 1, x + 2, y + BAR_HEIGHT + 1, 0xFF000000);
        graphics.fill(x, y, x + 1, y + BAR_HEIGHT, 0xFFFFFFFF);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        updateFromMouse(mouseX, mouseY);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        updateFromMouse(mouseX, mouseY);
    }

    /**
     * Inside the wheel the pointer sets hue and saturation; below it, a band 2 px taller than each
     * bar on both sides sets brightness or opacity from x. The listener is called after every
     * click or drag, even when nothing changed.
     */
    private void updateFromMouse(double mouseX, double mouseY) {
        int diameter = getWidth();
        double dx = mouseX - (getX() + diameter / 2.0);
        double dy = mouseY - (getY() + diameter / 2.0);
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance <= diameter / 2.0) {
            hue = (float) (Math.atan2(dy, dx) / (Math.PI * 2.0));
            if (hue < 0.0F) {
                hue += 1.0F;
            }
            saturation = Mth.clamp((float) (distance / (diameter / 2.0)), 0.0F, 1.0F);
        } else {
            int brightnessY = getY() + diameter + 4;
            if (mouseY >= brightnessY - 2 && mouseY <= brightnessY + BAR_HEIGHT + 2) {
                brightness = normalizedX(mouseX);
            } else {
                int alphaY = brightnessY + BAR_HEIGHT + 4;
                if (mouseY >= alphaY - 2 && mouseY <= alphaY + BAR_HEIGHT + 2) {
                    opacity = normalizedX(mouseX);
                }
            }
        }
        listener.accept(color());
    }

    private float normalizedX(double mouseX) {
        return Mth.clamp((float) ((mouseX - getX()) / Math.max(1.0, getWidth() - 1.0)), 0.0F, 1.0F);
    }

    private static int lerpRgb(int from, int to, float amount) {
        int r = Mth.lerpInt(amount, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = Mth.lerpInt(amount, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = Mth.lerpInt(amount, from & 0xFF, to & 0xFF);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Simulates drawing foreground over background at the given alpha and returns the opaque
     * result, so the bar shows transparency without real blending.
     */
    private static int blendOver(int background, int foreground, float alpha) {
        int r = Mth.lerpInt(alpha, (background >> 16) & 0xFF, (foreground >> 16) & 0xFF);
        int g = Mth.lerpInt(alpha, (background >> 8) & 0xFF, (foreground >> 8) & 0xFF);
        int b = Mth.lerpInt(alpha, background & 0xFF, foreground & 0xFF);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
