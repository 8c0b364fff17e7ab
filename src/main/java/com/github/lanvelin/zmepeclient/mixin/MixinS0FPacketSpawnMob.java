/*
 * Hides selected spawn packets on the client by looking at the custom name carried in their
 * metadata. A hook at the head of the packet's read method peeks at the raw bytes, walks past the
 * fixed fields and caches the first string entry with index 2. A hook at the tail runs once the
 * packet's own fields are filled, tests that name against the patterns below and the config
 * toggles, and sets shouldCancel. A hook on processing then drops the packet before its handler
 * runs. Both fields live on the packet instance, so the decision made while reading carries over
 * to processing of the same packet.
 */
package com.github.lanvelin.zmepeclient.mixin;

import com.github.lanvelin.zmepeclient.lanvelinClient;

import java.util.regex.Pattern;

import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.server.S0FPacketSpawnMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(S0FPacketSpawnMob.class)
public class MixinS0FPacketSpawnMob {
    
    /**
     * Shadowed from the packet and read only after the original read has filled it; only the value
     * 30 is ever considered for hiding.
     */
    @Shadow
    private int field_149040_b;
    
    /**
     * Name found by the head hook, or null when the metadata had no such entry or the walk failed.
     */
    private String cachedCustomName = null;
    /**
     * Set by the tail hook, then consumed and cleared by the processing hook.
     */
    private boolean shouldCancel = false;
    
    /**
     * Each damage pattern needs the whole name to be one formatting code followed only by digits
     * and commas: "§71,234" matches GRAY_DAMAGE, while "§71,234 crit" or "§7" alone do not.
     */
    private static final Pattern GRAY_DAMAGE = Pattern.compile("^§7[\\d,]+$");
    private static final Pattern FIRE_ASPECT = Pattern.compile("^§6[\\d,]+$");
    private static final Pattern THUNDERLORD = Pattern.compile("^§9[\\d,]+$");
    private static final Pattern VENOMOUS = Pattern.compile("^§2[\\d,]+$");
    
    /**
     * Both health patterns need a lone 0 right after one or more formatting codes that follow a
     * space: "Zombie §e0§c❤" matches the second pattern, but "Boss §c10§c❤" fails because the
     * codes are followed by 1, not by 0.
     */
    private static final Pattern HEALTH_PATTERN_1 = Pattern.compile("^§.\\[§.Lv\\d+§.\\] §.+ (?:§.)+0§f/.+§c❤$");
    private static final Pattern HEALTH_PATTERN_2 = Pattern.compile("^.+ (?:§.)+0§c❤$");
    
