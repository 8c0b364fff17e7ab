/*
 * Calls each mixin handler directly through call(), with a CallbackInfo or CallbackInfoReturnable
 * built from the handler's own @Inject. Each test checks whether the handler cancelled or what
 * value it returned, first with its setting on and then off. Boolean settings go through set(),
 * which remembers each key's first value so restore() can put it back after every test. Features
 * with their own state, such as weather, time and the window title, save and restore it in
 * finally. Helper methods build the packet, item or woven subclass a handler needs as its target.
 */
package com.github.lanvelin.zmepeclient.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lanvelin.zmepeclient.Game;
import com.github.lanvelin.zmepeclient.events.TickHandler;
import com.github.lanvelin.zmepeclient.features.TimeChanger;
import com.github.lanvelin.zmepeclient.features.WeatherChanger;
import com.github.lanvelin.zmepeclient.gui.RewrittenClickGui;
import com.github.lanvelin.zmepeclient.lanvelinClient;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.network.play.server.S0FPacketSpawnMob;
import net.minecraft.util.ChatComponentText;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Jobs A20-A27, H13: each mixin's handler, called as its woven target calls it (with a real
 * CallbackInfo, cancellable as its @Inject says), gives its effect while its setting is on and
 * leaves the target alone while it is off.
 */
class MixinsTest {

    /**
     * Holds the first value seen for each key set() changed in the current test. JUnit makes a new
     * instance per test, so the map starts empty each time.
     */
    private final Map<String, Object> saved = new HashMap<String, Object>();

    @BeforeEach
    void boot() {
        Game.clear();
    }

    @AfterEach
    void restore() {
        // Every key the test changed, even one set several times, gets back the value it had
        // before its first change.
        for (Map.Entry<String, Object> entry : saved.entrySet()) {
            lanvelinClient.getConfig().set(entry.getKey(), entry.getValue());
        }
    }

    // Chat

    @Test
    void outgoingChatIsFormattedOnlyWhileTheFormatterIsOn() throws Exception {
        set("features.chatFormatter.enabled", true);
        set("features.chatFormatter.capitalization", true);
        set("features.chatFormatter.addPunctuation", true);
        set("features.addPrefix.enabled", false);
        // With capitalisation and punctuation on, a plain line gets a capital and a full stop. A
        // /pc command keeps its command word while its text is formatted.
        assertEquals("Hello.", outgoing("hello"));
        assertEquals("/pc Gg.", outgoing("/pc gg"));
        set("features.chatFormatter.enabled", false);
        // With the formatter off the text stays as typed, although capitalisation and punctuation
        // are still on.
        assertEquals("hello", outgoing("hello"));
    }

    @Test
    void thePlayersChatRunsTheChatEditorAndKeepsZcFromTheServer() throws Exception {
        set("features.chatFormatter.enabled", true);
        set("features.bloomShit.chatEditor", true);
        Method edit = MixinEntityPlayerSP.class.getDeclaredMethod("lanvelin$processBloomShit", String.class);
        edit.setAccessible(true);
        // With the chat editor on, the text is rewritten; with it off, the same call returns its
        // input unchanged.
        assertEquals("gg \uFF45\uFF5A", edit.invoke(new MixinEntityPlayerSP(), "gg ez"));
        set("features.bloomShit.chatEditor", false);
        assertEquals("gg ez", edit.invoke(new MixinEntityPlayerSP(), "gg ez"));

        // Only /zc itself is intercepted: /zcnothing goes through to the server. /zc is cancelled
        // and sets openGuiNextTick, so the next tick opens the settings screen.
        assertFalse(call(new MixinEntityPlayerSP(), "lanvelin$interceptOutgoingChat", "/zcnothing").isCancelled());
        assertTrue(call(new MixinEntityPlayerSP(), "lanvelin$interceptOutgoingChat", "/zc").isCancelled());
        assertTrue(TickHandler.openGuiNextTick);
        Game.run("tick");
        assertTrue(Game.mc().field_71462_r instanceof RewrittenClickGui);
        Game.mc().func_147108_a(null);
    }

