package com.github.lanvelin.zmepeclient;

import com.github.lanvelin.zmepeclient.commands.Commands;
import com.github.lanvelin.zmepeclient.commands.DungeonProfitCommand;
import com.github.lanvelin.zmepeclient.commands.KickCommand;
import com.github.lanvelin.zmepeclient.commands.QueueCatacombs;
import com.github.lanvelin.zmepeclient.commands.ShitterListCommand;
import com.github.lanvelin.zmepeclient.commands.SlayerCommand;
import com.github.lanvelin.zmepeclient.commands.TrollCommands;
import com.github.lanvelin.zmepeclient.commands.UpdateCommands;
import com.github.lanvelin.zmepeclient.commands.lanvelinClientCommand;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.events.TickHandler;
import com.github.lanvelin.zmepeclient.features.AutoSprint;
import com.github.lanvelin.zmepeclient.features.Autokick;
import com.github.lanvelin.zmepeclient.features.BZNotifier;
import com.github.lanvelin.zmepeclient.features.BarrierTimer;
import com.github.lanvelin.zmepeclient.features.BloomShit;
import com.github.lanvelin.zmepeclient.features.BonzoPop;
import com.github.lanvelin.zmepeclient.features.CommHighlight;
import com.github.lanvelin.zmepeclient.features.CustomGayName;
import com.github.lanvelin.zmepeclient.features.CustomMainMenu;
import com.github.lanvelin.zmepeclient.features.DiscordRPC;
import com.github.lanvelin.zmepeclient.features.DungeonChestProfitTracker;
import com.github.lanvelin.zmepeclient.features.DuplexDot;
import com.github.lanvelin.zmepeclient.features.EtherWarpDing;
import com.github.lanvelin.zmepeclient.features.FeaturesEveryoneUses;
import com.github.lanvelin.zmepeclient.features.FishStuff;
import com.github.lanvelin.zmepeclient.features.LagDetector;
import com.github.lanvelin.zmepeclient.features.LeapMessage;
import com.github.lanvelin.zmepeclient.features.LimboDisabler;
import com.github.lanvelin.zmepeclient.features.LofiMusic;
import com.github.lanvelin.zmepeclient.features.NVFBDisabler;
import com.github.lanvelin.zmepeclient.features.P3StartTimer;
import com.github.lanvelin.zmepeclient.features.P4Despawn;
import com.github.lanvelin.zmepeclient.features.Pre4Tracker;
import com.github.lanvelin.zmepeclient.features.RagTimer;
import com.github.lanvelin.zmepeclient.features.RemovePrefixFromChat;
import com.github.lanvelin.zmepeclient.features.Runes.RuneManager;
import com.github.lanvelin.zmepeclient.features.ShitterList;
import com.github.lanvelin.zmepeclient.features.SlayerUwU;
import com.github.lanvelin.zmepeclient.features.TimeChanger;
import com.github.lanvelin.zmepeclient.features.TradesMenu;
import com.github.lanvelin.zmepeclient.features.UwUAddonsStuff;
import com.github.lanvelin.zmepeclient.features.WeatherChanger;
import com.github.lanvelin.zmepeclient.features.i4Helper;
import com.github.lanvelin.zmepeclient.features.wHoIsMyGoOdBoY_YoUaRe;
import com.github.lanvelin.zmepeclient.gui.InventoryHUD;
import com.github.lanvelin.zmepeclient.utils.AutoUpdate;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.InventoryListener;
import com.github.lanvelin.zmepeclient.utils.NotificationModule;
import com.github.lanvelin.zmepeclient.utils.RawMouseHelper;
import com.github.lanvelin.zmepeclient.utils.ShitYouNeedMoneyForUtils;
import com.github.lanvelin.zmepeclient.utils.fonts.GlyphPageFontRenderer;
import com.github.lanvelin.zmepeclient.utils.fonts.TextRenderer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;

/**
 * With useMetadata, Forge takes the remaining mod details, including the version read by
 * getVersion, from the mod's metadata file.
 */
@Mod(
        modid = "zmepeclient",
        name = "lanvelinClient",
        useMetadata = true
)
public class lanvelinClient {

    /**
     * Public, so it can also be read directly. The one settings store of the mod, built in init.
     */
    public static ConfigManager config;

