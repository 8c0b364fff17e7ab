/*
 * Binds either one keyboard key or one mouse button to sending a slash command (default "trades"),
 * with a send cooldown and a throttled cooldown warning in chat. Forge input events reach
 * onKeyInput and onMouseInput; while isWaitingForKey is set they go to the remapping handlers
 * instead, which store the pressed key or button, clear the other one, persist both through
 * lanvelinClient.getConfig() and end the wait. The binding and the "tradesMenu.enabled" flag live
 * in the config, so the config must exist before construction and before any event arrives.
 * keyDisplayName is a cached label that updateKeyDisplayName must rebuild after each change to the
 * binding or the wait flag.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class TradesMenu {

    /**
     * Minimum milliseconds between two sends of the command, measured against lastUsed; a value of
     * 0 or less lets every trigger send.
     */
    private long cooldownMs = 500;
    /**
     * Minimum milliseconds between two cooldown warnings, measured against lastChat.
     */
    private long chatThrottleMs = 300;
    private String command = "trades";
    /**
     * Used only in cooldown warnings; the binding messages carry their own fixed prefix.
     */
    private String modPrefix = "§3[zmepeClient]";
    /**
     * -1 means no key; each bind method sets one of boundKey and boundMouseButton and resets the
     * other to -1.
     */
    private int boundKey = -1;
    private int boundMouseButton = -1;
    private String keyDisplayName = "Unbound";
    /**
     * While true, the next press is captured as the new binding instead of sending the command.
     */
    private boolean isWaitingForKey = false;
    private boolean keyWasPressed = false;
    private boolean mouseWasPressed = false;

    /**
     * Starts at 0, so the first trigger always passes the cooldown because now - 0 far exceeds
     * cooldownMs.
     */
    private long lastUsed = 0;
    private long lastChat = 0;

    /**
     * This reads lanvelinClient.getConfig(), so the config must exist before this object is
     * constructed.
     */
    public TradesMenu() {
        // Load saved key from config
        loadKeyFromConfig();
    }

    /**
     * Missing entries default to -1, leaving the feature unbound.
     */
    private void loadKeyFromConfig() {
        ConfigManager config = lanvelinClient.getConfig();
        boundKey = config.getInt("tradesMenu.boundKey",-1);
        boundMouseButton = config.getInt("tradesMenu.boundMouseButton",-1);
        updateKeyDisplayName();
    }

    /**
     * The label is rebuilt after saving, and callers print keyDisplayName right after this call,
     * so the confirmation shows the new binding.
     */
    private void saveKeyToConfig() {
        ConfigManager config = lanvelinClient.getConfig();
        config.set("tradesMenu.boundKey", boundKey);
        config.set("tradesMenu.boundMouseButton", boundMouseButton);
        config.save();
        updateKeyDisplayName();
    }

    /**
     * The wait state wins over any binding, and a key wins over a mouse button if the config holds
     * both; buttons past 2 are numbered from one, so button 3 shows as "Mouse 4".
     */
    private void updateKeyDisplayName() {
        if (isWaitingForKey) {
            keyDisplayName = "...";
        } else if (boundKey != -1) {
            keyDisplayName = Keyboard.getKeyName(boundKey);
            // A code without a name in LWJGL falls back to a number, e.g. code 250 shows as "Key
            // 250".
            if (keyDisplayName == null) {
                keyDisplayName = "Key " + boundKey;
            }
        } else if (boundMouseButton != -1) {
            switch (boundMouseButton) {
                case 0:
                    keyDisplayName = "Left Click";
                    break;
                case 1:
                    keyDisplayName = "Right Click";
                    break;
                case 2:
                    keyDisplayName = "Middle Click";
                    break;
                default:
                    keyDisplayName = "Mouse " + (boundMouseButton + 1);
                    break;
            }
        } else {
            keyDisplayName = "Unbound";
        }
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        // Capture runs before the enabled check, so rebinding works even while the feature is off.
        if (isWaitingForKey) {
            handleKeyboardRemapping();
            return;
        }

        ConfigManager config = lanvelinClient.getConfig();
        if (!config.getBoolean("tradesMenu.enabled", false)) {
            return;
        }

        if (boundKey != -1) {
            int pressedKey = Keyboard.getEventKey();
            // False for a key release, so releasing the bound key never triggers.
            boolean keyPressed = Keyboard.getEventKeyState();

            if (keyPressed && pressedKey == boundKey) {
                handleTradesMenuTrigger();
            }
        }
    }

    @SubscribeEvent
    public void onMouseInput(InputEvent.MouseInputEvent event) {
        // Mirrors onKeyInput for mouse events.
        if (isWaitingForKey) {
            handleMouseRemapping();
            return;
        }

        ConfigManager config = lanvelinClient.getConfig();
        if (!config.getBoolean("tradesMenu.enabled", false)) {
            return;
        }

        if (boundMouseButton != -1) {
            // -1 for events without a button, such as movement or the wheel; those never match
            // because this branch needs a bound button.
            int pressedButton = Mouse.getEventButton();
            boolean buttonPressed = Mouse.getEventButtonState();

            if (buttonPressed && pressedButton == boundMouseButton) {
                handleTradesMenuTrigger();
            }
        }
    }

    private void handleKeyboardRemapping() {
        // Releases are skipped so capture takes the next press.
        if (!Keyboard.getEventKeyState()) {
            return;
        }

        int pressedKey = Keyboard.getEventKey();

        // ESC cancels and keeps the old binding, so ESC itself can never be bound through this
        // path.
        if (pressedKey == Keyboard.KEY_ESCAPE) {
            isWaitingForKey = false;
            updateKeyDisplayName();

            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null) {
                mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fKey binding cancelled."));
            }
            return;
        }

        boundKey = pressedKey;
        boundMouseButton = -1;
        isWaitingForKey = false;
        saveKeyToConfig();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fTrades Menu bound to: §e" + keyDisplayName));
        }
    }

    /**
     * There is no cancel path here: any mouse press becomes the binding.
     */
    private void handleMouseRemapping() {
        if (!Mouse.getEventButtonState()) {
            return;
        }

        int pressedButton = Mouse.getEventButton();

        // Skips movement and wheel events so moving the mouse while waiting binds nothing.
        if (pressedButton == -1) {
            return;
        }

        boundMouseButton = pressedButton;
        boundKey = -1;
        isWaitingForKey = false;
        saveKeyToConfig();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fTrades Menu bound to: §e" + keyDisplayName));
        }
    }

    private void handleTradesMenuTrigger() {
        Minecraft mc = Minecraft.func_71410_x();
        // Nothing happens, not even a warning, while mc.field_71462_r is non-null.
        if (mc.field_71462_r != null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: cooldown 500, last send at t=1000, press at t=1300 gives timeLeft 200, so no
        // send; a warning reading "0.20s" shows if the last one was over 300 ms ago.
        long timeLeft = cooldownMs - (now - lastUsed);

        if (timeLeft <= 0) {
            if (mc.field_71439_g != null) {
                mc.field_71439_g.func_71165_d("/" + command);
                // The cooldown only restarts when a send actually happened.
                lastUsed = now;
            }
        } else {
            // The second test silences warnings during the first 100 ms after a send: with 500 ms,
            // a press 50 ms later has timeLeft 450, not below 400, so nothing is printed.
            if (now - lastChat > chatThrottleMs && timeLeft < (cooldownMs - 100)) {
                double remainingSeconds = timeLeft / 1000.0;
                String message = String.format("%s %s menu is on cooldown please wait %.2fs",
                        modPrefix, command, remainingSeconds);

                if (mc.field_71439_g != null) {
                    mc.field_71439_g.func_145747_a(new ChatComponentText(message));
                    lastChat = now;
                }
            }
        }
    }

    /**
     * The binding itself is untouched until a press arrives; the label shows "..." meanwhile.
     */
    public void startKeyRemapping() {
        isWaitingForKey = true;
        updateKeyDisplayName();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fPress any key to bind to Trades Menu, or ESC to cancel..."));
        }
    }

    public void unbindKey() {
        boundKey = -1;
        boundMouseButton = -1;
        isWaitingForKey = false;
        saveKeyToConfig();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fTrades Menu key unbound."));
        }
    }

    /**
     * Same outcome as ESC during capture, but callable from outside the input handlers.
     */
    public void cancelKeyBinding() {
        isWaitingForKey = false;
        updateKeyDisplayName();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fKey binding cancelled."));
        }
    }

    /**
     * No range check; passing -1 leaves both fields -1, the unbound state.
     */
    public void bindKey(int keyCode) {
        boundKey = keyCode;
        boundMouseButton = -1;
        isWaitingForKey = false;
        saveKeyToConfig();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fTrades Menu bound to: §e" + keyDisplayName));
        }
    }

    public void bindMouseButton(int mouseButton) {
        boundMouseButton = mouseButton;
        boundKey = -1;
        isWaitingForKey = false;
        saveKeyToConfig();

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient] §fTrades Menu bound to: §e" + keyDisplayName));
        }
    }

    public String getKeyDisplayName() {
        return keyDisplayName;
    }

    public boolean isWaitingForKey() {
        return isWaitingForKey;
    }

    public boolean isBound() {
        return boundKey != -1 || boundMouseButton != -1;
    }

    /**
     * Read from the config on each call; there is no field holding this flag.
     */
    public boolean isEnabled() {
        ConfigManager config = lanvelinClient.getConfig();
        return config.getBoolean("tradesMenu.enabled", false);
    }

    /**
     * Written and saved at once, and takes effect on the next input event.
     */
    public void setEnabled(boolean enabled) {
        ConfigManager config = lanvelinClient.getConfig();
        config.set("tradesMenu.enabled", enabled);
        config.save();
    }

    public void setCooldown(long cooldownMs) {
        this.cooldownMs = cooldownMs;
    }

    public void setChatThrottle(long chatThrottleMs) {
        this.chatThrottleMs = chatThrottleMs;
    }

    /**
     * Give the command without a leading slash; the trigger prepends "/".
     */
    public void setCommand(String command) {
        this.command = command;
    }

    public void setModPrefix(String prefix) {
        this.modPrefix = prefix;
    }

    public long getCooldownMs() {
        return cooldownMs;
    }

    public String getCommand() {
        return command;
    }

    public String getModPrefix() {
        return modPrefix;
    }
}
