/*
 * Builds a client-side Minecraft screen where a dialogue is composed, its recipients are chosen,
 * and it is either previewed locally or sent to the server. Three pages (message, colors,
 * appearance and timing) edit one shared set of fields. Each page switch or option click rebuilds
 * every widget through init. Before that, the text in the live edit boxes is copied into draft
 * strings so it survives the rebuild. Preview and send both call buildData, which packs the fields
 * and the selected players into a DialogueData; preview queues it in ClientDialogueManager and
 * send passes it to DialogueNetwork. The player list and character dropdown are drawn by hand, and
 * the mouse handlers hit-test them using bounds stored during init.
 */
package com.renmelin.cinematicdialogue.client;

import com.renmelin.cinematicdialogue.model.CharacterPreset;
import com.renmelin.cinematicdialogue.model.DialogueData;
import com.renmelin.cinematicdialogue.network.DialogueNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Keeps all form state in fields rather than in widgets, because the edit boxes, buttons and color
 * wheel are thrown away and recreated on every rebuild.
 */
public final class DialogueAdminScreen extends Screen {
    /**
     * Colors are ARGB; PANEL uses alpha 0xF2 so the main panel is slightly see-through, while the
     * other four are opaque.
     */
    private static final int PANEL = 0xF21B1E22;
    static final int PANEL_SOFT = 0xFF24282D;
    static final int ACCENT = 0xFF818A95;
    static final int TEXT = 0xFFE7E9EC;
    private static final int MUTED = 0xFF9AA1A9;

    private enum Page { MESSAGE, COLORS, APPEARANCE }
    private enum ColorTarget { SPEAKER, MESSAGE }

    /**
     * An immutable snapshot taken when the screen opens; playerScroll and the row hit tests index
     * into it, so it does not change while the screen is open.
     */
    private final List<String> onlinePlayers;
    /**
     * A mutable copy, so saveCharacter can replace and re-sort presets locally without touching
     * the caller's list.
     */
    private final List<CharacterPreset> characters;
    /**
     * Holds names picked in ONE or MULTIPLE mode. As a HashSet it has no defined order, which
     * decides which name survives when ONE mode trims a larger selection.
     */
    private final Set<String> selectedPlayers = new HashSet<>();

    private Page page = Page.MESSAGE;
    private ColorTarget colorTarget = ColorTarget.SPEAKER;
    private DialogueData.TargetMode targetMode = DialogueData.TargetMode.ALL;

    /**
     * Each of these is non-null only while its page is shown; captureDrafts, applyHex and the
     * render helpers check for null before use.
     */
    private EditBox speaker;
    private EditBox hexColor;
    private MultiLineTextBox message;
    private ColorWheelWidget colorWheel;

    /**
     * Colors are stored as 24-bit RGB with no alpha; 0xFF alpha is ORed in only when drawing or
     * when seeding the color wheel.
     */
    private int speakerColor = 0x7293E6;
    private int messageColor = 0xFFFFFF;
    private int backgroundColor = 0x000000;
    /**
     * These starting values are repeated in restoreDefaults, so a change here needs the same
     * change there.
     */
    private float backgroundOpacity = .60F;
    private float speed = 16.0F;
    private float shakeIntensity = .45F;
    private boolean shake = true;
    private int holdMillis = 3000;
    private int fadeInMillis = 350;
    private int fadeOutMillis = 650;
    private int maxWidth = 420;
    private boolean typingSound = true;
    private boolean priority;
    private double radius = 32.0;

    /**
     * Computed in init and read later by render, mouseClicked and mouseScrolled, so hit tests
     * always match the current layout.
     */
    private int panelLeft, panelTop, panelWidth, panelHeight;
    private int contentLeft, contentTop, contentRight, contentBottom, footerY;
    private int listX, listY, listWidth, listHeight;
    /**
     * Index of the first player row shown; mouseScrolled keeps it between 0 and the player count
     * minus the visible rows.
     */
    private int playerScroll;
    private boolean characterDropdownOpen;
    /**
     * Set only by initMessagePage; the dropdown is only hit-tested and drawn while the page is
     * MESSAGE.
     */
    private int characterListX, characterListY, characterListWidth, characterListHeight;
    /**
     * Drafts carry the name and message text across widget rebuilds, and buildData reads them
     * instead of the boxes.
     */
    private String speakerDraft = "";
    private String messageDraft = "";
    /**
     * Drawn just above the footer; statusSuccess picks green or red.
     */
    private String status = "";
    private boolean statusSuccess;

