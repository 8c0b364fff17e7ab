// Stand-in for Minecraft 1.8.9's net.minecraft.nbt.NBTBase (see README, stubs/).
package net.minecraft.nbt;

public abstract class NBTBase {

    /** The tag's NBT type number (8 string, 9 list, 10 compound). */
    abstract byte typeId();
}
