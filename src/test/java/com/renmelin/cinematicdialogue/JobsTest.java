/*
 * One short test for each job of the mod, driven through the example host as the game joins it.
 */
package com.renmelin.cinematicdialogue;

import static com.renmelin.cinematicdialogue.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.renmelin.cinematicdialogue.client.ClientDialogueManager;
import com.renmelin.cinematicdialogue.client.DialogueAdminScreen;
import com.renmelin.cinematicdialogue.data.DialogueSavedData;
import com.renmelin.cinematicdialogue.model.CharacterPreset;
import com.renmelin.cinematicdialogue.model.DialogueData.TargetMode;
import com.renmelin.cinematicdialogue.network.DialogueNetwork;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
    /**
     * Each test gets a fresh world folder. The preset test builds a second host on the same folder
     * to act as a restart.
     */
    @TempDir
    Path world;

    /**
     * Standard error is redirected only while the host is built, and the finally block restores it
     * even if the constructor throws. The captured text must hold the server-start line, and each
     * of the seven payload ids must be registered at version 3.
     */
    @Test
    void loadRegistersPayloadsAndLogsServerStart() {
        PrintStream original = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new TestHost(world);
        } finally {
            System.setErr(original);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Cinematic Dialogue pronto no servidor"));
        for (String id : List.of("open_request", "open_panel", "send_dialogue", "show_dialogue", "clear_dialogue", "save_character", "ack")) {
            assertEquals("3", PayloadRegistrar.registration(ResourceLocation.fromNamespaceAndPath("cinematicdialogue", id)).version());
        }
    }

    /**
     * As the operator, ONE mode lists the players in the order Alice, bob, Carla, Davi; (?s) lets
     * .* run across line breaks. bob is refused in chat and gets no screen.
     */
    @Test
    void panelKeyOpensThePanelForOperatorsOnly() {
        TestHost test = new TestHost(world);
        String panel = test.run("open", ONE, "render");
        assertTrue(panel.matches("(?s).*Alice.*bob.*Carla.*Davi.*"), panel);
        test.run("as bob");
        assertTrue(test.run("open").contains("[chat] Voce precisa de permissao OP nivel 2."));
        assertNull(Minecraft.getInstance().screen);
        // A stored preset and 100 extra players make 104 names, past the decoder's cap of 100. The
        // dropdown still shows one preset, so the surplus names do not swallow the preset section.
        DialogueSavedData.get(test.host.server()).saveCharacter(new CharacterPreset("Mago", 0x7293E6));
        for (int index = 0; index < 100; index++) {
            test.host.server().getPlayerList().getPlayers().add(new ServerPlayer(test.host.server(), new GameProfile("p" + index), 0));
        }
        String crowded = test.run("as Alice", "open", CHARACTERS, "render");
        assertTrue(crowded.contains("Personagens (1) ▴"), "presets still arrive past 100 names");
    }

    @Test
    void dialogueCommandOpensThePanel() {
        new TestHost(world).run("/dialogue");
        assertInstanceOf(DialogueAdminScreen.class, Minecraft.getInstance().screen);
    }

    /**
     * A send with empty fields is refused first. Once the fields are filled, each of the three
     * other players gets a show_dialogue payload, and the report counts all four players.
     */
    @Test
    void sendFromThePanelReachesEveryoneAndReports() {
        TestHost test = new TestHost(world);
        assertTrue(test.run("open", SEND, "render").contains("Revise os campos da mensagem."));
        String sent = test.run(NAME, "type Mago", MESSAGE, "type Ola a todos!", SEND, "render");
        for (String name : List.of("bob", "Carla", "Davi")) {
            assertTrue(sent.contains("[net] -> " + name + ": cinematicdialogue:show_dialogue"), sent);
        }
        assertTrue(sent.contains("Dialogo enviado para 4 jogador(es)."), sent);
    }

    /**
     * Preview followed by cancel must produce no network traffic, yet 800 ms later the operator's
     * own HUD shows the line.
     */
    @Test
    void previewPlaysOnTheOperatorsHudOnly() {
        TestHost test = new TestHost(world);
        String output = test.run("open", NAME, "type Mago", MESSAGE, "type Ola", PREVIEW, CANCEL, "wait 800", "render");
        assertFalse(output.contains("[net]"));
        assertTrue(output.contains("Mago: Ola"), output);
    }

    /**
     * At 300 ms only ab of the ten letters is out. By 1000 ms all ten are out and the click sound
     * has played. hideGui then suppresses the drawing entirely.
     */
    @Test
    void hudTypesOutClicksAndHidesWithTheGui() {
        TestHost test = new TestHost(world);
        ClientDialogueManager.INSTANCE.enqueue(data("abcdefghij", TargetMode.ALL, List.of()));
        String early = test.run("wait 300", "render");
        assertTrue(early.contains("Mago: ab") && !early.contains("abcdefghij"), early);
        String later = test.run("wait 700", "render");
        assertTrue(later.contains("Mago: abcdefghij") && later.contains("[sound] minecraft:ui.button.click"), later);
        Minecraft.getInstance().options.hideGui = true;
        assertFalse(test.run("render").contains("abcdefghij"));
        Minecraft.getInstance().options.hideGui = false;
        // A fresh priority dialogue rendered at once catches its glyphs at the very start of their
        // fade-in. The font draws a colour with none of the top six alpha bits set as fully
        // opaque, so every drawn colour must keep some of those bits.
        ClientDialogueManager.INSTANCE.enqueue(quick("abc", true));
        List<Integer> colours = new ArrayList<>();
        ClientDialogueManager.INSTANCE.render(new GuiGraphics(640, 360) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                colours.add(color);
                return x;
            }
        });
        assertTrue(colours.size() > 1 && colours.stream().allMatch(color -> (color & 0xFC000000) != 0),
                "a glyph just starting to fade in is not drawn with an alpha the font makes opaque");
    }

    /**
     * Saving, writing the world and building a new host on the same folder acts as a restart. The
     * click at (100,165) in the dropdown picks the preset back up, and the stored list still holds
     * it with colour 0x7293E6.
     */
    @Test
    void characterPresetsAreSavedPickedAndSurviveARestart() {
        TestHost test = new TestHost(world);
        assertTrue(test.run("open", NAME, "type Mago", SAVE_CHARACTER, "render").contains("Personagem 'Mago' salvo."));
        test.host.save();
        TestHost restarted = new TestHost(world);
        String picked = restarted.run("open", CHARACTERS, "click 100 165", "render");
        assertTrue(picked.contains("Personagens (1)") && picked.contains("Personagem 'Mago' selecionado."), picked);
        assertTrue(picked.contains("#E0E0E0 Mago"), picked);
        assertEquals(List.of(new CharacterPreset("Mago", 0x7293E6)), DialogueSavedData.get(restarted.host.server()).characters());
    }

    /**
     * A click at (192,196), on the wheel's edge, gives red #E60404. The hex box is then emptied
     * and given #00ff00, and switching to the message tab applies it. The preview then draws the
     * speaker line in #00FF00, so the hex box was editing the speaker colour.
     */
    @Test
    void hexBoxAndWheelSetTheColours() {
        TestHost test = new TestHost(world);
        assertTrue(test.run("open", COLORS_TAB, "click 192 196", "render").contains("#E60404"), "red at the wheel's edge");
        test.run(HEX_BOX);
        for (int index = 0; index < 7; index++) {
            test.run("press 259");
        }
        String shown = test.run("type #00ff00", MESSAGE_TAB, NAME, "type Mago", MESSAGE, "type Ola", PREVIEW, CANCEL, "wait 800", "render");
        assertTrue(shown.contains("#00FF00 Mago: "), shown);
    }

    /**
     * One click moves the speed from 16 to 19, and option 10 brings back 16 along with its status
     * line.
     */
    @Test
    void appearanceOptionsCycleAndRestore() {
        TestHost test = new TestHost(world);
        assertTrue(test.run("open", APPEARANCE_TAB, option(0), "render").contains("Velocidade · 19 letras/s"));
        String restored = test.run(option(10), "render");
        assertTrue(restored.contains("Velocidade · 16 letras/s") && restored.contains("Padroes restaurados."), restored);
    }

    /**
     * Clearing restores the name box's placeholder and a 0/2048 count, and cancel then closes the
     * screen.
     */
    @Test
    void clearEmptiesTheFormAndCancelCloses() {
        TestHost test = new TestHost(world);
        String cleared = test.run("open", NAME, "type Mago", MESSAGE, "type Ola", CLEAR_FORM, "render");
        assertTrue(cleared.contains("Mago, Rei, Narrador...") && cleared.contains("0/2048") && cleared.contains("Campos limpos."), cleared);
        test.run(CANCEL);
        assertNull(Minecraft.getInstance().screen);
    }

    /**
     * In ONE mode, clicking bob after Alice leaves bob ticked. In MULTIPLE, a second click on
     * Carla unticks her.
     */
    @Test
    void playerListPicksTogglesAndScrolls() {
        TestHost test = new TestHost(world);
        assertTrue(test.run("open", ONE, playerRow(0), playerRow(1), "render").contains("✓  bob"));
        String toggled = test.run(MULTIPLE, playerRow(2), playerRow(2), "render");
        assertFalse(toggled.contains("✓  Carla"));
        // Eight players and seven rows: one step of scrolling shows bob to e4.
        for (String name : List.of("e1", "e2", "e3", "e4")) {
            test.host.server().getPlayerList().getPlayers().add(new ServerPlayer(test.host.server(), new GameProfile(name), 0));
        }
        // /dialogue reopens the panel so it carries all eight names. One scroll step down at
        // (400,150) hides Alice and brings e4 into view.
        String scrolled = test.run("/dialogue", ONE, "scroll 400 150 -1", "render");
        assertFalse(scrolled.contains("Alice"), scrolled);
        assertTrue(scrolled.contains("e4"), scrolled);
    }

    /**
     * Trace: typing abc, then left and backspace, gives ac with the caret before c. Home and >
     * make >ac, and end and enter start a new line. Pasting xyz (ctrl+86, the V key) followed by
     * left and delete leaves xy.
     */
    @Test
    void messageBoxEditsAndCaps() {
        TestHost test = new TestHost(world);
        test.run("open", NAME, "type Mago", MESSAGE, "type abc", "press 263", "press 259", "press 268", "type >", "press 269",
                "press 257", "clipboard xyz", "press ctrl+86", "press 263", "press 261");
        String shown = test.run(PREVIEW, CANCEL, "wait 800", "render");
        assertTrue(shown.contains("Mago: >ac") && shown.contains("xy") && !shown.contains("xyz"), shown);
        // A 3000-character paste is cut down to the 2048 cap.
        assertTrue(test.run("open", MESSAGE, "clipboard " + "w".repeat(3000), "press ctrl+86", "render").contains("2048/2048"));
    }

    /**
     * Alice's queued dialogue is gone after /dialogue clear, and the chat reports one player.
     */
    @Test
    void clearCommandRemovesHudDialogues() {
        TestHost test = new TestHost(world);
        ClientDialogueManager.INSTANCE.enqueue(quick("Ola", false));
        String output = test.run("/dialogue clear Alice", "render");
        assertTrue(output.contains("[chat] Dialogos removidos de 1 jogador(es)."));
        assertFalse(output.contains("Mago: Ola"));
    }

    /**
     * sendValidated returns 4 for ALL with four players online. clear and openFor each send a
     * single payload, to bob and to Davi.
     */
    @Test
    void publicServerCalls() {
        TestHost test = new TestHost(world);
        assertEquals(4, DialogueNetwork.sendValidated(test.host.player("Alice"), data("Ola", TargetMode.ALL, List.of())));
        String output = capture(() -> {
            DialogueNetwork.clear(test.host.player("bob"));
            DialogueNetwork.openFor(test.host.player("Davi"));
        });
        assertTrue(output.contains("-> bob: cinematicdialogue:clear_dialogue") && output.contains("-> Davi: cinematicdialogue:open_panel"), output);
    }
}
