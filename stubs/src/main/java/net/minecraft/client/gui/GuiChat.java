// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.GuiChat (see README, stubs/).
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraftforge.client.ClientCommandHandler;

/** The chat box: typed characters edit the line, Enter sends it, Escape closes. */
public class GuiChat extends GuiScreen {

    private String text;

    public GuiChat() {
        this("");
    }

    public GuiChat(String defaultText) {
        this.text = defaultText;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Unlike Minecraft's chat, there is no cursor, tab completion or sent-message history to
        // step through.
        if (keyCode == 28 || keyCode == 156) {
            String message = text.trim();
            if (message.length() > 0) {
                sendChatMessage(message);
            }
            field_146297_k.func_147108_a(null);
        } else if (keyCode == 14) {
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else if (typedChar >= ' ' && typedChar != '\u00a7' && typedChar != 127 && text.length() < 100) {
            text += typedChar;
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146289_q.func_175063_a(text, 4, field_146295_m - 12, 0xE0E0E0);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /** As Forge's chat path: a client command runs here, anything else goes to the server. */
    private void sendChatMessage(String message) {
        // Minecraft first adds the message to the chat's sent-message history; this stub does not.
        if (ClientCommandHandler.instance.func_71556_a(field_146297_k.field_71439_g, message) != 0) {
            return;
        }
        field_146297_k.field_71439_g.func_71165_d(message);
    }
}
