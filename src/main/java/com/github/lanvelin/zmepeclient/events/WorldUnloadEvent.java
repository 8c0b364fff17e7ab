package com.github.lanvelin.zmepeclient.events;

import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Carries no data; subscribers only react to it being posted.
 */
public class WorldUnloadEvent extends Event {
    // Simple event with no data
}
