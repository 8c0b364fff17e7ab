/*
 * Builds a settings screen for the client's features: a rounded main panel with a column of
 * category tabs, a search bar, a scrollable list of feature rows with on/off switches, and an
 * optional side panel of per-feature toggles, sliders and text fields. ModButton rows are created
 * in the constructor and read their on/off state from ConfigManager. Side-panel options are looked
 * up by the open row's display name in getSubmenuOptions, getSubmenuState and toggleSubmenuOption,
 * whose index orders must stay in step. Drawing, hit-testing and drag handling each recompute the
 * same layout from centerX/centerY, the scroll offsets and sideMenuAnimProgress, so a geometry
 * change has to be mirrored in all of them. Config writes only set configDirty and are saved from
 * the tick override or at tear-down, while background threads handle the profile-id lookup that
 * unlocks the Dev tab and the update check.
 */
package com.github.lanvelin.zmepeclient.gui;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.AnimationUtil;
import com.github.lanvelin.zmepeclient.utils.AutoUpdateInstaller;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.RawMouseHelper;
import com.github.lanvelin.zmepeclient.utils.RenderHelper;
import com.github.lanvelin.zmepeclient.utils.fonts.TextRenderer;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Screen state such as the current category, scroll offsets, open side panel and focused text
 * field lives in plain fields that the draw, click, key and drag overrides all read and write; the
 * background thread started by checkDevMode also writes devModeUnlocked.
 */
public class RewrittenClickGui extends GuiScreen {
    /**
     * Shared custom font used by several draw methods; others call lanvelinClient.getCustomFont()
     * again into a local variable.
     */
    TextRenderer font = lanvelinClient.getCustomFont();
    private final ConfigManager config;
    private final List<ModButton> modButtons = new ArrayList<>();
    private final List<CategoryButton> categoryButtons = new ArrayList<>();
    private final Map<String, String> modDescriptions = new HashMap<>();
    /**
     * Index into categoryButtons (0 Player through 6 Dev), matched against ModButton.category when
     * no search text is entered; only the category click handler changes it, and it refuses index
     * 6 while Dev is locked.
     */
    private int currentCategory = 0;
    /**
     * Half of the scaled screen size, set in the set-up override; every layout computation offsets
     * from these, e.g. the panel top is centerY - 120, which is half of guiHeight.
     */
    private int centerX, centerY;
    /**
     * Panel size in scaled pixels; the literals 185 and 120 used for startX/startY elsewhere are
     * half of these two values, so changing one means changing those literals too.
     */
    private final int guiWidth = 370;
    private final int guiHeight = 240;
    /**
     * mainScroll is the pixel offset of the feature list; maxMainScroll is recomputed by
     * drawModButtonsShapes from the number of filtered rows and is what the wheel handler clamps
     * against, so it reflects the most recent draw.
     */
    private int mainScroll = 0, maxMainScroll = 0;
    /**
     * Set when a press lands on a side-panel slider track in handleSideMenuClick; while true the
     * drag override keeps writing slider values, and the release override clears it.
     */
    private boolean isDraggingSlider = false;
    /**
     * Set by toggleSubmenuOption right before trade-menu key remapping starts, so the mouse
     * handler skips binding the click event that started the remapping, then clears the flag.
     */
    private boolean justStartedKeyBinding = false;
    /**
     * sideMenuOpen is the requested state; sideMenuAnimProgress (0 to 1) eases toward it in
     * updateAnimations and drives both the side panel width and how far the main panel shifts
     * left. currentSideMenu is the display name of the feature whose options are shown and keeps
     * its value after the panel closes.
     */
    private boolean sideMenuOpen = false;
    private String currentSideMenu = null;
    private float sideMenuAnimProgress = 0;
    /**
     * Full width of the side panel at progress 1; the drawn and clickable width is this times the
     * progress, so 0.45 gives 90 and 0.5 gives exactly 100, both still too narrow for the
     * contents, which need more than 100.
     */
    private final int sideMenuWidth = 200;
    /**
     * Scroll offset of the side panel rows, reset to 0 whenever a panel is opened or the screen is
     * set up; maxSideMenuScroll is recomputed by drawSubmenuContentShapes.
     */
    private int sideMenuScroll = 0, maxSideMenuScroll = 0;
    /**
     * Fixed colours that do not change with the theme, unlike the instance colours filled by
     * loadThemeColors.
     */
    private static final Color COLOR_HOVER_BG = new Color(40, 45, 55);
    private static final Color COLOR_NORMAL_BG = new Color(30, 35, 42);
    private static final Color COLOR_PLACEHOLDER = new Color(100, 105, 115);
    private static final Color COLOR_OUTLINE_UNFOCUSED = new Color(50, 55, 65);
    private static final Color COLOR_BUTTON_BG_DISABLED = new Color(20, 23, 28);
    private static final Color COLOR_OUTLINE_DISABLED = new Color(40, 43, 48);
    private static final Color COLOR_OUTLINE_HOVER_ALT = new Color(70, 75, 85);
    private static final Color COLOR_SLIDER_BG = new Color(45, 48, 55);
    private static final Color COLOR_SWITCH_OFF = new Color(45, 48, 55);
    private static final Color COLOR_SWITCH_ON = new Color(50, 110, 200);
    private static final Color COLOR_CIRCLE_OFF = new Color(70, 73, 80);
    private static final Color COLOR_CIRCLE_ON_FILLED = new Color(120, 170, 255);
    private static final Color COLOR_TEXT_GRAY = new Color(180, 185, 195);
    private static final Color COLOR_LOCKED_HOVER_THEME = new Color(35, 35, 35);
    private static final Color COLOR_CATEGORY_SELECTED_BG = new Color(35, 75, 140, 100);
    private static final Color COLOR_LOCK_OUTLINE = new Color(40, 40, 40);
    private static final Color COLOR_HAMBURGER_BG = new Color(45, 48, 55);
    /**
     * Display strings for slider values keyed by short names such as lofiMusic or leapHideTime;
     * updateSliderTextCache clears and refills it for the open panel each time side-panel text is
     * drawn, so it only holds the current panel's values.
     */
    private Map<String, String> sliderTextCache = new HashMap<>();
    /**
     * Compared lower-cased at match time; while it is non-empty, the list shows matching rows from
     * all categories instead of only currentCategory.
     */
    private String searchQuery = "";

    /**
     * True after a click on the search bar, so key presses edit searchQuery. Cleared by Enter, by
     * Escape with text present, by picking a category, or when a side-panel text field gains
     * focus.
     */
    private boolean searchFocused = false;
    /**
     * Compared case-insensitively against the profile id returned by fetchUUIDFromMojang to decide
     * whether the Dev category unlocks.
     */
    private static final String DEV_UUID = "4seiohrfgserhiog12312qwefd";
    /**
     * Static so the lookup result outlives this screen: later instances compare against it in
     * checkDevMode instead of starting another request. It stays null when the lookup fails, so a
     * later instance tries again.
     */
    private static String cachedPlayerUUID = null;
    /**
     * Gates the Dev category (index 6) in drawing and clicking; set from the config flag, from a
     * cached id match, from the background lookup thread, or by unlockDevMode.
     */
    private boolean devModeUnlocked = false;

    /**
     * Wrapped description lines keyed by text plus ':' plus width, filled by wrapText and emptied
     * at tear-down.
     */
    private final Map<String, List<String>> wrappedTextCache = new HashMap<>();

    /**
     * Lower-case name plus submenu option labels per row, built lazily by getSearchableText and
     * kept for the lifetime of this screen instance.
     */
    private Map<ModButton, String> searchableTextCache = new HashMap<>();
    /**
     * Set by markConfigDirty; the tick and tear-down overrides save the config and clear it, so
     * several edits in a row cost one save.
     */
    private boolean configDirty = false;
    /**
     * Tracks whether this screen installed the blur post shader, so set-up does not install it
     * twice and tear-down only clears a shader it loaded.
     */
    private boolean blurShaderLoaded = false;

    /**
     * Order matters: config must be assigned first because checkDevMode, loadThemeColors and
     * ModButton.loadState all read it, and the theme colours must exist before the first draw.
     * Rows load their enabled state once here; the switch click handler reloads a single row's
     * state before toggling it.
     */
    public RewrittenClickGui() {
        this.config = lanvelinClient.getConfig();
        this.devModeUnlocked = checkDevMode();
        loadThemeColors();
        initializeDescriptions();
        initializeButtons();
    }

    /**
     * Fills the nine theme-dependent colour fields. Any theme string other than "blue" falls
     * through to the default palette, while a null theme would throw on equals. Called by the
     * constructor and again by both theme rows' toggle, so a theme switch recolours the next
     * frame.
     */
    private void loadThemeColors() {
        String theme = config.getTheme();
        if (theme.equals("blue")) {
            BG_COLOR = new Color(0x1B40);
            BUTTON_BG = new Color(25, 28, 35);
            BUTTON_OUTLINE = new Color(60, 120, 200);
            BUTTON_OUTLINE_HOVER = new Color(80, 140, 220);
            BUTTON_ENABLED_FILL = new Color(40, 90, 180, 100);
            CATEGORY_UNSELECTED = new Color(30, 33, 40);
            CATEGORY_SELECTED_OUTLINE = new Color(60, 120, 200);
            CATEGORY_LOCKED = new Color(25, 25, 25);
            CATEGORY_LOCKED_HOVER = new Color(35, 35, 35);
        } else {
            BG_COLOR = new Color(30, 30, 35);
            BUTTON_BG = new Color(25, 28, 35);
            BUTTON_OUTLINE = new Color(80, 85, 95);
            BUTTON_OUTLINE_HOVER = new Color(100, 105, 115);
            BUTTON_ENABLED_FILL = new Color(70, 75, 85, 100);
            CATEGORY_UNSELECTED = new Color(35, 38, 43);
            CATEGORY_SELECTED_OUTLINE = new Color(90, 95, 105);
            CATEGORY_LOCKED = new Color(25, 25, 25);
            CATEGORY_LOCKED_HOVER = new Color(35, 35, 35);
        }
    }

    /**
     * Theme colours; they stay null until loadThemeColors runs in the constructor, which is why it
     * runs before anything can draw.
     */
    private Color BG_COLOR;
    private Color BUTTON_BG;
    private Color BUTTON_OUTLINE;
    private Color BUTTON_OUTLINE_HOVER;
    private Color BUTTON_ENABLED_FILL;
    private Color CATEGORY_UNSELECTED;
    private Color CATEGORY_SELECTED_OUTLINE;
    private Color CATEGORY_LOCKED;
    private Color CATEGORY_LOCKED_HOVER;
    private final Color TEXT_COLOR = Color.WHITE;
    private final Color TEXT_LOCKED = new Color(100, 100, 100);
    private final Color DESC_COLOR = new Color(180, 180, 180);

    /**
     * Moves each channel toward 255 by the given fraction and drops alpha: with factor 0.5 a red
     * of 100 becomes 100 + 155 * 0.5 = 177. Results above 255 are capped by Math.min.
     */
    private Color lighten(Color color, float factor) {
        int r = Math.min(255, (int)(color.getRed() + (255 - color.getRed()) * factor));
        int g = Math.min(255, (int)(color.getGreen() + (255 - color.getGreen()) * factor));
        int b = Math.min(255, (int)(color.getBlue() + (255 - color.getBlue()) * factor));
        return new Color(r, g, b);
    }

    /**
     * Scales each channel toward 0 by the given fraction and drops alpha: factor 0.25 turns 200
     * into 150. Factors outside 0..1 produce channel values the Color constructor rejects with an
     * exception.
     */
    private Color darken(Color color, float factor) {
        int r = (int)(color.getRed() * (1 - factor));
        int g = (int)(color.getGreen() * (1 - factor));
        int b = (int)(color.getBlue() * (1 - factor));
        return new Color(r, g, b);
    }

