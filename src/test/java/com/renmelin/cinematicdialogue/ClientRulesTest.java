/*
 * The client's rules: the HUD queue, the panel's picks, refusals, colour and option controls, and
 * the message box's editing.
 */
package com.renmelin.cinematicdialogue;

import static com.renmelin.cinematicdialogue.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renmelin.cinematicdialogue.client.ClientDialogueManager;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRulesTest {
    /**
     * Each test gets a fresh directory to use as the world folder for its TestHost.
     */
    @TempDir
    Path world;

    /**
     * Reads the size of ClientDialogueManager's private queue field through reflection, so a test
     * can count the dialogues still waiting; any Collection type in that field works.
     */
    private static int queued() throws ReflectiveOperationException {
        Field queue = ClientDialogueManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        return ((Collection<?>) queue.get(ClientDialogueManager.INSTANCE)).size();
    }

    /**
     * Forty ordinary dialogues leave 32 waiting, so the cap drops the other eight. A priority
     * dialogue then leaves none waiting, and 100 ms later it is the one drawn while the first
     * ordinary one is gone.
     */
    @Test
    void queueHoldsThirtyTwoAndPriorityReplacesEverything() throws ReflectiveOperationException {
        TestHost test = new TestHost(world);
        for (int index = 0; index < 40; index++) {
            ClientDialogueManager.INSTANCE.enqueue(quick("fila" + index, false));
        }
        assertEquals(32, queued());
        ClientDialogueManager.INSTANCE.enqueue(quick("urgente", true));
        assertEquals(0, queued());
        String shown = test.run("wait 100", "render");
        assertTrue(shown.contains("Mago: urgente") && !shown.contains("fila0"), shown);
    }

    /**
     * Two quick dialogues are queued back to back. The first is still on screen at 2000 ms and has
     * given way to the second by 2400 ms, so a quick dialogue's whole run ends inside that 400 ms
     * window.
     */
    @Test
    void dialogueExpiresAfterItsDurationAndTheNextStarts() {
        TestHost test = new TestHost(world);
        ClientDialogueManager.INSTANCE.enqueue(quick("primeira", false));
        ClientDialogueManager.INSTANCE.enqueue(quick("segunda", false));
        assertTrue(test.run("wait 2000", "render").contains("Mago: primeira"));
        String next = test.run("wait 400", "render");
        assertTrue(next.contains("Mago: segunda") && !next.contains("primeira"), next);
    }

    /**
     * With ONE mode and no pick, sending is refused with a status line. Picking rows 1, 2 and 3 in
     * MULTIPLE and then switching back to ONE must trim the picks to a single player, as the
     * report of 1 recipient shows.
     */
    @Test
    void oneModeTrimsThePicksAndSendNeedsAPick() {
        TestHost test = new TestHost(world);
        test.run("open", NAME, "type Mago", MESSAGE, "type Ola", ONE);
        assertTrue(test.run(SEND, "render").contains("Selecione pelo menos um jogador."));
        String sent = test.run(MULTIPLE, playerRow(1), playerRow(2), playerRow(3), ONE, SEND, "render");
        assertTrue(sent.contains("Dialogo enviado para 1 jogador(es)."), sent);
    }

    /**
     * The cases run in order, and each refused one leans on the one before. 00ff00 sets green
     * without a hash; #12345 has five digits and zzzzzz is not hex, so both leave green; #0000aa
     * is applied and shown in upper case.
     */
    @Test
    void hexAppliesSixDigitsWithOrWithoutHash() {
        TestHost test = new TestHost(world);
        test.run("open", COLORS_TAB);
        String[][] cases = {{"00ff00", "#00FF00"}, {"#12345", "#00FF00"}, {"zzzzzz", "#00FF00"}, {"#0000aa", "#0000AA"}};
        for (String[] typed : cases) {
            // Focuses the hex box; the seven backspaces (GLFW key 259) are enough to empty a full
            // #RRGGBB.
            test.run(HEX_BOX);
            for (int index = 0; index < 7; index++) {
                test.run("press 259");
            }
            // Switching the colour target applies the text; switching back shows the stored colour.
            String shown = test.run("type " + typed[0], MESSAGE_COLOR, "click 100 110", "render");
            assertTrue(shown.contains(typed[1]), typed[0] + "\n" + shown);
        }
    }

    /**
     * Five clicks take the speed from its default past the top of its range and round to 10. Three
     * shake clicks reach off, and a fourth wraps to the lowest, 0.25. Three opacity clicks wrap
     * round to 30%. Option 10 restores the defaults, 0.45 and 60%.
     */
    @Test
    void optionsWrapAtTheirEnds() {
        TestHost test = new TestHost(world);
        test.run("open", APPEARANCE_TAB);
        assertTrue(test.run(option(0), option(0), option(0), option(0), option(0), "render").contains("Velocidade · 10 letras/s"));
        assertTrue(test.run(option(1), option(1), option(1), "render").contains("Tremor · desligado"));
        assertTrue(test.run(option(1), "render").contains("Tremor suave · 0.25"));
        assertTrue(test.run(option(5), option(5), option(5), "render").contains("Opacidade da caixa · 30%"));
        String restored = test.run(option(10), "render");
        assertTrue(restored.contains("Tremor suave · 0.45") && restored.contains("Opacidade da caixa · 60%"), restored);
    }

    /**
     * The counter counts UTF-16 units, so a😀b is four. The first backspace removes b and the
     * second removes both halves of the emoji, which leaves 1.
     */
    @Test
    void messageBoxDeletesWholeCodePointsAndTakesBothEnterKeys() {
        TestHost test = new TestHost(world);
        test.run("open", MESSAGE, "type a\uD83D\uDE00b", "press 259", "press 259");
        assertTrue(test.run("render").contains(" 1/2048"));
        // Typing the emoji again gives 3. Left arrow (263) steps over the whole pair and delete
        // (261) removes it, back to 1. Keypad enter (335) and enter (257) then add one newline
        // each, giving 3.
        test.run("type \uD83D\uDE00", "press 263", "press 261", "press 335", "press 257");
        assertTrue(test.run("render").contains(" 3/2048"));
        test.run(NAME, "type x");
        assertTrue(test.run("render").contains(" 3/2048"), "typing goes to the focused box only");
    }
}