    @Test
    void modErrorLinesAreHiddenOnlyWhileTheirSettingIsOn() throws Exception {
        ChatComponentText skyHanni = new ChatComponentText("\u00a7c[SkyHanni] Coroutine timed out");
        ChatComponentText skytils = new ChatComponentText("\u00a7c[Skytils] Something went wrong");
        set("features.hideSkyHanniErrors.enabled", true);
        set("features.hideSkytilsErrors.enabled", true);
        // Each line starts with a red colour code and its mod's tag. With the hide settings on,
        // both are cancelled before printing.
        assertTrue(call(new MixinGuiNewChat(), "onPrintChatMessage", skyHanni).isCancelled());
        assertTrue(call(new MixinGuiNewChat(), "onPrintChatMessage", skytils).isCancelled());
        set("features.hideSkyHanniErrors.enabled", false);
        set("features.hideSkytilsErrors.enabled", false);
        assertFalse(call(new MixinGuiNewChat(), "onPrintChatMessage", skyHanni).isCancelled());
        assertFalse(call(new MixinGuiNewChat(), "onPrintChatMessage", skytils).isCancelled());
    }

    @Test
    void theBloodRoomLineIsAnnouncedInPartyChatWhileTheSettingIsOn() throws Exception {
        // The line carries colour codes around the name and after it, and the announcer is
        // expected to match it all the same.
        S02PacketChat blood = new S02PacketChat(new ChatComponentText("\u00a7c[BOSS] The Watcher\u00a7r\u00a7f: That will be enough for now."), (byte) 0);
        set("features.bloodRoomAnnouncer.enabled", false);
        call(new MixinNetHandlerPlayClient(), "onHandleChat", blood);
        Game.run("tick");
        assertFalse(Game.sent().contains("/pc [lanvelinClient] Blood Ready!"));
        set("features.bloodRoomAnnouncer.enabled", true);
        call(new MixinNetHandlerPlayClient(), "onHandleChat", blood);
        Game.run("tick");
        assertTrue(Game.sent().contains("/pc [lanvelinClient] Blood Ready!"), Game.sent().toString());
    }

    // World and entities

    @Test
    void weatherValuesAreReplacedWhileTheWeatherChangerIsOn() throws Exception {
        WeatherChanger weather = WeatherChanger.getInstance();
        WeatherChanger.WeatherType type = weather.getWeatherType();
        boolean on = weather.isEnabled();
        MixinWorld world = new MixinWorld();
        weather.setEnabled(true);
        try {
            weather.setWeatherType(WeatherChanger.WeatherType.THUNDERSTORM);
            // Replacement values come back through a cancelled CallbackInfoReturnable.
            // THUNDERSTORM gives full rain and thunder strength and true for both checks. CLEAR
            // gives rain 0 even though the world's 1.0 is passed in.
            assertEquals(1.0F, returned(world, "interceptRainStrength", 1.0F));
            assertEquals(true, returned(world, "interceptIsRaining"));
            assertEquals(1.0F, returned(world, "overrideThunderStrength", 1.0F));
            assertEquals(true, returned(world, "interceptIsThundering"));
            weather.setWeatherType(WeatherChanger.WeatherType.CLEAR);
            assertEquals(0.0F, returned(world, "interceptRainStrength", 1.0F));
            assertEquals(false, returned(world, "interceptIsThundering"));
            weather.setEnabled(false);
            // With the changer off, the handlers leave the call uncancelled, so the world's own
            // value stands.
            assertFalse(call(world, "interceptRainStrength", 1.0F).isCancelled());
            assertFalse(call(world, "interceptIsRaining").isCancelled());
        } finally {
            weather.setEnabled(on);
            weather.setWeatherType(type);
        }
    }

