/*
 * Exercises the HUD editor opened the way a user opens it: /zc, a tick, then the settings screen's
 * Edit HUD button. Each test then drags elements and presses Escape to save. Before each test,
 * place() pins every element to the coordinates behind the hit boxes listed above, with the
 * inventory HUD on at y 100. Afterwards the screen is closed and the inventory HUD is put back to
 * y 10 and off. Results are read from config, so they show what Escape saved.
 */
package com.github.lanvelin.zmepeclient.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.features.BZNotifier;
import com.github.lanvelin.zmepeclient.lanvelinClient;

/**
 * Job G2: the HUD editor as the settings screen's Edit HUD opens it. Hit boxes at the places set
 * here: notifications 5..265 x 5..65, profit tracker 222..482 x 15..135, hidden scoreboard
 * 222..382 x 5..105, hidden P3 timer 102..324 x 130..175, inventory 10..172 x 100..176.
 */
class HUDEditGuiTest {

    private ConfigManager config;

    @BeforeEach
    void open() {
        Game.clear();
        config = lanvelinClient.getConfig();
        place(100, true);
        Game.run("say /zc");
        Game.run("tick");
        // This click must land on Edit HUD; the instanceof check stops the test at once if it does
        // not.
        Game.run("click 60 224");
        assertTrue(Game.mc().field_71462_r instanceof HUDEditGui);
    }

    @AfterEach
    void close() {
        Game.mc().func_147108_a(null);
        place(10, false);
    }

    @Test
    void aDragIsSavedByEscapeWhichReturnsToTheSettingsScreen() {
        // The drag from (200, 40) to (250, 140) moves by (50, 100). Only the notifications box
        // covers the start point, so it goes from (10, 10) to (60, 110).
        Game.mc().drag(200, 40, 250, 140);
        Game.run("key 1");
        assertTrue(Game.mc().field_71462_r instanceof RewrittenClickGui);
        assertEquals(60, config.getInt("notifications.x", 0));
        assertEquals(110, config.getInt("notifications.y", 0));
    }

    @Test
    void theHiddenScoreboardAndP3TimerTakeNoDrags() {
        // Each drag starts where a hidden element overlaps a visible one: (300, 60) lies in the
        // scoreboard and the profit tracker, (150, 150) in the P3 timer and the inventory. The
        // visible element takes the drag, moving the profit tracker from 20 to 120 and the
        // inventory from 100 to 150. The scoreboard stays at 10 and the P3 timer at 135.
        Game.mc().drag(300, 60, 300, 160);
        Game.mc().drag(150, 150, 150, 200);
        Game.run("key 1");
        assertEquals(120, config.getInt("profitTracker.y", 0));
        assertEquals(150, config.getInt("inventoryHUD.y", 0));
        assertEquals(10, config.getInt("scoreboard.y", 0));
        assertEquals(135, config.getInt("p3Timer.y", 0));
    }

    @Test
    void theTopLeftHandleKeepsTheBottomRightCorner() {
        // Dragging the inventory's top-left corner (10, 100) by (40, 30) resizes it. Whatever x,
        // y, width and height result, x plus width must stay 10 + 162 = 172 and y plus height 100
        // + 76 = 176.
        Game.mc().drag(10, 100, 50, 130);
        Game.run("key 1");
        assertEquals(172, config.getInt("inventoryHUD.x", 0) + config.getInt("inventoryHUD.width", 0));
        assertEquals(176, config.getInt("inventoryHUD.y", 0) + config.getInt("inventoryHUD.height", 0));
    }

    /** The inventory HUD at (10, y), the other elements at their default places, the timers and scoreboard hidden. */
    private void place(int inventoryY, boolean inventoryOn) {
        config.set("inventoryHUD.enabled", inventoryOn);
        config.set("inventoryHUD.showHotbar", true);
        config.set("inventoryHUD.x", 10);
        config.set("inventoryHUD.y", inventoryY);
        config.set("inventoryHUD.width", 162);
        config.set("inventoryHUD.height", 76);
        config.set("inventoryHUD.scale", 1.0f);
        lanvelinClient.getInventoryHUD().reloadFromConfig();
        config.set("features.barrierTimer.enabled", false);
        config.set("features.p3Timer.enabled", false);
        config.set("features.nebulaScoreboard.enabled", false);
        config.set("p3Timer.x", 213);
        config.set("p3Timer.y", 135);
        config.set("scoreboard.x", 227);
        config.set("scoreboard.y", 10);
        config.set("profitTracker.x", 227);
        config.set("profitTracker.y", 20);
        config.set("notifications.x", 10);
        config.set("notifications.y", 10);
        // The notification module's own position is set as well as its config keys, so the editor
        // starts from (10, 10) either way.
        BZNotifier.notificationModule.position.setPosition(10, 10);
    }
}
