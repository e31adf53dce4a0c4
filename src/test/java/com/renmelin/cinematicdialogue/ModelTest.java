/*
 * The model's rules: DialogueData's bounds, its wire form and client copy, CharacterPreset's
 * bounds, and OpenPanel's caps on untrusted counts.
 */
package com.renmelin.cinematicdialogue;

import static org.junit.jupiter.api.Assertions.*;

import com.renmelin.cinematicdialogue.model.CharacterPreset;
import com.renmelin.cinematicdialogue.model.DialogueData;
import com.renmelin.cinematicdialogue.model.DialogueData.TargetMode;
import com.renmelin.cinematicdialogue.network.DialogueNetwork.OpenPanel;

import java.lang.reflect.RecordComponent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class ModelTest {
    /**
     * BASE uses MULTIPLE with two names, so the target list has something to encode and something
     * for forClient to drop.
     */
    private static final DialogueData BASE = TestHost.data("Ola", TargetMode.MULTIPLE, List.of("Alice", "bob"));

    /**
     * BASE with one component replaced.
     */
    private static DialogueData with(String name, Object value) {
        // Record components come in declaration order, which matches the canonical constructor's
        // parameters, so their types select that constructor and the values line up. Every
        // component except the named one is read back from BASE.
        try {
            RecordComponent[] components = DialogueData.class.getRecordComponents();
            Object[] values = new Object[components.length];
            Class<?>[] types = new Class<?>[components.length];
            for (int index = 0; index < components.length; index++) {
                types[index] = components[index].getType();
                values[index] = components[index].getName().equals(name) ? value : components[index].getAccessor().invoke(BASE);
            }
            return DialogueData.class.getDeclaredConstructor(types).newInstance(values);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Encodes into a buffer and decodes from the same buffer, so any drift between the field
     * orders of encode and decode shows up as inequality.
     */
    private static DialogueData roundTrip(DialogueData data) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        data.encode(buffer);
        return DialogueData.decode(buffer);
    }

    /**
     * Both ends of every range the panel cycles through, plus speaker and message at their caps,
     * must pass isValid.
     */
    @Test
    void everyPanelValueIsValid() {
        Map<String, List<Object>> panelValues = Map.of(
                "charsPerSecond", List.of(10.0F, 28.0F), "shakeIntensity", List.of(.25F, .95F),
                "holdMillis", List.of(2000, 7000), "fadeInMillis", List.of(150, 1100),
                "fadeOutMillis", List.of(350, 1700), "backgroundOpacity", List.of(.3F, .8F),
                "maxWidth", List.of(300, 600), "radius", List.of(16.0, 128.0),
                "speaker", List.of("x".repeat(48)), "message", List.of("x".repeat(2048)));
        assertTrue(BASE.isValid());
        panelValues.forEach((name, values) -> values.forEach(value -> assertTrue(with(name, value).isValid(), name + " " + value)));
    }

    /**
     * One value just past each bound: a blank speaker, an empty message, zero speed (speed must be
     * above zero), negative times, opacity 1.1, a huge width and radius, and 101 targets.
     */
    @Test
    void valuesOutsideTheBoundsAreInvalid() {
        Map<String, Object> invalid = Map.ofEntries(
                Map.entry("speaker", " "), Map.entry("message", ""), Map.entry("charsPerSecond", 0.0F),
                Map.entry("holdMillis", -1), Map.entry("fadeOutMillis", -1), Map.entry("backgroundOpacity", 1.1F),
                Map.entry("maxWidth", 100_000), Map.entry("radius", 10_000.0),
                Map.entry("targets", Collections.nCopies(101, "bob")));
        invalid.forEach((name, value) -> assertFalse(with(name, value).isValid(), name + " " + value));
        // One character past each text cap, then a null mode and null targets.
        assertFalse(with("speaker", "x".repeat(49)).isValid());
        assertFalse(with("message", "x".repeat(2049)).isValid());
        assertFalse(with("targetMode", null).isValid());
        assertFalse(with("targets", null).isValid());
    }

    /**
     * 2048 accented letters take 4096 bytes in UTF-8 and still round-trip, so the cap counts
     * characters, not bytes. A list of 150 names decodes to 100.
     */
    @Test
    void codecRoundTripsAndCapsTheTargetCount() {
        assertEquals(BASE, roundTrip(BASE));
        DialogueData accents = with("message", "é".repeat(2048));
        assertEquals(accents, roundTrip(accents));
        assertEquals(100, roundTrip(with("targets", Collections.nCopies(150, "bob"))).targets().size());
    }

    /**
     * forClient must equal BASE with only the name list emptied, so the mode and radius travel
     * unchanged.
     */
    @Test
    void clientCopyDropsOnlyTheTargetNames() {
        assertEquals(with("targets", List.of()), BASE.forClient());
    }

    /**
     * A 48-character name passes, while 49 characters and a blank name fail.
     */
    @Test
    void presetNamesAreBoundedLikeTheNameBox() {
        assertTrue(new CharacterPreset("x".repeat(48), 1).isValid());
        assertFalse(new CharacterPreset("x".repeat(49), 1).isValid());
        assertFalse(new CharacterPreset("  ", 1).isValid());
    }

    /**
     * Builds the wire form by hand: 120 names, then a claimed count of 80 presets with only 64
     * written.
     */
    @Test
    void openPanelCapsItsCounts() {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeVarInt(120);
        for (int index = 0; index < 120; index++) {
            buffer.writeUtf("p" + index, 16);
        }
        buffer.writeVarInt(80);
        for (int index = 0; index < 64; index++) {
            new CharacterPreset("c" + index, index).encode(buffer);
        }
        // The decoder keeps 100 names and 64 presets. Finding c63 at index 63 shows it read past
        // all 120 names before the preset count, and stopping at 64 keeps it from reading past the
        // last preset written.
        OpenPanel panel = OpenPanel.STREAM_CODEC.decode(buffer);
        assertEquals(100, panel.players().size());
        assertEquals(64, panel.characters().size());
        assertEquals(new CharacterPreset("c63", 63), panel.characters().get(63));
    }
}