    @Test
    void worldTimeIsReplacedAndServerTimeDroppedWhileTheTimeChangerIsOn() throws Exception {
        TimeChanger time = TimeChanger.getInstance();
        int mode = time.getTimeMode();
        boolean on = time.isEnabled();
        long gameTime = Game.mc().field_71441_e.func_72820_D();
        // onSetWorldTime acts on the world it belongs to, so it is called on a WorldClient
        // subclass carrying the mixin's code rather than on a bare mixin.
        WorldClient world = (WorldClient) woven(MixinWorldClient.class, WorldClient.class);
        S03PacketTimeUpdate update = new S03PacketTimeUpdate(100L, 6000L, true);
        try {
            time.setTimeMode(TimeChanger.TimeMode.MIDNIGHT);
            time.setEnabled(true);
            assertTrue(call(world, "onSetWorldTime", 6000L).isCancelled());
            // MIDNIGHT stores 18000 as the world's time in place of the 6000 requested.
            assertEquals(18000L, world.func_72820_D());
            // The server's time updates are dropped as well.
            assertTrue(call(new MixinNetHandlerPlayClient(), "onHandleTimeUpdate", update).isCancelled());
            time.setEnabled(false);
            assertFalse(call(world, "onSetWorldTime", 6000L).isCancelled());
            assertFalse(call(new MixinNetHandlerPlayClient(), "onHandleTimeUpdate", update).isCancelled());
        } finally {
            time.setTimeMode(mode);
            time.setEnabled(on);
            // The shared world is put back to the time read at the start.
            Game.mc().field_71441_e.func_72877_b(gameTime);
        }
    }

    @Test
    void damageNumberSpawnsAreCancelledWhileTheirSettingIsOn() throws Exception {
        set("features.bloomShit.hideGrayDamage", true);
        // The name is a gray colour code followed by a number with a thousands comma, which the
        // handler is expected to treat as a damage number.
        assertTrue(spawnCancelled("\u00a771,234"));
        set("features.bloomShit.hideGrayDamage", false);
        assertFalse(spawnCancelled("\u00a771,234"));
    }

    @Test
    void soulweaverSkullStandsAreNotRenderedWhileTheirSettingIsOn() throws Exception {
        Field texture = MixinRenderArmorStand.class.getDeclaredField("SOULWEAVER_TEXTURE");
        texture.setAccessible(true);
        EntityArmorStand stand = new EntityArmorStand(Game.mc().field_71441_e);
        // The stand is given, at index 4, a skull whose texture is the mixin's own
        // SOULWEAVER_TEXTURE, read by reflection.
        stand.func_70062_b(4, skull((String) texture.get(null)));
        set("features.bloomShit.hideSoulweaverSkulls", true);
        assertTrue(call(new MixinRenderArmorStand(), "onRenderArmorStand", stand, 0.0, 0.0, 0.0, 0.0F, 1.0F).isCancelled());
        set("features.bloomShit.hideSoulweaverSkulls", false);
        assertFalse(call(new MixinRenderArmorStand(), "onRenderArmorStand", stand, 0.0, 0.0, 0.0, 0.0F, 1.0F).isCancelled());
    }

    // Screen and window

    @Test
    void theScreenIsDarkenedOnlyUnderTheSettingsScreen() throws Exception {
        Minecraft mc = Game.mc();
        mc.func_147108_a(null);
        // GL state is the stand-in's only trace of a draw: the overlay switches blending on.
        GL11.glDisable(GL11.GL_BLEND);
        call(new MixinGuiIngame(), "onRenderGameOverlay", 1.0F);
        call(new MixinGuiIngame(), "onRenderTooltip", new ScaledResolution(mc), 1.0F);
        // With no screen open, neither overlay handler switched blending on.
        assertFalse(GL11.glIsEnabled(GL11.GL_BLEND));
        Game.run("say /zc");
        Game.run("tick");
        assertTrue(mc.field_71462_r instanceof RewrittenClickGui);
        GL11.glDisable(GL11.GL_BLEND);
        call(new MixinGuiIngame(), "onRenderGameOverlay", 1.0F);
        mc.func_147108_a(null);
        // Blending was switched on by the overlay call made while the settings screen was open.
        // Closing the screen before the check does not undo it.
        assertTrue(GL11.glIsEnabled(GL11.GL_BLEND));
        // Blending is switched off again so later tests start from the same GL state.
        GL11.glDisable(GL11.GL_BLEND);
    }

