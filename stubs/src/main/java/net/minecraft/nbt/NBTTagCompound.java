// Stand-in for Minecraft 1.8.9's net.minecraft.nbt.NBTTagCompound (see README, stubs/).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {

    /**
     * Keeps insertion order, so toString lists keys as added; the game's compound uses a HashMap,
     * whose order is not fixed.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<String, NBTBase>();

    public void func_74782_a(String key, NBTBase value) {
        tags.put(key, value);
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tags.get(key);
        return tag != null && tag.typeId() == 10 ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public String func_74779_i(String key) {
        NBTBase tag = tags.get(key);
        return tag != null && tag.typeId() == 8 ? ((NBTTagString) tag).value() : "";
    }

    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag == null || tag.typeId() != 9) {
            return new NBTTagList();
        }
        NBTTagList list = (NBTTagList) tag;
        if (list.func_74745_c() > 0 && list.elementType() != type) {
            return new NBTTagList();
        }
        return list;
    }

    @Override
    byte typeId() {
        return 10;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.append('}').toString();
    }
}
