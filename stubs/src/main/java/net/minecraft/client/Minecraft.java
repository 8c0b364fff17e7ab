// Stand-in for Minecraft 1.8.9's net.minecraft.client.Minecraft (see README, stubs/).
package net.minecraft.client;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MouseHelper;
import net.minecraft.util.Session;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

/**
 * The one client. The launcher (main.Main) and the tests drive it through the plain-named methods
 * at the end: connect, frames, input and the chat box.
 */
public class Minecraft {

    private static Minecraft theMinecraft;

    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p;
    public GameSettings field_71474_y;
    public EntityRenderer field_71460_t;
    public RenderGlobal field_71438_f;
    public File field_71412_D = new File(System.getProperty("user.dir"));
    public MouseHelper field_71417_B;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public GuiIngame field_71456_v;

    private final Thread mainThread;
    private final Queue<ListenableFutureTask<Object>> scheduledTasks = new ConcurrentLinkedQueue<ListenableFutureTask<Object>>();
    private Session session;
    private TextureManager textureManager;
    private RenderManager renderManager;
    private RenderItem renderItem;
    private NetHandlerPlayClient netHandler;
    private ServerData currentServerData;
    private boolean running = true;

    public Minecraft() {
        theMinecraft = this;
        mainThread = Thread.currentThread();
        func_71384_a();
    }

    public static Minecraft func_71410_x() {
        return theMinecraft;
    }

    /**
     * Builds only the settings, an offline session and bare renderer objects; the game's startGame
     * also loads resources and sets up OpenGL, and nothing here does either.
     */
    private void func_71384_a() {
        field_71474_y = new GameSettings();
        func_175609_am();
        String name = "Player";
        String id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        session = new Session(name, id, "0", "legacy");
        textureManager = new TextureManager();
        field_71466_p = new FontRenderer();
        field_71460_t = new EntityRenderer();
        field_71438_f = new RenderGlobal();
        renderManager = new RenderManager();
        renderItem = new RenderItem();
        field_71417_B = new MouseHelper();
        field_71456_v = new GuiIngame(this);
    }

    /**
     * Only sets the window title; the game's createDisplay also creates the window.
     */
    private void func_175609_am() {
        Display.setTitle("Minecraft 1.8.9");
    }

    /** Posts GuiOpenEvent (a handler may replace or cancel the screen), closes the old screen, sets up the new one. */
    public void func_147108_a(GuiScreen screen) {
        // Unlike the game, a null screen here never becomes the death screen for a dead player,
        // opening the main menu does not clear chat, and mouse focus is left as it was.
        if (screen == null && field_71441_e == null) {
            screen = new GuiMainMenu();
        }
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.gui;
        GuiScreen old = field_71462_r;
        if (old != null && screen != old) {
            old.func_146281_b();
        }
        field_71462_r = screen;
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    public void func_71385_j() {
        if (field_71462_r == null) {
            func_147108_a(new GuiIngameMenu());
        }
    }

    /** Queues the task for the next client tick, whichever thread calls. */
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        // The game runs the task at once when called from the client thread; here it always waits
        // for the next func_71407_l.
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        scheduledTasks.add(future);
        return future;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == mainThread;
    }

