/*
 * The server's rules: recipients for each target mode, permission and validity refusals with
 * their Acks, the preset store, and the commands' permission.
 */
package com.renmelin.cinematicdialogue;

import static com.renmelin.cinematicdialogue.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renmelin.cinematicdialogue.data.DialogueSavedData;
import com.renmelin.cinematicdialogue.model.CharacterPreset;
import com.renmelin.cinematicdialogue.model.DialogueData;
import com.renmelin.cinematicdialogue.model.DialogueData.TargetMode;
import com.renmelin.cinematicdialogue.network.DialogueNetwork;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts a fresh host: Alice (permission level 2) at x 0, bob (level 0) at x 6, Carla
 * (level 0) at x 20, Davi (level 2) at x 300, with Alice as the local player.
 */
class ServerRulesTest {
    /**
     * JUnit gives each test its own empty folder, so presets never carry over from one test to the
     * next.
     */
    @TempDir
    Path world;

    @Test
    void recipientsFollowTheTargetMode() {
        TestHost test = new TestHost(world);
        String[] output = new String[1];
        // "BOB" still reaches bob, so target names match ignoring case, and the return value
        // counts the one recipient.
        output[0] = capture(() -> assertEquals(1, DialogueNetwork.sendValidated(test.host.player("Alice"), data("Ola", TargetMode.ONE, List.of("BOB")))));
        assertTrue(output[0].contains("-> bob:"));
        // Only Carla of carla, zed and CARLA is online; the unknown name is dropped and the repeat
        // is counted once.
        output[0] = capture(() -> assertEquals(1, DialogueNetwork.sendValidated(test.host.player("Alice"),
                data("Ola", TargetMode.MULTIPLE, List.of("carla", "zed", "CARLA")))));
        assertTrue(output[0].contains("-> Carla:") && !output[0].contains("-> bob:"));
        // Radius 16 around block 0: Alice herself and bob at 6, not Carla at 20.
        DialogueData nearby = new DialogueData("Mago", "Ola", 0, 0, 0, .6F, 16.0F, 0.0F, false, 3000, 350, 650, 420,
                false, false, TargetMode.NEARBY, List.of(), 16.0);
        output[0] = capture(() -> assertEquals(2, DialogueNetwork.sendValidated(test.host.player("Alice"), nearby)));
        assertTrue(output[0].contains("-> bob:") && !output[0].contains("-> Carla:"));
    }

    @Test
    void sendValidatedGivesZeroForRefusals() {
        TestHost test = new TestHost(world);
        DialogueData valid = data("Ola", TargetMode.ALL, List.of());
        // The refusals covered are no sender, a sender without permission (bob, level 0) and a
        // message that is only a space.
        assertEquals(0, DialogueNetwork.sendValidated(null, valid));
        assertEquals(0, DialogueNetwork.sendValidated(test.host.player("bob"), valid));
        assertEquals(0, DialogueNetwork.sendValidated(test.host.player("Alice"), data(" ", TargetMode.ALL, List.of())));
    }

    @Test
    void refusedRequestsAnswerWithTheirAcks() {
        TestHost test = new TestHost(world);
        // capture flushes the payloads in flight, so the server's refusal Ack is already printed
        // in chat when it returns.
        assertTrue(capture(() -> DialogueNetwork.send(data("", TargetMode.ALL, List.of()))).contains("[chat] Campos ou limites invalidos."));
        assertTrue(capture(() -> DialogueNetwork.saveCharacter(new CharacterPreset(" ", 1))).contains("[chat] Nao foi possivel salvar o personagem."));
        // bob has permission level 0, so the same valid request is now refused for permission.
        test.run("as bob");
        assertTrue(capture(() -> DialogueNetwork.send(data("Ola", TargetMode.ALL, List.of()))).contains("[chat] Permissao negada."));
        // A refused preset save sends no Ack at all.
        assertEquals("", capture(() -> DialogueNetwork.saveCharacter(new CharacterPreset("Mago", 1))));
        // Both saves were refused, so the store is still empty.
        assertTrue(DialogueSavedData.get(test.host.server()).characters().isEmpty());
    }

    @Test
    void presetsReplaceIgnoringCaseAndStaySorted() {
        DialogueSavedData presets = DialogueSavedData.get(new TestHost(world).host.server());
        for (String name : List.of("mago", "Bruxa", "Ana")) {
            assertTrue(presets.saveCharacter(new CharacterPreset(name, 1)));
        }
        // "MAGO" replaces "mago" instead of adding a fourth entry, and the stored preset takes the
        // new spelling and value.
        assertTrue(presets.saveCharacter(new CharacterPreset("MAGO", 2)));
        assertEquals(List.of(new CharacterPreset("Ana", 1), new CharacterPreset("Bruxa", 1), new CharacterPreset("MAGO", 2)), presets.characters());
        assertThrows(UnsupportedOperationException.class, () -> presets.characters().clear());
    }

    @Test
    void presetStoreHoldsAtMostSixtyFour() {
        DialogueSavedData presets = DialogueSavedData.get(new TestHost(world).host.server());
        for (int index = 0; index < 64; index++) {
            assertTrue(presets.saveCharacter(new CharacterPreset("c" + index, index)));
        }
        // The 65th distinct name is refused once 64 presets are held.
        assertFalse(presets.saveCharacter(new CharacterPreset("new", 0)));
        // "C1" matches "c1" ignoring case, so it replaces it and is accepted even at the limit;
        // the count stays 64.
        assertTrue(presets.saveCharacter(new CharacterPreset("C1", 7)));
        assertEquals(64, presets.characters().size());
    }

    @Test
    void clearCommandNeedsOperators() {
        TestHost test = new TestHost(world);
        // bob fails the clear node's requirement, so the dispatcher skips it and the line reads as
        // unknown, sending no clear_dialogue payload; bare /dialogue still runs and answers with
        // the OP message.
        String output = test.run("as bob", "/dialogue clear Alice", "/dialogue");
        assertTrue(output.contains("[chat] Unknown or incomplete command"), output);
        assertFalse(output.contains("clear_dialogue"));
        assertTrue(output.contains("[chat] Voce precisa de permissao OP nivel 2."));
    }
}
