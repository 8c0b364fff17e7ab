// Stand-in for Minecraft 1.8.9's net.minecraft.inventory.Container (see README, stubs/).
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

public class Container {

    public List<Slot> field_75151_b = new ArrayList<Slot>();
    public int field_75152_c;

    /**
     * Only appends the slot; the game's version also sets the slot's slotNumber to its index and
     * adds an empty tracked stack for it.
     */
    public Slot func_75146_a(Slot slot) {
        field_75151_b.add(slot);
        return slot;
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }
}