    @Inject(method = "func_148837_a", at = @At("HEAD"))
    private void onReadPacketDataHead(PacketBuffer buf, CallbackInfo ci) {
        try {
            // Marks the start so the original read, which runs after this hook, still begins at
            // the first byte.
            buf.markReaderIndex();
            
            // These reads only advance past the fields ahead of the metadata; their order and
            // widths must match the packet layout, or the metadata walk starts mid-field. Only the
            // second value is kept.
            buf.func_150792_a();
            byte mobType = buf.readByte();
            buf.readInt();
            buf.readInt();
            buf.readInt();
            buf.readByte();
            buf.readByte();
            buf.readByte();
            buf.readShort();
            buf.readShort();
            buf.readShort();
            
            cachedCustomName = readMetadata(buf, mobType);
            
            // Rewinds to the mark so the packet's own read sees the untouched buffer.
            buf.resetReaderIndex();
            
            if (cachedCustomName != null) {
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // A rewind is still attempted after a failure so the original read does not start
            // mid-buffer; a failure to rewind is ignored.
            try {
                buf.resetReaderIndex();
            } catch (Exception resetException) {
            }
        }
    }
    
    @Inject(method = "func_148837_a", at = @At("TAIL"))
    private void onReadPacketDataTail(PacketBuffer buf, CallbackInfo ci) {
        try {
            // Any other mob type clears the flag, so a true value left from an earlier read cannot
            // cancel this packet.
            if (this.field_149040_b != 30) {
                shouldCancel = false;
                return;
            }
            
            boolean hideGray = lanvelinClient.getConfig().isBloomShitHideGrayDamageEnabled();
            boolean hideEnchant = lanvelinClient.getConfig().isBloomShitHideEnchantDamageEnabled();
            boolean hideHealth = lanvelinClient.getConfig().isBloomShitHide0HealthNametagsEnabled();
            
            // With all three toggles off nothing can match, so the pattern checks are skipped.
            if (!hideGray && !hideEnchant && !hideHealth) {
                shouldCancel = false;
                return;
            }
            
            if (cachedCustomName == null || cachedCustomName.isEmpty()) {
                shouldCancel = false;
                return;
            }
            
            // The checks run in the order gray, enchant, health; the first match sets the flag and
            // returns.
            if (hideGray && GRAY_DAMAGE.matcher(cachedCustomName).matches()) {
                shouldCancel = true;
                return;
            }
            
            if (hideEnchant && 
                (FIRE_ASPECT.matcher(cachedCustomName).matches() ||
                 THUNDERLORD.matcher(cachedCustomName).matches() ||
                 VENOMOUS.matcher(cachedCustomName).matches())) {
                shouldCancel = true;
                return;
            }
            
            if (hideHealth && 
                (HEALTH_PATTERN_1.matcher(cachedCustomName).matches() ||
                 HEALTH_PATTERN_2.matcher(cachedCustomName).matches())) {
                shouldCancel = true;
                return;
            }
            
            shouldCancel = false;
            
        } catch (Exception e) {
            // Any error leaves the packet to be shown.
            e.printStackTrace();
            shouldCancel = false;
        }
    }
    
    @Inject(method = "func_148833_a(Lnet/minecraft/network/play/INetHandlerPlayClient;)V", 
            at = @At("HEAD"), 
            cancellable = true)
    private void onProcessPacket(CallbackInfo ci) {
        // Clearing both fields after cancelling keeps this decision from being applied again to
        // the same packet.
        if (shouldCancel) {
            ci.cancel();
            shouldCancel = false;
            cachedCustomName = null;
        }
    }
    
    /**
     * Reads entries until the 127 terminator or the end of readable bytes and returns the first
     * type 4 entry with index 2. It skips the value of every other entry by its type, and returns
     * null if no such entry exists or a read throws.
     */
    private String readMetadata(PacketBuffer buf, byte mobType) {
        try {
            while (buf.readableBytes() > 0) {
                byte header = buf.readByte();
                if (header == 127) {
                    break;
                }
                
                // The top three bits give the value type and the low five give the index: header
                // 0x82 (-126 as a signed byte) sign-extends, masks with 224 to 128 and shifts to
                // type 4, while 0x82 & 31 gives index 2.
                int typeId = (header & 224) >> 5;
                int id = (header & 31);
                
                if (typeId == 4 && id == 2) {
                    return buf.func_150789_c(32767);
                } else {
                    skipMetadataValue(buf, typeId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Advances past one value without keeping it; three bits allow types 0 to 7, and each has a
     * case, so every header's value is consumed.
     */
    private void skipMetadataValue(PacketBuffer buf, int typeId) throws Exception {
        switch (typeId) {
            case 0: buf.readByte(); break;
            case 1: buf.readShort(); break;
            case 2: buf.readInt(); break;
            case 3: buf.readFloat(); break;
            case 4: buf.func_150789_c(32767); break;
            case 5:
                // A negative item id means no further bytes follow; otherwise a byte, a short and
                // a length-prefixed block come next, and only a positive length skips that many
                // bytes.
                short itemId = buf.readShort();
                if (itemId >= 0) {
                    buf.readByte();
                    buf.readShort();
                    short nbtLength = buf.readShort();
                    if (nbtLength > 0) {
                        buf.skipBytes(nbtLength);
                    }
                }
                break;
            case 6:
                buf.readInt();
                buf.readInt();
                buf.readInt();
                break;
            case 7:
                buf.readFloat();
                buf.readFloat();
                buf.readFloat();
                break;
        }
    }
}
