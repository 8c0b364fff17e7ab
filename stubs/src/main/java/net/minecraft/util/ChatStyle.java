// Stand-in for Minecraft 1.8.9's net.minecraft.util.ChatStyle (see README, stubs/).
package net.minecraft.util;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;

public class ChatStyle {
    private ChatStyle parent;
    private EnumChatFormatting color;
    private Boolean bold;
    private ClickEvent clickEvent;
    private HoverEvent hoverEvent;

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        this.color = color;
        return this;
    }

    public ChatStyle func_150227_a(Boolean bold) {
        this.bold = bold;
        return this;
    }

    public ChatStyle func_150241_a(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }

    public ChatStyle func_150209_a(HoverEvent event) {
        this.hoverEvent = event;
        return this;
    }

    public ClickEvent func_150210_i() {
        return clickEvent != null || parent == null ? clickEvent : parent.func_150210_i();
    }

    void setParent(ChatStyle parent) {
        this.parent = parent;
    }

    /** The colour code, then the bold code, each taken from the parent when unset here. */
    String formattingCode() {
        StringBuilder sb = new StringBuilder();
        EnumChatFormatting c = null;
        Boolean b = null;
        for (ChatStyle s = this; s != null; s = s.parent) {
            if (c == null) {
                c = s.color;
            }
            if (b == null) {
                b = s.bold;
            }
        }
        if (c != null) {
            sb.append(c);
        }
        if (Boolean.TRUE.equals(b)) {
            sb.append(EnumChatFormatting.BOLD);
        }
        return sb.toString();
    }
}
