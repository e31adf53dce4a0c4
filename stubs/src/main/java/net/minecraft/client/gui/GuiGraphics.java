/*
 * Stand-in for the game's GuiGraphics in this build. Nothing is rasterised: each drawn string is
 * placed on a character grid (column x/6, row y/9) and kept with its colour, so the host can print
 * a frame as text. Fills draw nothing.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final char[][] grid;
    private final PoseStack pose = new PoseStack();
    /**
     * Text drawn in each colour (alpha left out); a string that continues the last one of its
     * colour on the same row joins it, others are set apart by " | ".
     */
    private final Map<Integer, StringBuilder> colours = new LinkedHashMap<>();
    private final Map<Integer, int[]> colourEnds = new LinkedHashMap<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        this.grid = new char[height / 9 + 1][width / 6 + 1];
        for (char[] row : grid) {
            Arrays.fill(row, ' ');
        }
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void flush() {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int row = Math.floorDiv(y, 9);
        int column = Math.floorDiv(x, 6);
        int[] points = text.codePoints().toArray();
        for (int index = 0; index < points.length; index++) {
            if (row >= 0 && row < grid.length && column + index >= 0 && column + index < grid[row].length) {
                grid[row][column + index] = Character.isBmpCodePoint(points[index]) ? (char) points[index] : '?';
            }
        }
        int rgb = color & 0xFFFFFF;
        StringBuilder drawn = colours.computeIfAbsent(rgb, key -> new StringBuilder());
        int[] end = colourEnds.get(rgb);
        if (end != null && (end[0] != row || end[1] != column)) {
            drawn.append(" | ");
        }
        drawn.append(text);
        colourEnds.put(rgb, new int[] {row, column + points.length});
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * The grid's rows with trailing spaces cut, then each colour with the text drawn in it.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (char[] row : grid) {
            out.append(new String(row).stripTrailing()).append('\n');
        }
        colours.forEach((rgb, text) -> out.append(String.format("#%06X %s%n", rgb, text)));
        return out.toString();
    }
}
