/*
 * Detects when a chest-style GUI opens, waits a few client ticks, then snapshots its title, window
 * id, slot count and non-empty stacks and posts them as an InventoryFullyOpenedEvent on the Forge
 * bus. onGuiOpen arms the shared pendingChest/ticksWaited state, and onClientTick counts ticks and
 * fires once before clearing it. Opening any other GUI, or closing the chest, disarms it. The
 * instance has to be registered on an event bus for its @SubscribeEvent methods to run.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.events.InventoryFullyOpenedEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class InventoryListener {

    /**
     * Constant false, so every debug call prints nothing.
     */
    private static final boolean DEBUG = false;

    private GuiChest pendingChest = null;
    private int ticksWaited = 0;
    /**
     * The event fires on the third START tick after the chest opens.
     */
    private static final int TICKS_TO_WAIT = 3;

    public InventoryListener() {
        debug("===========================================");
        debug("InventoryListener LOADED!");
        debug("Will post InventoryFullyOpenedEvent when chests open");
        debug("===========================================");
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        // A second chest opening while one is pending replaces it and restarts the count.
        if (event.gui instanceof GuiChest) {
            this.pendingChest = (GuiChest) event.gui;
            this.ticksWaited = 0;
            debug("Chest GUI opened, waiting for inventory to load...");
        } else {
            // A GUI closing arrives here too, since a null gui fails the instanceof test.
            if (this.pendingChest != null) {
                debug("Non-chest GUI opened, canceling pending chest");
            }
            this.pendingChest = null;
            this.ticksWaited = 0;
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase counts, so ticksWaited rises once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        if (this.pendingChest == null) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        // If the current screen is no longer a GuiChest, the pending chest is dropped without
        // posting anything.
        if (!(mc.field_71462_r instanceof GuiChest)) {
            debug("Chest was closed before event could fire");
            this.pendingChest = null;
            this.ticksWaited = 0;
            return;
        }

        this.ticksWaited++;

        if (this.ticksWaited >= TICKS_TO_WAIT) {
            try {
                Container container = this.pendingChest.field_147002_h;

                // Slot 0's inventory supplies the title and slotCount; a container with no slots
                // throws here and ends in the catch below.
                Slot firstSlot = container.func_75139_a(0);
                IInventory lowerInventory = firstSlot.field_75224_c;
                String title = lowerInventory.func_145748_c_().func_150260_c();
                int slotCount = lowerInventory.func_70302_i_();

                Map<Integer, ItemStack> items = new HashMap<>();
                // Keys are container slot indices over every slot in field_75151_b, so they can go
                // past slotCount when the container holds more slots than that inventory.
                for (int i = 0; i < container.field_75151_b.size(); i++) {
                    Slot slot = container.func_75139_a(i);
                    ItemStack stack = slot.func_75211_c();
                    // Null stacks are skipped, so a missing key means the slot was empty.
                    if (stack != null) {
                        items.put(i, stack);
                    }
                }

                debug(">>> POSTING EVENT <<<");
                debug("Title: '" + title + "'");
                debug("Window ID: " + this.pendingChest.field_147002_h.field_75152_c);
                debug("Slot Count: " + slotCount);
                debug("Items Found: " + items.size());

                InventoryFullyOpenedEvent customEvent = new InventoryFullyOpenedEvent(
                        title,
                        this.pendingChest.field_147002_h.field_75152_c,
                        slotCount,
                        items
                );
                MinecraftForge.EVENT_BUS.post(customEvent);

                debug("Event posted successfully!");

            } catch (Exception e) {
                debug("ERROR posting inventory event: " + e.getMessage());
                // The error is printed even when DEBUG is off.
                e.printStackTrace();
            }

            // Cleared after success or failure alike, so each chest opening posts at most once.
            this.pendingChest = null;
            this.ticksWaited = 0;
        }
    }

    private void debug(String message) {
        if (DEBUG) {
            System.out.println("[InventoryListener] " + message);
        }
    }
}