    private static InventoryHUD inventoryHUD;
    private static SlayerUwU slayerTracker;
    private static AutoSprint autoSprint;
    private static TradesMenu tradesMenu;
    private static ShitterList shitterList;
    private static Autokick autokick;
    private static WeatherChanger weatherChanger;
    private static TimeChanger timeChanger;
    private static LofiMusic lofiMusic;
    private static BonzoPop bonzoPop;
    private static EtherWarpDing etherWarpDing;
    private static NVFBDisabler disableNightVision;
    private static P3StartTimer p3Timer;
    private static BarrierTimer barrierTimer;
    private static DiscordRPC discordRPC;
    private static BloomShit bloomShit;
    private static CommHighlight commHighlight;
    private static FeaturesEveryoneUses featuresEveryoneUses;
    private static NotificationModule notificationModule;
    private static TextRenderer customFont;
    private static ChatUtils chatUtils;
    private static DungeonChestProfitTracker dungeonChestProfitTracker;
    private static Pre4Tracker pre4Tracker;
    private static LeapMessage leapMessage;
    private static RagTimer ragTimer;
    private static i4Helper i4helper;
    private static RuneManager runeManager;
    private static FishStuff fishStuff;
    private static LimboDisabler limboDisabler;
    private static P4Despawn p4Despawn;
    private static RemovePrefixFromChat removePrefixFromChat;


    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // Subscribes this mod instance itself, separate from the feature objects registered below.
        MinecraftForge.EVENT_BUS.register(this);
        // The font is built first, before any feature that might call getCustomFont.
        customFont = new TextRenderer(GlyphPageFontRenderer.create("arial", 54, false, false, false));
        config = new ConfigManager();
        inventoryHUD = new InventoryHUD();
        p3Timer = new P3StartTimer();
        barrierTimer = new BarrierTimer();
        autoSprint = new AutoSprint();
        chatUtils = new ChatUtils();
        tradesMenu = new TradesMenu();
        shitterList = new ShitterList();
        autokick = new Autokick();
        weatherChanger = new WeatherChanger();
        timeChanger = new TimeChanger();
        lofiMusic = new LofiMusic();
        bonzoPop = new BonzoPop();
        etherWarpDing = new EtherWarpDing();
        disableNightVision = new NVFBDisabler();
        p4Despawn = new P4Despawn();
        bloomShit = new BloomShit();
        commHighlight = new CommHighlight();
        // Uses the shared instance, so the object put on the event bus and the one returned by
        // getSlayerTracker are the same.
        slayerTracker = SlayerUwU.getInstance();
        dungeonChestProfitTracker = new DungeonChestProfitTracker();
        pre4Tracker = new Pre4Tracker();
        ragTimer = new RagTimer();
        // Shared instance, as with SlayerUwU above.
        i4helper = i4Helper.getInstance();
        leapMessage = new LeapMessage();
        notificationModule = BZNotifier.notificationModule = new NotificationModule();
        featuresEveryoneUses = new FeaturesEveryoneUses();
        discordRPC = new DiscordRPC();
        removePrefixFromChat = new RemovePrefixFromChat();

        // Must follow the constructors above.
        // Reordering these before construction would hit null fields.
        timeChanger.loadFromConfig(config);
        weatherChanger.loadFromConfig(config);
        bonzoPop.loadFromConfig(config);
        lofiMusic.loadFromConfig(config);
        disableNightVision.loadFromConfig(config);
        // Constructed here, after the config loads. It is not put on the event bus in this method.
        limboDisabler = new LimboDisabler();
        // Falls back to 10,10 when the keys are absent, so the notification box starts near the
        // top-left corner.
        int notifX = config.getInt("notifications.x", 10);
        int notifY = config.getInt("notifications.y", 10);
        notificationModule.position.setPosition(notifX, notifY);

        // Static setup.
        BZNotifier.init();
        QueueCatacombs.init();
        ShitYouNeedMoneyForUtils.init();

        // Objects created inline here are not kept in fields, so nothing in this class can reach
        // them after registration.
        MinecraftForge.EVENT_BUS.register(new TickHandler());
        MinecraftForge.EVENT_BUS.register(chatUtils);
        MinecraftForge.EVENT_BUS.register(inventoryHUD);
        MinecraftForge.EVENT_BUS.register(autoSprint);
        MinecraftForge.EVENT_BUS.register(tradesMenu);
        MinecraftForge.EVENT_BUS.register(shitterList);
        MinecraftForge.EVENT_BUS.register(lofiMusic);
        MinecraftForge.EVENT_BUS.register(etherWarpDing);
        MinecraftForge.EVENT_BUS.register(disableNightVision);
        MinecraftForge.EVENT_BUS.register(slayerTracker);
        MinecraftForge.EVENT_BUS.register(new LagDetector());
        MinecraftForge.EVENT_BUS.register(featuresEveryoneUses);
        MinecraftForge.EVENT_BUS.register(new CustomMainMenu());
        MinecraftForge.EVENT_BUS.register(new wHoIsMyGoOdBoY_YoUaRe());
        MinecraftForge.EVENT_BUS.register(bloomShit);
        MinecraftForge.EVENT_BUS.register(commHighlight);
        MinecraftForge.EVENT_BUS.register(new UwUAddonsStuff());
        MinecraftForge.EVENT_BUS.register(dungeonChestProfitTracker);
        MinecraftForge.EVENT_BUS.register(new InventoryListener());
        MinecraftForge.EVENT_BUS.register(new DuplexDot());
        MinecraftForge.EVENT_BUS.register(pre4Tracker);
        MinecraftForge.EVENT_BUS.register(leapMessage);
        MinecraftForge.EVENT_BUS.register(new CustomGayName());
        MinecraftForge.EVENT_BUS.register(ragTimer);
        MinecraftForge.EVENT_BUS.register(i4helper);
        MinecraftForge.EVENT_BUS.register(p4Despawn);

