/*
 * Sends a bazaar buy-order setup line and checks that the order is drawn inside the notification
 * box at its current position. It then sends the filled line and checks for the client's chat
 * notice, and that the order has left the box. The feature flag is restored in finally.
 */
package com.github.lanvelin.zmepeclient.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.github.lanvelin.zmepeclient.utils.Module;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job H8: the bazaar notifier's box, in the HUD at the position the HUD editor moves. */
class BZNotifierTest {

    @BeforeEach
    void boot() {
        Game.clear();
    }

    @Test
    void anOrderSetUpInChatShowsInTheBoxUntilItIsFilled() {
        boolean enabled = lanvelinClient.getConfig().isBazaarNotifierEnabled();
        lanvelinClient.getConfig().set("features.bazaarNotifier.enabled", true);
        try {
            // The notifier must use the same module instance the client hands out, so the position
            // read next is the one the HUD editor moves.
            assertSame(lanvelinClient.getNotificationModule(), BZNotifier.notificationModule);
            Module.Position box = BZNotifier.notificationModule.position;
            // Text is drawn 3 right of and 5 below the box corner: a box at 10,20 gives [draw]
            // 13,25. The unit price is 160,000 / 64 = 2,500.
            String line = "[draw] " + ((int) box.getX() + 3) + "," + ((int) box.getY() + 5) + " Buy Enchanted Iron x64 @ 2,500";

            Game.run("chat &6[Bazaar] &r&7Buy Order Setup! &a64&7x &fEnchanted Iron &7for &6160,000 coins&7.");
            assertTrue(Game.render().contains(line), line);

            Game.run("chat &6[Bazaar] &r&eYour &aBuy Order &efor &a64&7x &fEnchanted Iron &ewas filled!");
            assertTrue(Game.saw("[lanvelinClient] Your Buy Order for 64x Enchanted Iron was filled!"), Game.chat().toString());
            // Once the order is filled, nothing about it is drawn any more.
            assertFalse(Game.render().contains("Enchanted Iron"));
        } finally {
            lanvelinClient.getConfig().set("features.bazaarNotifier.enabled", enabled);
        }
    }
}
