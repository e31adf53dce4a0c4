/*
 * Test helper: starts the example host on a temporary world and runs its actions, returning what
 * they print. Holds the panel's click points at the host's 640 by 360 GUI and dialogue builders
 * with the panel's defaults.
 */
package com.renmelin.cinematicdialogue;

import com.renmelin.cinematicdialogue.client.ClientDialogueManager;
import com.renmelin.cinematicdialogue.model.DialogueData;

import example.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

final class TestHost {
    static final String NAME = "click 100 120";
    static final String MESSAGE = "click 100 200";
    static final String PREVIEW = "click 100 310";
    static final String CLEAR_FORM = "click 200 310";
    static final String CANCEL = "click 330 310";
    static final String SEND = "click 500 310";
    static final String ONE = "click 420 120";
    static final String MULTIPLE = "click 470 120";
    static final String NEARBY = "click 530 120";
    static final String COLORS_TAB = "click 200 75";
    static final String APPEARANCE_TAB = "click 300 75";
    static final String MESSAGE_TAB = "click 100 75";
    static final String SAVE_CHARACTER = "click 250 145";
    static final String CHARACTERS = "click 100 145";
    static final String HEX_BOX = "click 300 160";
    static final String MESSAGE_COLOR = "click 300 110";

    final ExampleHost host;

    TestHost(Path world) {
        ClientDialogueManager.INSTANCE.clear();
        Minecraft.getInstance().options.hideGui = false;
        host = new ExampleHost(world);
    }

    /**
     * Row of the player list (0 is the first shown) or of the appearance page's option grid.
     */
    static String playerRow(int row) {
        return "click 400 " + (150 + row * 20);
    }

    static String option(int index) {
        return "click " + (77 + index % 3 * 171) + " " + (109 + index / 3 * 48);
    }

    String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                try {
                    host.run(line);
                } catch (InterruptedException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        });
    }

    /**
     * What the action and the payloads it leaves in flight print.
     */
    static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
            PacketDistributor.flush();
        } finally {
            System.setOut(original);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static DialogueData data(String message, DialogueData.TargetMode mode, List<String> targets) {
        return new DialogueData("Mago", message, 0x7293E6, 0xFFFFFF, 0, .6F, 16.0F, .45F, true, 3000,
                350, 650, 420, true, false, mode, targets, 32.0);
    }

    /**
     * Shown at once and fully typed within 50 ms, silent; eight letters live about 2.3 s.
     */
    static DialogueData quick(String message, boolean priority) {
        return new DialogueData("Mago", message, 0x7293E6, 0xFFFFFF, 0, .6F, 200.0F, 0.0F, false, 0,
                0, 0, 420, false, priority, DialogueData.TargetMode.ALL, List.of(), 32.0);
    }
}