        // These two are created after the event-bus registrations and are not registered here.
        fishStuff = new FishStuff();
        runeManager = new RuneManager(config);
        if (config.isRawMouseInputEnabled()) {
            Minecraft.func_71410_x().field_71417_B = new RawMouseHelper();
        }
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) {
        // These are client-side commands, handled locally. This runs in postInit, after init, so
        // the tracker passed to DungeonProfitCommand below is already built.
        ClientCommandHandler.instance.func_71560_a(new Commands.CommandWD());
        ClientCommandHandler.instance.func_71560_a(new Commands.CommandZCLofi());
        ClientCommandHandler.instance.func_71560_a(new lanvelinClientCommand());
        ClientCommandHandler.instance.func_71560_a(new ShitterListCommand());
        ClientCommandHandler.instance.func_71560_a(new KickCommand());
        ClientCommandHandler.instance.func_71560_a(new SlayerCommand());
        ClientCommandHandler.instance.func_71560_a(new DungeonProfitCommand(dungeonChestProfitTracker));
        ClientCommandHandler.instance.func_71560_a(new UpdateCommands.ZcUpdateCommand());
        ClientCommandHandler.instance.func_71560_a(new UpdateCommands.ZmepeclientUpdateCommand());
        ClientCommandHandler.instance.func_71560_a(new UpdateCommands.UpdateZmepeclientCommand());
        // Registration of these commands happens inside TrollCommands rather than here.
        TrollCommands.register();

        // Called once per game start, after all commands are registered.
        AutoUpdate.checkForUpdates();

        // Runs on a separate thread when the JVM exits normally. Each field is null-checked
        // because the hook can fire even if init stopped partway and never assigned these fields.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (discordRPC != null) {
                discordRPC.shutdown();
            }
            if (chatUtils != null) {
                chatUtils.shutdown();
            }
            if (runeManager != null) {
                runeManager.cleanup();
            }
        }));
    }

    /**
     * Like the other getters, this returns null until init has assigned the field.
     */
    public static ConfigManager getConfig() {
        return config;
    }

    public static InventoryHUD getInventoryHUD() {
        return inventoryHUD;
    }

    public static AutoSprint getAutoSprint() {
        return autoSprint;
    }

    public static TradesMenu getTradesMenu() {
        return tradesMenu;
    }

    public static ShitterList getShitterList() {
        return shitterList;
    }

    public static Autokick getAutokick() {
        return autokick;
    }

    public static WeatherChanger getWeatherChanger() {
        return weatherChanger;
    }

    public static TimeChanger getTimeChanger() {
        return timeChanger;
    }

    public static LofiMusic getLofiMusic() {
        return lofiMusic;
    }

    public static SlayerUwU getSlayerTracker() {
        return slayerTracker;
    }

    public static BonzoPop getBonzoPop() {
        return bonzoPop;
    }

    public static NVFBDisabler getDisableNightVision() {
        return disableNightVision;
    }

    public static EtherWarpDing getEtherWarpDing() {
        return etherWarpDing;
    }

    public static P3StartTimer getP3Timer() {
        return p3Timer;
    }

    public static BarrierTimer getBarrierTimer() {
        return barrierTimer;
    }

    public static DiscordRPC getDiscordRPC() {
        return discordRPC;
    }

    public static BloomShit getBloomShit() {
        return bloomShit;
    }

    public static CommHighlight getCommHighlight() {
        return commHighlight;
    }

    public static FeaturesEveryoneUses getFeaturesEveryoneUses() {
        return featuresEveryoneUses;
    }

    public static NotificationModule getNotificationModule() {
        return notificationModule;
    }

    public static TextRenderer getCustomFont() {
        return customFont;
    }

    public static DungeonChestProfitTracker getDungeonChestProfitTracker() {
        return dungeonChestProfitTracker;
    }

    public static Pre4Tracker getPre4Tracker() {
        return pre4Tracker;
    }

    public static LeapMessage getLeapMessage() {
        return leapMessage;
    }

    public static RagTimer getRagTimer() {
        return ragTimer;
    }

    public static i4Helper getI4Helper() {
        return i4helper;
    }

    /**
     * config is assigned before nearly every feature is built, so this turns true early in init. A
     * true result does not mean the other getters already return non-null.
     */
    public static boolean isInitialized() {
        return config != null;
    }

    public static RuneManager getRuneManager() {
        return runeManager;
    }

    public static FishStuff getFishStuff() {
        return fishStuff;
    }

    public static P4Despawn getP4Despawn() {
        return p4Despawn;
    }

    public static String getVersion() {
        ModContainer mod = Loader.instance().getIndexedModList().get("zmepeclient");
        return mod != null ? mod.getVersion() : "Unknown";
    }
}