    /**
     * Returns true at once when the config flag is set or the static cached id matches. Otherwise
     * it returns false, and if no lookup is running it starts one on a named thread; a match found
     * there sets devModeUnlocked on this instance and stores the flag, so the Dev tab unlocks on a
     * later frame without reopening the screen.
     */
    private boolean checkDevMode() {
        if (config.getBoolean("devMode.unlocked", false)) {
            return true;
        }

        if (cachedPlayerUUID != null) {
            return cachedPlayerUUID.equalsIgnoreCase(DEV_UUID);
        }

        // The UUID lookup runs once in the background; the result unlocks the Dev category later
        if (!uuidFetchInProgress) {
            // Set before the thread starts so a second screen built while the request is in flight
            // does not start another.
            uuidFetchInProgress = true;
            new Thread(() -> {
                try {
                    cachedPlayerUUID = fetchUUIDFromMojang();
                    if (cachedPlayerUUID != null && cachedPlayerUUID.equalsIgnoreCase(DEV_UUID)) {
                        // Written from the lookup thread and read by the draw and click handlers
                        // on the screen's own thread.
                        devModeUnlocked = true;
                        config.set("devMode.unlocked", true);
                        markConfigDirty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared whether the lookup matched, missed or threw, so a later screen can
                    // retry when cachedPlayerUUID is still null.
                    uuidFetchInProgress = false;
                }
            }, "UUID-Fetch-Thread").start();
        }

        return false;
    }

    /**
     * Asks the public Mojang profile service for the current username's id and returns it, or null
     * on a non-200 status, a body without an id, or any exception, which is printed. The body is
     * read line by line into one string and the id is cut out by plain string search rather than a
     * JSON parser.
     */
    private String fetchUUIDFromMojang() {
        try {
            String username = Minecraft.func_71410_x().func_110432_I().func_111285_a();
            URL url = new URL("https://api.mojang.com/users/profiles/minecraft/" + username);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Three-second limits on connecting and on reading, so a stalled request ends the
            // lookup thread with an exception instead of holding it open.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);

            if (connection.getResponseCode() != 200) {
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();

            String jsonResponse = response.toString();
            // Removing spaces lets the search below match the key whether or not the response puts
            // spaces around the colon.
            jsonResponse = jsonResponse.replace(" ", "");

            int idIndex = jsonResponse.indexOf("\"id\":\"");
            if (idIndex == -1) {
                return null;
            }

            // The marker searched for is six characters long (quote, i, d, quote, colon, quote),
            // so the id value starts six past its index and runs to the next quote.
            int start = idIndex + 6;
            int end = jsonResponse.indexOf("\"", start);
            if (end == -1) {
                return null;
            }

            String uuid = jsonResponse.substring(start, end);
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps display names to the text shown under each row. Keys must equal ModButton.name exactly,
     * because drawModButtonsText looks them up by name; a row without an entry shows no
     * description. A newline starts a new paragraph when wrapText splits the text.
     */
    private void initializeDescriptions() {
        modDescriptions.put("Auto Sprint", "Automatically sprints for you");
        modDescriptions.put("Autokick", "Automatically kicks people view side menu");
        modDescriptions.put("Shitter List", "Kicks Unwanted classes view side menu");
        modDescriptions.put("Weather Changer", "Change the weather");
        modDescriptions.put("Time Changer", "Change time of day");
        modDescriptions.put("Warp Commands", "Example /d /f1-/m7, $d $f1-$m7\n$is $museum etc...");
        modDescriptions.put("Inventory HUD", "Shows inventory on screen");
        modDescriptions.put("Hide Gray Damage", "Hides gray damage");
        modDescriptions.put("Hide Enchant Damage", "Hides enchant damage");
        modDescriptions.put("Hide Soulweaver Skulls", "Hides Soulweaver skulls");
        modDescriptions.put("Hide 0 Health Tags", "Hides zero health nametags");
        modDescriptions.put("Hide Falling Blocks", "Hides falling blocks");
        modDescriptions.put("ESC Blocker", "Disables ESC after opening the wardrobe\ntemporarily");
        modDescriptions.put("Autocorrect", "Chat stuff like auto capitalisation etc");
        modDescriptions.put("Troll", "$meow $femboy /fakeremove ac,gc,pc\n/fakegive ac,gc,pc");
        modDescriptions.put("Trades Menu", "Opens the trade menu on keybind");
        modDescriptions.put("Lofi Music", "Plays lofi in-game");
        modDescriptions.put("Hotbar Scroll Disabler", "Disables hotbar scrolling");
        modDescriptions.put("Slayer Tracker", "Pb tracker /zcpb for help");
        modDescriptions.put("Bonzo Pop", "Tells the party when your bonzo,\nphoenix, spirit pops");
        modDescriptions.put("EtherWarp Ding", "Plays sound on etherwarp");
        modDescriptions.put("Death Sound", "Plays a sound when someone dies!");
        modDescriptions.put("Hide Skytils Messages/Errors", "Hides Skytils error messages");
        modDescriptions.put("Hide SkyHanni Couroutine Errors","Hides SkyHanni error messages");
        modDescriptions.put("Night Vision Disabler", "Disables The Night Vision Effect");
        modDescriptions.put("Lag Detector", "Detects server lag");
        modDescriptions.put("Death Announcer", "Announces deaths in chat\nUse ${name} for the player name");
        modDescriptions.put("P3 Timer", "Displays P3 timer");
        modDescriptions.put("Barrier Timer", "Shows the tick timer in P3");
        modDescriptions.put("Chest Profit Tracker", "Tracks Floor, chest profits.");
        modDescriptions.put("Anti Bot", "im not getting a server to actually\ntrack bots");
        modDescriptions.put("Blood Room Announcer", "Announces when blood isready and done");
        modDescriptions.put("Commission Highlight", "Highlights commissions that is/isnt completed");
        modDescriptions.put("Bazaar Notifier", "Tracks and notifies you about\nbazaar order fills and matches");
        modDescriptions.put("Auto Party Chat", "Automatically switches to party chat when\nyou join a party");
        modDescriptions.put("Bat Death Detector", "Detects bat death and notifies you");
        modDescriptions.put("Raw Mouse Input", "Smoother Mouse Input - i skidded this\nty @example_user");
        modDescriptions.put("Dungeon Chest Profit Tracker", "Tracks chests opened, total and session\nprofit and shows average profit per chest.");
        modDescriptions.put("Auto Update", "Automatically checks for and installs updates");
        modDescriptions.put("Custom Title", "idk i added config cause ppl might not want");
        modDescriptions.put("Custom Main Menu", "idk i added config cause ppl might not want");
        modDescriptions.put("Duplex Dot", "Shows red dot on Duplex Term");
        modDescriptions.put("Pre-4 Tracker", "Announces pre-4 done/not done in\nparty chat");
        modDescriptions.put("Leap Message", "Automatically sends leap message\nUse ${name} for the player name");
        modDescriptions.put("Rag Alert", "Alerts you when to use rag axe in F7/M7");
        modDescriptions.put("Blur Background", "Restart ClickGui to apply");
        modDescriptions.put("i4 Helper", "Shows where to aim for i4/4th dev");
        modDescriptions.put("Custom Runes", "Custom clientside expensive runes");
        modDescriptions.put("Rare Fish Alert", "Alerts you when Mythic Fishes Spawns\nand sends your coords in chat");
        modDescriptions.put("Limbo Disabler", "Blocks /limbo from being sent why would\nsomeone want this (requested btw)");
        modDescriptions.put("P4 Despawn", "Tells you what to mine for platform\nto not despawn in p4 f7/m7");
        modDescriptions.put("Discord RPC", "uhhhhhhhhhhhhhhhhhhhh");
        modDescriptions.put("Remove Prefix From Chat", "Removes [lanvelinClient] or [ZC] from\nmessages you send");
    }

    /**
     * Creates the seven category tabs and every feature row. The third ModButton argument is the
     * category index and must match the tab's position here, since drawing and clicking compare
     * ModButton.category with the tab's loop index rather than CategoryButton.id; the fourth marks
     * rows that get an options button. Rows appear within each category in the order they are
     * added.
     */
    private void initializeButtons() {
        categoryButtons.add(new CategoryButton("Player", 0));
        categoryButtons.add(new CategoryButton("World", 1));
        categoryButtons.add(new CategoryButton("Render", 2));
        categoryButtons.add(new CategoryButton("Misc", 3));
        categoryButtons.add(new CategoryButton("Dungeons", 4));
        categoryButtons.add(new CategoryButton("Theme", 5));
        // The drawing and click code treat position 6 as the lockable Dev tab, so this tab must
        // stay at that position.
        categoryButtons.add(new CategoryButton("Dev", 6));

        modButtons.add(new ModButton("Auto Sprint", "autoSprint", 0, false));
        modButtons.add(new ModButton("Autocorrect", "chatFormatter", 0, true));
        modButtons.add(new ModButton("Raw Mouse Input", "rawMouseInput", 0, false));
        modButtons.add(new ModButton("Custom Runes", "customRunes", 0, true));
        modButtons.add(new ModButton("Limbo Disabler", "limboDisabler", 0, false));

        modButtons.add(new ModButton("Weather Changer", "weatherChanger", 1, true));
        modButtons.add(new ModButton("Time Changer", "timeChanger", 1, true));
        modButtons.add(new ModButton("Warp Commands", "warpCommands", 1, true));
        modButtons.add(new ModButton("Rare Fish Alert", "jawbusAlert", 1, true));

        modButtons.add(new ModButton("Inventory HUD", "inventoryHUD", 2, true));
        modButtons.add(new ModButton("Hide Gray Damage", "bloomShitGrayDamage", 2, false));
        modButtons.add(new ModButton("Hide Enchant Damage", "bloomShitEnchantDamage", 2, false));
        modButtons.add(new ModButton("Hide Soulweaver Skulls", "bloomShitSoulweaverSkulls", 2, false));
        modButtons.add(new ModButton("Hide 0 Health Tags", "bloomShit0Health", 2, false));
        modButtons.add(new ModButton("Hide Falling Blocks", "bloomShitFallingBlocks", 2, false));

        modButtons.add(new ModButton("ESC Blocker", "escBlocker", 3, false));
        modButtons.add(new ModButton("Troll", "troll", 3, false));
        modButtons.add(new ModButton("Trades Menu", "tradesMenu", 3, true));
        modButtons.add(new ModButton("Lofi Music", "lofiMusic", 3, true));
        modButtons.add(new ModButton("Hotbar Scroll Disabler", "hotbarScroll", 3, false));
        modButtons.add(new ModButton("Slayer Tracker", "slayers", 3, true));
        modButtons.add(new ModButton("EtherWarp Ding", "etherWarpDing", 3, true));
        modButtons.add(new ModButton("Hide Skytils Messages/Errors", "hideSkytilsErrors", 3, false));
        modButtons.add(new ModButton("Hide SkyHanni Couroutine Errors", "hideSkyHanniErrors",3,false));
        modButtons.add(new ModButton("Night Vision Disabler", "NVFBDisabler", 3, false));
        modButtons.add(new ModButton("Lag Detector", "lagDetector", 3, false));
        modButtons.add(new ModButton("Death Announcer", "deathAnnouncer", 3, true));
        modButtons.add(new ModButton("Anti Bot", "antiBot", 3, true));
        modButtons.add(new ModButton("Commission Highlight", "commHighlight", 3, false));
        modButtons.add(new ModButton("Bazaar Notifier", "bazaarNotifier", 3, false));
        modButtons.add(new ModButton("Auto Update", "autoUpdate", 3, false));

        modButtons.add(new ModButton("Auto Party Chat", "partyAutoChat", 4, false));
        modButtons.add(new ModButton("Bat Death Detector", "batDeathDetector", 4, true));
        modButtons.add(new ModButton("Death Sound", "deathSound", 4, true));
        modButtons.add(new ModButton("Autokick", "autokick", 4, true));
        modButtons.add(new ModButton("Shitter List", "shitterlist", 4, true));
        modButtons.add(new ModButton("P3 Timer", "p3Timer", 4, false));
        modButtons.add(new ModButton("Barrier Timer", "barrierTimer", 4, false));
        modButtons.add(new ModButton("Bonzo Pop", "bonzoPop", 4, true));
        modButtons.add(new ModButton("Blood Room Announcer", "bloodRoomAnnouncer", 4, false));
        modButtons.add(new ModButton("Dungeon Chest Profit Tracker", "dungeonChestProfitTracker", 4, true));
        modButtons.add(new ModButton("Duplex Dot", "duplexDot", 4, false));
        modButtons.add(new ModButton("Pre-4 Tracker", "pre4Tracker", 4, true));
        modButtons.add(new ModButton("Leap Message", "leapMessage", 4, true));
        modButtons.add(new ModButton("Rag Alert", "ragAlert", 4, true));
        modButtons.add(new ModButton("i4 Helper", "i4Helper", 4, false));
        modButtons.add(new ModButton("P4 Despawn", "p4Despawn", 4, true));

        modButtons.add(new ModButton("Default Theme", "themeDefault", 5, false));
        modButtons.add(new ModButton("Blue Theme", "themeBlue", 5, false));
        modButtons.add(new ModButton("Custom Title", "customTitle", 5, false));
        modButtons.add(new ModButton("Custom Main Menu", "customMainMenu", 5, false));
        modButtons.add(new ModButton("Blur Background", "blurBackground", 5, false));
        modButtons.add(new ModButton("Discord RPC", "discordRPC", 5, false));
        modButtons.add(new ModButton("Remove Prefix From Chat", "removePrefixFromChat", 5, false));

        modButtons.add(new ModButton("Add Prefix", "addPrefix", 6, false));
        modButtons.add(new ModButton("/kick", "autokickManual", 6, false));

        // Each row copies its enabled flag from config once here; the switch handler reloads a
        // single row right before toggling it.
        for (ModButton button : modButtons) {
            button.loadState();
        }
    }

    /**
     * Unlocks Dev for this screen immediately and stores the flag, which checkDevMode reads first
     * on later screens; the save itself waits for the tick or tear-down override.
     */
    public void unlockDevMode() {
        devModeUnlocked = true;
        config.set("devMode.unlocked", true);
        markConfigDirty();
    }

    /**
     * Set-up override: recomputes the centre from the current scaled resolution, resets both
     * scroll offsets and the open animation, and turns on key repeat, which tear-down turns off
     * again. When blur is enabled (default on) and not yet loaded here, it clears any active post
     * shader and loads the blur one; a failure is printed and the screen still opens without blur.
     */
    @Override
    public void func_73866_w_() {
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        centerX = sr.func_78326_a() / 2;
        centerY = sr.func_78328_b() / 2;
        mainScroll = 0;
        sideMenuScroll = 0;
        Keyboard.enableRepeatEvents(true);

        guiScaleAnimation = 0.0f;

        if (config.getBoolean("features.blurBackground.enabled", true) && !blurShaderLoaded) {
            try {
                if (field_146297_k.field_71460_t.func_147706_e() != null) {
                    field_146297_k.field_71460_t.func_147706_e().func_148021_a();
                }
                field_146297_k.field_71460_t.func_175069_a(new ResourceLocation("shaders/post/blur.json"));
                blurShaderLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Open-animation progress from 0 to 1, used both as the input to the scale easing and as the
     * GL colour alpha while drawing; set-up resets it so the scale-in replays.
     */
    private float guiScaleAnimation = 0.0f;

    /**
     * Draw override. A dim overlay and the superclass are drawn first, then the panel is scaled
     * around the centre for the open animation. All shapes are drawn before any text so
     * backgrounds never cover labels; the side panel's shapes follow the main shapes and its text
     * follows all main text.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Translucent black (alpha 100 of 255) over the whole screen, behind everything else.
        func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, new Color(0, 0, 0, 100).getRGB());

        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Eases guiScaleAnimation toward 1 through AnimationUtil.easeOut, then maps it through
        // easeOutBack to get the scale actually applied.
        guiScaleAnimation = AnimationUtil.easeOut(guiScaleAnimation, 1.0f, 0.2f);
        float animatedScale = AnimationUtil.easeOutBack(guiScaleAnimation);

        // Advances the side panel animation before startX is computed, so this frame's shift uses
        // the updated progress.
        updateAnimations();

        // Main panel origin: 185 is half of guiWidth, then 3 more, and the panel slides left by up
        // to 60 as the side panel opens. With centerX 427, closed gives 427 - 185 - 0 - 3 = 239
        // and fully open gives 179. The click, wheel and drag handlers repeat this formula and
        // must stay identical.
        int startX = centerX - 185 - (int)(60 * sideMenuAnimProgress) - 3;
        int startY = centerY - 120;

        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Scale the whole GUI around its center for the open animation
        GL11.glTranslatef(centerX, centerY, 0);
        GL11.glScalef(animatedScale, animatedScale, 1.0f);
        GL11.glTranslatef(-centerX, -centerY, 0);

        // Sets the GL colour alpha to the animation progress for this pass; it is reset to opaque
        // white before the matrix is popped.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, guiScaleAnimation);

        // Main background with a 15 pixel corner radius; all later shapes are drawn over it.
        RenderHelper.drawSmoothRoundedRect(startX, startY, startX + guiWidth, startY + guiHeight, 15, RenderHelper.colorToInt(BG_COLOR));

        drawCategoriesShapes(startX, startY, mouseX, mouseY);
        drawModButtonsShapes(startX, startY, mouseX, mouseY);
        drawHUDButtonShape(startX, startY, mouseX, mouseY);
        drawSearchBarShape(startX, startY, mouseX, mouseY);

        // Drawn only while sideMenuOpen is true and progress is above 0, anchored at the main
        // panel's right edge.
        if (sideMenuOpen && sideMenuAnimProgress > 0) {
            drawSideMenuShapes(startX + guiWidth, startY, mouseX, mouseY);
        }

        // Text pass, in the same layout order as the shape pass above.
        drawModHeader(startX, startY);
        drawSearchBarText(startX, startY, mouseX, mouseY);
        drawCategoriesText(startX, startY, mouseX, mouseY);
        drawModButtonsText(startX, startY, mouseX, mouseY);
        drawHUDButtonText(startX, startY, mouseX, mouseY);

        if (sideMenuOpen && sideMenuAnimProgress > 0) {
            drawSideMenuText(startX + guiWidth, startY, mouseX, mouseY);
        }

        // Restores opaque white and disables blending before popping, so later drawing is not left
        // translucent.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glPopMatrix();
    }

    /**
     * Draws the 16 by 16 client icon from the mod's texture with the client name beside it. If
     * binding or drawing throws, it falls back to the name alone at the icon's position.
     */
    private void drawModHeader(int startX, int startY) {
        String modName = "lanvelinClient";

        try {
            ResourceLocation iconLocation = new ResourceLocation("zmepeclient", "textures/rpc.png");
            field_146297_k.func_110434_K().func_110577_a(iconLocation);

            int iconSize = 16;
            int spacing = 4;
            int iconX = startX + 10;
            int iconY = startY + 8;
            // Text starts after the icon plus 4 pixels: with startX 239 the icon sits at 249 and
            // the text at 249 + 16 + 4 = 269.
            int textX = iconX + iconSize + spacing;
            int textY = startY + 10;

            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            GL11.glEnable(GL11.GL_BLEND);

            func_146110_a(iconX, iconY, 0, 0, iconSize, iconSize, iconSize, iconSize);

            GL11.glDisable(GL11.GL_BLEND);

            TextRenderer font = lanvelinClient.getCustomFont();
            font.drawString(modName, textX, textY, TEXT_COLOR, false);

        } catch (Exception e) {
            TextRenderer font = lanvelinClient.getCustomFont();
            font.drawString(modName, startX + 10, startY + 10, TEXT_COLOR, false);
        }
    }

    /**
     * Search field background and outline. The 255 by 20 box at startX + 100, startY + 8 must
     * match the hit test in the click override and the text position in drawSearchBarText; focus,
     * not hover, changes the fill and outline.
     */
    private void drawSearchBarShape(int startX, int startY, int mouseX, int mouseY) {
        int searchBarWidth = 255;
        int searchBarHeight = 20;
        int searchBarX = startX + 100;
        int searchBarY = startY + 8;

        Color searchBgColor = searchFocused ? COLOR_HOVER_BG : COLOR_NORMAL_BG;
        RenderHelper.drawSmoothRoundedRect(searchBarX, searchBarY, searchBarX + searchBarWidth, searchBarY + searchBarHeight, 10, RenderHelper.colorToInt(searchBgColor));

        Color outlineColor = searchFocused ? BUTTON_OUTLINE_HOVER : COLOR_OUTLINE_UNFOCUSED;
        drawRoundedRectOutline(searchBarX, searchBarY, searchBarX + searchBarWidth, searchBarY + searchBarHeight, 10, 1.0f, outlineColor, searchBgColor);
    }

    /**
     * Shows the gray placeholder when the query is empty, otherwise the raw query in white 6
     * pixels in; long queries are neither clipped nor scrolled here.
     */
    private void drawSearchBarText(int startX, int startY, int mouseX, int mouseY) {
        int searchBarWidth = 255;
        int searchBarHeight = 20;
        int searchBarX = startX + 100;
        int searchBarY = startY + 8;

        if (searchQuery.isEmpty()) {
            TextRenderer font = lanvelinClient.getCustomFont();
            font.drawString("Search features...", searchBarX + 6, searchBarY + 5, COLOR_PLACEHOLDER, false);
        } else {
            font.drawString(searchQuery, searchBarX + 6, searchBarY + 5, Color.WHITE, false);
        }
    }

    /**
     * Draws seven stacked 80 by 20 tabs 24 pixels apart. When picking colours, a locked Dev tab
     * takes precedence over selected, and selected over plain; only locked and plain tabs react to
     * hover.
     */
    private void drawCategoriesShapes(int startX, int startY, int mouseX, int mouseY) {
        int categoryWidth = 80;
        int categoryHeight = 20;
        int categoryX = startX + 10;
        int categoryY = startY + 35;

        for (int i = 0; i < categoryButtons.size(); i++) {
            // The Dev tab is recognised by position 6 rather than by name or id.
            boolean isDevCategory = (i == 6);
            boolean locked = isDevCategory && !devModeUnlocked;
            boolean selected = currentCategory == i;

            boolean hovering = mouseX >= categoryX && mouseX <= categoryX + categoryWidth &&
                    mouseY >= categoryY && mouseY <= categoryY + categoryHeight;

            Color bgColor;
            Color outlineColor;

            if (locked) {
                bgColor = hovering ? CATEGORY_LOCKED_HOVER : CATEGORY_LOCKED;
                outlineColor = COLOR_LOCK_OUTLINE;
            } else if (selected) {
                bgColor = COLOR_CATEGORY_SELECTED_BG;
                outlineColor = CATEGORY_SELECTED_OUTLINE;
            } else {
                bgColor = CATEGORY_UNSELECTED;
                outlineColor = hovering ? new Color(55, 60, 70) : COLOR_OUTLINE_UNFOCUSED;
            }

            RenderHelper.drawSmoothRoundedRect(categoryX, categoryY, categoryX + categoryWidth, categoryY + categoryHeight, 10, RenderHelper.colorToInt(bgColor));
            drawRoundedRectOutline(categoryX, categoryY, categoryX + categoryWidth, categoryY + categoryHeight, 10, 1.5f, outlineColor, bgColor);

            if (locked) {
                // Small padlock icon built from rectangles
                int lockSize = 12;
                int lockX = categoryX + categoryWidth - lockSize - 4;
                int lockY = categoryY + (categoryHeight - lockSize) / 2;
                int lockColor = new Color(150, 150, 150, 150).getRGB();

                // Padlock built from four filled rectangles in translucent gray: a body in the
                // lower part, two narrow shackle legs and a bar joining their tops. lockY centres
                // the 12 pixel icon in the 20 pixel tab, 4 pixels below the tab top.
                func_73734_a(lockX + 2, lockY + 5, lockX + lockSize - 2, lockY + lockSize, lockColor);
                func_73734_a(lockX + 3, lockY + 2, lockX + 5, lockY + 7, lockColor);
                func_73734_a(lockX + lockSize - 5, lockY + 2, lockX + lockSize - 3, lockY + 7, lockColor);
                func_73734_a(lockX + 3, lockY + 2, lockX + lockSize - 3, lockY + 4, lockColor);
            }

            // Row pitch of 24 (20 high plus a 4 pixel gap); the click handler advances by the same
            // 24.
            categoryY += categoryHeight + 4;
        }
    }


    /**
     * Centres each tab name in its 80 pixel box. Labels use TEXT_COLOR on every tab, including the
     * locked Dev tab.
     */
    private void drawCategoriesText(int startX, int startY, int mouseX, int mouseY) {
        int categoryWidth = 80;
        int categoryHeight = 20;
        int categoryX = startX + 10;
        int categoryY = startY + 35;

        for (int i = 0; i < categoryButtons.size(); i++) {
            CategoryButton cat = categoryButtons.get(i);
            boolean isDevCategory = (i == 6);
            boolean locked = isDevCategory && !devModeUnlocked;

            TextRenderer font = lanvelinClient.getCustomFont();
            // Centring example: a name 40 pixels wide in the tab at x 249 starts at 249 + 40 - 20
            // = 269.
            int textX = categoryX + categoryWidth / 2 - font.getStringWidth(cat.name) / 2;
            // Vertical placement assumes an 8 pixel glyph height: (20 - 8) / 2 - 1 = 5 pixels
            // below the tab top.
            int textY = categoryY + (categoryHeight - 8) / 2 - 1;

            font.drawString(cat.name, textX, textY, TEXT_COLOR, false);

            categoryY += categoryHeight + 4;
        }
    }

    /**
     * Draws each visible row's background and outline and recomputes maxMainScroll for the wheel
     * handler. The same filter and stride (40 high plus 4) are repeated in drawModButtonsText and
     * the click override so rows line up with their labels and hit areas.
     */
    private void drawModButtonsShapes(int startX, int startY, int mouseX, int mouseY) {
        int buttonX = startX + 100;
        int buttonWidth = 255;
        int buttonHeight = 40;
        // Rows start at the list top and move up by the scroll offset.
        int buttonY = startY + 35 - mainScroll;

        // Clip the button list to the scrollable area
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        int scale = sr.func_78325_e();
        // GL scissor boxes use window pixels measured from the bottom, so the list's bottom edge
        // (startY + guiHeight - 30 in scaled units) is scaled and flipped using the window height
        // field_71440_d. With scale 2, startY 120 and a 960 pixel window: 960 - 330 * 2 = 300, and
        // a box 350 pixels tall covers scaled y 155 to 330, exactly the list area startY + 35 to
        // startY + 210.
        int scissorY = field_146297_k.field_71440_d - (startY + guiHeight - 30) * scale;
        GL11.glScissor((startX + 100) * scale, scissorY, buttonWidth * scale, 175 * scale);

        int visibleButtons = 0;

        for (ModButton button : modButtons) {
            // With a query, rows match on name or option labels across every category; with none,
            // only the current category's rows are kept. The query is lower-cased here, and the
            // cached text is already lower-case.
            if (!searchQuery.isEmpty()) {
                if (!getSearchableText(button).contains(searchQuery.toLowerCase())) continue;
            } else {
                if (button.category != currentCategory) continue;
            }

            // Counts every row that passes the filter, even if scrolled out of view, since each
            // adds to the content height.
            visibleButtons++;

            // Rows entirely above or below the list area are skipped but still advance buttonY so
            // later rows keep their positions.
            if (buttonY + buttonHeight < startY + 35 || buttonY > startY + guiHeight - 30) {
                buttonY += buttonHeight + 4;
                continue;
            }

            boolean hovering = mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                    mouseY >= buttonY && mouseY <= buttonY + buttonHeight;

            Color bgColor = BUTTON_BG;
            Color outlineColor;

            if (button.enabled) {
                outlineColor = hovering ? BUTTON_OUTLINE_HOVER : BUTTON_OUTLINE;
            } else {
                outlineColor = hovering ? COLOR_OUTLINE_HOVER_ALT : COLOR_OUTLINE_UNFOCUSED;
            }

            RenderHelper.drawSmoothRoundedRect(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, 15, RenderHelper.colorToInt(bgColor));
            drawRoundedRectOutline(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, 15, 1.5f, outlineColor, bgColor);

            buttonY += buttonHeight + 4;
        }

        GL11.glDisable(GL11.GL_SCISSOR_TEST);

        // Content height minus the 175 pixel visible height: the 16 Dungeons rows give 16 * 44 =
        // 704 and a maximum scroll of 529; five rows (220) give 45; three rows (132) give 0.
        int contentHeight = visibleButtons * (buttonHeight + 4);
        maxMainScroll = Math.max(0, contentHeight - 175);
    }

    /**
     * Draws each visible row's name, wrapped description, optional options button and on/off
     * switch, under the same scissor box, filter and stride as drawModButtonsShapes.
     */
    private void drawModButtonsText(int startX, int startY, int mouseX, int mouseY) {
        int buttonX = startX + 100;
        int buttonWidth = 255;
        int buttonHeight = 40;
        int buttonY = startY + 35 - mainScroll;

        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        int scale = sr.func_78325_e();
        int scissorY = field_146297_k.field_71440_d - (startY + guiHeight - 30) * scale;
        GL11.glScissor((startX + 100) * scale, scissorY, buttonWidth * scale, 175 * scale);

        for (ModButton button : modButtons) {
            if (!searchQuery.isEmpty()) {
                if (!getSearchableText(button).contains(searchQuery.toLowerCase())) continue;
            } else {
                if (button.category != currentCategory) continue;
            }

            if (buttonY + buttonHeight < startY + 35 || buttonY > startY + guiHeight - 30) {
                buttonY += buttonHeight + 4;
                continue;
            }

            // Name sits 8 pixels in and 4 down; the description starts 10 pixels below it.
            int textX = buttonX + 8;
            int textY = buttonY + 4;

            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            font.drawString(button.name, textX, textY, Color.WHITE, false);

            String desc = modDescriptions.getOrDefault(button.name, "");
            if (!desc.isEmpty()) {
                // Wrapped lines are cached per row at a text width of 255 - 16 = 239 pixels;
                // wrapText also keeps its own cache keyed by text and width.
                List<String> lines = modDescriptionCache.computeIfAbsent(button, b -> wrapText(desc, buttonWidth - 16));
                int descY = textY + 10;

                for (String line : lines) {
                    // Lines stop once they would start more than 36 pixels below the row top.
                    // Relative to the row top the lines land at 14, 23 and 32, and a fourth at 41
                    // is past 36, so at most three description lines show.
                    if (descY > buttonY + buttonHeight - 4) break;
                    font.drawString(line, textX, descY, DESC_COLOR, false);
                    descY += 9;
                }
            }

            // Options button for rows with a side panel: an 18 pixel square 65 pixels from the
            // right edge showing the character U+2261; its bounds must match the hamburger hit
            // test in the click override.
            if (button.hasSubmenu) {
                String hamburger = "\u2261";
                int hamburgerSize = 18;
                int hamburgerX = buttonX + buttonWidth - 65;
                int hamburgerY = buttonY + (buttonHeight - hamburgerSize) / 2;

                RenderHelper.drawSmoothRoundedRect(hamburgerX - 2, hamburgerY, hamburgerX + hamburgerSize - 2, hamburgerY + hamburgerSize,
                        8, RenderHelper.colorToInt(COLOR_SLIDER_BG));

                GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                field_146297_k.field_71466_p.func_78276_b(hamburger, hamburgerX + 3, hamburgerY + 5, COLOR_TEXT_GRAY.getRGB());
            }

            int switchWidth = 40;
            int switchHeight = 20;
            // A 40 by 20 switch 4 pixels from the right, vertically centred (40 - 20) / 2 = 10
            // below the row top; the click override tests exactly this rectangle.
            int switchX = buttonX + buttonWidth - switchWidth - 4;
            int switchY = buttonY + (buttonHeight - switchHeight) / 2;

            Color switchBgColor = button.enabled ? COLOR_SWITCH_ON : COLOR_SLIDER_BG;
            RenderHelper.drawSmoothRoundedRect(switchX, switchY, switchX + switchWidth, switchY + switchHeight, 12, RenderHelper.colorToInt(switchBgColor));

            int circleSize = 16;
            // The knob sits at the right end when enabled (switchX + 22) and at the left end when
            // disabled (switchX + 2).
            int circleX = button.enabled ? switchX + switchWidth - circleSize - 2 : switchX + 2;
            int circleY = switchY + 2;
            Color circleColor = button.enabled ? COLOR_CIRCLE_ON_FILLED : COLOR_CIRCLE_OFF;
            RenderHelper.drawSmoothRoundedRect(circleX, circleY, circleX + circleSize, circleY + circleSize, 10, RenderHelper.colorToInt(circleColor));

            buttonY += buttonHeight + 4;
        }

        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /**
     * Wrapped descriptions per ModButton, emptied at tear-down; ModButton does not override
     * equals, so keys compare by identity.
     */
    private Map<ModButton, List<String>> modDescriptionCache = new HashMap<>();

    /**
     * Greedy word wrap: each newline-separated paragraph is split on single spaces, and words are
     * added while the measured line fits maxWidth. A word too wide for an empty line is emitted on
     * a line of its own rather than broken. Results are cached by text and width; at 239 pixels,
     * "Plays lofi in-game" fits whole and yields one line.
     */
    private List<String> wrapText(String text, int maxWidth) {
        String cacheKey = text + ":" + maxWidth;
        if (wrappedTextCache.containsKey(cacheKey)) {
            return wrappedTextCache.get(cacheKey);
        }

        TextRenderer font = lanvelinClient.getCustomFont();
        List<String> lines = new ArrayList<>();
        String[] paragraphs = text.split("\n");

        for (String paragraph : paragraphs) {
            String[] words = paragraph.split(" ");
            StringBuilder currentLine = new StringBuilder();

            for (String word : words) {
                // Candidate line with the next word appended, measured before it is committed.
                String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
                if (font.getStringWidth(testLine) <= maxWidth) {
                    if (currentLine.length() > 0) currentLine.append(" ");
                    currentLine.append(word);
                } else {
                    if (currentLine.length() > 0) {
                        lines.add(currentLine.toString());
                        currentLine = new StringBuilder(word);
                    } else {
                        lines.add(word);
                    }
                }
            }

            // Flushes the last partial line of each paragraph; an empty paragraph adds no line.
            if (currentLine.length() > 0) {
                lines.add(currentLine.toString());
            }
        }

        // The cached list is the same object returned to callers, so callers must not modify it.
        wrappedTextCache.put(cacheKey, lines);
        return lines;
    }

    /**
     * Bottom row shapes: Edit HUD, a link button and Check for Updates, all 20 high and 6 pixels
     * above the panel bottom. Edit HUD looks disabled unless at least one of the four HUD features
     * is on; the update button starts 105 pixels in from the right edge and is 95 wide.
     */
    private void drawHUDButtonShape(int startX, int startY, int mouseX, int mouseY) {
        int btnWidth = 70;
        int btnHeight = 20;
        int btnX = startX + 10;
        int btnY = startY + guiHeight - btnHeight - 6;

        // The same four-way check is repeated in drawHUDButtonText and in the click override; a
        // new HUD feature must be added to all three.
        boolean anyHudEnabled = config.getBoolean("inventoryHUD.enabled", false) ||
                config.isBarrierTimerEnabled() ||
                config.getBoolean("features.p3Timer.enabled", false) ||
                config.isBazaarNotifierEnabled();

        boolean editHudHovering = mouseX >= btnX && mouseX <= btnX + btnWidth &&
                mouseY >= btnY && mouseY <= btnY + btnHeight;

        Color editHudBgColor = anyHudEnabled ? BUTTON_BG : COLOR_BUTTON_BG_DISABLED;
        Color editHudOutlineColor = anyHudEnabled ?
                (editHudHovering ? BUTTON_OUTLINE_HOVER : BUTTON_OUTLINE) :
                COLOR_OUTLINE_DISABLED;

        RenderHelper.drawSmoothRoundedRect(btnX, btnY, btnX + btnWidth, btnY + btnHeight, 10, RenderHelper.colorToInt(editHudBgColor));
        drawRoundedRectOutline(btnX, btnY, btnX + btnWidth, btnY + btnHeight, 10, 1.5f, editHudOutlineColor, editHudBgColor);

        // The second button starts 5 pixels after the first and is also 70 wide.
        int discordBtnX = btnX + btnWidth + 5;
        boolean discordHovering = mouseX >= discordBtnX && mouseX <= discordBtnX + btnWidth &&
                mouseY >= btnY && mouseY <= btnY + btnHeight;
        Color discordBgColor = discordHovering ? new Color(70, 130, 220) : COLOR_SWITCH_ON;

        RenderHelper.drawSmoothRoundedRect(discordBtnX, btnY, discordBtnX + btnWidth, btnY + btnHeight, 10, RenderHelper.colorToInt(discordBgColor));
        drawRoundedRectOutline(discordBtnX, btnY, discordBtnX + btnWidth, btnY + btnHeight, 10, 1.5f, new Color(60, 120, 200), discordBgColor);

        int updateBtnX = startX + guiWidth - 105;
        int updateBtnWidth = 95;
        boolean updateHovering = mouseX >= updateBtnX && mouseX <= updateBtnX + updateBtnWidth &&
                mouseY >= btnY && mouseY <= btnY + btnHeight;

        Color updateBgColor = BUTTON_BG;
        Color updateOutlineColor = updateHovering ? BUTTON_OUTLINE_HOVER : BUTTON_OUTLINE;

        RenderHelper.drawSmoothRoundedRect(updateBtnX, btnY, updateBtnX + updateBtnWidth, btnY + btnHeight, 10, RenderHelper.colorToInt(updateBgColor));
        drawRoundedRectOutline(updateBtnX, btnY, updateBtnX + updateBtnWidth, btnY + btnHeight, 10, 1.5f, updateOutlineColor, updateBgColor);
    }

    /**
     * Labels for the bottom row, each centred in its button. The Edit HUD label turns gray and
     * gets a small padlock when no HUD feature is enabled.
     */
    private void drawHUDButtonText(int startX, int startY, int mouseX, int mouseY) {
        int btnWidth = 70;
        int btnHeight = 20;
        int btnX = startX + 10;
        int btnY = startY + guiHeight - btnHeight - 6;

        boolean inventoryHudEnabled = config.getBoolean("inventoryHUD.enabled", false);
        boolean barrierTimerEnabled = config.isBarrierTimerEnabled();
        boolean p3TimerEnabled = config.getBoolean("features.p3Timer.enabled", false);
        boolean bazaarNotifierEnabled = config.isBazaarNotifierEnabled();
        boolean anyHudEnabled = inventoryHudEnabled || barrierTimerEnabled || p3TimerEnabled || bazaarNotifierEnabled;

        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        TextRenderer font = lanvelinClient.getCustomFont();
        String text = "Edit HUD";
        int textX = btnX + btnWidth / 2 - font.getStringWidth(text) / 2;
        int textY = btnY + (btnHeight - 8) / 2 - 1;
        font.drawString(text, textX, textY, anyHudEnabled ? Color.WHITE : new Color(0x646464), false);

        // Smaller 8 pixel padlock built from four rectangles like the Dev tab lock, placed 3
        // pixels from the button's right edge.
        if (!anyHudEnabled) {
            int lockSize = 8;
            int lockX = btnX + btnWidth - lockSize - 3;
            int lockY = btnY + (btnHeight - lockSize) / 2;
            int lockColor = new Color(100, 100, 100).getRGB();

            func_73734_a(lockX + 1, lockY + 3, lockX + lockSize - 1, lockY + lockSize, lockColor);
            func_73734_a(lockX + 1, lockY, lockX + 2, lockY + 4, lockColor);
            func_73734_a(lockX + lockSize - 2, lockY, lockX + lockSize - 1, lockY + 4, lockColor);
            func_73734_a(lockX + 1, lockY, lockX + lockSize - 1, lockY + 1, lockColor);
        }

        int discordBtnX = btnX + btnWidth + 5;
        String discordText = "Discord";
        int discordTextX = discordBtnX + btnWidth / 2 - font.getStringWidth(discordText) / 2;
        int discordTextY = btnY + (btnHeight - 8) / 2 - 1;

        font.drawString(discordText, discordTextX, discordTextY, Color.WHITE, false);

        int updateBtnX = startX + guiWidth - 105;
        int updateBtnWidth = 95;

        String updateText = "Check for Updates";
        int updateTextX = updateBtnX + updateBtnWidth / 2 - font.getStringWidth(updateText) / 2;
        int updateTextY = btnY + (btnHeight - 8) / 2 - 1;

        font.drawString(updateText, updateTextX, updateTextY, Color.WHITE, false);

        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Builds the text a search matches against: the lower-case name, plus each option label for
     * rows with a side panel, cached per row. getSubmenuOptions reads currentSideMenu, so the
     * field is swapped to this row's name and restored afterwards; this also fills
     * submenuOptionsCache for that row.
     */
    private String getSearchableText(ModButton button) {
        if (searchableTextCache.containsKey(button)) {
            return searchableTextCache.get(button);
        }

        StringBuilder searchText = new StringBuilder(button.name.toLowerCase());

        if (button.hasSubmenu) {
            // Temporarily switch the side menu to read this button's submenu options
            String savedSideMenu = currentSideMenu;
            currentSideMenu = button.name;

            String[] options = getSubmenuOptions();
            for (String option : options) {
                searchText.append(" ").append(option.toLowerCase());
            }

            currentSideMenu = savedSideMenu;
        }

        String result = searchText.toString();
        searchableTextCache.put(button, result);
        return result;
    }

    /**
     * Side panel background, starting 6 pixels left of the main panel's right edge so the two
     * overlap. Its contents are drawn only once the animated width exceeds 100 pixels, under a
     * scissor box limited to that width.
     */
    private void drawSideMenuShapes(int startX, int startY, int mouseX, int mouseY) {
        int animatedWidth = (int)(sideMenuWidth * sideMenuAnimProgress);
        int menuX = startX - 6;

        RenderHelper.drawSmoothRoundedRect(menuX, startY, menuX + animatedWidth, startY + guiHeight,
                15, RenderHelper.colorToInt(BG_COLOR));

        // A square-cornered strip over the left 15 pixels hides the panel's left rounded corners
        // so it merges with the main panel.
        func_73734_a(menuX, startY, menuX + 15, startY + guiHeight, BG_COLOR.getRGB());

        if (animatedWidth > 100) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            ScaledResolution sr = new ScaledResolution(field_146297_k);
            int scale = sr.func_78325_e();
            // Scissor from the panel bottom, flipped like the list scissor, up 200 scaled units:
            // scaled y startY + 40 to startY + 240, where the rows begin.
            GL11.glScissor(menuX * scale, field_146297_k.field_71440_d - (startY + guiHeight) * scale,
                    animatedWidth * scale, 200 * scale);

            // Rows start 40 below the panel top, leaving room for the title, and shift up by the
            // side scroll.
            drawSubmenuContentShapes(menuX, startY + 40 - sideMenuScroll, animatedWidth, mouseX, mouseY);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    /**
     * Only records that a save is due; nothing is written here.
     */
    private void markConfigDirty() {
        configDirty = true;
    }

    /**
     * Tick override: a pending save happens only while a world is loaded and its total time is a
     * multiple of 20, so a burst of slider edits costs one save per 20 world ticks. With no world
     * loaded, saving waits for the tear-down override.
     */
    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Save pending config changes at most once per second
        if (configDirty && field_146297_k.field_71441_e != null && field_146297_k.field_71441_e.func_82737_E() % 20 == 0) {
            config.save();
            configDirty = false;
        }
    }

    /**
     * Draws the panel title and row text, using the same 100 pixel threshold, scissor box and row
     * origin as drawSideMenuShapes so labels line up with their boxes.
     */
    private void drawSideMenuText(int startX, int startY, int mouseX, int mouseY) {
        int animatedWidth = (int)(sideMenuWidth * sideMenuAnimProgress);
        int menuX = startX - 8;

        if (animatedWidth > 100) {
            TextRenderer font = lanvelinClient.getCustomFont();
            // The title is the open row's display name followed by " Settings", centred in the
            // animated width.
            String title = currentSideMenu + " Settings";
            int textX = menuX + animatedWidth / 2 - font.getStringWidth(title) / 2;
            font.drawString(title, textX, startY + 11, TEXT_COLOR, false);

            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            ScaledResolution sr = new ScaledResolution(field_146297_k);
            int scale = sr.func_78325_e();
            GL11.glScissor(menuX * scale, field_146297_k.field_71440_d - (startY + guiHeight) * scale,
                    animatedWidth * scale, 200 * scale);

            drawSubmenuContentText(menuX, startY + 40 - sideMenuScroll, animatedWidth, mouseX, mouseY);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    /**
     * True when the open panel belongs to a row that is switched off, found by matching display
     * names; false with no open panel or no matching row. Side-panel rows then draw dimmed and
     * ignore clicks.
     */
    private boolean isMainFeatureDisabled() {
        if (currentSideMenu == null) return false;
        for (ModButton button : modButtons) {
            if (button.name.equals(currentSideMenu)) {
                return !button.enabled;
            }
        }
        return false;
    }

    /**
     * Draws every option row's box at a 35 pixel pitch (30 high, 5 gap) and recomputes
     * maxSideMenuScroll. Each row is a text field, a Custom Runes slider (indices 4 and 5), or a
     * toggle that may also carry a slider, chosen by panel name and index. The same kind rules are
     * repeated in drawSubmenuContentText, handleSideMenuClick and the drag override.
     */
    private void drawSubmenuContentShapes(int x, int y, int width, int mouseX, int mouseY) {
        if (currentSideMenu == null) return;

        int btnHeight = 30;
        int padding = 10;
        int btnWidth = width - 2 * padding;

        String[] options = getSubmenuOptions();
        boolean isSliderMenu = currentSideMenu.equals("Lofi Music") ||
                currentSideMenu.equals("Death Sound") ||
                currentSideMenu.equals("EtherWarp Ding") ||
                currentSideMenu.equals("Anti Bot") ||
                currentSideMenu.equals("Rag Alert") ||
                currentSideMenu.equals("Pre-4 Tracker") ||
                currentSideMenu.equals("Custom Runes") ||
                currentSideMenu.equals("Leap Message");
        boolean isTradesMenu = currentSideMenu.equals("Trades Menu");
        boolean mainFeatureDisabled = isMainFeatureDisabled();

        for (int i = 0; i < options.length; i++) {
            // With y at startY + 40 and no scroll, rows start at startY + 40, 75, 110 and so on.
            int btnY = y + i * (btnHeight + 5);

            // Thunderstorm and Snow weather options are not selectable
            boolean isDisabled = false;
            if (currentSideMenu.equals("Weather Changer") && (i == 2 || i == 3)) {
                isDisabled = true;
            }

            // Text-field rows: every Death Announcer row, Leap Message row 0 and Rag Alert row 2.
            boolean isThisOptionTextInput = false;
            if (currentSideMenu.equals("Death Announcer")) {
                isThisOptionTextInput = true;
            } else if (currentSideMenu.equals("Leap Message") && i == 0) {
                isThisOptionTextInput = true;
            } else if (currentSideMenu.equals("Rag Alert") && i == 2) {
                isThisOptionTextInput = true;
            }

            boolean isRunesSlider = currentSideMenu.equals("Custom Runes") && (i == 4 || i == 5);

            if (isThisOptionTextInput) {
                boolean hovering = !mainFeatureDisabled && !isDisabled && mouseX >= x + padding && mouseX <= x + padding + btnWidth &&
                        mouseY >= btnY && mouseY <= btnY + btnHeight;
                // The focus flag follows the panel name; any other panel reaching this point can
                // only be Rag Alert.
                boolean isFocused = currentSideMenu.equals("Death Announcer") ? deathAnnouncerFocused :
                        currentSideMenu.equals("Leap Message") ? leapMessageFocused :
                                ragAlertTextFocused;

                Color bgColor = (mainFeatureDisabled || isDisabled) ? COLOR_BUTTON_BG_DISABLED :
                        (isFocused ? COLOR_HOVER_BG : COLOR_NORMAL_BG);
                Color outlineColor = (mainFeatureDisabled || isDisabled) ? COLOR_OUTLINE_DISABLED :
                        (isFocused ? BUTTON_OUTLINE_HOVER : COLOR_OUTLINE_UNFOCUSED);

                RenderHelper.drawSmoothRoundedRect(x + padding, btnY, x + padding + btnWidth, btnY + btnHeight, 12, RenderHelper.colorToInt(bgColor));
                drawRoundedRectOutline(x + padding, btnY, x + padding + btnWidth, btnY + btnHeight, 12, 1.5f, outlineColor, bgColor);
            } else if (isRunesSlider) {
                Color bgColor = (mainFeatureDisabled || isDisabled) ? COLOR_BUTTON_BG_DISABLED : BUTTON_BG;
                Color outlineColor = (mainFeatureDisabled || isDisabled) ? COLOR_OUTLINE_DISABLED : BUTTON_OUTLINE;
                RenderHelper.drawSmoothRoundedRect(x + padding, btnY, x + padding + btnWidth, btnY + btnHeight, 12, RenderHelper.colorToInt(bgColor));
                drawRoundedRectOutline(x + padding, btnY, x + padding + btnWidth, btnY + btnHeight, 12, 1.5f, outlineColor, bgColor);

                // Runes sliders are not drawn while the runes row is off, leaving an empty box.
                if (!mainFeatureDisabled) {
                    drawSliderInSubmenu(x + padding, btnY, btnWidth, btnHeight, i);
                }
            } else {
                // A disabled weather option always shows as off, whatever its stored state.
                boolean enabled = !isDisabled && getSubmenuState(i);
                boolean hovering = !mainFeatureDisabled && !isDisabled && mouseX >= x + padding && mouseX <= x + padding + btnWidth &&
                        mouseY >= btnY && mouseY <= btnY + btnHeight;

                Color bgColor = (mainFeatureDisabled || isDisabled) ? COLOR_BUTTON_BG_DISABLED : BUTTON_BG;
                Color outlineColor;

                if (mainFeatureDisabled || isDisabled) {
                    outlineColor = COLOR_OUTLINE_DISABLED;
                } else {
                    if (enabled) {
                        outlineColor = hovering ? BUTTON_OUTLINE_HOVER : BUTTON_OUTLINE;
                    } else {
                        outlineColor = hovering ? COLOR_OUTLINE_HOVER_ALT : COLOR_OUTLINE_UNFOCUSED;
                    }
                }

                RenderHelper.drawSmoothRoundedRect(x + padding, btnY, x + padding + btnWidth, btnY + btnHeight, 12, RenderHelper.colorToInt(bgColor));
                drawRoundedRectOutline(x + padding, btnY, x + padding + btnWidth, btnY + btnHeight, 12, 1.5f, outlineColor, bgColor);

                // Slider rows inside toggle-style panels: every row for Lofi Music, Death Sound
                // and Anti Bot, EtherWarp Ding rows 0 and 1, Rag Alert row 1, Pre-4 Tracker row 2
                // and Leap Message rows 2 and 3.
                if (isSliderMenu && !mainFeatureDisabled && !isDisabled) {
                    boolean shouldDrawSlider = false;

                    if (currentSideMenu.equals("Lofi Music") || currentSideMenu.equals("Death Sound") || currentSideMenu.equals("Anti Bot")) {
                        shouldDrawSlider = true;
                    } else if (currentSideMenu.equals("EtherWarp Ding") && (i == 0 || i == 1)) {
                        shouldDrawSlider = true;
                    } else if (currentSideMenu.equals("Rag Alert") && i == 1) {
                        shouldDrawSlider = true;
                    } else if (currentSideMenu.equals("Pre-4 Tracker") && i == 2) {
                        shouldDrawSlider = true;
                    } else if (currentSideMenu.equals("Leap Message") && (i == 2 || i == 3)) {
                        shouldDrawSlider = true;
                    }

                    if (shouldDrawSlider) {
                        drawSliderInSubmenu(x + padding, btnY, btnWidth, btnHeight, i);
                    }
                }
            }
        }

        // Scroll range is the content height minus 200 visible pixels: Custom Runes has six rows,
        // 6 * 35 = 210, so it can scroll 10; panels with five rows or fewer get 0.
        int contentHeight = options.length * (btnHeight + 5);
        maxSideMenuScroll = Math.max(0, contentHeight - 200);
    }

    /**
     * Applies the blur setting immediately: when enabled it clears any active post shader and
     * loads blur, when disabled it only clears the active shader. blurShaderLoaded follows the
     * result so tear-down knows whether to clear it; on an exception the error is printed and the
     * flag keeps its old value.
     */
    private void updateBlurBackground() {
        boolean blurEnabled = config.getBoolean("features.blurBackground.enabled", true);

        try {
            if (blurEnabled) {
                if (field_146297_k.field_71460_t.func_147706_e() != null) {
                    field_146297_k.field_71460_t.func_147706_e().func_148021_a();
                }
                field_146297_k.field_71460_t.func_175069_a(new ResourceLocation("shaders/post/blur.json"));
                blurShaderLoaded = true;
            } else {
                if (field_146297_k.field_71460_t.func_147706_e() != null) {
                    field_146297_k.field_71460_t.func_147706_e().func_148021_a();
                }
                blurShaderLoaded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a slider whose fill fraction comes from config for the given panel and row. Each
     * setting is mapped into 0..1 the same way the click and drag handlers map back: Anti Bot rank
     * / 5, runes radius / 30, hide time (t - 0.5) / 9.5 and hide distance (d - 1) / 29. Unmatched
     * combinations draw an empty track at 0.
     */
    private void drawSliderInSubmenu(int x, int y, int width, int height, int optionIndex) {
        float value = 0.0f;

        if (currentSideMenu.equals("Lofi Music")) {
            value = (float)config.getDouble("features.lofiMusic.volume", 0.3);
        } else if (currentSideMenu.equals("Rag Alert") && optionIndex == 1) {
            value = config.getRagAxeAlertSoundVolume();
        } else if (currentSideMenu.equals("Pre-4 Tracker") && optionIndex == 2) {
            value = config.getPre4TrackerSoundVolume();
        } else if (currentSideMenu.equals("Death Sound")) {
            value = (float)config.getDouble("features.deathSound.volume", 1.0);
        } else if (currentSideMenu.equals("EtherWarp Ding")) {
            if (optionIndex == 0) {
                value = (float)config.getDouble("features.etherWarpDing.volume", 1.0);
            } else if (optionIndex == 1) {
                value = (float)config.getDouble("features.etherWarpDing.pitch", 0.5);
            }
        } else if (currentSideMenu.equals("Anti Bot")) {
            int rank = config.getInt("features.antiBot.minRank", 1);
            // Rank 0 to 5 maps onto 0..1, so rank 2 fills 40% of the track.
            value = rank / 5.0f;
        } else if (currentSideMenu.equals("Custom Runes")) {
            if (optionIndex == 4) {
                value = config.getRunesVolume();
            } else if (optionIndex == 5) {
                value = (float)(config.getRunesRadius() / 30.0);
            }
        } else if (currentSideMenu.equals("Leap Message")) {
            double hideTime = config.getLeapHideTime();
            double hideDistance = config.getLeapHideDistance();
            // Used for Leap rows 2 and 3: a hide time of 5.25 s gives (5.25 - 0.5) / 9.5 = 0.5,
            // and a distance of 15.5 blocks gives (15.5 - 1) / 29 = 0.5.
            value = (float) (optionIndex == 2 ? (hideTime - 0.5) / 9.5 : (hideDistance - 1.0) / 29.0);
        }

        // The 4 pixel tall track is vertically centred, starts 60 pixels into the row and ends 10
        // pixels before its right edge, so a 180 wide row gives a 110 pixel track.
        int sliderY = y + height / 2 - 2;
        int sliderX = x + 60;
        int sliderWidth = width - 70;

        RenderHelper.drawSmoothRoundedRect(sliderX, sliderY, sliderX + sliderWidth, sliderY + 4, 2, COLOR_SLIDER_BG.getRGB());

        // A value of 0.3 on a 110 pixel track fills 33 pixels.
        int filledWidth = (int)(sliderWidth * value);
        RenderHelper.drawSmoothRoundedRect(sliderX, sliderY, sliderX + filledWidth, sliderY + 4, 2, BUTTON_OUTLINE.getRGB());

        // The 12 pixel round handle is centred on the end of the fill, 6 pixels either side.
        int handleX = sliderX + filledWidth - 6;
        int handleY = y + height / 2 - 6;
        RenderHelper.drawSmoothRoundedRect(handleX, handleY, handleX + 12, handleY + 12, 6, Color.WHITE.getRGB());
    }

    /**
     * Draws the text half of each side-panel row: field contents or placeholder, option labels,
     * slider value strings and toggle switches. Trades Menu rows get a label only, with no switch.
     */
    private void drawSubmenuContentText(int x, int y, int width, int mouseX, int mouseY) {
        if (currentSideMenu == null) return;

        // Slider strings are rebuilt from config on every call, so a drag shows its new value on
        // the next frame.
        updateSliderTextCache();
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        int btnHeight = 30;
        int padding = 10;
        int btnWidth = width - 2 * padding;

        boolean isSliderMenu = currentSideMenu.equals("Lofi Music") ||
                currentSideMenu.equals("Death Sound") ||
                currentSideMenu.equals("EtherWarp Ding") ||
                currentSideMenu.equals("Anti Bot") ||
                currentSideMenu.equals("Rag Alert") ||
                currentSideMenu.equals("Pre-4 Tracker") ||
                currentSideMenu.equals("Custom Runes");
        boolean isTextInputMenu = currentSideMenu.equals("Death Announcer") || currentSideMenu.equals("Leap Message");
        boolean isTradesMenu = currentSideMenu.equals("Trades Menu");
        boolean mainFeatureDisabled = isMainFeatureDisabled();

        String[] options = getSubmenuOptions();

        for (int i = 0; i < options.length; i++) {
            int btnY = y + i * (btnHeight + 5);

            boolean isDisabled = false;
            if (currentSideMenu.equals("Weather Changer") && (i == 2 || i == 3)) {
                isDisabled = true;
            }

            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            boolean isThisIndexTextInput = currentSideMenu.equals("Death Announcer") ||
                    (currentSideMenu.equals("Leap Message") && i == 0) ||
                    (currentSideMenu.equals("Rag Alert") && i == 2);

            boolean isRunesSlider = currentSideMenu.equals("Custom Runes") && (i == 4 || i == 5);

            if (isThisIndexTextInput) {
                boolean isFocused = currentSideMenu.equals("Death Announcer") ? deathAnnouncerFocused :
                        currentSideMenu.equals("Leap Message") ? leapMessageFocused :
                                ragAlertTextFocused;
                String input = currentSideMenu.equals("Death Announcer") ? deathAnnouncerInput :
                        currentSideMenu.equals("Leap Message") ? leapMessageInput :
                                ragAlertTextInput;
                String displayText;
                Color textColor;

                // A focused field shows the live buffer and an unfocused one the saved config
                // text; either shows the gray placeholder when empty.
                if (isFocused) {
                    if (input.isEmpty()) {
                        displayText = "Write here ${name}";
                        textColor = new Color(100, 105, 115);
                    } else {
                        displayText = input;
                        textColor = mainFeatureDisabled ? TEXT_LOCKED : Color.WHITE;
                    }
                } else {
                    String saved = currentSideMenu.equals("Death Announcer") ? config.getDeathAnnouncerMessage() :
                            currentSideMenu.equals("Leap Message") ? config.getLeapMessageText() :
                                    config.getRagAxeAlertText();
                    if (saved.isEmpty()) {
                        displayText = "Write here ${name}";
                        textColor = new Color(100, 105, 115);
                    } else {
                        displayText = saved;
                        textColor = mainFeatureDisabled ? TEXT_LOCKED : Color.WHITE;
                    }
                }

                font.drawString(displayText, x + padding + 6, btnY + (btnHeight - 8) / 2, textColor, false);
            } else if (isRunesSlider) {
                int textX = x + padding + 8;
                int textY = btnY + (btnHeight - 8) / 2;

                font.drawString(options[i], textX, textY, mainFeatureDisabled ? TEXT_LOCKED : TEXT_COLOR, false);

                // Runes row 4 shows the volume string and row 5 the radius string.
                String cacheKey = i == 4 ? "runesVolume" : "runesRadius";
                String valueText = sliderTextCache.getOrDefault(cacheKey, "");
                int valueWidth = font.getStringWidth(valueText);
                font.drawString(valueText, x + padding + btnWidth - valueWidth - 8,
                        textY, mainFeatureDisabled ? TEXT_LOCKED : COLOR_TEXT_GRAY, false);
            } else {
                int textX = x + padding + 8;
                int textY = btnY + (btnHeight - 8) / 2;

                font.drawString(options[i], textX, textY, (mainFeatureDisabled || isDisabled) ? TEXT_LOCKED : TEXT_COLOR, false);

                boolean shouldShowSliderValue = false;

                if (currentSideMenu.equals("Lofi Music") || currentSideMenu.equals("Death Sound") || currentSideMenu.equals("Anti Bot")) {
                    shouldShowSliderValue = true;
                } else if (currentSideMenu.equals("EtherWarp Ding") && (i == 0 || i == 1)) {
                    shouldShowSliderValue = true;
                } else if (currentSideMenu.equals("Rag Alert") && i == 1) {
                    shouldShowSliderValue = true;
                } else if (currentSideMenu.equals("Pre-4 Tracker") && i == 2) {
                    shouldShowSliderValue = true;
                } else if (currentSideMenu.equals("Leap Message") && (i == 2 || i == 3)) {
                    shouldShowSliderValue = true;
                }

                if (shouldShowSliderValue) {
                    String valueText = "";
                    String cacheKey = "";

                    // The cache key must match a name written by updateSliderTextCache; an
                    // unmatched key shows an empty string.
                    if (currentSideMenu.equals("Lofi Music")) {
                        cacheKey = "lofiMusic";
                    } else if (currentSideMenu.equals("Rag Alert") && i == 1) {
                        cacheKey = "ragAlert";
                    } else if (currentSideMenu.equals("Pre-4 Tracker") && i == 2) {
                        cacheKey = "pre4Tracker";
                    } else if (currentSideMenu.equals("Death Sound")) {
                        cacheKey = "deathSound";
                    } else if (currentSideMenu.equals("EtherWarp Ding")) {
                        cacheKey = (i == 0) ? "etherWarpVolume" : "etherWarpPitch";
                    } else if (currentSideMenu.equals("Anti Bot")) {
                        cacheKey = "antiBot";
                    } else if (currentSideMenu.equals("Leap Message")) {
                        cacheKey = (i == 2) ? "leapHideTime" : "leapHideDistance";
                    }

                    valueText = sliderTextCache.getOrDefault(cacheKey, "");
                    int valueWidth = font.getStringWidth(valueText);
                    font.drawString(valueText, x + padding + btnWidth - valueWidth - 8,
                            textY, (mainFeatureDisabled || isDisabled) ? TEXT_LOCKED : COLOR_TEXT_GRAY, false);
                } else if (!isTradesMenu) {
                    // Smaller 32 by 16 switch for toggle rows; the 12 pixel knob moves between
                    // switchX + 2 and switchX + 18.
                    boolean enabled = !isDisabled && getSubmenuState(i);
                    int switchWidth = 32;
                    int switchHeight = 16;
                    int switchX = x + padding + btnWidth - switchWidth - 6;
                    int switchY = btnY + (btnHeight - switchHeight) / 2;

                    Color switchBgColor;
                    if (mainFeatureDisabled || isDisabled) {
                        switchBgColor = new Color(35, 38, 43);
                    } else {
                        switchBgColor = enabled ? COLOR_SWITCH_ON : COLOR_SLIDER_BG;
                    }
                    RenderHelper.drawSmoothRoundedRect(switchX, switchY, switchX + switchWidth, switchY + switchHeight, 10, RenderHelper.colorToInt(switchBgColor));

                    int circleSize = 12;
                    int circleX = enabled ? switchX + switchWidth - circleSize - 2 : switchX + 2;
                    int circleY = switchY + 2;
                    Color circleColor;
                    if (mainFeatureDisabled || isDisabled) {
                        circleColor = COLOR_CIRCLE_OFF;
                    } else {
                        circleColor = Color.WHITE;
                    }
                    RenderHelper.drawSmoothRoundedRect(circleX, circleY, circleX + circleSize, circleY + circleSize, 8, RenderHelper.colorToInt(circleColor));
                }
            }
        }

        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Rebuilds sliderTextCache for the open panel only, formatting each stored value: volumes as
     * whole percentages truncated toward zero (0.305 shows 30%), Anti Bot as "Rank n", runes
     * radius as whole blocks, hide time with one decimal and hide distance with none.
     */
    private void updateSliderTextCache() {
        if (currentSideMenu == null) return;

        sliderTextCache.clear();

        if (currentSideMenu.equals("Lofi Music")) {
            int volumePercent = (int)(config.getDouble("features.lofiMusic.volume", 0.3) * 100);
            sliderTextCache.put("lofiMusic", volumePercent + "%");
        } else if (currentSideMenu.equals("Death Sound")) {
            int volumePercent = (int)(config.getDouble("features.deathSound.volume", 1.0) * 100);
            sliderTextCache.put("deathSound", volumePercent + "%");
        } else if (currentSideMenu.equals("EtherWarp Ding")) {
            int volumePercent = (int)(config.getDouble("features.etherWarpDing.volume", 1.0) * 100);
            sliderTextCache.put("etherWarpVolume", volumePercent + "%");

            // Stored pitch 0..1 maps to 0.25x..1.75x
            float pitchValue = (float) config.getDouble("features.etherWarpDing.pitch", 0.5);
            float actualPitch = 0.25f + (pitchValue * 1.5f);
            // With the default stored pitch 0.5 the label reads 0.25 + 0.75 = 1.00x; the two ends
            // of the slider read 0.25x and 1.75x.
            sliderTextCache.put("etherWarpPitch", String.format("%.2fx", actualPitch));
        } else if (currentSideMenu.equals("Rag Alert")) {
            int volumePercent = (int)(config.getRagAxeAlertSoundVolume() * 100);
            sliderTextCache.put("ragAlert", volumePercent + "%");
        } else if (currentSideMenu.equals("Pre-4 Tracker")) {
            int volumePercent = (int)(config.getPre4TrackerSoundVolume() * 100);
            sliderTextCache.put("pre4Tracker", volumePercent + "%");
        } else if (currentSideMenu.equals("Anti Bot")) {
            int rank = config.getInt("features.antiBot.minRank", 1);
            sliderTextCache.put("antiBot", "Rank " + rank);
        } else if (currentSideMenu.equals("Custom Runes")) {
            int volumePercent = (int)(config.getRunesVolume() * 100);
            sliderTextCache.put("runesVolume", volumePercent + "%");
            int radius = (int)config.getRunesRadius();
            sliderTextCache.put("runesRadius", radius + " blocks");
        } else if (currentSideMenu.equals("Leap Message")) {
            sliderTextCache.put("leapHideTime", String.format("%.1fs", config.getLeapHideTime()));
            sliderTextCache.put("leapHideDistance", String.format("%.0f blocks", config.getLeapHideDistance()));
        }
    }

    /**
     * Draws an outlined rounded box by painting the whole box in the outline colour, then an inset
     * box in the fill colour. Thickness is truncated to whole pixels, so 1.5 gives a 1 pixel ring
     * and an inner radius of 15 - 1 = 14.
     */
    private void drawRoundedRectOutline(int left, int top, int right, int bottom, int radius, float thickness, Color color, Color fillColor) {
        int innerLeft = left + (int)thickness;
        int innerTop = top + (int)thickness;
        int innerRight = right - (int)thickness;
        int innerBottom = bottom - (int)thickness;

        RenderHelper.drawSmoothRoundedRect(left, top, right, bottom, radius, RenderHelper.colorToInt(color));
        RenderHelper.drawSmoothRoundedRect(innerLeft, innerTop, innerRight, innerBottom, radius - (int)thickness, RenderHelper.colorToInt(fillColor));
    }

    /**
     * Square-cornered outline drawn as four one-pixel strips per whole pixel of thickness, each
     * layer inset by one more pixel; the interior is left untouched.
     */
    private void drawRoundedRectOutline(int left, int top, int right, int bottom, int radius, float thickness, Color color) {
        for (int i = 0; i < (int)thickness; i++) {
            int offset = i;
            func_73734_a(left + offset, top + offset, right - offset, top + offset + 1, color.getRGB());
            func_73734_a(left + offset, bottom - offset - 1, right - offset, bottom - offset, color.getRGB());
            func_73734_a(left + offset, top + offset, left + offset + 1, bottom - offset, color.getRGB());
            func_73734_a(right - offset - 1, top + offset, right - offset, bottom - offset, color.getRGB());
        }
    }

    /**
     * Option labels per panel name, filled on demand and emptied at tear-down.
     */
    private Map<String, String[]> submenuOptionsCache = new HashMap<>();

    /**
     * Returns the labels for the open panel in display order; getSubmenuState,
     * toggleSubmenuOption, the slider code and the text-field checks all rely on that index order.
     * Unknown names get an empty array, cached like the rest, and a null panel gets a fresh empty
     * array.
     */
    private String[] getSubmenuOptions() {
        if (currentSideMenu == null) return new String[]{};

        return submenuOptionsCache.computeIfAbsent(currentSideMenu, menu -> {
            if (menu.equals("Autocorrect")) {
                return new String[]{"Auto Capitalisation", "Add Punctuation", "Chat Editor", "Full Caps Disabler", "Autocorrect in DMs"};
            } else if (menu.equals("Warp Commands")) {
                return new String[]{"Send in Chat", "Tell Not Allowed"};
            } else if (menu.equals("Inventory HUD")) {
                return new String[]{"Show Hotbar", "Rainbow Outline"};
            } else if (menu.equals("Autokick")) {
                return new String[]{"Skyblocker", "Recently Kicked"};
            } else if (menu.equals("Shitter List")) {
                return new String[]{"Shitter Kick", "Archer Allowed", "Berserker Allowed", "Mage Allowed", "Healer Allowed", "Tank Allowed"};
            } else if (menu.equals("Weather Changer")) {
                return new String[]{"Clear", "Rain", "Thunderstorm", "Snow"};
            } else if (menu.equals("Time Changer")) {
                return new String[]{"Sunrise", "Noon", "Evening", "Sundown", "Midnight"};
            } else if (menu.equals("Trades Menu")) {
                // The key name is read when this panel is first cached and reused until the cache
                // is cleared at tear-down.
                return new String[]{"Key: " + lanvelinClient.getTradesMenu().getKeyDisplayName()};
            } else if (menu.equals("Slayer Tracker")) {
                return new String[]{"Flex in Guild Chat", "Flex in All Chat", "Hide Quest Messages", "Force Aatrox Buff"};
            } else if (menu.equals("Bonzo Pop")) {
                return new String[]{"EE No Spirit Mask"};
            } else if (menu.equals("Chest Profit Tracker")) {
                return new String[]{"Flex in All Chat", "Flex in Party Chat", "Flex in Guild Chat"};
            } else if (menu.equals("Anti Bot")) {
                return new String[]{"Min Rank"};
            } else if (menu.equals("Lofi Music")) {
                return new String[]{"Volume"};
            } else if (menu.equals("EtherWarp Ding")) {
                return new String[]{"Volume", "Pitch"};
            } else if (menu.equals("Death Sound")) {
                return new String[]{"Volume"};
            } else if (menu.equals("Dungeon Chest Profit Tracker")) {
                return new String[]{"Track Session Profits", "Show Average"};
            } else if (menu.equals("Death Announcer")) {
                return new String[]{"Message:"};
            } else if (menu.equals("Leap Message")) {
                return new String[]{"Message:", "Hide Players After Leap", "Hide Duration", "Hide Distance"};
            } else if (menu.equals("Rag Alert")) {
                return new String[]{"Sound Enabled", "Volume", "Custom Text"};
            } else if (menu.equals("Bat Death Detector")) {
                return new String[]{"Show Title"};
            } else if (menu.equals("Pre-4 Tracker")) {
                return new String[]{"Show Title", "Sound Enabled", "Volume"};
            } else if (menu.equals("Custom Runes")) {
                return new String[]{"Grand Freezing", "Grand Searing", "Meow Music", "Spellbound", "Volume", "Radius"};
            } else if (menu.equals("Rare Fish Alert")) {
                return new String[]{"Send in All Chat", "Send in Party Chat"};
            } else if (menu.equals("P4 Despawn")) {
                return new String[]{"Force P4", "Depth Check"};
            }
            return new String[]{};
        });
    }

    /**
     * Reads the on/off state for the given option of the open panel from config. Each branch lists
     * states in the same order as getSubmenuOptions, and an index past the list, such as a slider
     * or text row, returns false. Panels with a single option ignore the index.
     */
    private boolean getSubmenuState(int index) {
        if (currentSideMenu == null) return false;

        if (currentSideMenu.equals("Autocorrect")) {
            boolean[] states = {config.isChatCapitalizationEnabled(), config.isChatPunctuationEnabled(), config.isBloomShitChatEditorEnabled(), config.isFullCapsBlockerEnabled(), config.isAutocorrectInDMsEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Warp Commands")) {
            boolean[] states = {config.isWarpSendInChatEnabled(), config.isTellNotAllowedEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Inventory HUD")) {
            boolean[] states = {config.getBoolean("inventoryHUD.showHotbar", true), config.getBoolean("inventoryHUD.rainbowOutline", false)};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Autokick")) {
            boolean[] states = {config.getBoolean("autokick.skyblocker.enabled", false), config.getBoolean("autokick.recentlyKicked.enabled", false)};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Rag Alert")) {
            boolean[] states = {config.isRagAxeAlertSoundEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("P4 Despawn")) {
            boolean[] states = {config.isP4DespawnForceP3Enabled(), config.isP4DespawnDepthCheckEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Bat Death Detector")) {
            return config.isBatDeathTitleEnabled();
        } else if (currentSideMenu.equals("Pre-4 Tracker")) {
            boolean[] states = {config.isPre4TrackerTitleEnabled(), config.isPre4TrackerSoundEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Shitter List")) {
            boolean[] states = {config.isShitterListThrowerKickEnabled(), config.isShitterListArcherAllowed(), config.isShitterListBerserkerAllowed(), config.isShitterListMageAllowed(), config.isShitterListHealerAllowed(), config.isShitterListTankAllowed()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Rare Fish Alert")) {
            boolean[] states = {config.isJawbusAlertSendInAllChatEnabled(), config.isJawbusAlertSendInPartyChatEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Leap Message")) {
            // Leap row 0 is the text field and always reports true; row 1 is the hide toggle.
            boolean[] states = {true, config.isLeapHideAfterLeapEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Weather Changer")) {
            boolean[] states = {config.isWeatherChangerClearEnabled(), config.isWeatherChangerRainEnabled(), config.isWeatherChangerThunderstormEnabled(), config.isWeatherChangerSnowEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Time Changer")) {
            boolean[] states = {config.isTimeChangerSunriseEnabled(), config.isTimeChangerNoonEnabled(), config.isTimeChangerEveningEnabled(), config.isTimeChangerSundownEnabled(), config.isTimeChangerMidnightEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Trades Menu")) {
            // The Trades Menu option reads as on while the key binding is waiting for a key.
            return lanvelinClient.getTradesMenu().isWaitingForKey();
        } else if (currentSideMenu.equals("Slayer Tracker")) {
            // Defaults here (true for the two flex options, false for the rest) match those used
            // when toggling.
            boolean[] states = {config.getBoolean("slayers.flexInGuildChat", true), config.getBoolean("slayers.flexInAllChat", true), config.getBoolean("slayers.hideMessages", false), config.getBoolean("slayers.forceAatroxBuff", false)};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Bonzo Pop")) {
            return config.isBonzoPopEE2NoSpiritMaskEnabled();
        } else if (currentSideMenu.equals("Dungeon Chest Profit Tracker")) {
            boolean[] states = {config.isDungeonChestSessionTrackingEnabled(), config.isDungeonChestAverageEnabled()};
            return index < states.length && states[index];
        } else if (currentSideMenu.equals("Custom Runes")) {
            boolean[] states = {config.isGrandFreezingRuneEnabled(), config.isGrandSearingRuneEnabled(), config.isMeowMusicRuneEnabled(), config.isSpellboundRuneEnabled()};
            return index < states.length && states[index];
        }

        return false;
    }

    /**
     * Moves sideMenuAnimProgress 0.15 toward the requested state per call and clamps it; from 0
     * the contents appear on the fourth call (0.6, 120 pixels wide) and progress reaches 1 on the
     * seventh (0.15 * 7 = 1.05, clamped), so the speed follows the draw rate.
     */
    private void updateAnimations() {
        if (sideMenuOpen && sideMenuAnimProgress < 1.0f) {
            sideMenuAnimProgress += 0.15f;
            if (sideMenuAnimProgress > 1.0f) sideMenuAnimProgress = 1.0f;
        } else if (!sideMenuOpen && sideMenuAnimProgress > 0.0f) {
            sideMenuAnimProgress -= 0.15f;
            if (sideMenuAnimProgress < 0.0f) sideMenuAnimProgress = 0.0f;
        }
    }

    /**
     * Mouse event override. After the superclass processes the event, a pending trade-menu binding
     * takes any mouse button press as the new binding. Otherwise the wheel scrolls the side panel
     * when the pointer is over it, or else the main list when the pointer is over the main panel,
     * 20 pixels per notch, clamped to the ranges computed while drawing.
     */
    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();

        // While the trades menu waits for a key, a mouse button press becomes the binding
        if (lanvelinClient.getTradesMenu().isWaitingForKey() && !justStartedKeyBinding) {
            int mouseButton = Mouse.getEventButton();
            if (mouseButton != -1 && Mouse.getEventButtonState()) {
                // Returns after binding so the wheel handling below is skipped.
                lanvelinClient.getTradesMenu().bindMouseButton(mouseButton);
                return;
            }
        }

        // Cleared on every event that does not bind, so only the event that started remapping is
        // skipped.
        justStartedKeyBinding = false;

        int scroll = Mouse.getEventDWheel();
        // Converts the event's window pixels to scaled coordinates and flips Y: in a 1708 by 960
        // window scaled to 854 by 480, a raw position of 800, 200 becomes 400 and 480 - 100 - 1 =
        // 379.
        int mouseX = Mouse.getEventX() * this.field_146294_l / field_146297_k.field_71443_c;
        int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / field_146297_k.field_71440_d - 1;

        // Same panel origin formula as in the draw override.
        int startX = centerX - 185 - (int)(60 * sideMenuAnimProgress) - 3;
        int startY = centerY - 120;

        if (scroll != 0) {
            if (sideMenuOpen) {
                int animatedWidth = (int)(sideMenuWidth * sideMenuAnimProgress);
                // The side panel hit area starts 8 pixels left of the main panel's right edge,
                // matching handleSideMenuClick.
                int menuX = startX + guiWidth - 8;
                if (mouseX >= menuX && mouseX <= menuX + animatedWidth && mouseY >= startY && mouseY <= startY + guiHeight) {
                    if (scroll > 0) sideMenuScroll -= 20;
                    else sideMenuScroll += 20;
                    // Positive wheel values scroll up toward 0; clamping means scrolling past
                    // either end simply stops.
                    sideMenuScroll = Math.max(0, Math.min(sideMenuScroll, maxSideMenuScroll));
                    return;
                }
            }

            if (mouseX >= startX && mouseX <= startX + guiWidth && mouseY >= startY && mouseY <= startY + guiHeight) {
                if (scroll > 0) mainScroll -= 20;
                else mainScroll += 20;
                mainScroll = Math.max(0, Math.min(mainScroll, maxMainScroll));
            }
        }
    }

    /**
     * Each text field has a focus flag and an edit buffer. The buffer is loaded from config when a
     * field gains focus and written back, then emptied, when it loses focus by key or click.
     */
    private boolean deathAnnouncerFocused = false;
    private String deathAnnouncerInput = "";

    private boolean leapMessageFocused = false;
    private String leapMessageInput = "";

    private boolean ragAlertTextFocused = false;
    private String ragAlertTextInput = "";

    /**
     * Key override. A pending trade-menu binding takes the key first, with Escape cancelling. Then
     * the focused text field, checked in the order Rag Alert, Leap Message, Death Announcer,
     * search, handles Escape, Backspace, Enter and printable ASCII 32 to 126, with length limits
     * of 20, 32, 32 and none. Keys a focused field does not handle fall through to the later
     * checks and reach the superclass only when search is not focused.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (lanvelinClient.getTradesMenu().isWaitingForKey()) {
            if (keyCode == Keyboard.KEY_ESCAPE) {
                lanvelinClient.getTradesMenu().cancelKeyBinding();
            } else {
                lanvelinClient.getTradesMenu().bindKey(keyCode);
            }
            return;
        }

        if (ragAlertTextFocused) {
            // Escape and Enter both commit and unfocus, and an empty buffer saves empty text.
            // Backspace removes one character.
            if (keyCode == Keyboard.KEY_ESCAPE) {
                if (ragAlertTextInput.isEmpty()) {
                    config.setRagAxeAlertText("");
                } else {
                    config.setRagAxeAlertText(ragAlertTextInput);
                }
                markConfigDirty();
                ragAlertTextFocused = false;
                ragAlertTextInput = "";
                return;
            }

            if (keyCode == Keyboard.KEY_BACK) {
                if (!ragAlertTextInput.isEmpty()) {
                    ragAlertTextInput = ragAlertTextInput.substring(0, ragAlertTextInput.length() - 1);
                }
                return;
            }

            if (keyCode == Keyboard.KEY_RETURN) {
                if (ragAlertTextInput.isEmpty()) {
                    config.setRagAxeAlertText("");
                } else {
                    config.setRagAxeAlertText(ragAlertTextInput);
                }
                markConfigDirty();
                ragAlertTextFocused = false;
                ragAlertTextInput = "";
                return;
            }

            // Printable ASCII only; once the buffer holds 20 characters further input is dropped
            // but still consumed.
            if (typedChar >= 32 && typedChar <= 126) {
                if (ragAlertTextInput.length() < 20) {
                    ragAlertTextInput += typedChar;
                }
                return;
            }
        }

        // Unlike the other two fields, Leap Message keeps its saved text when closed by key with
        // an empty buffer, since only non-empty input is written.
        if (leapMessageFocused) {
            if (keyCode == Keyboard.KEY_ESCAPE) {
                if (!leapMessageInput.isEmpty()) {
                    config.setLeapMessageText(leapMessageInput);
                    markConfigDirty();
                }
                leapMessageFocused = false;
                leapMessageInput = "";
                return;
            }

            if (keyCode == Keyboard.KEY_BACK) {
                if (!leapMessageInput.isEmpty()) {
                    leapMessageInput = leapMessageInput.substring(0, leapMessageInput.length() - 1);
                }
                return;
            }

            if (keyCode == Keyboard.KEY_RETURN) {
                if (!leapMessageInput.isEmpty()) {
                    config.setLeapMessageText(leapMessageInput);
                    markConfigDirty();
                }
                leapMessageFocused = false;
                leapMessageInput = "";
                return;
            }

            if (typedChar >= 32 && typedChar <= 126) {
                if (leapMessageInput.length() < 32) {
                    leapMessageInput += typedChar;
                }
                return;
            }
        }

        if (deathAnnouncerFocused) {
            if (keyCode == Keyboard.KEY_ESCAPE) {
                if (deathAnnouncerInput.isEmpty()) {
                    config.setDeathAnnouncerMessage("");
                } else {
                    config.setDeathAnnouncerMessage(deathAnnouncerInput);
                }
                markConfigDirty();
                deathAnnouncerFocused = false;
                deathAnnouncerInput = "";
                return;
            }

            if (keyCode == Keyboard.KEY_BACK) {
                if (!deathAnnouncerInput.isEmpty()) {
                    deathAnnouncerInput = deathAnnouncerInput.substring(0, deathAnnouncerInput.length() - 1);
                }
                return;
            }

            if (keyCode == Keyboard.KEY_RETURN) {
                if (deathAnnouncerInput.isEmpty()) {
                    config.setDeathAnnouncerMessage("");
                } else {
                    config.setDeathAnnouncerMessage(deathAnnouncerInput);
                }
                markConfigDirty();
                deathAnnouncerFocused = false;
                deathAnnouncerInput = "";
                return;
            }

            // Ctrl+A clears the input
            if (keyCode == Keyboard.KEY_A && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
                deathAnnouncerInput = "";
                return;
            }

            if (typedChar >= 32 && typedChar <= 126) {
                if (deathAnnouncerInput.length() < 32) {
                    deathAnnouncerInput += typedChar;
                }
                return;
            }
        }

        // Search field keys; the query has no length limit.
        if (searchFocused) {
            // Escape with an empty query goes to the superclass; with text it clears the query and
            // unfocuses without passing the key on.
            if (keyCode == Keyboard.KEY_ESCAPE) {
                if (searchQuery.isEmpty()) {
                    super.func_73869_a(typedChar, keyCode);
                } else {
                    searchQuery = "";
                    searchFocused = false;
                }
                return;
            }

            if (keyCode == Keyboard.KEY_BACK) {
                if (!searchQuery.isEmpty()) {
                    searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                }
                return;
            }

            if (keyCode == Keyboard.KEY_RETURN) {
                searchFocused = false;
                return;
            }

            // Same Ctrl+A clear as the death announcer field, with either Control key.
            if (keyCode == Keyboard.KEY_A && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))) {
                searchQuery = "";
                return;
            }

            // Appending a character resets the list scroll to the top, since the filtered rows
            // change.
            if (typedChar >= 32 && typedChar <= 126) {
                searchQuery += typedChar;
                mainScroll = 0;
                return;
            }
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    /**
     * Click override. Any focused text field is first written to config, even when empty, and all
     * fields are unfocused. The click is then tested in priority order: side panel, search bar,
     * bottom buttons, category tabs, then feature rows, and the first match returns.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);

        // Any click commits and unfocuses the text inputs
        if (deathAnnouncerFocused) {
            config.setDeathAnnouncerMessage(deathAnnouncerInput);
            markConfigDirty();
        }

        if (ragAlertTextFocused) {
            config.setRagAxeAlertText(ragAlertTextInput);
            markConfigDirty();
        }

        if (leapMessageFocused) {
            config.setLeapMessageText(leapMessageInput);
            markConfigDirty();
        }

        deathAnnouncerFocused = false;
        leapMessageFocused = false;
        ragAlertTextFocused = false;
        deathAnnouncerInput = "";
        leapMessageInput = "";
        ragAlertTextInput = "";

        int startX = centerX - 185 - (int)(60 * sideMenuAnimProgress) - 3;
        int startY = centerY - 120;

        // The side panel is tested first because it overlaps the main panel's right edge;
        // handleSideMenuClick returns true for any click inside its bounds.
        if (sideMenuOpen && sideMenuAnimProgress > 0) {
            if (handleSideMenuClick(startX + guiWidth, startY, mouseX, mouseY)) return;
        }

        int searchBarWidth = 255;
        int searchBarHeight = 20;
        int searchBarX = startX + 100;
        int searchBarY = startY + 8;

        if (mouseX >= searchBarX && mouseX <= searchBarX + searchBarWidth &&
                mouseY >= searchBarY && mouseY <= searchBarY + searchBarHeight) {
            searchFocused = true;
            return;
        }

        int btnX = startX + 10;
        // guiHeight - 26 equals the drawn button top, guiHeight - 20 - 6.
        int btnY = startY + guiHeight - 26;
        int btnWidth = 70;

        // Edit HUD opens the HUD editor only when a HUD feature is on; a click on it while
        // disabled is still consumed.
        if (mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= btnY && mouseY <= btnY + 20) {
            boolean anyHudEnabled = config.getBoolean("inventoryHUD.enabled", false) || config.isBarrierTimerEnabled() || config.getBoolean("features.p3Timer.enabled", false) || config.isBazaarNotifierEnabled();
            if (anyHudEnabled) {
                field_146297_k.func_147108_a(new HUDEditGui());
            }
            return;
        }

        int discordBtnX = btnX + btnWidth + 5;
        if (mouseX >= discordBtnX && mouseX <= discordBtnX + btnWidth && mouseY >= btnY && mouseY <= btnY + 20) {
            try {
                // Opens a fixed link in the system browser through java.awt.Desktop; any failure
                // is printed.
                Desktop.getDesktop().browse(new URI("https://discord.gg/example"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        int updateBtnX = startX + guiWidth - 105;
        int updateBtnWidth = 95;
        if (mouseX >= updateBtnX && mouseX <= updateBtnX + updateBtnWidth && mouseY >= btnY && mouseY <= btnY + 20) {
            // The update check runs on a new thread so the request does not block the screen. It
            // posts an update notice plus a clickable line that runs an update command, or a
            // no-updates message; the notice is skipped when no player exists.
            new Thread(() -> {
                AutoUpdateInstaller.UpdateInfo info = AutoUpdateInstaller.checkForUpdates();
                if (info != null && info.hasUpdate) {
                    Minecraft mc = Minecraft.func_71410_x();
                    if (mc != null && mc.field_71439_g != null) {
                        ChatComponentText msg = new ChatComponentText("\u00a73[lanvelinClient] \u00a7aUpdate available v" + info.latestVersion);
                        mc.field_71439_g.func_145747_a(msg);
                        ChatComponentText clickable = new ChatComponentText("\u00a7b\u00a7n[Click here to download & install!]");
                        clickable.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/updatezmepeclient"));
                        clickable.func_150256_b().func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ChatComponentText("\u00a7aClick to install")));
                        mc.field_71439_g.func_145747_a(clickable);
                    }
                } else {
                    ChatUtils.sendClientMessage("&3[lanvelinClient] &cNo updates available");
                }
            }).start();
            return;
        }

        int categoryX = startX + 10;
        int categoryY = startY + 35;

        // Same 24 pixel pitch and 80 by 20 boxes as the tab drawing. Picking a tab clears the
        // search and scroll, while a click on the locked Dev tab is swallowed.
        for (int i = 0; i < categoryButtons.size(); i++) {
            if (mouseX >= categoryX && mouseX <= categoryX + 80 && mouseY >= categoryY && mouseY <= categoryY + 20) {
                if (i == 6 && !devModeUnlocked) {
                    return;
                }
                currentCategory = i;
                searchQuery = "";
                searchFocused = false;
                mainScroll = 0;
                return;
            }
            categoryY += 24;
        }

        int visibleAreaTop = startY + 35;
        int visibleAreaBottom = startY + guiHeight - 30;

        // Clicks above or below the list area are ignored, matching the scissor box that hides
        // rows there.
        if (mouseY < visibleAreaTop || mouseY > visibleAreaBottom) return;

        int buttonX = startX + 100;
        int buttonY = startY + 35 - mainScroll;
        int buttonWidth = 255;
        int buttonHeight = 40;

        // Walks the rows with the same filter and stride as drawing so the clicked row matches
        // what is shown.
        for (ModButton button : modButtons) {
            if (!searchQuery.isEmpty()) {
                if (!getSearchableText(button).contains(searchQuery.toLowerCase())) continue;
            } else {
                if (button.category != currentCategory) continue;
            }

            if (buttonY + buttonHeight >= visibleAreaTop && buttonY <= visibleAreaBottom) {
                if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= buttonY && mouseY <= buttonY + buttonHeight) {
                    int switchWidth = 40;
                    int switchHeight = 20;
                    int switchX = buttonX + buttonWidth - switchWidth - 4;
                    int switchY = buttonY + (buttonHeight - switchHeight) / 2;

                    if (mouseX >= switchX && mouseX <= switchX + switchWidth && mouseY >= switchY && mouseY <= switchY + switchHeight) {
                        // State is reloaded from config before flipping, so the toggle starts from
                        // the stored value even if something else changed it since the screen
                        // opened.
                        button.loadState();
                        button.toggle();
                        return;
                    }

                    if (button.hasSubmenu) {
                        int hamburgerSize = 18;
                        int hamburgerX = buttonX + buttonWidth - 65;
                        int hamburgerY = buttonY + (buttonHeight - hamburgerSize) / 2;

                        if (mouseX >= hamburgerX && mouseX <= hamburgerX + hamburgerSize && mouseY >= hamburgerY && mouseY <= hamburgerY + hamburgerSize) {
                            // Clicking the options button of the already-open panel closes or
                            // reopens it; another row's button switches the panel to that row and
                            // opens it. Either way the side scroll resets.
                            if (currentSideMenu != null && currentSideMenu.equals(button.name)) {
                                sideMenuOpen = !sideMenuOpen;
                            } else {
                                sideMenuOpen = true;
                                currentSideMenu = button.name;
                            }
                            sideMenuScroll = 0;
                            return;
                        }
                    }
                    // Clicks elsewhere on a row do nothing but are consumed.
                    return;
                }
            }
            buttonY += buttonHeight + 4;
        }
    }

    /**
     * Drag override. While a slider drag is active, the pointer's X becomes a 0..1 position on the
     * track and is written to the matching setting; for panels with several sliders the row is
     * chosen by pointer Y, defaulting to row 0 when Y is outside every row. Pointer positions
     * beyond either end of the track are ignored rather than clamped.
     */
    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);

        if (isDraggingSlider && sideMenuOpen) {
            int startX = centerX - 185 - (int)(60 * sideMenuAnimProgress) - 3;
            int startY = centerY - 120;
            int animatedWidth = (int)(sideMenuWidth * sideMenuAnimProgress);
            int menuX = startX + guiWidth - 8;
            int btnHeight = 30;
            int padding = 10;
            int btnWidth = animatedWidth - 2 * padding;

            // Track geometry repeats handleSideMenuClick: 60 pixels into the row and 70 narrower.
            // With the panel fully open btnWidth is 180 and the track 110 wide, so a pointer 55
            // past sliderX gives 0.5.
            int sliderX = menuX + padding + 60;
            int sliderWidth = btnWidth - 70;

            if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth) {
                float clickPosition = (float)(mouseX - sliderX) / sliderWidth;
                clickPosition = Math.max(0, Math.min(1, clickPosition));

                if (currentSideMenu.equals("Lofi Music")) {
                    config.set("features.lofiMusic.volume", (double)clickPosition);
                    lanvelinClient.getLofiMusic().setVolume(clickPosition);
                } else if (currentSideMenu.equals("Death Sound")) {
                    config.set("features.deathSound.volume", (double)clickPosition);
                    lanvelinClient.getFeaturesEveryoneUses().setDeathSoundVolume(clickPosition);
                } else if (currentSideMenu.equals("EtherWarp Ding")) {
                    // Finds the row under the pointer at the same 35 pixel pitch and 30 pixel
                    // height used for drawing.
                    int y = startY + 40 - sideMenuScroll;
                    int optionIndex = 0;
                    String[] options = getSubmenuOptions();
                    for (int i = 0; i < options.length; i++) {
                        int btnY = y + i * 35;
                        if (mouseY >= btnY && mouseY <= btnY + 30) {
                            optionIndex = i;
                            break;
                        }
                    }

                    if (optionIndex == 0) {
                        config.set("features.etherWarpDing.volume", (double)clickPosition);
                    } else if (optionIndex == 1) {
                        config.set("features.etherWarpDing.pitch", (double)clickPosition);
                    }
                } else if (currentSideMenu.equals("Rag Alert")) {
                    int y = startY + 40 - sideMenuScroll;
                    int optionIndex = 0;
                    String[] options = getSubmenuOptions();
                    for (int i = 0; i < options.length; i++) {
                        int btnY = y + i * 35;
                        if (mouseY >= btnY && mouseY <= btnY + 30) {
                            optionIndex = i;
                            break;
                        }
                    }

                    if (optionIndex == 1) {
                        config.setRagAxeAlertSoundVolume(clickPosition);
                    }
                } else if (currentSideMenu.equals("Pre-4 Tracker")) {
                    int y = startY + 40 - sideMenuScroll;
                    int optionIndex = 0;
                    String[] options = getSubmenuOptions();
                    for (int i = 0; i < options.length; i++) {
                        int btnY = y + i * 35;
                        if (mouseY >= btnY && mouseY <= btnY + 30) {
                            optionIndex = i;
                            break;
                        }
                    }

                    if (optionIndex == 2) {
                        config.setPre4TrackerSoundVolume(clickPosition);
                    }
                } else if (currentSideMenu.equals("Anti Bot")) {
                    // Maps 0..1 onto rank 0..5: 0.5 * 5.99 = 2.995 becomes 2, and positions from
                    // about 0.835 upward give 5.
                    int newRank = (int)(clickPosition * 5.99f);
                    config.setAntiBotMinRank(newRank);
                } else if (currentSideMenu.equals("Custom Runes")) {
                    int y = startY + 40 - sideMenuScroll;
                    int optionIndex = 0;
                    String[] options = getSubmenuOptions();
                    for (int i = 0; i < options.length; i++) {
                        int btnY = y + i * 35;
                        if (mouseY >= btnY && mouseY <= btnY + 30) {
                            optionIndex = i;
                            break;
                        }
                    }

                    if (optionIndex == 4) {
                        config.setRunesVolume(clickPosition);
                    } else if (optionIndex == 5) {
                        // Radius spans 0 to 30 blocks, so 0.5 gives 15.
                        double radius = clickPosition * 30.0;
                        config.setRunesRadius(radius);
                    }
                } else if (currentSideMenu.equals("Leap Message")) {
                    int y = startY + 40 - sideMenuScroll;
                    int optionIndex = 0;
                    String[] options = getSubmenuOptions();
                    for (int i = 0; i < options.length; i++) {
                        int btnY = y + i * 35;
                        if (mouseY >= btnY && mouseY <= btnY + 30) {
                            optionIndex = i;
                            break;
                        }
                    }

                    if (optionIndex == 2) {
                        // Hide time spans 0.5 to 10 s and distance 1 to 30 blocks, the inverse of
                        // drawSliderInSubmenu's mapping: 0.5 gives 5.25 s or 15.5 blocks.
                        double hideTime = 0.5 + (clickPosition * 9.5);
                        config.setLeapHideTime(hideTime);
                    } else if (optionIndex == 3) {
                        double hideDistance = 1.0 + (clickPosition * 29.0);
                        config.setLeapHideDistance(hideDistance);
                    }
                }

                // Marks dirty on every drag step; saving is still batched by the tick override.
                markConfigDirty();
            }
        }
    }

    /**
     * Release override: ends any slider drag and marks the config dirty.
     */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        if (isDraggingSlider) {
            isDraggingSlider = false;
            markConfigDirty();
        }
    }

    /**
     * Handles a click in the side panel and returns true whenever the pointer is within its
     * bounds, so the click goes no further; outside it returns false. While the open row is
     * switched off, every click there is swallowed. Otherwise it finds the row at a 35 pixel pitch
     * and either focuses a text field, starts a slider drag with an immediate value set, or
     * toggles the option.
     */
    private boolean handleSideMenuClick(int startX, int startY, int mouseX, int mouseY) {
        int animatedWidth = (int)(sideMenuWidth * sideMenuAnimProgress);
        int menuX = startX - 8;

        if (mouseX >= menuX && mouseX <= menuX + animatedWidth && mouseY >= startY && mouseY <= startY + guiHeight) {
            if (isMainFeatureDisabled()) return true;

            int btnHeight = 30;
            int padding = 10;
            int btnWidth = animatedWidth - 2 * padding;
            int y = startY + 40 - sideMenuScroll;

            if (currentSideMenu == null) return true;

            boolean isSliderMenu = currentSideMenu.equals("Lofi Music") ||
                    currentSideMenu.equals("Death Sound") ||
                    currentSideMenu.equals("EtherWarp Ding") ||
                    currentSideMenu.equals("Anti Bot") ||
                    currentSideMenu.equals("Rag Alert") ||
                    currentSideMenu.equals("Pre-4 Tracker") ||
                    currentSideMenu.equals("Custom Runes") ||
                    currentSideMenu.equals("Leap Message");
            boolean isTextInputMenu = currentSideMenu.equals("Death Announcer") || currentSideMenu.equals("Leap Message");

            String[] options = getSubmenuOptions();
            for (int i = 0; i < options.length; i++) {
                int btnY = y + i * (btnHeight + 5);

                boolean isDisabled = false;
                if (currentSideMenu.equals("Weather Changer") && (i == 2 || i == 3)) {
                    isDisabled = true;
                }

                if (isDisabled) continue;

                // Rows whose top has scrolled above startY + 30 are not clickable.
                if (mouseY >= btnY && mouseY <= btnY + btnHeight && btnY >= startY + 30 && btnY <= startY + guiHeight) {
                    boolean isThisIndexTextInput = false;
                    if (currentSideMenu.equals("Death Announcer")) {
                        isThisIndexTextInput = true;
                    } else if (currentSideMenu.equals("Leap Message") && i == 0) {
                        isThisIndexTextInput = true;
                    } else if (currentSideMenu.equals("Rag Alert") && i == 2) {
                        isThisIndexTextInput = true;
                    }

                    // Focusing a field loads its saved text into the buffer and unfocuses search,
                    // so typed keys go to the field.
                    if (isThisIndexTextInput) {
                        if (currentSideMenu.equals("Death Announcer")) {
                            deathAnnouncerFocused = true;
                            String saved = config.getDeathAnnouncerMessage();
                            deathAnnouncerInput = saved.isEmpty() ? "" : saved;
                        } else if (currentSideMenu.equals("Leap Message") && i == 0) {
                            leapMessageFocused = true;
                            String saved = config.getLeapMessageText();
                            leapMessageInput = saved.isEmpty() ? "" : saved;
                        } else if (currentSideMenu.equals("Rag Alert") && i == 2) {
                            ragAlertTextFocused = true;
                            String saved = config.getRagAxeAlertText();
                            ragAlertTextInput = saved.isEmpty() ? "" : saved;
                        }
                        searchFocused = false;
                        return true;
                    }

                    boolean isThisIndexSlider = false;
                    if (currentSideMenu.equals("Lofi Music") || currentSideMenu.equals("Death Sound") || currentSideMenu.equals("Anti Bot")) {
                        isThisIndexSlider = true;
                    } else if (currentSideMenu.equals("EtherWarp Ding") && (i == 0 || i == 1)) {
                        isThisIndexSlider = true;
                    } else if (currentSideMenu.equals("Rag Alert") && i == 1) {
                        isThisIndexSlider = true;
                    } else if (currentSideMenu.equals("Pre-4 Tracker") && i == 2) {
                        isThisIndexSlider = true;
                    } else if (currentSideMenu.equals("Custom Runes") && (i == 4 || i == 5)) {
                        isThisIndexSlider = true;
                    } else if (currentSideMenu.equals("Leap Message") && (i == 2 || i == 3)) {
                        isThisIndexSlider = true;
                    }

                    if (isThisIndexSlider) {
                        int sliderX = menuX + padding + 60;
                        int sliderWidth = btnWidth - 70;

                        if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth) {
                            // A drag starts only when the press lands on the track itself; a press
                            // elsewhere on a slider row does nothing.
                            isDraggingSlider = true;
                            float clickPosition = (float)(mouseX - sliderX) / sliderWidth;
                            clickPosition = Math.max(0, Math.min(1, clickPosition));

                            if (currentSideMenu.equals("Lofi Music")) {
                                config.set("features.lofiMusic.volume", (double)clickPosition);
                                lanvelinClient.getLofiMusic().setVolume(clickPosition);
                            } else if (currentSideMenu.equals("Death Sound")) {
                                config.set("features.deathSound.volume", (double)clickPosition);
                                lanvelinClient.getFeaturesEveryoneUses().setDeathSoundVolume(clickPosition);
                            } else if (currentSideMenu.equals("EtherWarp Ding")) {
                                if (i == 0) {
                                    config.set("features.etherWarpDing.volume", (double)clickPosition);
                                } else if (i == 1) {
                                    config.set("features.etherWarpDing.pitch", (double)clickPosition);
                                }
                            } else if (currentSideMenu.equals("Rag Alert") && i == 1) {
                                config.setRagAxeAlertSoundVolume(clickPosition);
                            } else if (currentSideMenu.equals("Pre-4 Tracker") && i == 2) {
                                config.setPre4TrackerSoundVolume(clickPosition);
                            } else if (currentSideMenu.equals("Anti Bot")) {
                                int newRank = (int)(clickPosition * 5.99f);
                                config.setAntiBotMinRank(newRank);
                            } else if (currentSideMenu.equals("Custom Runes")) {
                                if (i == 4) {
                                    config.setRunesVolume(clickPosition);
                                } else if (i == 5) {
                                    double radius = clickPosition * 30.0;
                                    config.setRunesRadius(radius);
                                }
                            } else if (currentSideMenu.equals("Leap Message")) {
                                if (i == 2) {
                                    double hideTime = 0.5 + (clickPosition * 9.5);
                                    config.setLeapHideTime(hideTime);
                                } else if (i == 3) {
                                    double hideDistance = 1.0 + (clickPosition * 29.0);
                                    config.setLeapHideDistance(hideDistance);
                                }
                            }
                        }
                    } else {
                        // Every other row, including the Trades Menu key row, goes to
                        // toggleSubmenuOption.
                        toggleSubmenuOption(i);
                    }
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Flips or sets the option at index for the open panel and marks the config dirty; nothing
     * happens while the owning row is off. Weather and Time Changer act like radio groups, setting
     * the chosen option and clearing the rest. Trades Menu starts key remapping, and the
     * text-field rows of Leap Message and Rag Alert gain focus instead of toggling. Panels without
     * a branch and slider indices change nothing.
     */
    private void toggleSubmenuOption(int index) {
        if (currentSideMenu == null) return;

        if (isMainFeatureDisabled()) return;

        if (currentSideMenu.equals("Trades Menu")) {
            // Set before remapping starts so the mouse handler does not bind the click that
            // started it.
            justStartedKeyBinding = true;
            lanvelinClient.getTradesMenu().startKeyRemapping();
            return;
        } else if (currentSideMenu.equals("Autocorrect")) {
            // Autocorrect options only change while the chat formatter feature itself is on.
            if (!config.isChatFormatterEnabled()) return;

            String[] keys = {"chatCapitalization", "chatPunctuation", "bloomShitChatEditor", "fullCapsBlocker", "autocorrectInDMs"};
            if (index < keys.length) {
                switch (keys[index]) {
                    case "chatCapitalization": config.setChatCapitalizationEnabled(!config.isChatCapitalizationEnabled()); break;
                    case "chatPunctuation": config.setChatPunctuationEnabled(!config.isChatPunctuationEnabled()); break;
                    case "bloomShitChatEditor": config.setBloomShitChatEditorEnabled(!config.isBloomShitChatEditorEnabled()); break;
                    case "fullCapsBlocker": config.setFullCapsBlockerEnabled(!config.isFullCapsBlockerEnabled()); break;
                    case "autocorrectInDMs": config.setAutocorrectInDMsEnabled(!config.isAutocorrectInDMsEnabled()); break;
                }
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Warp Commands")) {
            if (index == 0) {
                config.setWarpSendInChatEnabled(!config.isWarpSendInChatEnabled());
            } else if (index == 1) {
                config.setTellNotAllowedEnabled(!config.isTellNotAllowedEnabled());
            }
            markConfigDirty();
        } else if (currentSideMenu.equals("Leap Message")) {
            if (index == 0) {
                leapMessageFocused = true;
                String saved = config.getLeapMessageText();
                leapMessageInput = saved.isEmpty() ? "" : saved;
                searchFocused = false;
            } else if (index == 1) {
                config.setLeapHideAfterLeapEnabled(!config.isLeapHideAfterLeapEnabled());
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Rare Fish Alert")) {
            if (index == 0) {
                config.setJawbusAlertSendInAllChatEnabled(!config.isJawbusAlertSendInAllChatEnabled());
            } else if (index == 1) {
                config.setJawbusAlertSendInPartyChatEnabled(!config.isJawbusAlertSendInPartyChatEnabled());
            }
            markConfigDirty();
        } else if (currentSideMenu.equals("Custom Runes")) {
            if (index == 0) {
                config.setGrandFreezingRuneEnabled(!config.isGrandFreezingRuneEnabled());
                // Runes are rebuilt after a change only while the runes feature is on.
                if (config.isCustomRunesEnabled()) lanvelinClient.getRuneManager().reinitializeRunes();
            } else if (index == 1) {
                config.setGrandSearingRuneEnabled(!config.isGrandSearingRuneEnabled());
                if (config.isCustomRunesEnabled()) lanvelinClient.getRuneManager().reinitializeRunes();
            } else if (index == 2) {
                config.setMeowMusicRuneEnabled(!config.isMeowMusicRuneEnabled());
                if (config.isCustomRunesEnabled()) lanvelinClient.getRuneManager().reinitializeRunes();
            } else if (index == 3) {
                config.setSpellboundRuneEnabled(!config.isSpellboundRuneEnabled());
                if (config.isCustomRunesEnabled()) lanvelinClient.getRuneManager().reinitializeRunes();
            }
            markConfigDirty();
        } else if (currentSideMenu.equals("Inventory HUD")) {
            if (index == 0) {
                config.set("inventoryHUD.showHotbar", !config.getBoolean("inventoryHUD.showHotbar", true));
                markConfigDirty();
            } else if (index == 1) {
                config.set("inventoryHUD.rainbowOutline", !config.getBoolean("inventoryHUD.rainbowOutline", false));
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("P4 Despawn")) {
            if (index == 0) {
                config.setP4DespawnForceP3Enabled(!config.isP4DespawnForceP3Enabled());
            } else if (index == 1) {
                config.setP4DespawnDepthCheckEnabled(!config.isP4DespawnDepthCheckEnabled());
            }
            markConfigDirty();
        } else if (currentSideMenu.equals("Autokick")) {
            if (index == 0) {
                config.set("autokick.skyblocker.enabled", !config.getBoolean("autokick.skyblocker.enabled", false));
                markConfigDirty();
            } else if (index == 1) {
                config.set("autokick.recentlyKicked.enabled", !config.getBoolean("autokick.recentlyKicked.enabled", false));
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Rag Alert")) {
            if (index == 0) {
                config.setRagAxeAlertSoundEnabled(!config.isRagAxeAlertSoundEnabled());
                markConfigDirty();
            } else if (index == 2) {
                ragAlertTextFocused = true;
                String saved = config.getRagAxeAlertText();
                ragAlertTextInput = saved.isEmpty() ? "" : saved;
                searchFocused = false;
            }
        } else if (currentSideMenu.equals("Bat Death Detector")) {
            config.setBatDeathTitleEnabled(!config.isBatDeathTitleEnabled());
            markConfigDirty();
        } else if (currentSideMenu.equals("Pre-4 Tracker")) {
            if (index == 0) {
                config.setPre4TrackerTitleEnabled(!config.isPre4TrackerTitleEnabled());
            } else if (index == 1) {
                config.setPre4TrackerSoundEnabled(!config.isPre4TrackerSoundEnabled());
            }
            markConfigDirty();
        } else if (currentSideMenu.equals("Shitter List")) {
            String[] methods = {"ThrowerKick", "Archer", "Berserker", "Mage", "Healer", "Tank"};
            if (index < methods.length) {
                switch (methods[index]) {
                    case "ThrowerKick": config.setShitterListThrowerKickEnabled(!config.isShitterListThrowerKickEnabled()); break;
                    case "Archer": config.setShitterListArcherAllowed(!config.isShitterListArcherAllowed()); break;
                    case "Berserker": config.setShitterListBerserkerAllowed(!config.isShitterListBerserkerAllowed()); break;
                    case "Mage": config.setShitterListMageAllowed(!config.isShitterListMageAllowed()); break;
                    case "Healer": config.setShitterListHealerAllowed(!config.isShitterListHealerAllowed()); break;
                    case "Tank": config.setShitterListTankAllowed(!config.isShitterListTankAllowed()); break;
                }
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Weather Changer")) {
            // Weather options are exclusive: exactly one stays enabled
            String[] types = {"Clear", "Rain", "Thunderstorm", "Snow"};
            if (index < types.length) {
                config.setWeatherChangerClearEnabled(types[index].equals("Clear"));
                config.setWeatherChangerRainEnabled(types[index].equals("Rain"));
                config.setWeatherChangerThunderstormEnabled(types[index].equals("Thunderstorm"));
                config.setWeatherChangerSnowEnabled(types[index].equals("Snow"));
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Time Changer")) {
            String[] times = {"Sunrise", "Noon", "Evening", "Sundown", "Midnight"};
            if (index < times.length) {
                config.setTimeChangerSunriseEnabled(times[index].equals("Sunrise"));
                config.setTimeChangerNoonEnabled(times[index].equals("Noon"));
                config.setTimeChangerEveningEnabled(times[index].equals("Evening"));
                config.setTimeChangerSundownEnabled(times[index].equals("Sundown"));
                config.setTimeChangerMidnightEnabled(times[index].equals("Midnight"));
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Slayer Tracker")) {
            String[] keys = {"slayers.flexInGuildChat", "slayers.flexInAllChat", "slayers.hideMessages", "slayers.forceAatroxBuff"};
            if (index < keys.length) {
                // Defaults to true for the first two keys and false for the others, matching
                // getSubmenuState.
                config.set(keys[index], !config.getBoolean(keys[index], index < 2));
                markConfigDirty();
            }
        } else if (currentSideMenu.equals("Bonzo Pop")) {
            config.setBonzoPopEE2NoSpiritMaskEnabled(!config.isBonzoPopEE2NoSpiritMaskEnabled());
            markConfigDirty();
        } else if (currentSideMenu.equals("Dungeon Chest Profit Tracker")) {
            if (index == 0) {
                config.setDungeonChestSessionTrackingEnabled(!config.isDungeonChestSessionTrackingEnabled());
                markConfigDirty();
            } else if (index == 1) {
                config.setDungeonChestAverageEnabled(!config.isDungeonChestAverageEnabled());
                markConfigDirty();
            }
        }
    }

    /**
     * Tear-down override: turns key repeat back off, saves any pending config changes, clears the
     * post shader only if this screen loaded one (ignoring errors), and empties the per-screen
     * caches.
     */
    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);

        if (configDirty) {
            config.save();
            configDirty = false;
        }

        if (blurShaderLoaded) {
            try {
                if (field_146297_k.field_71460_t.func_147706_e() != null) {
                    field_146297_k.field_71460_t.func_147706_e().func_148021_a();
                }
            } catch (Exception e) {
            }
            blurShaderLoaded = false;
        }

        wrappedTextCache.clear();
        super.func_146281_b();
        modDescriptionCache.clear();
        submenuOptionsCache.clear();
    }

    /**
     * Static so it spans screen instances: at most one profile lookup thread is started at a time.
     */
    private static boolean uuidFetchInProgress = false;

    /**
     * This override always returns false.
     */
    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * A tab's label and id; drawing and clicking use the tab's list position rather than the id.
     */
    private class CategoryButton {
        String name;
        int id;

        CategoryButton(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * One feature row. name is the display label and also the key for descriptions, the side panel
     * and isMainFeatureDisabled; configKey selects the branch in loadState and toggle; category is
     * the tab index; enabled mirrors the config value and is what the switch draws.
     */
    private class ModButton {
        String name;
        String configKey;
        int category;
        boolean hasSubmenu;
        boolean enabled;
        private static final boolean DEBUG_MODE = false;

        ModButton(String name, String configKey, int category, boolean hasSubmenu) {
            this.name = name;
            this.configKey = configKey;
            this.category = category;
            this.hasSubmenu = hasSubmenu;
        }

        /**
         * Copies the row's on/off state from config. Defaults differ per key: blur, auto update,
         * custom title, custom main menu and the 0-health and falling-block hides default to on. A
         * configKey without a case leaves enabled as it was.
         */
        void loadState() {
            switch (configKey) {
                case "escBlocker": enabled = config.getBoolean("features.escBlocker.enabled", false); break;
                case "autoSprint": enabled = config.getBoolean("features.autoSprint.enabled", false); break;
                case "chatFormatter": enabled = config.getBoolean("features.chatFormatter.enabled", false); break;
                case "warpCommands": enabled = config.getBoolean("features.warpCommands.enabled", false); break;
                case "troll": enabled = config.getBoolean("features.troll.enabled", false); break;
                case "weatherChanger": enabled = config.getBoolean("features.weatherChanger.enabled", false); break;
                case "timeChanger": enabled = config.getBoolean("features.timeChanger.enabled", false); break;
                case "inventoryHUD": enabled = config.getBoolean("inventoryHUD.enabled", false); break;
                case "autokick": enabled = config.getBoolean("autokick.enabled", false); break;
                case "shitterlist": enabled = config.getBoolean("shitterlist.enabled", false); break;
                case "tradesMenu": enabled = config.getBoolean("tradesMenu.enabled", false); break;
                case "lofiMusic": enabled = config.getBoolean("features.lofiMusic.enabled", false); break;
                case "hotbarScroll": enabled = config.getBoolean("hotbarScrollDisabled", false); break;
                case "slayers": enabled = config.getBoolean("slayers.enabled", false); break;
                case "bonzoPop": enabled = config.getBoolean("bonzoPop.enabled", false); break;
                case "etherWarpDing": enabled = config.getBoolean("features.etherWarpDing.enabled", false); break;
                case "deathSound": enabled = config.getBoolean("features.deathSound.enabled", false); break;
                case "hideSkytilsErrors": enabled = config.getBoolean("features.hideSkytilsErrors.enabled", false); break;
                case "hideSkyHanniErrors": enabled = config.getBoolean("features.hideSkyHanniErrors.enabled", false); break;
                case "NVFBDisabler": enabled = config.getBoolean("features.NVFBDisabler.enabled", false); break;
                case "lagDetector": enabled = config.getBoolean("features.lagDetector.enabled", false); break;
                case "deathAnnouncer": enabled = config.getBoolean("features.deathAnnouncer.enabled", false); break;
                case "p3Timer": enabled = config.getBoolean("features.p3Timer.enabled", false); break;
                case "barrierTimer": enabled = config.getBoolean("features.barrierTimer.enabled", false); break;
                case "antiBot": enabled = config.getBoolean("features.antiBot.enabled", false); break;
                case "bloodRoomAnnouncer": enabled = config.getBoolean("features.bloodRoomAnnouncer.enabled", false); break;
                case "bloomShitGrayDamage": enabled = config.getBoolean("features.bloomShit.hideGrayDamage", false); break;
                case "bloomShitEnchantDamage": enabled = config.getBoolean("features.bloomShit.hideEnchantDamage", false); break;
                case "bloomShitSoulweaverSkulls": enabled = config.getBoolean("features.bloomShit.hideSoulweaverSkulls", false); break;
                case "bloomShit0Health": enabled = config.getBoolean("features.bloomShit.hide0HealthNametags", true); break;
                case "bloomShitFallingBlocks": enabled = config.getBoolean("features.bloomShit.hideFallingBlocks", true); break;
                case "commHighlight": enabled = config.getBoolean("features.commHighlight.enabled", false); break;
                case "bazaarNotifier": enabled = config.getBoolean("features.bazaarNotifier.enabled", false); break;
                // Theme rows read as on when the stored theme equals their name, so exactly one is
                // on when the theme is default or blue.
                case "themeDefault": enabled = config.getTheme().equals("default"); break;
                case "themeBlue": enabled = config.getTheme().equals("blue"); break;
                case "partyAutoChat": enabled = config.getBoolean("features.uwuAddonsStuff.partyAutoChat.enabled", false); break;
                    case "batDeathDetector": enabled = config.getBoolean("features.uwuAddonsStuff.batDetector.enabled", false); break;
                case "rawMouseInput": enabled = config.getBoolean("features.rawMouseInput.enabled", false); break;
                case "dungeonChestProfitTracker": enabled = config.getBoolean("features.dungeonChestProfitTracker.enabled", false); break;
                case "autoUpdate": enabled = config.getBoolean("features.autoUpdate.enabled", true); break;
                case "customTitle": enabled = config.getBoolean("features.customTitle.enabled", true); break;
                case "customMainMenu": enabled = config.getBoolean("features.customMainMenu.enabled", true); break;
                case "duplexDot": enabled = config.getBoolean("features.duplexDot.enabled", false); break;
                case "pre4Tracker": enabled = config.getBoolean("features.pre4Tracker.enabled", false); break;
                case "leapMessage": enabled = config.getBoolean("features.leapMessage.enabled", false); break;
                case "ragAlert": enabled = config.getBoolean("features.ragAxeAlert.enabled", false); break;
                case "blurBackground": enabled = config.getBoolean("features.blurBackground.enabled", true); break;
                case "i4Helper":enabled = config.getBoolean("features.i4Helper.enabled", false); break;
                case "customRunes": enabled = config.isCustomRunesEnabled(); break;
                case "jawbusAlert": enabled = config.getBoolean("features.jawbusAlert.enabled", false); break;
                case "limboDisabler": enabled = config.getBoolean("features.limboDisabler.enabled", false); break;
                case "p4Despawn": enabled = config.isP4DespawnEnabled(); break;
                case "discordRPC": enabled = config.isDiscordRPCEnabled(); break;
                case "removePrefixFromChat": enabled = config.isRemovePrefixFromChatEnabled(); break;
                case "addPrefix": enabled = config.getBoolean("features.addPrefix.enabled", false); break;
                case "autokickManual": enabled = config.getBoolean("autokick.manual.enabled", false); break;
            }
        }

        /**
         * Flips enabled and writes it through the matching config setter or key, and for some
         * features also pushes it to the live feature object. Theme rows ignore the flipped value:
         * they set the theme, reload colours and re-read both theme rows, so clicking the active
         * theme flips it off and straight back on.
         */
        void toggle() {
            enabled = !enabled;
            switch (configKey) {
                case "escBlocker": config.setEscBlockerEnabled(enabled); break;
                case "autoSprint": config.setAutoSprintEnabled(enabled); break;
                case "chatFormatter": config.setChatFormatterEnabled(enabled); break;
                case "warpCommands": config.setWarpCommandsEnabled(enabled); break;
                case "discordRPC": config.setDiscordRPCEnabled(enabled); break;
                case "troll": config.setTrollEnabled(enabled); break;
                case "themeDefault":
                    config.setTheme("default");
                    loadThemeColors();
                    for (ModButton btn : modButtons) if (btn.configKey.equals("themeDefault") || btn.configKey.equals("themeBlue")) btn.loadState();
                    break;
                case "themeBlue":
                    config.setTheme("blue");
                    loadThemeColors();
                    for (ModButton btn : modButtons) if (btn.configKey.equals("themeDefault") || btn.configKey.equals("themeBlue")) btn.loadState();
                    break;
                case "autoUpdate": config.setAutoUpdateEnabled(enabled); break;
                // Weather Changer reloads its settings from config after the write.
                case "weatherChanger": config.set("features.weatherChanger.enabled", enabled); lanvelinClient.getWeatherChanger().loadFromConfig(config); break;
                case "timeChanger": config.set("features.timeChanger.enabled", enabled); lanvelinClient.getTimeChanger().setEnabled(enabled); break;
                case "inventoryHUD": config.set("inventoryHUD.enabled", enabled); break;
                case "autokick": config.set("autokick.enabled", enabled); break;
                case "shitterlist": config.set("shitterlist.enabled", enabled); break;
                case "tradesMenu": config.set("tradesMenu.enabled", enabled); lanvelinClient.getTradesMenu().setEnabled(enabled); break;
                case "lofiMusic": config.set("features.lofiMusic.enabled", enabled); lanvelinClient.getLofiMusic().setEnabled(enabled); break;
                case "hotbarScroll": config.setHotbarScrollDisabled(enabled); break;
                case "slayers": config.set("slayers.enabled", enabled); break;
                case "bonzoPop": config.set("bonzoPop.enabled", enabled); break;
                case "etherWarpDing": config.setEtherWarpDingEnabled(enabled); break;
                case "deathSound": config.setDeathSoundEnabled(enabled); lanvelinClient.getFeaturesEveryoneUses().setEnabled(enabled); break;
                case "hideSkytilsErrors": config.setHideSkytilsErrorsEnabled(enabled); break;
                case "hideSkyHanniErrors": config.setHideSkyHanniErrorsEnabled(enabled); break;
                case "NVFBDisabler": config.setDisableNightVisionEnabled(enabled); lanvelinClient.getDisableNightVision().setEnabled(enabled); break;
                case "lagDetector": config.set("features.lagDetector.enabled", enabled); break;
                case "deathAnnouncer": config.setDeathAnnouncerEnabled(enabled); break;
                case "p3Timer": config.set("features.p3Timer.enabled", enabled); break;
                case "removePrefixFromChat": config.setRemovePrefixFromChatEnabled(enabled); break;
                case "p4Despawn": config.setP4DespawnEnabled(enabled); break;
                case "barrierTimer": config.setBarrierTimerEnabled(enabled); break;
                case "antiBot": config.set("features.antiBot.enabled", enabled); break;
                case "bloodRoomAnnouncer": config.setBloodRoomAnnouncerEnabled(enabled); break;
                case "bloomShitGrayDamage": config.setBloomShitHideGrayDamageEnabled(enabled); break;
                case "bloomShitEnchantDamage": config.setBloomShitHideEnchantDamageEnabled(enabled); break;
                case "bloomShitSoulweaverSkulls": config.setBloomShitHideSoulweaverSkullsEnabled(enabled); break;
                case "bloomShit0Health": config.setBloomShitHide0HealthNametagsEnabled(enabled); break;
                case "bloomShitFallingBlocks": config.setBloomShitHideFallingBlocksEnabled(enabled); break;
                case "commHighlight": config.setCommHighlightEnabled(enabled); break;
                case "bazaarNotifier": config.setBazaarNotifierEnabled(enabled); break;
                case "addPrefix": config.setAddPrefixEnabled(enabled); break;
                case "autokickManual": config.set("autokick.manual.enabled", enabled); break;
                case "partyAutoChat": config.setPartyAutoChatEnabled(enabled); break;
                case "batDeathDetector": config.setBatDeathDetectorEnabled(enabled); break;
                case "rawMouseInput": config.set("features.rawMouseInput.enabled", enabled);
                    // Enabling installs a new RawMouseHelper on the client; the disable path only
                    // writes config.
                    if (enabled) { Minecraft.func_71410_x().field_71417_B = new RawMouseHelper(); }
                    break;
                case "dungeonChestProfitTracker": config.setDungeonChestProfitTrackerEnabled(enabled); break;
                case "customTitle": config.set("features.customTitle.enabled", enabled); break;
                case "customMainMenu": config.setCustomMainMenuEnabled(enabled); break;
                case "duplexDot": config.setDuplexDotEnabled(enabled); break;
                case "pre4Tracker": config.setPre4TrackerEnabled(enabled); break;
                case "leapMessage": config.setLeapMessageEnabled(enabled); break;
                case "ragAlert": config.setRagAxeAlertEnabled(enabled); break;
                // Applies blur immediately instead of waiting for the next screen set-up.
                case "blurBackground":
                    config.set("features.blurBackground.enabled", enabled);
                    updateBlurBackground();
                    break;
                case "i4Helper": config.setI4HelperEnabled(enabled); lanvelinClient.getI4Helper().setEnabled(enabled); break;
                case "customRunes":
                    config.setCustomRunesEnabled(enabled);
                    // Disabling the runes feature cleans up its runes and enabling rebuilds them.
                    if (!enabled) { lanvelinClient.getRuneManager().cleanup(); }
                    else { lanvelinClient.getRuneManager().reinitializeRunes(); }
                    break;
                case "jawbusAlert": config.set("features.jawbusAlert.enabled", enabled); break;
                case "limboDisabler": config.set("features.limboDisabler.enabled", enabled); break;
            }
        }
    }
}
