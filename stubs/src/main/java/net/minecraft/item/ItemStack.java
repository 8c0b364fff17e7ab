// Stand-in for Minecraft 1.8.9's net.minecraft.item.ItemStack (see README, stubs/).
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;

public final class ItemStack {

    public int field_77994_a;
    private final Item item;
    private int itemDamage;
    private NBTTagCompound tagCompound;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int amount) {
        this(item, amount, 0);
    }

    public ItemStack(Item item, int amount, int meta) {
        this.item = item;
        this.field_77994_a = amount;
        this.itemDamage = meta < 0 ? 0 : meta;
    }

    public Item func_77973_b() {
        return item;
    }

    public NBTTagCompound func_77978_p() {
        return tagCompound;
    }

    public boolean func_77942_o() {
        return tagCompound != null;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tagCompound = tag;
    }

    public NBTTagCompound func_179543_a(String key, boolean create) {
        if (tagCompound != null && tagCompound.func_74764_b(key)) {
            return tagCompound.func_74775_l(key);
        }
        if (!create) {
            return null;
        }
        NBTTagCompound compound = new NBTTagCompound();
        if (tagCompound == null) {
            tagCompound = new NBTTagCompound();
        }
        tagCompound.func_74782_a(key, compound);
        return compound;
    }

    public String func_82833_r() {
        if (tagCompound != null) {
            NBTTagCompound display = tagCompound.func_74775_l("display");
            // A Name tag that is not a string gives an empty string here; the game then keeps the
            // item's name.
            if (display.func_74764_b("Name")) {
                return display.func_74779_i("Name");
            }
        }
        return item.displayName;
    }

    public ItemStack func_151001_c(String name) {
        func_179543_a("display", true).func_74782_a("Name", new NBTTagString(name));
        return this;
    }

    public boolean func_77951_h() {
        // Ignores the Unbreakable tag, which in the game makes a stack count as undamaged.
        return item.func_77612_l() > 0 && itemDamage > 0;
    }

    public int func_77952_i() {
        return itemDamage;
    }

    public int func_77958_k() {
        return item.func_77612_l();
    }
}
