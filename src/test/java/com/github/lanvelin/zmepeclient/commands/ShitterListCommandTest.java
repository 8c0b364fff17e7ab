/*
 * Runs every /shitter subcommand in turn on one name and checks each chat reply. It then checks
 * that an unknown subcommand and a bare /shitter both print the usage.
 */
package com.github.lanvelin.zmepeclient.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job C4: each /shitter subcommand reaches ShitterList; a bad one shows the usage. */
class ShitterListCommandTest {

    @BeforeEach
    void clear() {
        Game.clear();
    }

    @Test
    void eachSubcommandReachesTheShitterList() {
        // Removing first means the add starts from a list without Griefer1, whatever earlier runs
        // left behind.
        Game.run("say /shitter remove Griefer1");
        Game.run("say /shitter add Griefer1 ruined the run");
        // The add's reply is awaited because it comes from another thread; the later steps rely on
        // the add having finished.
        Game.await(() -> Game.saw("Griefer1 has been added to your shitter list"));
        Game.run("say /shitter check Griefer1");
        assertTrue(Game.saw("Griefer1 is on your shitter list! Reason: ruined the run"));
        Game.run("say /shitter list");
        assertTrue(Game.saw("Shitter List (Page 1)"));
        Game.run("say /shitter share Griefer1");
        assertTrue(Game.saw("Shared Griefer1 with reason: ruined the run"));
        Game.run("say /shitter remove Griefer1");
        assertTrue(Game.saw("Removed Griefer1 from your shitter list!"));
        Game.run("say /shitter sync");
        // sync has two possible replies, depending on whether any entries remain to synchronize.
        assertTrue(Game.saw("No shitters to synchronize") || Game.saw("Starting synchronization"));

        Game.clear();
        Game.run("say /shitter frobnicate Griefer1");
        assertTrue(Game.saw("Usage: /shitter"));
        Game.run("say /shitter");
        assertTrue(Game.saw("Usage: /shitter"));
    }
}