    @Test
    void theWindowTitleNamesTheClientWhileTheSettingIsOn() throws Exception {
        String title = Display.getTitle();
        try {
            set("features.customTitle.enabled", true);
            call(new MixinTitleWindow(), "changeWindowTitle");
            assertEquals("lanvelinClient", Display.getTitle());
            call(new MixinTitleWindow(), "updateTitleOnGuiChange", new GuiMainMenu());
            assertEquals("lanvelinClient - Main Menu", Display.getTitle());
            // A title changed elsewhere is put back, with the server's name, on a later frame.
            Display.setTitle("Minecraft 1.8.9");
            Field last = MixinTitleWindow.class.getDeclaredField("lastTitleUpdate");
            last.setAccessible(true);
            // lastTitleUpdate is static, so it is set to 0 before maintainTitle to make that call
            // start from a known value whatever earlier calls left.
            last.set(null, 0L);
            call(new MixinTitleWindow(), "maintainTitle");
            assertEquals("lanvelinClient - Hypixel", Display.getTitle());

            set("features.customTitle.enabled", false);
            Display.setTitle("Minecraft 1.8.9");
            call(new MixinTitleWindow(), "changeWindowTitleOnStart");
            call(new MixinTitleWindow(), "updateTitleOnGuiChange", new GuiMainMenu());
            // With the setting off, neither the start-up handler nor the screen-change handler
            // touches a title set elsewhere.
            assertEquals("Minecraft 1.8.9", Display.getTitle());
        } finally {
            Display.setTitle(title);
        }
    }

    /**
     * Records the key's value only on the first change, so repeated calls in one test still
     * restore the original. A key never set before is read with false as its default.
     */
    private void set(String key, boolean value) {
        if (!saved.containsKey(key)) {
            saved.put(key, lanvelinClient.getConfig().getBoolean(key, false));
        }
        lanvelinClient.getConfig().set(key, value);
    }

    /** Calls the handler as its woven target does, with a CallbackInfo as the @Inject declares. */
    private static CallbackInfo call(Object mixin, String handler, Object... args) throws Exception {
        // The first declared method with that name is called, whatever its parameters. A missing
        // name throws NoSuchMethodException.
        for (Method method : mixin.getClass().getDeclaredMethods()) {
            if (method.getName().equals(handler)) {
                Inject inject = method.getAnnotation(Inject.class);
                Class<?>[] types = method.getParameterTypes();
                // A handler whose last parameter is CallbackInfoReturnable gets one; any other
                // handler gets a plain CallbackInfo. The name and cancellable flag come from the
                // @Inject, so cancel() behaves as when woven and throws if the injection is not
                // cancellable.
                CallbackInfo ci = types[types.length - 1] == CallbackInfoReturnable.class
                        ? new CallbackInfoReturnable<Object>(inject.method()[0], inject.cancellable())
                        : new CallbackInfo(inject.method()[0], inject.cancellable());
                // The CallbackInfo is appended after the caller's arguments, the order in which a
                // handler declares them.
                Object[] all = Arrays.copyOf(args, args.length + 1);
                all[args.length] = ci;
                method.setAccessible(true);
                method.invoke(mixin, all);
                return ci;
            }
        }
        throw new NoSuchMethodException(handler);
    }

    private static Object returned(Object mixin, String handler, Object... args) throws Exception {
        // Only handlers taking a CallbackInfoReturnable may be passed here. The value counts only
        // if the handler cancelled, which is how a handler replaces the target's return.
        CallbackInfoReturnable<?> cir = (CallbackInfoReturnable<?>) call(mixin, handler, args);
        assertTrue(cir.isCancelled());
        return cir.getReturnValue();
    }

    private static String outgoing(String text) throws Exception {
        MixinC01PacketChatMessage packet = new MixinC01PacketChatMessage();
        Field message = MixinC01PacketChatMessage.class.getDeclaredField("field_149440_a");
        message.setAccessible(true);
        // The field is preset to the text, as the packet's constructor would leave it, before the
        // handler rewrites it in place.
        message.set(packet, text);
        call(packet, "onConstruct", text);
        return (String) message.get(packet);
    }