    public DialogueAdminScreen(List<String> onlinePlayers, List<CharacterPreset> characters) {
        super(Component.literal("Cinematic Dialogue"));
        this.onlinePlayers = List.copyOf(onlinePlayers);
        this.characters = new ArrayList<>(characters);
    }

    @Override
    protected void init() {
        // captureDrafts must run before the old widgets are cleared and nulled, or typed text
        // would be lost. init also runs on window resize, so resizing keeps the text.
        captureDrafts();
        clearWidgets();
        speaker = null;
        message = null;
        hexColor = null;
        colorWheel = null;

        // The panel is 84% of the screen, clamped to 320..760 wide and 250..430 tall, but never
        // wider than the screen minus 24. At width 1000: round(840)=840, capped to 760. At width
        // 300: max(320,252)=320, then min(276,320)=276, so the screen margin beats the minimum.
        panelWidth = Math.min(width - 24, Math.min(760, Math.max(320, Math.round(width * .84F))));
        panelHeight = Math.min(height - 20, Math.min(430, Math.max(250, Math.round(height * .84F))));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;
        contentLeft = panelLeft + 16;
        contentRight = panelLeft + panelWidth - 16;
        // The content area starts 70 below the panel top, leaving room for the 31-pixel title bar
        // and the tab row at +39 that is 22 tall.
        contentTop = panelTop + 70;
        footerY = panelTop + panelHeight - 28;
        // The 20-pixel strip between contentBottom and the footer is where the status line is
        // drawn, at footerY - 13.
        contentBottom = footerY - 20;

        // The tabs are recreated on each init, so their selected flag always follows the current
        // page.
        addRenderableWidget(new FlatButton(contentLeft, panelTop + 39, 112, 22, Component.literal("Mensagem"), () -> this.switchPage(Page.MESSAGE)).selected(this.page == Page.MESSAGE));
        addRenderableWidget(new FlatButton(contentLeft + 118, panelTop + 39, 84, 22, Component.literal("Cores"), () -> this.switchPage(Page.COLORS)).selected(this.page == Page.COLORS));
        addRenderableWidget(new FlatButton(contentLeft + 208, panelTop + 39, 132, 22, Component.literal("Aparencia e tempo"), () -> this.switchPage(Page.APPEARANCE)).selected(this.page == Page.APPEARANCE));

        if (this.page == Page.MESSAGE) {
            initMessagePage();
        } else if (this.page == Page.COLORS) {
            initColorsPage();
        } else {
            initAppearancePage();
        }
        // The footer buttons are added on every page.
        initFooter();
    }

