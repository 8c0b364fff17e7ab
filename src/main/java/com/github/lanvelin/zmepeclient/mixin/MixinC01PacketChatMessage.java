/*
 * Rewrites the text of each outgoing chat packet right after its String constructor returns, by
 * reassigning the shadowed message field in place. Empty, "x:"-prefixed and "!ptme" messages are
 * passed over early; everything else first goes through the client's bloomShit processor. Plain
 * chat, meaning text not starting with "/", "!" or "$", can get its first letter capitalized, a
 * trailing period and a configured prefix, and is then cut to 100 characters. Party commands pass
 * through trimmed. Channel and DM commands keep their command part and send only the message body
 * through processMessageContent, which applies the same steps.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import net.minecraft.network.play.client.C01PacketChatMessage;

import org.apache.commons.lang3.StringUtils;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(C01PacketChatMessage.class)
public class MixinC01PacketChatMessage {

    /**
     * The packet's message text; reassigning it after the constructor has returned changes what
     * the packet carries.
     */
    @Shadow private String field_149440_a;

    private static boolean isProcessing = false;

    /**
     * Runs after the constructor has stored its argument, so the field already holds the text. Any
     * return below that does not assign the field leaves the constructor's value, untrimmed, as
     * the text sent.
     */
    @Inject(method = "<init>(Ljava/lang/String;)V", at = @At("RETURN"))
    private void onConstruct(String original, CallbackInfo ci) {
        if (isProcessing) {
            return;
        }

        if (field_149440_a == null) {
            return;
        }

        // The work is done on a trimmed copy. Only the branches that assign the field send the
        // trimmed form, so "  hi " is sent as "Hi." when formatting applies, but unchanged when a
        // path returns without assigning.
        String msg = field_149440_a.trim();

        // skip handling empty messages
        if (msg.isEmpty()) {
            return;
        }

        // pass coordinate messages through trimmed
        if (msg.startsWith("x:")) {
            field_149440_a = msg;
            return;
        }

        // bypass msgs w/ !ptme
        if (msg.contains("!ptme")) {
            // A message containing "!ptme" anywhere is sent exactly as constructed, untrimmed and
            // not passed to bloomShit.
            return;
        }

        // run bloomShit processing
        try {
            // A null processor skips this step, and any exception from it is swallowed, leaving
            // msg as it was.
            if (lanvelinClient.getBloomShit() != null) {
                String bloomProcessed = lanvelinClient.getBloomShit().processOutgoingMessage(msg);
                if (!bloomProcessed.equals(msg)) {
                    msg = bloomProcessed;
                }
            }
        } catch (Exception e) {
        }

        // format normal chat messages
        if (!msg.startsWith("/") && !msg.startsWith("!") && !msg.startsWith("$")) {
            // only apply if norm chat are enabled
            try {
                // The toggles are read first so that, when neither the formatter nor the prefix is
                // on or the config throws, the trimmed and bloomShit-processed text is still
                // stored before returning.
                boolean formatterEnabled = lanvelinClient.getConfig().isChatFormatterEnabled();
                boolean capitalizationEnabled = formatterEnabled && lanvelinClient.getConfig().isChatCapitalizationEnabled();
                boolean punctuationEnabled = formatterEnabled && lanvelinClient.getConfig().isChatPunctuationEnabled();
                boolean prefixEnabled = lanvelinClient.getConfig().isAddPrefixEnabled();

                // skip if nothing is enabled
                if (!formatterEnabled && !prefixEnabled) {
                    field_149440_a = msg;
                    return;
                }
            } catch (Exception e) {
                field_149440_a = msg;
                return;
            }

            // Both values are compared at the end to decide whether the field is rewritten.
            // originalMsg is the text as it stood after bloomShit.
            boolean wasModified = false;
            String originalMsg = msg;

            try {
                // capitalize first letter
                if (lanvelinClient.getConfig().isChatFormatterEnabled() && lanvelinClient.getConfig().isChatCapitalizationEnabled()) {
                    // A message counts as all caps when uppercasing changes nothing and it holds
                    // at least one A–Z letter, so "OK!" counts but "123!" does not.
                    boolean isAllCaps = msg.equals(msg.toUpperCase()) && msg.matches(".*[A-Z].*"); // msg is all caps?

                    // With the blocker on, "HELLO THERE" becomes "hello there" and then "Hello
                    // there". For "1ST" the text is lowercased to "1st" but wasModified stays
                    // false; the final inequality check still stores it.
                    if (isAllCaps && lanvelinClient.getConfig().isFullCapsBlockerEnabled()) {
                        // fix all caps
                        if (msg.length() > 0) {
                            msg = msg.toLowerCase();
                            char firstChar = msg.charAt(0);
                            if (Character.isLetter(firstChar)) {
                                msg = Character.toUpperCase(firstChar) + msg.substring(1);
                                wasModified = true;
                            }
                        }
                    } else if (!isAllCaps && msg.length() > 0) {
                        // normal capitalization
                        char firstChar = msg.charAt(0);
                        // All-caps text with the blocker off matches neither branch and keeps its
                        // case. Otherwise only the first character is raised, so "hey you" becomes
                        // "Hey you".
                        if (Character.isLetter(firstChar)) {
                            msg = Character.toUpperCase(firstChar) + msg.substring(1);
                            wasModified = true;
                        }
                    }
                }

                // add period
                if (lanvelinClient.getConfig().isChatFormatterEnabled() && lanvelinClient.getConfig().isChatPunctuationEnabled() && msg.length() > 0) {
                    // If the last character is any of these, no period is added: "hi?" stays as it
                    // is, while "hi" becomes "hi.".
                    String punctuation = ".!?~`-_=+,<>/;:\\|&@^";
                    char lastChar = msg.charAt(msg.length() - 1);
                    if (punctuation.indexOf(lastChar) == -1) {
                        msg = msg + ".";
                        wasModified = true;
                    }
                }

                // Add prefix
                if (lanvelinClient.getConfig().isAddPrefixEnabled()) {
                    String prefix = lanvelinClient.getConfig().getAddPrefix();
                    // The startsWith check keeps a message that already begins with the prefix
                    // from getting it twice. The prefix is added after capitalization, so the
                    // prefix text itself is never capitalized.
                    if (prefix != null && !prefix.isEmpty() && !msg.startsWith(prefix)) {
                        msg = prefix + msg;
                        wasModified = true;
                    }
                }
            } catch (Exception e) {
                // A config exception part-way through discards all formatting and leaves the
                // constructor's value in the field.
                return;
            }

            // finish
            if (wasModified || !msg.equals(originalMsg)) {
                // Truncation comes after the period and prefix are added. A 99-character text plus
                // "." and a 3-character prefix is 103 characters, and that keeps the prefix and
                // the first 97 characters, dropping the period.
                field_149440_a = StringUtils.left(msg, 100);
            }
            return;
        }

        // p chat checking
        String lowerMsg = msg.toLowerCase();
        // Party chat is matched case-insensitively and sent trimmed but otherwise unchanged. This
        // check runs before the channel list below.
        if (lowerMsg.startsWith("/p ") || lowerMsg.equals("/p") ||
            lowerMsg.startsWith("/party ") || lowerMsg.equals("/party")) {
            // do not modify party chat messages
            field_149440_a = msg;
            return;
        }

        // dm check
        boolean isDM = lowerMsg.startsWith("/r ") || lowerMsg.startsWith("/rr ") ||
                       lowerMsg.startsWith("/w ") || lowerMsg.startsWith("/msg ");

        // chat channel and DM commands
        if (lowerMsg.startsWith("/ac ") || lowerMsg.startsWith("/gc ") ||
            lowerMsg.startsWith("/pc ") || isDM ||
            lowerMsg.startsWith("/all ") || lowerMsg.startsWith("/guild ") ||
            lowerMsg.startsWith("/party ")) {

            // Find the first space to separate command from message; /w and /msg keep their
            // target player name with the command
            int split = lowerMsg.startsWith("/w ") || lowerMsg.startsWith("/msg ") ? 3 : 2;
            // For "/w Steve hello there" split is 3, giving ["/w", "Steve", "hello there"], so the
            // player name stays with the command. For "/pc hello there" split is 2, giving ["/pc",
            // "hello there"].
            String[] parts = msg.split(" ", split);
            // A DM with no body, such as "/w Steve", yields only two parts and leaves the field as
            // constructed.
            if (parts.length < split) {
                return; // No message content to process
            }

            // The command is whatever precedes the body and one separating space. "/w Steve hello"
            // is 14 characters; removing "hello" (5) and 1 leaves substring(0, 8), which is "/w
            // Steve".
            String command = msg.substring(0, msg.length() - parts[split - 1].length() - 1);
            String messageContent = parts[split - 1];

            // Check if it's a DM and if DM autocorrect is disabled
            try {
                // When DM autocorrect is off, a DM is sent trimmed but unformatted. If the config
                // throws here, execution falls through and the DM is formatted anyway.
                if (isDM && !lanvelinClient.getConfig().isAutocorrectInDMsEnabled()) {
                    field_149440_a = msg;
                    return;
                }
            } catch (Exception e) {
            }

            // Process the message content
            String processedContent = processMessageContent(messageContent);

            // rebuild the command with the processed content
            field_149440_a = StringUtils.left(command + " " + processedContent, 100);
        }
    }

    /**
     * Applies bloomShit, capitalization, a trailing period and the prefix to a command body and
     * returns the result. Any failure after the bloomShit step returns the body as it stood after
     * bloomShit.
     */
    private String processMessageContent(String content) {
        // run bloomShit processing
        try {
            if (lanvelinClient.getBloomShit() != null) {
                String bloomProcessed = lanvelinClient.getBloomShit().processOutgoingMessage(content);
                if (!bloomProcessed.equals(content)) {
                    content = bloomProcessed;
                }
            }
        } catch (Exception e) {
        }

        // check if any formatting features are enabled
        try {
            boolean formatterEnabled = lanvelinClient.getConfig().isChatFormatterEnabled();
            boolean capitalizationEnabled = formatterEnabled && lanvelinClient.getConfig().isChatCapitalizationEnabled();
            boolean punctuationEnabled = formatterEnabled && lanvelinClient.getConfig().isChatPunctuationEnabled();
            boolean prefixEnabled = lanvelinClient.getConfig().isAddPrefixEnabled();

            // stop if nothin is enabled
            if (!formatterEnabled && !prefixEnabled) {
                // When nothing is enabled, or the body is blank, the untrimmed body is returned,
                // so a blank body never gets a prefix.
                return content;
            }

            String msg = content.trim();
            if (msg.isEmpty()) {
                return content;
            }

            // cap first
            if (capitalizationEnabled) {
                // Same all-caps rule as the plain-chat path above.
                boolean isAllCaps = msg.equals(msg.toUpperCase()) && msg.matches(".*[A-Z].*");

                if (isAllCaps && lanvelinClient.getConfig().isFullCapsBlockerEnabled()) {
                    // It's all caps and capital blocker is enabled - fix it
                    if (msg.length() > 0) {
                        msg = msg.toLowerCase();
                        char firstChar = msg.charAt(0);
                        if (Character.isLetter(firstChar)) {
                            msg = Character.toUpperCase(firstChar) + msg.substring(1);
                        }
                    }
                } else if (!isAllCaps && msg.length() > 0) {
                    // Not all caps, just capitalize first letter
                    char firstChar = msg.charAt(0);
                    if (Character.isLetter(firstChar)) {
                        msg = Character.toUpperCase(firstChar) + msg.substring(1);
                    }
                }
            }

            // add period
            if (punctuationEnabled && msg.length() > 0) {
                String punctuation = ".!?~`-_=+,<>/;:\\|&@^";
                char lastChar = msg.charAt(msg.length() - 1);
                if (punctuation.indexOf(lastChar) == -1) {
                    msg = msg + ".";
                }
            }

            // Add prefix when needed
            if (prefixEnabled) {
                String prefix = lanvelinClient.getConfig().getAddPrefix();
                if (prefix != null && !prefix.isEmpty() && !msg.startsWith(prefix)) {
                    // The prefix lands after the command's space, so "/pc hi" with prefix ">" is
                    // rebuilt as "/pc >Hi.".
                    msg = prefix + msg;
                }
            }

            return msg;
        } catch (Exception e) {
            return content;
        }
    }

}
