// Stand-in for Minecraft 1.8.9's net.minecraft.util.ChatComponentText (see README, stubs/).
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public class ChatComponentText implements IChatComponent {
    private final String text;
    private final List<IChatComponent> siblings = new ArrayList<IChatComponent>();
    private ChatStyle style;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public ChatStyle func_150256_b() {
        if (style == null) {
            style = new ChatStyle();
            for (IChatComponent sibling : siblings) {
                sibling.func_150256_b().setParent(style);
            }
        }
        return style;
    }

    @Override
    public IChatComponent func_150255_a(ChatStyle style) {
        this.style = style;
        for (IChatComponent sibling : siblings) {
            sibling.func_150256_b().setParent(style);
        }
        return this;
    }

    /** A sibling inherits whatever its own style leaves unset from this component's style. */
    @Override
    public IChatComponent func_150257_a(IChatComponent sibling) {
        sibling.func_150256_b().setParent(func_150256_b());
        siblings.add(sibling);
        return this;
    }

    @Override
    public List<IChatComponent> func_150253_a() {
        return siblings;
    }

    @Override
    public String func_150261_e() {
        return text;
    }

    @Override
    public String func_150260_c() {
        StringBuilder sb = new StringBuilder(text);
        for (IChatComponent sibling : siblings) {
            sb.append(sibling.func_150260_c());
        }
        return sb.toString();
    }

    /** Each part in turn: its style's codes, its own text, then a reset. */
    @Override
    public String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        sb.append(func_150256_b().formattingCode()).append(text).append(EnumChatFormatting.RESET);
        for (IChatComponent sibling : siblings) {
            sb.append(sibling.func_150254_d());
        }
        return sb.toString();
    }
}