    private void initMessagePage() {
        int innerWidth = contentRight - contentLeft;
        int gap = 14;
        // The left column gets 56% of the width after the gap. With innerWidth 728:
        // (728-14)*.56=399.84, which rounds to 400; the right column starts 414 in and is 314
        // wide.
        int leftWidth = Math.round((innerWidth - gap) * .56F);
        int rightX = contentLeft + leftWidth + gap;
        int rightWidth = contentRight - rightX;

        speaker = new EditBox(font, contentLeft, contentTop + 14, leftWidth, 20, Component.literal("Nome"));
        speaker.setMaxLength(DialogueData.MAX_SPEAKER);
        speaker.setHint(Component.literal("Mago, Rei, Narrador..."));
        // Refills the new box from the draft saved before the rebuild.
        speaker.setValue(this.speakerDraft);
        addRenderableWidget(speaker);
        int characterButtonY = contentTop + 40;
        // Two buttons share the left column with a 6-pixel gap between them.
        int characterButtonWidth = (leftWidth - 6) / 2;
        addRenderableWidget(new FlatButton(contentLeft, characterButtonY, characterButtonWidth, 20,
                Component.literal("Personagens (" + characters.size() + ") " + (characterDropdownOpen ? "▴" : "▾")), () -> {
                    if (characters.isEmpty()) {
                        setStatus(false, "Salve um personagem primeiro.");
                    } else {
                        characterDropdownOpen = !characterDropdownOpen;
                        // The rebuild is needed so the button label's arrow reflects the new open
                        // state.
                        rebuildPreserving();
                    }
                }));
        addRenderableWidget(new FlatButton(contentLeft + characterButtonWidth + 6, characterButtonY, leftWidth - characterButtonWidth - 6, 20,
                Component.literal("Salvar personagem"), this::saveCharacter));
        characterListX = contentLeft;
        characterListY = characterButtonY + 22;
        characterListWidth = characterButtonWidth;
        // The dropdown shows at most 5 presets of 18 pixels each. mouseClicked and
        // renderCharacterDropdown use the same cap, so only the first five names in sorted order
        // can be picked.
        characterListHeight = Math.min(5, characters.size()) * 18;

        int messageY = contentTop + 79;
        // The message box height is kept between 62 and 154 whatever space lies above
        // contentBottom.
        int messageHeight = Mth.clamp(contentBottom - messageY, 62, 154);
        // The limit matches the counter drawn in renderMessagePage.
        message = new MultiLineTextBox(font, contentLeft, messageY, leftWidth, messageHeight, DialogueData.MAX_MESSAGE);
        message.setValue(this.messageDraft);
        addRenderableWidget(message);

        int targetButtonY = contentTop + 14;
        int targetGap = 4;
        // Four target buttons, and the last one takes the leftover width so rounding leaves no
        // gap. With rightWidth 314: (314-12)/4=75 each, and the last gets 314-237=77.
        int targetWidth = Math.max(20, (rightWidth - targetGap * 3) / 4);
        addRenderableWidget(targetButton(rightX, targetButtonY, targetWidth, DialogueData.TargetMode.ALL, "Todos"));
        addRenderableWidget(targetButton(rightX + targetWidth + targetGap, targetButtonY, targetWidth, DialogueData.TargetMode.ONE, "Um"));
        addRenderableWidget(targetButton(rightX + (targetWidth + targetGap) * 2, targetButtonY, targetWidth, DialogueData.TargetMode.MULTIPLE, "Varios"));
        addRenderableWidget(targetButton(rightX + (targetWidth + targetGap) * 3, targetButtonY, rightWidth - (targetWidth + targetGap) * 3, DialogueData.TargetMode.NEARBY, "Perto"));

        listX = rightX;
        // The list starts 30 below the target buttons; its heading is drawn at listY - 42, which
        // puts it 12 above those buttons.
        listY = targetButtonY + 30;
        listWidth = rightWidth;
        // At least 30 pixels, so at least one 20-pixel row always fits.
        listHeight = Math.max(30, contentBottom - listY);
    }

    private void initColorsPage() {
        int innerWidth = contentRight - contentLeft;
        int innerHeight = contentBottom - contentTop;
        // Each target button is half the width minus the gap, capped at 150.
        int buttonWidth = Math.min(150, (innerWidth - 6) / 2);
        addRenderableWidget(new FlatButton(contentLeft, contentTop, buttonWidth, 22, Component.literal("Cor do nome"), () -> this.switchColorTarget(ColorTarget.SPEAKER)).selected(this.colorTarget == ColorTarget.SPEAKER));
        addRenderableWidget(new FlatButton(contentLeft + buttonWidth + 6, contentTop, buttonWidth, 22, Component.literal("Cor da mensagem"), () -> this.switchColorTarget(ColorTarget.MESSAGE)).selected(this.colorTarget == ColorTarget.MESSAGE));

        int pickerY = contentTop + 34;
        // The wheel size is the smaller of 150 and the height left after the 58 pixels used by the
        // buttons and padding, but never below 72.
        int pickerSize = Mth.clamp(Math.min(150, innerHeight - 58), 72, 150);
        // The wheel starts at the color currently being edited, made opaque; every change it makes
        // is written back through setSelectedColor.
        colorWheel = new ColorWheelWidget(contentLeft, pickerY, pickerSize, 0xFF000000 | selectedColor(), this::setSelectedColor);
        addRenderableWidget(colorWheel);

        int controlsX = contentLeft + pickerSize + 18;
        int controlsWidth = Math.max(90, contentRight - controlsX);
        hexColor = new EditBox(font, controlsX, pickerY + 18, controlsWidth, 22, Component.literal("Cor hexadecimal"));
        // Seven characters fit "#RRGGBB".
        hexColor.setMaxLength(7);
        // Typed text is not applied as the user types. applyHex reads it only during captureDrafts
        // or switchColorTarget, that is, on rebuilds, save, preview and send.
        hexColor.setValue(hex(selectedColor()));
        addRenderableWidget(hexColor);
    }