    /** One client tick: ClientTickEvent START, the queued tasks, the open screen's tick, END. */
    public void func_71407_l() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Only the tasks queued before the loop starts run now, and tasks they queue wait for the
        // next tick, whereas the game drains the queue until it is empty.
        for (int i = scheduledTasks.size(); i > 0; i--) {
            ListenableFutureTask<Object> task = scheduledTasks.poll();
            task.run();
            try {
                task.get();
            } catch (InterruptedException | ExecutionException e) {
                System.err.println("Error executing task");
                e.printStackTrace();
            }
        }
        if (field_71462_r != null) {
            field_71462_r.func_73876_c();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public ServerData func_147104_D() {
        return currentServerData;
    }

    /**
     * Always false, and func_71401_C always gives null: this stub has no integrated server, so
     * single-player paths never run.
     */
    public boolean func_71356_B() {
        return false;
    }

    public IntegratedServer func_71401_C() {
        return null;
    }

    public NetHandlerPlayClient func_147114_u() {
        return netHandler;
    }

    public Session func_110432_I() {
        return session;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public RenderManager func_175598_ae() {
        return renderManager;
    }

    public RenderItem func_175599_af() {
        return renderItem;
    }

    public void func_71400_g() {
        running = false;
    }

    /** False once the game was asked to shut down (func_71400_g). */
    public boolean isRunning() {
        return running;
    }

    /** Joins the stand-in server: network manager and handler, the world, and the player named as the session. */
    public void connect() {
        NetworkManager manager = new NetworkManager();
        netHandler = new NetHandlerPlayClient(this, manager);
        manager.func_150719_a(netHandler);
        currentServerData = new ServerData("Server", "mc.hypixel.net", false);
        field_71441_e = new WorldClient();
        field_71439_g = new EntityPlayerSP(this, field_71441_e, netHandler, session.func_111285_a());
        field_71441_e.func_72838_d(field_71439_g);
    }

    /**
     * One frame: RenderTickEvent START; in a world RenderWorldLastEvent (end of the world pass) and
     * the HUD; the open screen and DrawScreenEvent.Post; RenderTickEvent END. Strings drawn meanwhile
     * are printed by the font renderer.
     */
    public void renderFrame() {
        // Fixed at 1.0F, where the game passes the timer's fraction of the current tick.
        float partialTicks = 1.0F;
        field_71466_p.drawing = true;
        try {
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
            if (field_71441_e != null) {
                MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
                field_71456_v.func_175180_a(partialTicks);
            }
            GuiScreen screen = field_71462_r;
            if (screen != null) {
                ScaledResolution resolution = new ScaledResolution(this);
                int width = resolution.func_78326_a();
                int height = resolution.func_78328_b();
                int mouseX = Mouse.getX() * width / field_71443_c;
                int mouseY = height - Mouse.getY() * height / field_71440_d - 1;
                screen.func_73863_a(mouseX, mouseY, partialTicks);
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, mouseX, mouseY, partialTicks));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
        } finally {
            field_71466_p.drawing = false;
        }
    }

    /**
     * One mouse event at scaled coordinates x, y (button -1 for a move or a wheel turn), handled at
     * once: by the open screen, or in game (MouseEvent, hotbar wheel, MouseInputEvent).
     */
    public void mouseInput(int button, boolean pressed, int dwheel, int x, int y) {
        int factor = new ScaledResolution(this).func_78325_e();
        Mouse.pushEvent(button, pressed, dwheel, x * factor, field_71440_d - (y + 1) * factor);
        if (field_71462_r != null) {
            try {
                field_71462_r.func_146269_k();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        while (Mouse.next()) {
            if (MinecraftForge.EVENT_BUS.post(new MouseEvent())) {
                continue;
            }
            KeyBinding.func_74510_a(Mouse.getEventButton() - 100, Mouse.getEventButtonState());
            if (Mouse.getEventDWheel() != 0 && field_71439_g != null) {
                field_71439_g.field_71071_by.func_70453_c(Mouse.getEventDWheel());
            }
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseInputEvent());
        }
    }

    /** Press and release of a mouse button at scaled coordinates. */
    public void click(int x, int y, int button) {
        mouseInput(button, true, 0, x, y);
        mouseInput(button, false, 0, x, y);
    }

    /** Left button pressed at x1, y1, moved to x2, y2 and released there. */
    public void drag(int x1, int y1, int x2, int y2) {
        mouseInput(0, true, 0, x1, y1);
        mouseInput(-1, false, 0, x2, y2);
        mouseInput(0, false, 0, x2, y2);
    }

    /** One wheel turn where the pointer is (positive: away from the user). */
    public void scroll(int dwheel) {
        ScaledResolution resolution = new ScaledResolution(this);
        int x = Mouse.getX() * resolution.func_78326_a() / field_71443_c;
        int y = resolution.func_78328_b() - Mouse.getY() * resolution.func_78328_b() / field_71440_d - 1;
        mouseInput(-1, false, dwheel, x, y);
    }

    /**
     * Press and release of a key, each handled at once: by the open screen, or in game (key
     * bindings, Escape opens the pause menu, KeyInputEvent).
     */
    public void pressKey(int key, char character) {
        keyInput(key, character, true);
        keyInput(key, character, false);
    }

    private void keyInput(int key, char character, boolean pressed) {
        Keyboard.pushEvent(key, character, pressed);
        if (field_71462_r != null) {
            try {
                field_71462_r.func_146269_k();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        while (Keyboard.next()) {
            KeyBinding.func_74510_a(Keyboard.getEventKey(), Keyboard.getEventKeyState());
            if (Keyboard.getEventKeyState() && Keyboard.getEventKey() == Keyboard.KEY_ESCAPE) {
                func_71385_j();
            }
            MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
        }
    }

    /** The player types text in the chat box and presses Enter. */
    public void say(String text) {
        GuiChat chat = new GuiChat(text);
        func_147108_a(chat);
        if (field_71462_r == chat) {
            pressKey(Keyboard.KEY_RETURN, '\r');
        }
    }
}
