// Stand-in for Minecraft 1.8.9's net.minecraft.nbt.NBTTagList (see README, stubs/).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private final List<NBTBase> tags = new ArrayList<NBTBase>();
    /** Type number of the elements; 0 while the list has never held one. */
    private byte elementType = 0;

    public void func_74742_a(NBTBase tag) {
        if (elementType == 0) {
            elementType = tag.typeId();
        } else if (elementType != tag.typeId()) {
            // Drops a mismatched tag silently; the game also drops it but logs a warning.
            return;
        }
        tags.add(tag);
    }

    public NBTTagCompound func_150305_b(int index) {
        if (index >= 0 && index < tags.size()) {
            NBTBase tag = tags.get(index);
            if (tag.typeId() == 10) {
                return (NBTTagCompound) tag;
            }
        }
        return new NBTTagCompound();
    }

    public String func_150307_f(int index) {
        if (index >= 0 && index < tags.size()) {
            NBTBase tag = tags.get(index);
            return tag.typeId() == 8 ? ((NBTTagString) tag).value() : tag.toString();
        }
        return "";
    }

    public int func_74745_c() {
        return tags.size();
    }

    /** Element type number, as the game's getTagType. */
    int elementType() {
        return elementType;
    }

    @Override
    byte typeId() {
        return 9;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < tags.size(); i++) {
            builder.append(i).append(':').append(tags.get(i)).append(',');
        }
        return builder.append(']').toString();
    }
}