    private void initAppearancePage() {
        int innerWidth = contentRight - contentLeft;
        int innerHeight = contentBottom - contentTop;
        // Three columns when the content is at least 450 wide, otherwise two; the gap shrinks to 3
        // on short screens.
        int columns = innerWidth >= 450 ? 3 : 2;
        int gap = innerHeight < 180 ? 3 : 8;
        int cellWidth = (innerWidth - gap * (columns - 1)) / columns;
        // Ceiling division over the 11 options below: 3 columns give 13/3=4 rows, 2 columns give
        // 12/2=6 rows.
        int rows = (11 + columns - 1) / columns;
        // Each row shares the height left after the gaps, kept between 16 and 44 pixels.
        int cellHeight = Math.max(16, Math.min(44, (innerHeight - gap * (rows - 1)) / rows));
        int index = 0;

        // Speed cycles 16, 19, 22, 25, 28, then wraps to 10 and climbs by 3 again.
        index = option(index, columns, cellWidth, cellHeight, gap, "Velocidade \u00B7 " + Math.round(speed) + " letras/s", () -> { speed = speed >= 28.0F ? 10.0F : speed + 3.0F; rebuildPreserving(); });
        index = option(index, columns, cellWidth, cellHeight, gap, this.shake ? "Tremor suave \u00B7 " + String.format(Locale.ROOT, "%.2f", this.shakeIntensity) : "Tremor \u00B7 desligado", () -> {
            // From the default .45 the cycle goes .70, .95, then off; turning it on again starts
            // at .25, then .50, .75, then off.
            if (!shake) { shake = true; shakeIntensity = .25F; } else if (shakeIntensity >= .75F) { shake = false; } else { shakeIntensity += .25F; }
            rebuildPreserving();
        });
        // Hold time climbs by 1000 up to 7000, then wraps to 2000; the label shows it in seconds,
        // for example 3.0 s.
        index = option(index, columns, cellWidth, cellHeight, gap, "Leitura minima \u00B7 " + holdMillis / 1000.0F + " s", () -> { holdMillis = holdMillis >= 7000 ? 2000 : holdMillis + 1000; rebuildPreserving(); });
        // From 350 it climbs by 150 to 1100, where the >= 1000 test wraps it to 150; from 150 the
        // cycle wraps after 1050.
        index = option(index, columns, cellWidth, cellHeight, gap, "Entrada \u00B7 " + fadeInMillis + " ms", () -> { fadeInMillis = fadeInMillis >= 1000 ? 150 : fadeInMillis + 150; rebuildPreserving(); });
        // From 650 it climbs by 150 to 1700, then wraps to 350.
        index = option(index, columns, cellWidth, cellHeight, gap, "Saida \u00B7 " + fadeOutMillis + " ms", () -> { fadeOutMillis = fadeOutMillis >= 1700 ? 350 : fadeOutMillis + 150; rebuildPreserving(); });
        // Each step rounds to one decimal so float error does not build up: .6 goes to .7 and then
        // .8, which meets the >= .80 test and wraps to .3.
        index = option(index, columns, cellWidth, cellHeight, gap, "Opacidade da caixa \u00B7 " + Math.round(backgroundOpacity * 100.0F) + "%", () -> { backgroundOpacity = backgroundOpacity >= .80F ? .30F : Math.round((backgroundOpacity + .1F) * 10F)/10F; rebuildPreserving(); });
        // Width goes 420, 480, 540, 600, then wraps to 300.
        index = option(index, columns, cellWidth, cellHeight, gap, "Largura maxima \u00B7 " + maxWidth, () -> { maxWidth = maxWidth >= 600 ? 300 : maxWidth + 60; rebuildPreserving(); });
        // Radius doubles 32, 64, 128, then wraps to 16.
        index = option(index, columns, cellWidth, cellHeight, gap, "Raio \u00B7 " + Math.round(radius) + " blocos", () -> { radius = radius >= 128.0 ? 16.0 : radius * 2.0; rebuildPreserving(); });
        index = option(index, columns, cellWidth, cellHeight, gap, this.typingSound ? "Som das letras \u00B7 ligado" : "Som das letras \u00B7 desligado", () -> { typingSound = !typingSound; rebuildPreserving(); });
        index = option(index, columns, cellWidth, cellHeight, gap, this.priority ? "Envio \u00B7 prioritario" : "Envio \u00B7 entrar na fila", () -> { priority = !priority; rebuildPreserving(); });
        // The last option's returned index is not needed.
        option(index, columns, cellWidth, cellHeight, gap, "Restaurar padroes", this::restoreDefaults);
    }

