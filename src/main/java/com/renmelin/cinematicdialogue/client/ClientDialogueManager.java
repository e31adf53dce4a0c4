/*
 * Client-side player for dialogue boxes. Payload handlers push DialogueData into the single shared
 * instance, tick advances the queue and plays typing clicks, and render draws the active box onto
 * the HUD each frame. Both derive their state from wall-clock time since activate, so the
 * typewriter reveal, fades and total lifetime stay consistent even if they run at different rates.
 * One dialogue is active at a time, and others wait in a bounded FIFO queue unless marked
 * priority.
 */
package com.renmelin.cinematicdialogue.client;

import com.renmelin.cinematicdialogue.model.DialogueData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public final class ClientDialogueManager {
    public static final ClientDialogueManager INSTANCE = new ClientDialogueManager();
    /**
     * Upper bound on waiting dialogues; non-priority messages that arrive while 32 are already
     * queued are dropped.
     */
    private static final int MAX_QUEUE = 32;

    private final Deque<DialogueData> queue = new ArrayDeque<>();
    private DialogueData current;
    private long startedAt;
    /**
     * Revealed-character count at the last sound check, so each newly revealed step is considered
     * for a click only once.
     */
    private int lastSoundCharacter;

    private ClientDialogueManager() {
    }

    public void enqueue(DialogueData data) {
        // A priority dialogue discards everything waiting and replaces the active one at once,
        // restarting its timers.
        if (data.priority()) {
            queue.clear();
            activate(data);
        } else if (current == null) {
            activate(data);
        } else if (queue.size() < MAX_QUEUE) {
            queue.addLast(data);
        }
    }

    public void clear() {
        queue.clear();
        current = null;
    }

    private void activate(DialogueData data) {
        current = data;
        startedAt = System.currentTimeMillis();
        lastSoundCharacter = 0;
    }

    /**
     * Expected once per client tick; when idle it only pulls the next queued dialogue, and it does
     * the same in the call that expires the current one, so no tick passes empty.
     */
    public void tick() {
        if (current == null) {
            if (!queue.isEmpty()) {
                activate(queue.removeFirst());
            }
            return;
        }
        long elapsed = System.currentTimeMillis() - startedAt;
        int totalCharacters = current.message().codePointCount(0, current.message().length());
        // Characters revealed so far, capped at the message length; for example 750 ms at 20
        // characters per second gives 15.
        int visible = Math.min(totalCharacters, (int) (elapsed * current.charsPerSecond() / 1000.0F));
        if (current.typingSound() && visible > lastSoundCharacter && visible < totalCharacters) {
            Minecraft minecraft = Minecraft.getInstance();
            // Clicks only on even counts, so roughly every second character sounds, and never once
            // the whole message is shown; the marker still advances on odd counts.
            if (minecraft.player != null && visible % 2 == 0) {
                minecraft.player.playSound(
                        SoundEvents.UI_BUTTON_CLICK.value(),
                        0.055F,
                        1.65F
                );
            }
            lastSoundCharacter = visible;
        }
        if (elapsed >= totalDuration(current)) {
            current = null;
            if (!queue.isEmpty()) {
                activate(queue.removeFirst());
            }
        }
    }

    private static long typingDuration(DialogueData data) {
        return Math.round(data.message().codePointCount(0, data.message().length()) * 1000.0 / data.charsPerSecond());
    }

    /**
     * Lifetime is the longer of fade-in and typing, then the reading hold, then fade-out; e.g. 40
     * code points at 20 per second type in 2000 ms, beating a 300 ms fade-in, so with a 4000 ms
     * hold and a 500 ms fade-out the box lives 6500 ms.
     */
    private static long totalDuration(DialogueData data) {
        return Math.max(data.fadeInMillis(), typingDuration(data))
                + readingHold(data)
                + data.fadeOutMillis();
    }

    public void render(GuiGraphics graphics) {
        if (current == null || Minecraft.getInstance().options.hideGui) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        long elapsed = System.currentTimeMillis() - startedAt;
        float alpha = alpha(current, elapsed);
        if (alpha <= 0.01F) {
            return;
        }

        int screenWidth = graphics.guiWidth();
        // The box may not exceed the screen width minus a 16 px margin per side, and that screen
        // limit never drops below 120 px.
        int maxBoxWidth = Math.min(current.maxWidth(), Math.max(120, screenWidth - 32));
        int paddingX = 10;
        int paddingY = 6;
        String prefix = current.speaker() + ": ";
        int prefixWidth = font.width(prefix);
        // The first line shares its row with the speaker prefix, so it wraps narrower; e.g. a 300
        // px box with a 40 px prefix allows 240 px on the first line and 280 px on the rest.
        List<DialogueLine> lines = wrap(
                font,
                current.message(),
                Math.max(24, maxBoxWidth - paddingX * 2 - prefixWidth),
                Math.max(48, maxBoxWidth - paddingX * 2)
        );
        int contentWidth = prefixWidth + (lines.isEmpty() ? 0 : font.width(lines.get(0).text()));
        for (int i = 1; i < lines.size(); i++) {
            contentWidth = Math.max(contentWidth, font.width(lines.get(i).text()));
        }
        int width = Mth.clamp(contentWidth + paddingX * 2, 48, maxBoxWidth);
        int lineCount = Math.max(1, lines.size());
        // Rows plus a 2 px gap between them; three rows of a 9 px font give 12 + 27 + 4 = 43 px.
        int height = paddingY * 2 + lineCount * font.lineHeight + Math.max(0, lineCount - 1) * 2;
        int left = (screenWidth - width) / 2;
        int bottom = graphics.guiHeight() - 48;
        int top = bottom - height;

        // The background is plain black, and its alpha combines the configured opacity with the
        // current fade.
        int backgroundAlpha = Mth.clamp(Math.round(current.backgroundOpacity() * alpha * 255.0F), 0, 255);
        if (backgroundAlpha > 0) {
            graphics.fill(left, top, left + width, bottom, backgroundAlpha << 24);
            graphics.flush();
        }
        int nameColor = withAlpha(current.speakerColor(), alpha);
        int baseline = top + paddingY + 1;
        graphics.drawString(font, prefix, left + paddingX, baseline, nameColor, false);

        double interval = 1000.0 / current.charsPerSecond();
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            DialogueLine line = lines.get(lineIndex);
            int x = left + paddingX + (lineIndex == 0 ? prefixWidth : 0);
            int y = baseline + lineIndex * (font.lineHeight + 2);
            int[] points = line.text().codePoints().toArray();
            for (int i = 0; i < points.length; i++) {
                int characterIndex = line.startCodepoint() + i;
                // A glyph becomes due at its code point index times the interval; indices count
                // every code point of the carriage-return-stripped text, newlines included, so
                // each line break also takes one interval. Later glyphs on a line are due later
                // still, so the first one not yet due ends that line.
                float age = (float) (elapsed - characterIndex * interval);
                if (age < 0.0F) {
                    break;
                }
                String glyph = new String(Character.toChars(points[i]));
                // Each glyph fades in over 90 ms and settles over 140 ms, both eased; it starts
                // 1.5 px low and rises into place as settle reaches 1.
                float settle = smoothStep(Mth.clamp(age / 140.0F, 0.0F, 1.0F));
                float glyphAlpha = smoothStep(Mth.clamp(age / 90.0F, 0.0F, 1.0F));
                float envelope = 1.0F - settle;
                float jitterX = 0.0F;
                float jitterY = (1.0F - settle) * 1.5F;
                // Shake adds a sinusoidal wobble whose phase differs per character and whose
                // amplitude decays with the settle envelope, so each glyph comes to rest after 140
                // ms.
                if (current.shake() && current.shakeIntensity() > 0.0F && envelope > 0.0F) {
                    jitterX = (float) Math.sin(age * 0.11F + characterIndex * 1.73F)
                            * current.shakeIntensity() * envelope;
                    jitterY += (float) Math.cos(age * 0.09F + characterIndex * 2.11F)
                            * current.shakeIntensity() * 0.65F * envelope;
                }
                graphics.pose().pushPose();
                graphics.pose().translate(jitterX, jitterY, 0.0F);
                graphics.drawString(
                        font,
                        glyph,
                        x,
                        y,
                        withAlpha(current.messageColor(), alpha * glyphAlpha),
                        false
                );
                graphics.pose().popPose();
                x += font.width(glyph);
            }
        }
    }

    /**
     * Linear from 0 to 1 across fade-in, 1 while typing and holding, then linear back to 0 across
     * fade-out; e.g. a 400 ms fade-in gives 0.25 at 100 ms.
     */
    private static float alpha(DialogueData data, long elapsed) {
        if (data.fadeInMillis() > 0 && elapsed < data.fadeInMillis()) {
            return elapsed / (float) data.fadeInMillis();
        }
        long fadeOutStart = Math.max(data.fadeInMillis(), typingDuration(data)) + readingHold(data);
        if (elapsed > fadeOutStart && data.fadeOutMillis() > 0) {
            return 1.0F - Mth.clamp((elapsed - fadeOutStart) / (float) data.fadeOutMillis(), 0.0F, 1.0F);
        }
        return 1.0F;
    }

    /**
     * The alpha byte is at least 4: the font draws a colour with alpha 0 to 3 fully opaque.
     */
    private static int withAlpha(int color, float alpha) {
        return Mth.clamp(Math.round(alpha * 255.0F), 4, 255) << 24 | (color & 0xFFFFFF);
    }

    private static long readingHold(DialogueData data) {
        int characters = data.message().codePointCount(0, data.message().length());
        // Allows 1.8 s plus 55 ms per code point, capped at 15 s (reached near 240 code points),
        // unless the configured hold is longer; 40 code points give 4000 ms.
        long naturalReadingTime = 1800L + characters * 55L;
        return Math.max(data.holdMillis(), Math.min(naturalReadingTime, 15_000L));
    }

    private static float smoothStep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Breaks text into lines by pixel width, preferring to cut at the last whitespace, and records
     * each line's starting code point index so render can time its glyphs. Explicit newlines end a
     * line, and a newline met at the start of a line yields an empty line.
     */
    private static List<DialogueLine> wrap(Font font, String text, int firstWidth, int normalWidth) {
        int[] points = text.replace("\r", "").codePoints().toArray();
        List<DialogueLine> lines = new ArrayList<>();
        int index = 0;
        boolean firstLine = true;
        while (index < points.length) {
            if (points[index] == '\n') {
                lines.add(new DialogueLine("", index));
                index++;
                firstLine = false;
                continue;
            }
            int width = firstLine ? firstWidth : normalWidth;
            int start = index;
            int end = index;
            int lastSpace = -1;
            StringBuilder builder = new StringBuilder();
            while (end < points.length && points[end] != '\n') {
                String glyph = new String(Character.toChars(points[end]));
                // A line always takes at least one glyph, even one wider than the limit, so
                // wrapping always advances.
                if (font.width(builder + glyph) > width && end > start) {
                    break;
                }
                builder.append(glyph);
                if (Character.isWhitespace(points[end])) {
                    lastSpace = end;
                }
                end++;
            }
            int next = end;
            // When the width limit stopped the scan, rather than a newline or the end of the text,
            // the line is cut at the last whitespace, which is dropped, and the next line starts
            // after it; with no whitespace the cut falls mid-word.
            if (end < points.length && points[end] != '\n' && lastSpace >= start) {
                end = lastSpace;
                next = lastSpace + 1;
            }
            String line = new String(points, start, Math.max(0, end - start));
            lines.add(new DialogueLine(line, start));
            // Advances by at least one code point, and a newline right after the line is consumed
            // so it does not also produce an empty line.
            index = Math.max(next, start + 1);
            if (index < points.length && points[index] == '\n') {
                index++;
            }
            firstLine = false;
        }
        if (lines.isEmpty()) {
            lines.add(new DialogueLine("", 0));
        }
        return lines;
    }

    private record DialogueLine(String text, int startCodepoint) {
    }
}
