/*
 * Stand-in for the game in this build: the short example that does NeoForge's and Minecraft's part
 * and no more. It loads the mod as NeoForge does (once per JVM), starts an integrated server with
 * four players and one local client, and plays host actions read one a line. Every action goes
 * through the mod's own code as the game would call it.
 *
 *   as NAME             the local client plays NAME from now on
 *   /COMMAND            a chat command from the local player
 *   open                presses the panel's key (one client tick runs)
 *   click X Y | drag X Y | scroll X Y AMOUNT    mouse on the open screen
 *   type TEXT | press KEYCODE | press ctrl+KEYCODE | clipboard TEXT
 *   wait MS             time passes, with a client tick every 50 ms
 *   render              one frame, the HUD then the open screen, as a text grid and its colours
 *   save                writes the world's saved data; # starts a comment
 */
package example;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renmelin.cinematicdialogue.CinematicDialogue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.lwjgl.glfw.GLFW;

public final class ExampleHost {
    private static List<KeyMapping> keyMappings;

    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Minecraft minecraft = Minecraft.getInstance();
    private double mouseX;
    private double mouseY;

    /**
     * Starts a server on the world folder; the mod is loaded first if this JVM has not loaded it.
     */
    public ExampleHost(Path worldFolder) {
        loadMod();
        server = new MinecraftServer(worldFolder);
        join("Alice", 2, 0);
        join("bob", 0, 6);
        join("Carla", 0, 20);
        join("Davi", 2, 300);
        minecraft.guiWidth = 640;
        minecraft.guiHeight = 360;
        minecraft.screen = null;
        minecraft.player = new LocalPlayer(player("Alice"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    private static synchronized void loadMod() {
        if (keyMappings != null) {
            return;
        }
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        new CinematicDialogue(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).registered();
    }

    private void join(String name, int permissionLevel, double x) {
        ServerPlayer player = new ServerPlayer(server, new GameProfile(name), permissionLevel);
        player.setPos(x, 64, 0);
        server.getPlayerList().getPlayers().add(player);
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayers().stream()
                .filter(player -> player.getGameProfile().getName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No such player: " + name));
    }

    public MinecraftServer server() {
        return server;
    }

    public void run(String line) throws InterruptedException {
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        String[] words = line.trim().split(" ");
        String rest = line.trim().substring(words[0].length()).trim();
        switch (words[0]) {
            case "as" -> {
                minecraft.screen = null;
                minecraft.player = new LocalPlayer(player(rest));
            }
            case "open" -> {
                keyMappings.forEach(KeyMapping::click);
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            case "click" -> {
                move(words);
                if (minecraft.screen != null) {
                    minecraft.screen.mouseClicked(mouseX, mouseY, 0);
                }
            }
            case "drag" -> {
                double fromX = mouseX;
                double fromY = mouseY;
                move(words);
                if (minecraft.screen != null) {
                    minecraft.screen.mouseDragged(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
                }
            }
            case "scroll" -> {
                move(words);
                if (minecraft.screen != null) {
                    minecraft.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
                }
            }
            case "type" -> rest.chars().forEach(character -> {
                if (minecraft.screen != null) {
                    minecraft.screen.charTyped((char) character, 0);
                }
            });
            case "press" -> press(rest);
            case "clipboard" -> minecraft.keyboardHandler.setClipboard(rest);
            case "wait" -> waitMillis(Long.parseLong(rest));
            case "render" -> System.out.print(render());
            case "save" -> save();
            default -> {
                if (line.startsWith("/")) {
                    command(line.substring(1));
                } else {
                    System.out.println("[host] unknown action: " + line);
                }
            }
        }
        PacketDistributor.flush();
    }

    private void move(String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
    }

    private void press(String key) {
        boolean control = key.startsWith("ctrl+");
        int keyCode = Integer.parseInt(control ? key.substring(5) : key);
        minecraft.keyboardHandler.controlDown = control;
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(keyCode, 0, control ? GLFW.GLFW_MOD_CONTROL : 0);
        }
        minecraft.keyboardHandler.controlDown = false;
    }

    private void command(String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(minecraft.player.serverPlayer));
        } catch (CommandSyntaxException exception) {
            System.out.println("[chat] " + exception.getMessage());
        }
    }

    private void waitMillis(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(Math.min(50, millis - passed));
            if (passed + 50 <= millis) {
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                PacketDistributor.flush();
            }
        }
    }

    /**
     * One frame: the HUD, then the open screen over it.
     */
    public String render() {
        GuiGraphics graphics = new GuiGraphics(minecraft.guiWidth, minecraft.guiHeight);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        return graphics.toString();
    }

    public void save() {
        server.overworld().getDataStorage().save();
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.println("> " + line);
            host.run(line);
        }
        host.save();
    }
}