    private int option(int index, int columns, int cellWidth, int cellHeight, int gap, String label, Runnable action) {
        // Cells fill row by row; each call returns the next index so the caller can chain
        // placements.
        int column = index % columns;
        int row = index / columns;
        int x = contentLeft + column * (cellWidth + gap);
        int y = contentTop + row * (cellHeight + gap);
        addRenderableWidget(new FlatButton(x, y, cellWidth, cellHeight, Component.literal(label), action));
        return index + 1;
    }

    private void initFooter() {
        int gap = 6, available = contentRight - contentLeft;
        // Four footer buttons of equal width, with the last taking the rounding remainder.
        int buttonWidth = (available - gap * 3) / 4;
        addRenderableWidget(new FlatButton(contentLeft, footerY, buttonWidth, 20, Component.literal("Pre-visualizar"), this::preview));
        addRenderableWidget(new FlatButton(contentLeft + buttonWidth + gap, footerY, buttonWidth, 20, Component.literal("Limpar"), this::clearForm));
        addRenderableWidget(new FlatButton(contentLeft + (buttonWidth + gap) * 2, footerY, buttonWidth, 20, Component.literal("Cancelar"), this::onClose));
        // Send is drawn as selected to mark it as the main action.
        addRenderableWidget(new FlatButton(contentLeft + (buttonWidth + gap) * 3, footerY, available - (buttonWidth + gap) * 3, 20, Component.literal("Enviar"), this::send).selected(true));
    }

    private FlatButton targetButton(int x, int y, int width, DialogueData.TargetMode mode, String label) {
        return new FlatButton(x, y, width, 20, Component.literal(label), () -> {
            this.targetMode = mode;
            // Moving to ONE mode trims the selection to one name. Because the set is a HashSet,
            // the kept name is whichever its iterator yields first, not necessarily the first one
            // clicked.
            if (mode == DialogueData.TargetMode.ONE && selectedPlayers.size() > 1) {
                String first = selectedPlayers.iterator().next();
                selectedPlayers.clear();
                selectedPlayers.add(first);
            }
            // The rebuild is needed so the selected highlight moves to the clicked mode.
            rebuildPreserving();
        }).selected(this.targetMode == mode);
    }

    private void switchPage(Page target) {
        // Clicking the active tab does nothing, which avoids a pointless rebuild.
        if (this.page == target) return;
        captureDrafts();
        this.page = target;
        // rebuildWidgets calls init again, which lays out and builds the widgets for the new page.
        rebuildWidgets();
    }

    private void switchColorTarget(ColorTarget target) {
        // The hex text must be applied before colorTarget changes. Otherwise the captureDrafts
        // inside rebuildPreserving would write the old target's hex text into the new target.
        applyHex();
        this.colorTarget = target;
        rebuildPreserving();
    }

    private void restoreDefaults() {
        // Resets appearance, timing and colors but keeps the text, recipients and target mode.
        speed = 16.0F; shake = true; shakeIntensity = .45F; holdMillis = 3000;
        fadeInMillis = 350; fadeOutMillis = 650; backgroundOpacity = .60F;
        speakerColor = 0x7293E6; messageColor = 0xFFFFFF; backgroundColor = 0x000000;
        maxWidth = 420; radius = 32.0; typingSound = true; priority = false;
        // The rebuild is needed so every option label shows its restored value.
        setStatus(true, "Padroes restaurados."); rebuildPreserving();
    }

    private void captureDrafts() {
        // The boxes exist only on the message page; elsewhere the drafts keep their last values.
        if (speaker != null) speakerDraft = speaker.getValue();
        if (message != null) messageDraft = message.getValue();
        // Also pulls in any complete hex value typed on the colors page.
        applyHex();
    }