    /** Reads a spawn packet of an armor stand named name, with the handlers around the game's own read. */
    private static boolean spawnCancelled(String name) throws Exception {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        // Entity id 1 as a varint, then the type byte 30, then 21 zero bytes.
        buf.func_150787_b(1);
        buf.writeByte(30);
        // Position, angles and velocity, then the custom name (type 4, index 2) and the end marker.
        buf.writeBytes(new byte[21]);
        // The metadata header packs type 4 into the top three bits and index 2 into the low five:
        // 4 << 5 | 2 = 130 = 0x82. The later 127 ends the list.
        buf.writeByte(0x82);
        buf.func_180714_a(name);
        buf.writeByte(127);

        MixinS0FPacketSpawnMob mixin = new MixinS0FPacketSpawnMob();
        // The head handler sees the buffer before the game's own read and the tail handler after
        // it, bracketing func_148837_a as weaving would.
        call(mixin, "onReadPacketDataHead", buf);
        S0FPacketSpawnMob packet = new S0FPacketSpawnMob();
        packet.func_148837_a(buf);
        Field type = S0FPacketSpawnMob.class.getDeclaredField("field_149040_b");
        type.setAccessible(true);
        Field shadow = MixinS0FPacketSpawnMob.class.getDeclaredField("field_149040_b");
        shadow.setAccessible(true);
        // The bare mixin object has no link to the packet, so its shadow copy of field_149040_b is
        // filled from the packet just read.
        shadow.set(mixin, type.get(packet));
        call(mixin, "onReadPacketDataTail", buf);
        return call(mixin, "onProcessPacket").isCancelled();
    }

    private static ItemStack skull(String texture) {
        // Nests Value inside a textures list, inside Properties, inside SkullOwner, and attaches
        // the result as the stack's tag.
        NBTTagCompound value = new NBTTagCompound();
        value.func_74782_a("Value", new NBTTagString(texture));
        NBTTagList textures = new NBTTagList();
        textures.func_74742_a(value);
        NBTTagCompound properties = new NBTTagCompound();
        properties.func_74782_a("textures", textures);
        NBTTagCompound owner = new NBTTagCompound();
        owner.func_74782_a("Properties", properties);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("SkullOwner", owner);
        ItemStack skull = new ItemStack(Item.func_150899_d(397));
        skull.func_77982_d(tag);
        return skull;
    }

    /**
     * The weaver's part for a handler that uses this as its target: the mixin's own code in a
     * subclass of the target class.
     */
    private static Object woven(Class<?> mixin, Class<?> target) throws Exception {
        // Copies the mixin's bytecode under a new name with its superclass replaced by the
        // target's, so the handler's this is a real instance of the target type.
        String superName = Type.getInternalName(target);
        // With flags 0, nothing is recomputed: the copied methods keep their own frames and max
        // sizes, since no instructions are added.
        ClassWriter writer = new ClassWriter(0);
        ClassVisitor subclass = new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visit(int version, int access, String name, String signature, String s, String[] interfaces) {
                super.visit(version, access, name, signature, superName, interfaces);
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
                        // Only the constructor's call to Object's constructor is redirected to the
                        // target's; every other call keeps its owner.
                        boolean superInit = name.equals("<init>") && owner.equals("java/lang/Object");
                        super.visitMethodInsn(opcode, superInit ? superName : owner, name, desc, itf);
                    }
                };
            }
        };
        // Renaming to the mixin's name plus Woven keeps the new class from clashing with the mixin
        // class already loaded.
        new ClassReader(mixin.getResourceAsStream(mixin.getSimpleName() + ".class"))
                .accept(new ClassRemapper(subclass, new SimpleRemapper(Type.getInternalName(mixin), Type.getInternalName(mixin) + "Woven")), 0);
        byte[] bytes = writer.toByteArray();
        Class<?> woven = new ClassLoader(mixin.getClassLoader()) {
            Class<?> define() {
                // A fresh child loader defines the bytes; a null name lets the name inside the
                // class file stand.
                return defineClass(null, bytes, 0, bytes.length);
            }
        }.define();
        return woven.getConstructor().newInstance();
    }
}
