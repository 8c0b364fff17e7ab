/*
 * Static helpers that print prefixed chat lines, draw a coloured line from the player's eye to a
 * point, look up Mojang UUIDs, read bazaar order lore and match typed names to bazaar items. Two
 * pieces of static state are shared: uuidCache, filled by getUUID and emptied by clearUUIDCache,
 * and bazaarConv, which getItemIdFromName reads. bazaarConv is filled either by
 * initializeBazaarConversions or by updateResources, and updateResources replaces the map
 * outright. Until one of them has run, getItemIdFromName falls back to turning the input into an
 * ID by itself.
 */
package com.github.lanvelin.zmepeclient.utils;

import com.github.lanvelin.zmepeclient.features.BZNotifier;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentText;

import org.apache.commons.lang3.StringUtils;
import org.lwjgl.opengl.GL11;

public class Utils {
    /**
     * Keys are lowercased, so lookups ignore case. Only successful lookups are stored, so a failed
     * name is fetched again on every call. Concurrent, because lookup threads fill it while the
     * client thread reads or clears it.
     */
    private static final Map<String, String> uuidCache = new ConcurrentHashMap<>();
    /**
     * Keys are item IDs and values are display names; the BiMap lets getItemIdFromName turn a
     * display name back into an ID through inverse(). A put whose value is already bound to
     * another key throws IllegalArgumentException.
     */
    public static BiMap<String, String> bazaarConv = HashBiMap.create();


    public interface UUIDCallback {
        void onComplete(String uuid);
    }

