/*
 * The command is available as "zmepeclient" and its alias "zc", and it does not build or open a
 * GUI itself. It sets the static flag TickHandler.openGuiNextTick and posts a chat confirmation.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.events.TickHandler;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class lanvelinClientCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "zmepeclient";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.singletonList("zc");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/zmepeclient or /zc";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        Minecraft mc = Minecraft.func_71410_x();
        // A player and a world must both exist. Otherwise the command returns without setting the
        // flag or printing anything.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return;
        
        // The flag is only set here, and clearing it and acting on it are left to TickHandler.
        TickHandler.openGuiNextTick = true;
        mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fOpening lanvelinClient GUI..."));
    }

    @Override
    public int func_82362_a() {
        return 0;
    }
}
