// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S02PacketChat (see README, stubs/).
package net.minecraft.network.play.server;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

/** Wire format: the component as a JSON string, then the type byte (0 chat, 1 system, 2 action bar). */
public class S02PacketChat implements Packet<INetHandlerPlayClient> {

    private IChatComponent chatComponent;
    private byte type;

    public S02PacketChat() {
    }

    public S02PacketChat(IChatComponent component, byte type) {
        this.chatComponent = component;
        this.type = type;
    }

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        chatComponent = fromJson(new JsonParser().parse(buf.func_150789_c(32767)));
        type = buf.readByte();
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.func_180714_a(toJson(chatComponent).toString());
        buf.writeByte(type);
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147251_a(this);
    }

    public IChatComponent func_148915_c() {
        return chatComponent;
    }

    public byte func_179841_c() {
        return type;
    }

    /** Text and siblings ("extra"); the text keeps any § codes it holds. */
    private static JsonObject toJson(IChatComponent component) {
        // Style, click and hover events are not written, so they are lost on the way out; the
        // game's serializer writes them too.
        JsonObject json = new JsonObject();
        json.addProperty("text", component.func_150261_e());
        if (!component.func_150253_a().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (IChatComponent sibling : component.func_150253_a()) {
                extra.add(toJson(sibling));
            }
            json.add("extra", extra);
        }
        return json;
    }

    /** A JSON string, array (first element, the rest as siblings) or object with text, color, bold and extra. */
    private static IChatComponent fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return new ChatComponentText(json.getAsString());
        }
        if (json.isJsonArray()) {
            IChatComponent first = null;
            for (JsonElement element : json.getAsJsonArray()) {
                IChatComponent part = fromJson(element);
                if (first == null) {
                    first = part;
                } else {
                    first.func_150257_a(part);
                }
            }
            return first != null ? first : new ChatComponentText("");
        }
        JsonObject object = json.getAsJsonObject();
        // Other keys, such as translate, italic, clickEvent and hoverEvent, are ignored here; the
        // game's serializer reads them.
        IChatComponent component = new ChatComponentText(object.has("text") ? object.get("text").getAsString() : "");
        ChatStyle style = component.func_150256_b();
        if (object.has("color")) {
            style.func_150238_a(EnumChatFormatting.valueOf(object.get("color").getAsString().toUpperCase()));
        }
        if (object.has("bold")) {
            style.func_150227_a(object.get("bold").getAsBoolean());
        }
        if (object.has("extra")) {
            for (JsonElement element : object.getAsJsonArray("extra")) {
                component.func_150257_a(fromJson(element));
            }
        }
        return component;
    }
}
