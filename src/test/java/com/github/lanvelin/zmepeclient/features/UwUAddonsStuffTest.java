/*
 * Checks two UwU-addons behaviours by feeding chat lines, a sidebar and a bat death event through
 * the game harness, then reading what was sent, printed or rendered. Each test clears the harness
 * first, so earlier sends and chat lines do not count. Each test switches its config flags on at
 * the start and off at the end.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.Arrays;

import net.minecraft.entity.passive.EntityBat;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class UwUAddonsStuffTest {

    /** Job A12: joining a party, or another member's invite, switches to party chat; the player's own invite does not. */
    @Test
    void partyJoinsAndOthersInvitesSwitchToPartyChat() throws InterruptedException {
        Game.clear();
        // The player's own name, read from the local player, builds the self-invite line, which
        // must add no send.
        String me = Game.mc().field_71439_g.func_70005_c_();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.uwuAddonsStuff.partyAutoChat.enabled", true);
        Game.run("chat &eYou have joined &b[MVP&c+&b] Foo's &eparty!");
        // The join is followed by a pause before the invites. The expected result is exactly two
        // /chat p sends: one for the join and one for Foo's invite, none for the invite naming the
        // player.
        Thread.sleep(300);
        Game.run("chat &b[MVP&c+&b] " + me + " &einvited &7Bar &eto the party! They have &c60 &eseconds to accept.");
        Game.run("chat &b[MVP&c+&b] Foo &einvited &7Bar &eto the party! They have &c60 &eseconds to accept.");
        assertEquals(Arrays.asList("/chat p", "/chat p"), Game.sent());
        config.set("features.uwuAddonsStuff.partyAutoChat.enabled", false);
    }

    /** Job H12: a bat dying near the player in a dungeon is told in chat and shown as a title. */
    @Test
    void aBatDeathInADungeonIsReported() throws InterruptedException {
        Game.clear();
        ConfigManager config = lanvelinClient.getConfig();
        config.set("features.uwuAddonsStuff.batDetector.enabled", true);
        config.set("features.uwuAddonsStuff.batDetector.titleEnabled", true);
        // A sidebar naming The Catacombs places the player in a dungeon for the detector. The
        // test's last line puts back a plain SKYBLOCK sidebar.
        Game.run("sidebar SKYBLOCK|The Catacombs (F7)");
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new EntityBat(Game.mc().field_71441_e)));
        assertTrue(Game.saw("Bat Death Detected"), Game.chat().toString());
        // The chat line is checked at once. The title is checked in a render taken after a short
        // wait.
        Thread.sleep(100);
        assertTrue(Game.render().contains("Bat Killed"));
        config.set("features.uwuAddonsStuff.batDetector.enabled", false);
        config.set("features.uwuAddonsStuff.batDetector.titleEnabled", false);
        Game.run("sidebar SKYBLOCK");
    }
}
