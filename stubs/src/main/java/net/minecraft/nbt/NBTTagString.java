// Stand-in for Minecraft 1.8.9's net.minecraft.nbt.NBTTagString (see README, stubs/).
package net.minecraft.nbt;

public class NBTTagString extends NBTBase {

    private final String data;

    public NBTTagString(String data) {
        this.data = data;
    }

    /** The string held, as the game's NBTBase getString gives it. */
    String value() {
        return data;
    }

    @Override
    byte typeId() {
        return 8;
    }

    @Override
    public String toString() {
        return "\"" + data.replace("\"", "\\\"") + "\"";
    }
}