    private static final Minecraft mc = Minecraft.func_71410_x();
    public static void chat(String text) {
        // Does nothing while there is no player, so calls made before a world is joined are
        // dropped silently.
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText("§3[lanvelinClient]§f " + text));
        }
    }

    /**
     * The player's position is interpolated between the previous and current tick by partialTicks
     * so the line's start moves smoothly between ticks; for example, previous x 10, current x 11
     * and partialTicks 0.25 give 10.25. Eye height is 1.54 while sneaking and 1.62 otherwise.
     */
    public static void trace(double x, double y, double z, float red, float green, float blue, float alpha, float lineWidth, float partialTicks) {
        EntityPlayerSP player = mc.field_71439_g;
        if (player == null) return;
        double playerX = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partialTicks;
        double playerY = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partialTicks;
        double playerZ = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partialTicks;
        double eyeHeight = player.func_70093_af() ? 1.54 : 1.62;
        playerY += eyeHeight;
        drawLine(playerX, playerY, playerZ, x, y, z, red, green, blue, alpha, lineWidth);
    }
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, float red, float green, float blue, float alpha, float lineWidth) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179097_i();
        // The line width is not put back afterwards, so later line drawing uses this width.
        GL11.glLineWidth(lineWidth);
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer worldRenderer = tessellator.func_178180_c();
        // The two vertices below form one segment.
        worldRenderer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        worldRenderer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        worldRenderer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }
    /**
     * The cache is keyed on the lowercased name, but the request uses the name as given. Any
     * non-200 response, timeout or parse error gives null, and a null result is never cached. Each
     * call can block for up to 5 s to connect and 5 s per read, which is why getUUIDAsync runs it
     * on its own thread.
     */
    public static String getUUID(String name, boolean cache) {
        String lowerName = name.toLowerCase();
        if (cache && uuidCache.containsKey(lowerName)) {
            return uuidCache.get(lowerName);
        }
        try {
            URL url = new URL("https://api.mojang.com/users/profiles/minecraft/" + name);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int responseCode = connection.getResponseCode();

            if (responseCode != 200) {
                return null;
            }
            StringBuilder response = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
            JsonObject json = new JsonParser().parse(response.toString()).getAsJsonObject();
            // The "id" field becomes the result and is stored under the lowercased key, so "Steve"
            // and "steve" share one entry.
            String uuid = json.get("id").getAsString();
            uuidCache.put(lowerName, uuid);
            return uuid;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns how much of an order is still unfilled. The fast path expects the "Filled:" line at
     * lore index 3: "Filled: 1,234/5,000 (24.7%)" splits to "1,234/5,000", then to "1,234", which
     * is 1234, so a total of 5000 gives 3766. A "k" suffix is multiplied by 1000, so "2.5k"
     * becomes 2500. Any line containing "100%" gives 0, and a lore list with no "Filled:" line
     * returns totalAmount unchanged. Text that will not parse as a number throws to the caller.
     */
    public static int getOrderAmountLeft(List<String> lore, int totalAmount) {
        if (lore.size() > 3 && lore.get(3).startsWith("Filled:")) {
            String filledLine = lore.get(3);
            if (filledLine.contains("100%")) {
                return 0;
            } else {
                String[] parts = filledLine.split(" ");
                if (parts.length >= 2) {
                    String filledText = parts[1].split("/")[0]; // e.g., "1,234" or "2k"
                    int amountFulfilled;
                    if (filledText.contains("k")) {
                        amountFulfilled = (int)(Double.parseDouble(filledText.replace("k", "")) * 1000);
                    } else {
                        amountFulfilled = Integer.parseInt(filledText.replaceAll(",", ""));
                    }
                    return totalAmount - amountFulfilled;
                }
            }
        }
        // Fallback for lore where "Filled:" is not at index 3: the text after ": " is parsed the
        // same way.
        for (String line : lore) {
            if (line.startsWith("Filled:")) {
                if (line.contains("100%")) {
                    return 0;
                } else {
                    String[] splitColon = line.split(": ");
                    if (splitColon.length >= 2) {
                        String filledText = splitColon[1].split("/")[0].trim(); // e.g., "1,234" or "2k"
                        int amountFulfilled;
                        if (filledText.contains("k")) {
                            amountFulfilled = (int)(Double.parseDouble(filledText.replace("k", "")) * 1000);
                        } else {
                            amountFulfilled = Integer.parseInt(filledText.replaceAll(",", ""));
                        }
                        return totalAmount - amountFulfilled;
                    }
                }
            }
        }
        return totalAmount;
    }

    /**
     * Returns {display name, item ID}. With an empty map, "enchanted diamond" gives
     * "ENCHANTED_DIAMOND" for both entries. Otherwise the allowed edit distance is a third of the
     * input length: "enchanted golf" (14 characters) allows 4, and it matches "enchanted gold" at
     * distance 1. Inputs shorter than 3 characters allow 0, so only exact matches count.
     */
    public static String[] getItemIdFromName(String userInput) {
        if(bazaarConv.isEmpty()) {
            String itemId = userInput.toUpperCase().replace(" ", "_");
            return new String[]{itemId, itemId};
        }
        int threshold = userInput.length() / 3;
        String closestConversion = "";
        int minLevenshteinDistance = threshold + 1;
        for (String displayName : bazaarConv.values()) {
            int levenshteinDistance = StringUtils.getLevenshteinDistance(userInput.toLowerCase(), displayName.toLowerCase(), threshold);
            // getLevenshteinDistance returns -1 when the distance is above the threshold. Only a
            // strictly smaller distance replaces the current best, so on a tie the name seen first
            // in iteration order wins. With no name in range, both returned strings are empty.
            if (levenshteinDistance == -1 || minLevenshteinDistance <= levenshteinDistance) {
                continue;
            }
            minLevenshteinDistance = levenshteinDistance;
            closestConversion = displayName;
            if (levenshteinDistance == 0) {
                break;
            }
        }
        return new String[]{closestConversion, bazaarConv.inverse().getOrDefault(closestConversion, "")};
    }

    /**
     * Adds to whatever map bazaarConv currently holds; updateResources later replaces that map
     * rather than merging into it.
     */
    public static void initializeBazaarConversions() {
        bazaarConv.put("ENCHANTMENT_ULTIMATE_WISE_1", "enchantment ultimate wise 1");
        bazaarConv.put("ENCHANTED_DIAMOND", "enchanted diamond");
        bazaarConv.put("ENCHANTED_GOLD", "enchanted gold");
        bazaarConv.put("ENCHANTED_IRON", "enchanted iron");
        bazaarConv.put("WHEAT", "wheat");
        bazaarConv.put("CARROT_ITEM", "carrot");
        bazaarConv.put("POTATO_ITEM", "potato");
        bazaarConv.put("ENCHANTED_COAL", "enchanted coal");
    }


    /**
     * Starts a new thread for every call and runs the blocking lookup there. The callback is not
     * run on that thread; it is handed as a task to the Minecraft instance, and it receives null
     * when the lookup failed.
     */
    public static void getUUIDAsync(String name, boolean cache, UUIDCallback callback) {
        new Thread(() -> {
            String uuid = getUUID(name, cache);
            Minecraft.func_71410_x().func_152344_a(() -> callback.onComplete(uuid));
        }).start();
    }


    /**
     * Uses the cache; pass false to the two-argument form to force a network request.
     */
    public static String getUUID(String name) {
        return getUUID(name, true);
    }


    public static void getUUIDAsync(String name, UUIDCallback callback) {
        getUUIDAsync(name, true, callback);
    }


    public static void clearUUIDCache() {
        uuidCache.clear();
    }

    /**
     * Reads the "Lore" list under the "display" tag, asking for entries of NBT type 8 (string).
     * Each entry goes through a StringUtils helper from the net.minecraft package before being
     * added, and lore order is kept.
     */
    public static List<String> getLoreFromItemStack(ItemStack item) {
        NBTTagList lorePreFilter = item.func_77978_p().func_74775_l("display").func_150295_c("Lore", 8);
        List<String> lore = new ArrayList<>();
        for (int j = 0; j < lorePreFilter.func_74745_c(); ++j) {
            lore.add(net.minecraft.util.StringUtils.func_76338_a(lorePreFilter.func_150307_f(j)));
        }
        return lore;
    }

    /**
     * Blocks for up to 5 s to connect and 5 s per read, so it should run off the render path. A
     * non-200 response throws with the status code, and network or JSON errors propagate as well.
     */
    public static void updateResources() throws Exception {
        URL url = new URL("https://raw.githubusercontent.com/symt/BazaarNotifier/resources/resources.json");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        int responseCode = connection.getResponseCode();

        if (responseCode == 200) {
            StringBuilder response = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }

            JsonObject resources = new JsonParser().parse(response.toString()).getAsJsonObject();
            BZNotifier.resources = resources;
            // Utils and BZNotifier are given the same new map, so later changes through either are
            // seen by both; entries added earlier by initializeBazaarConversions are dropped.
            BZNotifier.bazaarConv = bazaarConv = jsonToBimap(resources.getAsJsonObject("bazaarConversions"));
            BZNotifier.enchantCraftingList = resources.getAsJsonObject("enchantCraftingList");
        } else {
            throw new Exception("Failed to fetch resources: HTTP " + responseCode);
        }
    }

    /**
     * When two keys have the same value, the second put throws IllegalArgumentException and is
     * skipped, so the key reached first in entrySet order keeps that value.
     */
    public static BiMap<String, String> jsonToBimap(JsonObject jsonObject) {
        BiMap<String, String> biMap = HashBiMap.create();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            try {
                biMap.put(entry.getKey(), entry.getValue().getAsString());
            } catch (IllegalArgumentException ignored) {
                // The JSON has duplicate values
            }
        }
        return biMap;
    }

    /*
    Saves the JsonObject to file specified in argument. If the file doesn't exist, it is created.
     */
    public static void saveResources(File file, JsonObject resources) {
        // Files.write replaces any existing content. Errors are printed and not rethrown, so the
        // caller cannot tell whether the save succeeded.
        Gson gson = new Gson();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            Files.write(Paths.get(file.getAbsolutePath()), gson.toJson(resources).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
