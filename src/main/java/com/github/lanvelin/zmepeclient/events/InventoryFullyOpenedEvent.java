/*
 * Forge event carrying what is known about an opened container: its title, window id, slot count
 * and a map from integer key to item stack. The constructor stores the map reference as given, and
 * getItems returns that same reference.
 */
package com.github.lanvelin.zmepeclient.events;

import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Event;

public class InventoryFullyOpenedEvent extends Event {
    private final String title;
    private final int windowId;
    private final int slotCount;
    private final Map<Integer, ItemStack> items;

    public InventoryFullyOpenedEvent(String title, int windowId, int slotCount, Map<Integer, ItemStack> items) {
        this.title = title;
        this.windowId = windowId;
        this.slotCount = slotCount;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public int getWindowId() {
        return windowId;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public Map<Integer, ItemStack> getItems() {
        return items;
    }
}
