/*
 * Drives the settings screen end to end. /zc and a tick open it, clicks at the coordinates listed
 * above hit the search bar, rows and switches, and typed characters fill the search. The screen's
 * private caches, modDescriptionCache and sliderTextCache, are read by reflection to check the
 * text it computed while rendering. Each test starts from a cleared harness and closes the screen
 * afterwards, putting back any setting it flipped.
 */
package com.github.lanvelin.zmepeclient.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

/**
 * Job G1: the settings screen as /zc opens it. With the side panel closed the panel starts at
 * x 25: search bar 125..380 x 8..28, rows 125..380 from y 35 every 44 (switch at x 336..376, menu
 * icon at x 315..333, both 10 below the row top).
 */
class RewrittenClickGuiTest {

    private ConfigManager config;

    @BeforeEach
    void clear() {
        Game.clear();
        config = lanvelinClient.getConfig();
    }

    @AfterEach
    void close() {
        Game.mc().func_147108_a(null);
    }

    @Test
    void zcOpensTheScreenAndASwitchClickTogglesItsSetting() {
        boolean before = config.getBoolean("features.autoSprint.enabled", false);
        assertNotNull(open());
        // The switch starts 10 below the first row's top at y 35 and spans x 336..376, so (350,
        // 55) is on it. The test expects that row to hold auto sprint.
        Game.run("click 350 55");
        assertEquals(!before, config.getBoolean("features.autoSprint.enabled", false));
        config.setAutoSprintEnabled(before);
    }

    @Test
    void theRenamedButtonsShowTheirDescriptions() throws Exception {
        RewrittenClickGui gui = open();
        for (String query : new String[] {"rare fish", "hide sky", "blur"}) {
            search(query);
            // A render after each search fills the description cache for the rows it shows. The
            // cache then holds entries from all three searches, which are joined and searched
            // together.
            Game.run("render");
            Game.run("key 1");
        }
        StringBuilder shown = new StringBuilder();
        for (List<String> lines : RewrittenClickGuiTest.<Map<?, List<String>>>field(gui, "modDescriptionCache").values()) {
            shown.append(String.join(" ", lines)).append('\n');
        }
        for (String text : new String[] {"Mythic Fishes", "Skytils error", "SkyHanni error", "Restart ClickGui"}) {
            assertTrue(shown.toString().contains(text), shown.toString());
        }
    }

    @Test
    void theLeapSlidersShowTheirValues() throws Exception {
        RewrittenClickGui gui = open();
        search("leap");
        // (320, 55) is on the first row's menu icon (x 315..333), which opens the side panel. The
        // renders that follow give it frames to open before the slider texts are read.
        Game.run("click 320 55");
        for (int i = 0; i < 7; i++) {
            Game.run("render");
        }
        Map<String, String> values = field(gui, "sliderTextCache");
        // The expected texts format the config values as the sliders should: one decimal with s
        // for the hide time, no decimals with blocks for the distance.
        assertEquals(String.format("%.1fs", config.getLeapHideTime()), values.get("leapHideTime"));
        assertEquals(String.format("%.0f blocks", config.getLeapHideDistance()), values.get("leapHideDistance"));
    }

    @Test
    void theWheelScrollsTheSidePanelWhereItIsDrawn() {
        boolean on = config.getBoolean("shitterlist.enabled", false);
        boolean kick = config.isShitterListThrowerKickEnabled();
        boolean archer = config.isShitterListArcherAllowed();
        config.set("shitterlist.enabled", true);
        open();
        search("shitter");
        Game.run("click 320 55");
        for (int i = 0; i < 7; i++) {
            Game.run("render");
        }
        // Fully open, the side panel is drawn from x 327; its six rows of 35 scroll by 10, which
        // brings row 2 (Archer Allowed) under y 68, where row 1 (Shitter Kick) was.
        Game.mc().mouseInput(-1, false, 0, 330, 100);
        Game.mc().scroll(-1);
        Game.run("click 380 68");
        // Only Archer Allowed may flip. Had the wheel not scrolled the panel, the click would have
        // toggled Shitter Kick instead, which the next assertion would catch.
        assertEquals(!archer, config.isShitterListArcherAllowed());
        assertEquals(kick, config.isShitterListThrowerKickEnabled());
        config.setShitterListArcherAllowed(archer);
        config.set("shitterlist.enabled", on);
    }

    private static RewrittenClickGui open() {
        Game.run("say /zc");
        Game.run("tick");
        return (RewrittenClickGui) Game.mc().field_71462_r;
    }

    private static void search(String query) {
        // (200, 15) is inside the search bar and focuses it. Each character is then sent as a key
        // press with key code 0.
        Game.run("click 200 15");
        for (char c : query.toCharArray()) {
            Game.mc().pressKey(0, c);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(RewrittenClickGui gui, String name) throws ReflectiveOperationException {
        Field field = RewrittenClickGui.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(gui);
    }
}
