/*
 * Checks when the update progress screen can be left. Escape is ignored while a download is in
 * progress and Restart Later is absent. After setComplete and a tick, the label renders and Escape
 * returns to the parent. After setError, a tick and func_146280_a at the screen's own size, the
 * Close button still returns to the parent.
 */
package com.github.lanvelin.zmepeclient.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.GuiScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.lanvelin.zmepeclient.Game;

/** Job G5: the update progress screen, opened with func_147108_a as UpdateGui does; its button is at 133..293 x 170..190. */
class UpdateProgressGuiTest {

    private final GuiScreen parent = new GuiScreen();
    private UpdateProgressGui gui;

    @BeforeEach
    void open() {
        gui = new UpdateProgressGui(parent);
        Game.mc().func_147108_a(gui);
    }

    @AfterEach
    void close() {
        Game.mc().func_147108_a(null);
    }

    @Test
    void escapeLeavesOnceTheDownloadIsComplete() {
        gui.updateProgress("Downloading...", 45);
        Game.run("key 1");
        assertSame(gui, Game.mc().field_71462_r);
        assertFalse(Game.render().contains("Restart Later"));
        gui.setComplete();
        // The tick comes between setComplete and the render; the label is expected only after it.
        Game.run("tick");
        assertTrue(Game.render().contains("Restart Later"));
        Game.run("key 1");
        assertSame(parent, Game.mc().field_71462_r);
    }

    @Test
    void afterAnErrorAndAResizeCloseStillLeaves() {
        gui.setError("Connection refused");
        Game.run("tick");
        gui.func_146280_a(Game.mc(), gui.field_146294_l, gui.field_146295_m);
        assertTrue(Game.render().contains(" Close"));
        // (213, 180) is the centre of the button at 133..293 x 170..190.
        Game.run("click 213 180");
        assertSame(parent, Game.mc().field_71462_r);
    }
}
