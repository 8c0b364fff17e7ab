// Stand-in for Minecraft 1.8.9's net.minecraft.item.Item (see README, stubs/).
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

public class Item {

    private static final Map<Integer, Item> ITEMS_BY_ID = new HashMap<Integer, Item>();

    static {
        register(160, new Item("tile.thinStainedGlass", "Stained Glass Pane", 0));
        register(276, new Item("item.swordDiamond", "Diamond Sword", 1561));
        register(386, new Item("item.writingBook", "Book and Quill", 0));
        register(397, new Item("item.skull", "Head", 0));
    }

    private int id;
    private final String unlocalizedName;
    /** The English name the game shows for the item when a stack has no custom name. */
    final String displayName;
    private final int maxDamage;

    private Item(String unlocalizedName, String displayName, int maxDamage) {
        this.unlocalizedName = unlocalizedName;
        this.displayName = displayName;
        this.maxDamage = maxDamage;
    }

    private static void register(int id, Item item) {
        item.id = id;
        ITEMS_BY_ID.put(id, item);
    }

    /**
     * Only the four items registered above are known, so every other id gives null here, where the
     * game resolves all its items.
     */
    public static Item func_150899_d(int id) {
        return ITEMS_BY_ID.get(id);
    }

    public static int func_150891_b(Item item) {
        return item == null ? 0 : item.id;
    }

    public String func_77658_a() {
        return unlocalizedName;
    }

    public int func_77612_l() {
        return maxDamage;
    }
}
