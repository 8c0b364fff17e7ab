// Stand-in for Minecraft 1.8.9's launcher net.minecraft.client.main.Main, also playing FML's mod loading (see README, stubs/).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.scoreboard.IScoreObjectiveCriteria;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/** Boots the client with the mod, then runs one action per line of standard input. */
public class Main {

    private static final String USAGE = "usage: say TEXT | chat TEXT | tick [N] | render | sidebar TITLE|LINE|... "
            + "| click X Y [BUTTON] | key CODE [CHAR] | quit";

    private static Minecraft mc;
    private static int sidebars;

    /**
     * The arguments are ignored; Minecraft's launcher reads its launch options from them and runs
     * the game loop, while this one boots the mod and takes commands from standard input.
     */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && run(line)) {
        }
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent(mc.func_147114_u().func_147298_b()));
        System.exit(0);
    }

    /**
     * Once per JVM: starts the web stand-in when -Dweb.folder names its folder, builds the client
     * and joins the stand-in server, reads mcmod.info, builds the mod and calls its init then
     * post-init handlers, posts ClientConnectedToServerEvent.
     */
    public static synchronized Minecraft boot() {
        if (mc != null) {
            return mc;
        }
        if (System.getProperty("web.folder") != null) {
            try {
                WebServer.start(new File(System.getProperty("web.folder")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        mc = new Minecraft();
        mc.connect();
        Loader.instance().getIndexedModList();
        try {
            Object mod = Class.forName("com.github.lanvelin.zmepeclient.lanvelinClient").getConstructor().newInstance();
            // Only init and post-init handlers are called, so a handler taking
            // FMLPreInitializationEvent never runs here, whereas FML calls pre-initialization
            // handlers first.
            callEventHandlers(mod, new FMLInitializationEvent());
            callEventHandlers(mod, new FMLPostInitializationEvent());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(mc.func_147114_u().func_147298_b()));
        return mc;
    }

    private static void callEventHandlers(Object mod, Object event) throws ReflectiveOperationException {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }

    /** Runs one input line; false once the game should end (quit, or the game shut itself down). */
    public static boolean run(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (mc.field_71441_e == null && words[0].matches("say|chat|sidebar")) {
            System.out.println("no world: " + words[0] + " needs one");
            return mc.isRunning();
        }
        switch (words[0]) {
            case "":
                break;
            case "say":
                mc.say(rest);
                break;
            case "chat":
                mc.func_147114_u().func_147298_b().receive(new S02PacketChat(new ChatComponentText(rest.replace('&', '\u00a7')), (byte) 0));
                break;
            case "tick":
                if (!rest.matches("\\d*")) {
                    System.out.println(USAGE);
                    break;
                }
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    mc.func_71407_l();
                }
                break;
            case "render":
                mc.renderFrame();
                break;
            case "sidebar":
                sidebar(rest.replace('&', '\u00a7').split("\\|", -1));
                break;
            case "click":
                if (!rest.matches("-?\\d+ -?\\d+( \\d+)?")) {
                    System.out.println(USAGE);
                    break;
                }
                String[] numbers = rest.split(" ");
                mc.click(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), numbers.length > 2 ? Integer.parseInt(numbers[2]) : 0);
                break;
            case "key":
                if (!rest.matches("\\d+( .)?")) {
                    System.out.println(USAGE);
                    break;
                }
                mc.pressKey(Integer.parseInt(rest.split(" ")[0]), rest.matches("\\d+ .") ? rest.charAt(rest.length() - 1) : '\0');
                break;
            case "quit":
                return false;
            default:
                System.out.println(USAGE);
        }
        return mc.isRunning();
    }

    /**
     * The server's sidebar, as servers send it: an objective in display slot 1 whose lines (top
     * first, at most 15) are fake players with descending scores, each on a team whose prefix and
     * suffix hold the line's text.
     */
    private static void sidebar(String[] parts) {
        Scoreboard board = mc.field_71441_e.func_96441_U();
        ScoreObjective objective = board.func_96535_a("sidebar" + sidebars++, IScoreObjectiveCriteria.field_96641_b);
        objective.func_96681_a(parts[0]);
        board.func_96530_a(1, objective);
        int lines = Math.min(parts.length - 1, 15);
        for (int i = 0; i < lines; i++) {
            String text = parts[i + 1];
            String player = "\u00a7" + Integer.toHexString(i) + "\u00a7r";
            String teamName = "line" + i;
            ScorePlayerTeam team = board.func_96508_e(teamName) != null ? board.func_96508_e(teamName) : board.func_96527_f(teamName);
            int cut = Math.min(text.length(), 16);
            if (cut > 0 && text.charAt(cut - 1) == '\u00a7') {
                cut--;
            }
            team.func_96666_b(text.substring(0, cut));
            team.func_96662_c(text.substring(cut));
            board.func_151392_a(player, teamName);
            board.func_96529_a(player, objective).func_96647_c(lines - i);
        }
    }
}