    private void saveCharacter() {
        // Capturing first makes the preset use the name currently in the box.
        captureDrafts();
        CharacterPreset preset = new CharacterPreset(speakerDraft, speakerColor);
        if (!preset.isValid()) {
            setStatus(false, "Digite o nome do personagem antes de salvar.");
            return;
        }
        // Any preset with the same name, ignoring case, is replaced; sorting keeps the dropdown
        // alphabetical regardless of case.
        characters.removeIf(existing -> existing.name().equalsIgnoreCase(preset.name()));
        characters.add(preset);
        characters.sort(Comparator.comparing(CharacterPreset::name, String.CASE_INSENSITIVE_ORDER));
        // The local list is updated at once, without waiting for any reply from the server.
        DialogueNetwork.saveCharacter(preset);
        setStatus(true, "Personagem salvo.");
        rebuildPreserving();
    }

    private void rebuildPreserving() {
        captureDrafts();
        rebuildWidgets();
    }

    /**
     * The color that the wheel, hex box and swatch are editing, chosen by colorTarget.
     */
    private int selectedColor() { return this.colorTarget == ColorTarget.SPEAKER ? speakerColor : messageColor; }

    private void setSelectedColor(int argb) {
        // Alpha from the wheel is dropped, so stored colors stay 24-bit.
        int rgb = argb & 0xFFFFFF;
        if (this.colorTarget == ColorTarget.SPEAKER) speakerColor = rgb;
        else messageColor = rgb;
        // The hex box is only rewritten while unfocused, so dragging the wheel never overwrites
        // text the user is typing.
        if (hexColor != null && !hexColor.isFocused()) hexColor.setValue(hex(rgb));
    }

