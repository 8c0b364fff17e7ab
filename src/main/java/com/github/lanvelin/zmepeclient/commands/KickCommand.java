/*
 * Forwards the first argument to Autokick.kickPlayer. This runs only when the config key
 * "autokick.manual.enabled" is true, and that key defaults to false. Each outcome, whether
 * disabled, missing or empty name, unavailable feature or started kick, is answered to the sender
 * with the same prefix.
 */
package com.github.lanvelin.zmepeclient.commands;

import com.github.lanvelin.zmepeclient.features.Autokick;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class KickCommand extends CommandBase
{
    @Override
    public String func_71517_b()
    {
        return "kick";
    }

    @Override
    public String func_71518_a(ICommandSender sender)
    {
        return "/kick <username>";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args)
    {
        
        // The toggle is checked before the arguments, so a disabled setup reports that even for a
        // bare "/kick".
        if (!lanvelinClient.getConfig().getBoolean("autokick.manual.enabled", false))
        {
            sender.func_145747_a(new ChatComponentText("§3[lanvelinClient] Manual autokick is disabled!"));
            return;
        }

        
        if (args.length == 0)
        {
            sender.func_145747_a(new ChatComponentText("§3[lanvelinClient] Usage: /kick <username>"));
            return;
        }

        
        // Only the first argument is used; any further words are ignored.
        String username = args[0];
        
        
        // Guards against a zero-length first argument reaching kickPlayer.
        if (username.isEmpty())
        {
            sender.func_145747_a(new ChatComponentText("§3[lanvelinClient] Username cannot be empty!"));
            return;
        }

        
        Autokick autokick = lanvelinClient.getAutokick();
        // The "Kicking" reply is sent right after kickPlayer returns and reports only that the
        // call was made.
        if (autokick != null)
        {
            autokick.kickPlayer(username);
            sender.func_145747_a(new ChatComponentText("§3[lanvelinClient] Kicking " + username + "..."));
        }
        else
        {
            sender.func_145747_a(new ChatComponentText("§3[lanvelinClient] Autokick feature not available!"));
        }
    }

    @Override
    public int func_82362_a()
    {
        return 0; 
    }
}
