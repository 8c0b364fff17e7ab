// Stand-in for Forge 1.8.9's net.minecraftforge.fml.common.event.FMLInitializationEvent (see README, stubs/).
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLInitializationEvent extends Event {
}