    private void applyHex() {
        if (hexColor == null) return;
        try {
            String raw = hexColor.getValue().trim().replace("#", "");
            // Accepts values with or without '#', but only when exactly six characters remain.
            // Anything shorter, longer or not parseable is ignored and the stored color stays
            // unchanged.
            if (raw.length() == 6) setSelectedColor(Integer.parseInt(raw, 16));
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Always six uppercase digits after '#', for example 0x7293E6 gives "#7293E6".
     */
    private static String hex(int color) { return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF); }

    private DialogueData buildData() {
        captureDrafts();
        // Only the speaker name is trimmed; the message is sent as typed. The selection is copied
        // so later clicks cannot change data already built.
        return new DialogueData(speakerDraft.trim(), messageDraft, speakerColor, messageColor,
                backgroundColor, backgroundOpacity, speed, shakeIntensity, shake, holdMillis,
                fadeInMillis, fadeOutMillis, maxWidth, typingSound, priority, targetMode,
                List.copyOf(selectedPlayers), radius);
    }

    private void preview() {
        DialogueData data = buildData();
        if (!data.isValid()) {
            setStatus(false, "Preencha o nome e a mensagem.");
            return;
        }
        // Preview only queues the dialogue on this client's HUD; nothing is sent to the server.
        ClientDialogueManager.INSTANCE.enqueue(data.forClient());
        setStatus(true, "Pre-visualizacao exibida no HUD.");
    }

    private void send() {
        DialogueData data = buildData();
        if (!data.isValid()) {
            setStatus(false, "Revise os campos da mensagem.");
            return;
        }
        // Only ONE and MULTIPLE modes require a picked player; ALL and NEARBY send without
        // checking the selection.
        if ((targetMode == DialogueData.TargetMode.ONE || targetMode == DialogueData.TargetMode.MULTIPLE)
                && selectedPlayers.isEmpty()) {
            setStatus(false, "Selecione pelo menos um jogador.");
            return;
        }
        DialogueNetwork.send(data);
        setStatus(true, "Enviando ao servidor...");
    }

    private void clearForm() {
        // Clears the text and recipients but leaves colors, timing and target mode as they are.
        speakerDraft = ""; messageDraft = "";
        selectedPlayers.clear();
        if (speaker != null) speaker.setValue("");
        if (message != null) message.setValue("");
        setStatus(true, "Campos limpos.");
    }

    public void setStatus(boolean success, String message) { this.statusSuccess = success; this.status = message; }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The dropdown is tested first because it is drawn over the message box, and a click on it
        // must not fall through to the widget underneath.
        if (this.page == Page.MESSAGE && characterDropdownOpen && mouseX >= characterListX && mouseX < characterListX + characterListWidth && mouseY >= characterListY && mouseY < characterListY + characterListHeight) {
            // Rows are 18 pixels tall, so a click 40 pixels below the top lands on row 2.
            int row = (int) ((mouseY - characterListY) / 18.0D);
            if (row >= 0 && row < Math.min(5, characters.size())) {
                CharacterPreset preset = characters.get(row);
                speakerDraft = preset.name();
                speakerColor = preset.color();
                if (speaker != null) speaker.setValue(preset.name());
                characterDropdownOpen = false;
                setStatus(true, "Personagem '" + preset.name() + "' selecionado.");
                rebuildPreserving();
                // Returning true consumes the click so no widget below reacts to it.
                return true;
            }
        }
        if (this.page == Page.MESSAGE && (targetMode == DialogueData.TargetMode.ONE || targetMode == DialogueData.TargetMode.MULTIPLE)
                && mouseX >= listX && mouseX < listX + listWidth && mouseY >= listY && mouseY < listY + listHeight) {
            // The scroll offset is added to the row. With listY 100, a click at y 145 and scroll
            // 2: 45/20 gives row 2, so index 4 is toggled.
            int row = (int) ((mouseY - listY) / 20.0D) + playerScroll;
            if (row >= 0 && row < onlinePlayers.size()) {
                String name = onlinePlayers.get(row);
                // In ONE mode the set is cleared before adding, so clicking the selected name
                // keeps it selected; in MULTIPLE mode a second click removes the name.
                if (targetMode == DialogueData.TargetMode.ONE) selectedPlayers.clear();
                if (!selectedPlayers.add(name)) selectedPlayers.remove(name);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling over the list area is consumed on the message page even in ALL or NEARBY mode,
        // where no rows are drawn.
        if (this.page == Page.MESSAGE && mouseX >= listX && mouseX < listX + listWidth && mouseY >= listY && mouseY < listY + listHeight) {
            int visible = Math.max(1, listHeight / 20);
            // Positive scrollY moves the list up by one row. With 10 players and a listHeight of
            // 120, 6 rows are visible, so the index stays between 0 and 4.
            playerScroll = Mth.clamp(playerScroll - (int) Math.signum(scrollY), 0, Math.max(0, onlinePlayers.size() - visible));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop and panel are filled before super.render so the widgets are drawn on top of
        // them.
        graphics.fill(0, 0, width, height, 0x42000000);
        graphics.fill(panelLeft - 1, panelTop - 1, panelLeft + panelWidth + 1, panelTop + panelHeight + 1, 0xCC08090A);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, PANEL);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 31, PANEL_SOFT);
        graphics.fill(panelLeft, panelTop + 31, panelLeft + panelWidth, panelTop + 32, 0xFF34383E);

        // Draws the widgets; the labels, status line and dropdown drawn after this appear above
        // them.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(font, "CINEMATIC DIALOGUE", panelLeft + 16, panelTop + 10, TEXT, false);
        graphics.drawString(font, "Painel de envio", panelLeft + panelWidth - 86, panelTop + 10, MUTED, false);
        if (this.page == Page.MESSAGE) renderMessagePage(graphics, mouseX, mouseY);
        else if (this.page == Page.COLORS) renderColorsPage(graphics);
        else renderAppearancePage(graphics);

        // Long status text is cut to the panel width minus the padding on both sides.
        if (!status.isEmpty()) {
            int statusWidth = Math.min(font.width(status), panelWidth - 32);
            graphics.drawString(font, font.plainSubstrByWidth(status, statusWidth), contentLeft, footerY - 13,
                    statusSuccess ? 0xFF86C99A : 0xFFE08A8A, false);
        }
        // Drawn last so the open dropdown covers the message box beneath it.
        if (this.page == Page.MESSAGE && characterDropdownOpen) renderCharacterDropdown(graphics, mouseX, mouseY);
    }

    private void renderMessagePage(GuiGraphics graphics, int mouseX, int mouseY) {
        if (speaker == null || message == null) return;
        graphics.drawString(font, "QUEM ESTA FALANDO", speaker.getX(), speaker.getY() - 11, MUTED, false);
        graphics.drawString(font, "MENSAGEM", message.getX(), message.getY() - 11, MUTED, false);
        // Counts characters in the box and shows them against the limit.
        String count = message.getValue().length() + "/" + DialogueData.MAX_MESSAGE;
        graphics.drawString(font, count, message.getX() + message.getWidth() - font.width(count), message.getY() - 11, MUTED, false);
        graphics.drawString(font, "DESTINATARIOS", listX, listY - 42, MUTED, false);
        renderPlayerList(graphics, mouseX, mouseY);
    }

    private void renderColorsPage(GuiGraphics graphics) {
        if (colorWheel == null || hexColor == null) return;
        graphics.drawString(font, "RODA DE CORES \u00B7 " + (this.colorTarget == ColorTarget.SPEAKER ? "NOME" : "MENSAGEM"), contentLeft, panelTop + 62, MUTED, false);
        graphics.drawString(font, "COR HEXADECIMAL", hexColor.getX(), hexColor.getY() - 12, MUTED, false);
        int swatchY = hexColor.getY() + 34;
        // The swatch is filled with the selected color made opaque, so it always shows the current
        // value.
        graphics.fill(hexColor.getX(), swatchY, hexColor.getX() + hexColor.getWidth(), swatchY + 26, 0xFF000000 | selectedColor());
        graphics.drawString(font, "Arraste na roda para escolher a cor.", hexColor.getX(), swatchY + 38, MUTED, false);
    }

    private void renderAppearancePage(GuiGraphics graphics) {
        graphics.drawString(font, "Clique em uma opcao para alterar. O tempo de leitura aumenta automaticamente com o texto.", contentLeft, panelTop + 62, MUTED, false);
    }

    private void renderPlayerList(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.fill(listX, listY, listX + listWidth, listY + listHeight, 0xA6131518);
        graphics.fill(listX, listY, listX + listWidth, listY + 1, 0xFF3B4047);
        if (targetMode == DialogueData.TargetMode.ALL) {
            graphics.drawCenteredString(font, "Todos os jogadores online (" + onlinePlayers.size() + ")", listX + listWidth / 2, listY + 12, 0xFFCDD1D6);
            return;
        }
        if (targetMode == DialogueData.TargetMode.NEARBY) {
            graphics.drawCenteredString(font, "Jogadores em ate " + Math.round(radius) + " blocos", listX + listWidth / 2, listY + 12, 0xFFCDD1D6);
            return;
        }
        // The number of whole 20-pixel rows that fit, and never less than 1; this must match the
        // visible count used in mouseScrolled.
        int visible = Math.max(1, listHeight / 20);
        // Stops early when the scroll offset plus the row reaches the end of the player list.
        for (int i = 0; i < visible && i + playerScroll < onlinePlayers.size(); i++) {
            String name = onlinePlayers.get(i + playerScroll);
            int y = listY + i * 20;
            boolean hover = mouseX >= listX && mouseX < listX + listWidth && mouseY >= y && mouseY < y + 20;
            if (hover) graphics.fill(listX + 1, y + 1, listX + listWidth - 1, y + 20, 0x403B4148);
            boolean selected = selectedPlayers.contains(name);
            graphics.fill(listX + 8, y + 6, listX + 17, y + 15, selected ? ACCENT : 0xFF3C4147);
            // The check mark is drawn on top of the accent box only for selected names.
            if (selected) graphics.drawString(font, "\u2713", listX + 8, y + 5, 0xFFFFFFFF, false);
            graphics.drawString(font, name, listX + 24, y + 6, TEXT, false);
        }
    }

    private void renderCharacterDropdown(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.fill(characterListX, characterListY, characterListX + characterListWidth, characterListY + characterListHeight, 0xF21A1D21);
        for (int i = 0; i < Math.min(5, characters.size()); i++) {
            CharacterPreset preset = characters.get(i);
            int y = characterListY + i * 18;
            boolean hover = mouseX >= characterListX && mouseX < characterListX + characterListWidth && mouseY >= y && mouseY < y + 18;
            if (hover) graphics.fill(characterListX + 1, y, characterListX + characterListWidth - 1, y + 18, 0xFF343941);
            // The preset's color, made opaque, is shown as a small swatch before the name.
            graphics.fill(characterListX + 6, y + 5, characterListX + 14, y + 13, 0xFF000000 | preset.color());
            // The name is cut to fit the space left after the swatch and padding.
            graphics.drawString(font, font.plainSubstrByWidth(preset.name(), characterListWidth - 24), characterListX + 19, y + 5, TEXT, false);
        }
    }
}
