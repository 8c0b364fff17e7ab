/*
 * Keeps a persisted blocklist of players as three parallel lists (UUIDs, lowercase names, reasons)
 * and kicks listed players when chat shows them joining the party. Chat lines arrive through the
 * ChatUtils listener; join handlers resolve the UUID over HTTP on a background thread and then
 * check the lists inside synchronized methods, scheduling party commands through CommandScheduler.
 * The END phase of each client tick drives a stepwise sync that refreshes stored names from UUIDs
 * one entry at a time, and can rewrite lore on skull items in an open container to flag listed
 * names. Every change to the lists must touch all three at the same index so they stay aligned.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.config.ConfigManager;
import com.github.lanvelin.zmepeclient.utils.ChatUtils;
import com.github.lanvelin.zmepeclient.utils.CommandScheduler;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ShitterList {
    /**
     * Relative path, so it resolves against the game's working directory.
     */
    private static final String DATA_FILE = "config/lanvelinClient/shitterlist.json";
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int API_TIMEOUT = 5000;
    /**
     * Ticks to wait after each sync entry before the next lookup starts.
     */
    private static final int SYNC_DELAY = 20;
    
    private final ConfigManager config;
    private final Gson gson = new Gson();
    
    /**
     * Index i in this list, shitterNames and reasons describes one entry; values are lowercase
     * UUIDs, or "unknown-" plus the lowercase name when no UUID could be resolved.
     */
    private List<String> shitters = new ArrayList<>();
    private List<String> shitterNames = new ArrayList<>();
    private List<String> reasons = new ArrayList<>();
    
    /**
     * Read and written only from synchronized methods or from helpers called by them, so the
     * instance lock guards it.
     */
    private SyncState syncState = new SyncState();
    
    /**
     * The data is loaded before the tick and chat registrations, so the first callbacks already
     * see the stored lists.
     */
    public ShitterList() {
        this.config = lanvelinClient.getConfig();
        loadData();
        MinecraftForge.EVENT_BUS.register(this);
        ChatUtils.registerListener(this::onChatMessage);
    }
    
    /**
     * A missing file leaves the empty lists from the field initializers, and a missing key falls
     * back to an empty list. An empty file makes Gson return null, so getOrDefault throws and the
     * catch resets all three lists as for any read or parse error.
     */
    private void loadData() {
        try {
            File file = new File(DATA_FILE);
            if (file.exists()) {
                String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)));
                Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
                Map<String, List<String>> data = gson.fromJson(json, type);
                
                shitters = data.getOrDefault("throwers", new ArrayList<>());
                shitterNames = data.getOrDefault("throwernames", new ArrayList<>());
                reasons = data.getOrDefault("reasons", new ArrayList<>());
            }
        } catch (Exception e) {
            sendMessage("§cError loading shitter data: " + e.getMessage());
            initializeEmptyLists();
        }
    }
    
    private void initializeEmptyLists() {
        shitters = new ArrayList<>();
        shitterNames = new ArrayList<>();
        reasons = new ArrayList<>();
    }
    
    /**
     * Creates the parent directories first, then overwrites the whole file with all three lists
     * under the same keys that loadData reads.
     */
    private boolean saveData() {
        try {
            File file = new File(DATA_FILE);
            file.getParentFile().mkdirs();
            
            Map<String, List<String>> data = new HashMap<>();
            data.put("throwers", shitters);
            data.put("throwernames", shitterNames);
            data.put("reasons", reasons);
            
            String json = gson.toJson(data);
            Files.write(Paths.get(DATA_FILE), json.getBytes());
            return true;
        } catch (Exception e) {
            sendMessage("§cError saving shitter data: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * The two checks exclude each other on the "Party Finder > " prefix, so at most one handler
     * runs for a given line.
     */
    private void onChatMessage(String rawMessage, String cleanMessage) {
        if (!isEnabled()) return;
        
        if (isDungeonJoinMessage(cleanMessage)) {
            handleDungeonJoin(cleanMessage);
        }
        
        if (isRegularPartyJoinMessage(cleanMessage)) {
            handleRegularPartyJoin(cleanMessage);
        }
    }
    
    /**
     * Filtering to the END phase makes the sync step and the lore edit run once per tick, with the
     * sync step first.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        handleSync();
        
        if (isPartyFinderEditEnabled()) {
            handlePartyFinderEdit();
        }
    }
    
    private boolean isEnabled() {
        return config.getBoolean("shitterlist.enabled", false);
    }
    
    private boolean isShitterKickEnabled() {
        return config.getBoolean("shitterlist.throwerkick", false);
    }
    
    /**
     * Unlike the other switches this one defaults to true, so kicks announce a reason unless
     * turned off.
     */
    private boolean isKickReasonEnabled() {
        return config.getBoolean("shitterlist.kickReason", true);
    }
    
    private boolean isPartyFinderEditEnabled() {
        return config.getBoolean("shitterlist.editPartyFinder", false);
    }
    
    private String getShitterMessage() {
        return config.getString("shitterlist.throwerMessage", "[lanvelinClient] Kicked {user} for being a shitter");
    }
    
    private String getClassKickMessage() {
        return config.getShitterListClassKickMessage();
    }
    
    /**
     * A line needs both fragments, for example "Party Finder > Name joined the dungeon group!".
     */
    private boolean isDungeonJoinMessage(String message) {
        return message.contains("Party Finder > ") && message.contains(" joined the dungeon group!");
    }
    
    private boolean isRegularPartyJoinMessage(String message) {
        return message.contains(" joined the party.") && !message.contains("Party Finder > ");
    }
    
    /**
     * The class is extracted on the chat thread before the lookup. processUserJoin then runs on
     * whichever thread completes the future, which is why it is synchronized.
     */
    private void handleDungeonJoin(String message) {
        if (!isShitterKickEnabled()) return;
        
        String user = ChatUtils.extractPlayerFromPartyFinderJoin(message);
        String userClass = ChatUtils.extractClassFromJoinMessage(message);
        
        if (isInvalidUser(user)) return;
        
        CompletableFuture.supplyAsync(() -> getUserUUID(user))
            .thenAccept(uuid -> processUserJoin(user, userClass, uuid));
    }
    
    /**
     * Runs before any lookup, so rejected names never cost an HTTP request or reach the kick
     * logic.
     */
    private boolean isInvalidUser(String user) {
        return user == null || user.isEmpty() || user.equals(Minecraft.func_71410_x().field_71439_g.func_70005_c_());
    }
    
    /**
     * Order matters: a UUID match is tried first, then a name match, which covers failed lookups
     * and "unknown-" entries. Only a player on neither list gets the class check, so one join
     * never schedules two kicks.
     */
    private synchronized void processUserJoin(String user, String userClass, String uuid) {
        if (uuid != null && isUserOnShitterList(uuid)) {
            kickShitter(user, getReasonByUUID(uuid));
            return;
        }
        
        if (isUserOnShitterListByName(user)) {
            kickShitter(user, getReasonByName(user));
            return;
        }
    
        if (userClass != null && !userClass.isEmpty()) {
            // Example: "Mage Level 30" becomes "mage level 30", and the split on " level " leaves
            // "mage"; "tank 12" has no " level ", so the split on the first space leaves "tank".
            String cleanClass = ChatUtils.removeFormatting(userClass).toLowerCase().trim();
            
            if (cleanClass.contains(" level ")) {
                cleanClass = cleanClass.split(" level ")[0].trim();
            } else if (cleanClass.contains(" ")) {
                cleanClass = cleanClass.split(" ")[0].trim();
            }
            
            if (config.getBoolean("shitterlist.debug", false)) {
                sendMessage("§7[DEBUG] Checking class: '" + cleanClass + "'");
            }
            
            if (!isClassAllowed(cleanClass)) {
                kickForClass(user, cleanClass);
            }
        }
    }
    
    /**
     * Same flow as handleDungeonJoin but without a class, so only list membership can trigger a
     * kick.
     */
    private void handleRegularPartyJoin(String message) {
        if (!isShitterKickEnabled()) return;
        
        String user = ChatUtils.extractPlayerNameFromJoinMessage(message);
        if (isInvalidUser(user)) return;
        
        CompletableFuture.supplyAsync(() -> getUserUUID(user))
            .thenAccept(uuid -> processRegularUserJoin(user, uuid));
    }
    
    private synchronized void processRegularUserJoin(String user, String uuid) {
        if (uuid != null && isUserOnShitterList(uuid)) {
            kickShitter(user, getReasonByUUID(uuid));
        } else if (isUserOnShitterListByName(user)) {
            kickShitter(user, getReasonByName(user));
        }
    }
    
    /**
     * Stored values are lowercase and the input is lowered here, so matching ignores case; the
     * scan is linear in the list size.
     */
    private boolean isUserOnShitterList(String uuid) {
        return shitters.contains(uuid.toLowerCase());
    }
    
    private boolean isUserOnShitterListByName(String username) {
        return shitterNames.contains(username.toLowerCase());
    }
    
    /**
     * "Unknown" is returned only when the UUID is absent; the callers shown reach this after a
     * successful contains check.
     */
    private String getReasonByUUID(String uuid) {
        int index = shitters.indexOf(uuid.toLowerCase());
        return index != -1 ? reasons.get(index) : "Unknown";
    }
    
    private String getReasonByName(String username) {
        int index = shitterNames.indexOf(username.toLowerCase());
        return index != -1 ? reasons.get(index) : "Unknown";
    }
    
    /**
     * With reasons on, three commands go out at increasing delays, ending with the kick. Otherwise
     * only the kick is scheduled with the SHITTER_KICK delay. String.replace substitutes every
     * "{user}" in the template.
     */
    private void kickShitter(String user, String reason) {
        if (config.getBoolean("shitterlist.debug", false)) {
            sendMessage("§7[DEBUG] Kicking shitter: " + user + " for reason: " + reason);
        }
        
        if (isKickReasonEnabled()) {
            String shitterMsg = getShitterMessage().replace("{user}", user);
            CommandScheduler.scheduleCommandsWithIncrement(
                "pc !ptme",
                "pc " + shitterMsg + " Reason: " + reason,
                "p kick " + user
            );
        } else {
            CommandScheduler.scheduleCommand("p kick " + user, CommandScheduler.Delays.SHITTER_KICK);
        }
    }
    
    /**
     * The class passed in is the cleaned lowercase word from processUserJoin, for example "mage",
     * and it replaces every "{class}" in the configured template.
     */
    private void kickForClass(String user, String userClass) {
        if (config.getBoolean("shitterlist.debug", false)) {
            sendMessage("§7[DEBUG] Kicking for class: " + user + " (" + userClass + ")");
        }
        
        if (isKickReasonEnabled()) {
            String classKickMsg = getClassKickMessage()
                .replace("{user}", user)
                .replace("{class}", userClass);
            CommandScheduler.scheduleCommandsWithIncrement(
                "pc " + classKickMsg,
                "p kick " + user
            );
        } else {
            CommandScheduler.scheduleCommand("p kick " + user, CommandScheduler.Delays.SHITTER_KICK);
        }
    }
    
    /**
     * Any class name not in the switch counts as allowed, so an unexpected word in the join line
     * never causes a kick.
     */
    private boolean isClassAllowed(String userClass) {
        switch (userClass.toLowerCase()) {
            case "archer": 
                return config.getBoolean("shitterlist.archerAllowed", true);
            case "berserker": 
                return config.getBoolean("shitterlist.berserkerAllowed", true);
            case "mage": 
                return config.getBoolean("shitterlist.mageAllowed", true);
            case "healer": 
                return config.getBoolean("shitterlist.healerAllowed", true);
            case "tank": 
                return config.getBoolean("shitterlist.tankAllowed", true);
            default: 
                return true;
        }
    }
    /**
     * Blocking call, meant for the async paths only. A non-200 status, a body without "id" or any
     * exception yields null, after which callers fall back to name matching or a name-only entry.
     */
    private String getUserUUID(String username) {
        try {
            URL url = new URL("https://api.mojang.com/users/profiles/minecraft/" + username);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(API_TIMEOUT);
            connection.setReadTimeout(API_TIMEOUT);
            connection.setRequestProperty("User-Agent", "lanvelinClient/1.0");
            connection.setRequestProperty("Accept", "application/json");
            
            if (connection.getResponseCode() != 200) return null;
            
            String response = readResponse(connection);
            JsonObject jsonResponse = gson.fromJson(response, JsonObject.class);
            return jsonResponse.has("id") ? jsonResponse.get("id").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Same request pattern as getUserUUID. Any failure yields null, which processSyncResult treats
     * as no change, so the sync still advances past that entry.
     */
    private String getCurrentName(String uuid) {
        try {
            URL url = new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(API_TIMEOUT);
            connection.setReadTimeout(API_TIMEOUT);
            connection.setRequestProperty("User-Agent", "lanvelinClient/1.0");
            connection.setRequestProperty("Accept", "application/json");
            
            if (connection.getResponseCode() != 200) return null;
            
            String response = readResponse(connection);
            JsonObject jsonResponse = gson.fromJson(response, JsonObject.class);
            return jsonResponse.has("name") ? jsonResponse.get("name").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Lines are joined without separators, which is harmless for a JSON body; the reader is closed
     * in finally even if a read fails.
     */
    private String readResponse(HttpURLConnection connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder response = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            reader.close();
        }
        return response.toString();
    }
    
    /**
     * Returns at once; the entry is added and saved later on the lookup thread, and the
     * confirmation arrives in chat when that finishes.
     */
    public void addUser(String username, String reason) {
        String cleanUsername = ChatUtils.extractPlayerNameFromPart(username);
        if (cleanUsername == null || cleanUsername.isEmpty()) {
            sendMessage("§cInvalid username: " + username);
            return;
        }
        
        CompletableFuture.supplyAsync(() -> getUserUUID(cleanUsername))
            .thenAccept(uuid -> processAddUser(cleanUsername, reason, uuid));
    }
    
    /**
     * Saves after every call, including calls that only replace a reason.
     */
    private synchronized void processAddUser(String username, String reason, String uuid) {
        if (uuid != null) {
            addUserWithUUID(username, reason, uuid);
        } else {
            addUserWithoutUUID(username, reason);
        }
        saveData();
    }
    
    /**
     * Duplicates are detected by UUID. For an existing entry only the reason changes and the
     * stored name stays as it was; renames are picked up by the sync.
     */
    private void addUserWithUUID(String username, String reason, String uuid) {
        String lowerUuid = uuid.toLowerCase();
        int existingIndex = shitters.indexOf(lowerUuid);
        
        if (existingIndex != -1) {
            reasons.set(existingIndex, reason);
            sendMessage("§e" + username + " §eis already on your shitter list. Reason updated to: §7" + reason);
        } else {
            shitters.add(lowerUuid);
            shitterNames.add(username.toLowerCase());
            reasons.add(reason);
            sendMessage("§e" + username + " §ehas been added to your shitter list. Reason: §7" + reason);
        }
    }
    
    /**
     * Duplicates are detected by name. The "unknown-" placeholder keeps the three lists the same
     * length, and such entries can only match a join by name.
     */
    private void addUserWithoutUUID(String username, String reason) {
        int existingIndex = shitterNames.indexOf(username.toLowerCase());
        if (existingIndex != -1) {
            reasons.set(existingIndex, reason);
            sendMessage("§e" + username + " §eis already on your shitter list. Reason updated to: §7" + reason);
        } else {
            shitters.add("unknown-" + username.toLowerCase());
            shitterNames.add(username.toLowerCase());
            reasons.add(reason);
            sendMessage("§e" + username + " §ehas been added to your shitter list (offline mode). Reason: §7" + reason);
        }
    }
    
    /**
     * Lookup is by name, and the same index is removed from all three lists so later indexes stay
     * aligned.
     */
    public synchronized void removeUser(String username) {
        String cleanUsername = ChatUtils.extractPlayerNameFromPart(username);
        if (cleanUsername == null || cleanUsername.isEmpty()) {
            sendMessage("§cInvalid username: " + username);
            return;
        }
        
        int index = shitterNames.indexOf(cleanUsername.toLowerCase());
        if (index != -1) {
            shitterNames.remove(index);
            shitters.remove(index);
            reasons.remove(index);
            saveData();
            sendMessage("§eRemoved §7" + cleanUsername + "§e from your shitter list!");
        } else {
            sendMessage("§cThis person isn't on your shitter list!");
        }
    }
    
    /**
     * Checks names only, so a renamed player is found under the new name only after a sync has
     * stored it.
     */
    public synchronized void checkUser(String username) {
        String cleanUsername = ChatUtils.extractPlayerNameFromPart(username);
        if (cleanUsername == null || cleanUsername.isEmpty()) {
            sendMessage("§cInvalid username: " + username);
            return;
        }
        
        int index = shitterNames.indexOf(cleanUsername.toLowerCase());
        if (index != -1) {
            String reason = reasons.get(index);
            sendMessage("§7" + cleanUsername + " §eis on your shitter list! Reason: §7" + reason);
        } else {
            sendMessage("§7" + cleanUsername + " §eis not on your shitter list!");
        }
    }
    
    /**
     * Pages are 1-based with 8 entries each. Example: 19 entries, page 3 gives startIndex 16 and
     * endIndex min(24, 19) = 19, so entries 17-19 of 19 are shown. Page 0 gives -8 and is
     * rejected, and an empty list rejects every page.
     */
    public synchronized void listUsers(int page) {
        final int entriesPerPage = 8;
        int startIndex = (page - 1) * entriesPerPage;
        int totalEntries = shitterNames.size();
        
        if (startIndex < 0 || startIndex >= totalEntries) {
            sendMessage("§cPage " + page + " does not exist.");
            return;
        }
        
        sendMessage("§9§m----------------§r §9Shitter List (Page " + page + ")§9 §m----------------");
        
        int endIndex = Math.min(startIndex + entriesPerPage, totalEntries);
        for (int i = startIndex; i < endIndex; i++) {
            String username = shitterNames.get(i);
            String reason = reasons.get(i);
            
            ChatComponentText usernameComponent = new ChatComponentText("§7- §3" + username + " ");
            ChatComponentText shareButton = new ChatComponentText("§a[Share]");
            // The button's ClickEvent runs "/shitter share <name>" and its HoverEvent shows the
            // reason, so sharing needs no typing.
            shareButton.func_150255_a(new ChatStyle()
                .func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/shitter share " + username))
                .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                    new ChatComponentText("§aClick to share this shitter\n§7Reason: " + reason))));
            
            usernameComponent.func_150257_a(shareButton);
            Minecraft.func_71410_x().field_71439_g.func_145747_a(usernameComponent);
        }
        
        sendMessage("§9§m------------------§r §9Showing §3" + (startIndex + 1) + "-" + endIndex + 
                   " §9of §3" + totalEntries + " §9§m------------------");
    }
    
    /**
     * Sends the stored reason to party chat, rate-limited through CommandScheduler with a 3000 ms
     * window. The remaining time is divided as integers, so 2500 ms is reported as 2 seconds.
     */
    public synchronized void shareUser(String username) {
        String cleanUsername = ChatUtils.extractPlayerNameFromPart(username);
        if (cleanUsername == null || cleanUsername.isEmpty()) {
            sendMessage("§cInvalid username: " + username);
            return;
        }
        
        int index = shitterNames.indexOf(cleanUsername.toLowerCase());
        if (index != -1) {
            String reason = reasons.get(index);
            String shareCommand = "pc " + cleanUsername + " is on my shitter list (" + reason + ")";
            
            if (CommandScheduler.executeWithCooldown(shareCommand, 3000L)) {
                sendMessage("§a[lanvelinClient] Shared " + cleanUsername + " with reason: " + reason);
            } else {
                long remaining = CommandScheduler.getRemainingCooldown(shareCommand, 3000L);
                sendMessage("§cShare command on cooldown! Wait " + (remaining / 1000) + " more seconds.");
            }
        } else {
            sendMessage("§cThis user is not on your list!");
        }
    }
    
    /**
     * The estimate assumes 1.2 s per entry; 100 entries give 120 s, shown as "2m 0s". The work
     * itself happens later, one step per tick in handleSync.
     */
    public synchronized void startSync() {
        if (shitters.isEmpty()) {
            sendMessage("§cNo shitters to synchronize.");
            return;
        }
        
        int estimatedTimeSecs = (int) (shitters.size() * 1.2);
        String timeStr = formatTime(estimatedTimeSecs);
        
        sendMessage("§aStarting synchronization of " + shitters.size() + " entries...");
        sendMessage("§aEstimated time: §e" + timeStr);
        
        syncState.reset(shitters.size());
    }
    
    /**
     * The comparison is strict, so 60 prints as "60s", while 125 prints as "2m 5s".
     */
    private String formatTime(int seconds) {
        return seconds > 60 ? (seconds / 60) + "m " + (seconds % 60) + "s" : seconds + "s";
    }
    
    /**
     * Each tick does at most one thing: nothing while a lookup is in flight, one cooldown step,
     * the completion check, or starting the next lookup. Completion is tested against the live
     * list size, so entries removed during a sync shorten it.
     */
    private synchronized void handleSync() {
        if (!syncState.isActive() || syncState.isProcessing()) return;
        
        if (syncState.hasCooldown()) {
            syncState.decrementCooldown();
            return;
        }
        
        if (syncState.isComplete(shitters.size())) {
            completeSynchronization();
            return;
        }
        
        processSyncEntry();
    }
    
    /**
     * Renames are written to disk only here, once at the end, so a sync cut short leaves the file
     * unchanged.
     */
    private void completeSynchronization() {
        long totalTimeSecs = syncState.getElapsedTimeSeconds();
        sendMessage("§aSynchronization complete! " + syncState.getUpdatedCount() + " names updated in " + totalTimeSecs + "s");
        syncState.deactivate();
        
        saveData();
    }
    
    /**
     * The UUID string, not the index, is passed on, and the processing flag stops handleSync until
     * the result arrives. getCurrentName catches all exceptions, so the future always completes
     * and the flag is always cleared.
     */
    private void processSyncEntry() {
        String uuid = shitters.get(syncState.getCurrentIndex());
        syncState.setProcessing(true);
        
        CompletableFuture.supplyAsync(() -> getCurrentName(uuid))
            .thenAccept(currentName -> processSyncResult(uuid, currentName));
    }
    
    private synchronized void processSyncResult(String uuid, String currentName) {
        // The entry is found again by its UUID, as entries may have been removed meanwhile.
        int currentIndex = shitters.indexOf(uuid);
        
        // Stored names are lowercase, so compare without case
        if (currentName != null && currentIndex != -1 && !currentName.equalsIgnoreCase(shitterNames.get(currentIndex))) {
            // The change is recorded as "old -> New", using the stored lowercase name and the name
            // as the server returned it.
            syncState.addNameChange(shitterNames.get(currentIndex) + " -> " + currentName);
            shitterNames.set(currentIndex, currentName.toLowerCase());
            syncState.incrementUpdatedCount();
        }
        
        // The sync advances after every result, including a failed lookup or a removed entry, and
        // waits SYNC_DELAY ticks before the next request.
        syncState.nextEntry(SYNC_DELAY);
    }
    
    /**
     * Runs every tick while the option is on, so the edits below must give the same result when
     * applied again to lore they already changed.
     */
    private void handlePartyFinderEdit() {
        Minecraft mc = Minecraft.func_71410_x();
        if (!(mc.field_71462_r instanceof GuiContainer)) return;
        
        GuiContainer gui = (GuiContainer) mc.field_71462_r;
        if (gui.field_147002_h == null) return;
        
        editPartyFinderLore(gui.field_147002_h);
    }
    
    /**
     * Every slot of the container is scanned, and only stacks that pass isPlayerSkull are edited.
     */
    private synchronized void editPartyFinderLore(Container container) {
        for (int i = 0; i < container.field_75151_b.size(); i++) {
            ItemStack stack = container.func_75139_a(i).func_75211_c();
            if (!isPlayerSkull(stack)) continue;
            
            editItemLore(stack);
        }
    }
    
    private boolean isPlayerSkull(ItemStack stack) {
        return stack != null && stack.func_77973_b().func_77658_a().contains("skull");
    }
    
    /**
     * Lore lines of the form "name: value" are split on ':', and the cleaned first part is
     * compared with the stored names. Example: "§bSomeone§f: §eMage" gives "someone"; if that name
     * is listed, the line becomes "§4§lSomeone§r: §eMage". Only parts[1] is kept, so text after a
     * second colon is dropped. A rewritten line matches again on later ticks and is rewritten to
     * the same text.
     */
    private void editItemLore(ItemStack stack) {
        if (!stack.func_77942_o()) return;
        
        NBTTagCompound display = stack.func_77978_p().func_74775_l("display");
        if (!display.func_74764_b("Lore")) return;
        
        NBTTagList lore = display.func_150295_c("Lore", 8);
        List<String> loreLines = extractLoreLines(lore);
        List<String> foundShitters = new ArrayList<>();
        boolean modified = false;
        
        for (int i = 0; i < loreLines.size(); i++) {
            String line = loreLines.get(i);
            if (!line.contains(":")) continue;
            
            String[] parts = line.split(":");
            if (parts.length >= 2) {
                String memberName = extractCleanName(parts[0]);
                
                if (shitterNames.contains(memberName)) {
                    foundShitters.add(memberName);
                    loreLines.set(i, "§4§l" + ChatUtils.removeFormatting(parts[0]) + "§r:" + parts[1]);
                    modified = true;
                }
            }
        }
        
        if (!foundShitters.isEmpty()) {
            modified = addShitterWarnings(loreLines, foundShitters) || modified;
        }
        
        if (modified) {
            updateItemLore(display, loreLines);
        }
    }
    
    /**
     * Copies the tag's strings into a mutable list so lines can be replaced and appended before
     * the tag is rebuilt.
     */
    private List<String> extractLoreLines(NBTTagList lore) {
        List<String> loreLines = new ArrayList<>();
        for (int i = 0; i < lore.func_74745_c(); i++) {
            loreLines.add(lore.func_150307_f(i));
        }
        return loreLines;
    }
    
    /**
     * Produces the same lowercase form the stored names use, so a plain contains check on the list
     * matches.
     */
    private String extractCleanName(String nameWithFormatting) {
        return ChatUtils.removeFormatting(nameWithFormatting).trim().toLowerCase();
    }
    
    /**
     * Each line is appended only if no similar line exists, so repeated ticks do not stack
     * warnings. The names line is therefore never refreshed once present, even if another listed
     * member shows up later.
     */
    private boolean addShitterWarnings(List<String> loreLines, List<String> foundShitters) {
        boolean modified = false;
        
        if (!containsWarning(loreLines)) {
            loreLines.add("§4⚠ SHITTER IN PARTY ⚠");
            modified = true;
        }
        
        if (!containsShitterInfo(loreLines)) {
            loreLines.add("§7Shitter: §c" + String.join(", ", foundShitters));
            modified = true;
        }
        
        return modified;
    }
    
    private boolean containsWarning(List<String> loreLines) {
        return loreLines.stream().anyMatch(line -> line.contains("⚠ SHITTER IN PARTY ⚠"));
    }
    
    private boolean containsShitterInfo(List<String> loreLines) {
        // Matches any line containing "Shitter:", including one that was in the item's lore before
        // any edit.
        return loreLines.stream().anyMatch(line -> line.contains("Shitter:"));
    }
    
    /**
     * Replaces the whole Lore tag with a new list instead of editing entries in place, so appended
     * lines are included.
     */
    private void updateItemLore(NBTTagCompound display, List<String> loreLines) {
        NBTTagList newLore = new NBTTagList();
        for (String line : loreLines) {
            newLore.func_74742_a(new NBTTagString(line));
        }
        display.func_74782_a("Lore", newLore);
    }
    
    /**
     * Every message from this class goes through ChatUtils as a client-side chat line.
     */
    private void sendMessage(String message) {
        ChatUtils.sendClientMessage(message);
    }
    
    /**
     * Delegates entirely to CommandScheduler, so commands scheduled by kicks or shares are handled
     * by its shutdown.
     */
    public void shutdown() {
        CommandScheduler.shutdown();
    }
    
    /**
     * Returns copies, so callers cannot break the alignment of the three lists.
     */
    public List<String> getShitterNames() {
        return new ArrayList<>(shitterNames);
    }
    
    public List<String> getReasons() {
        return new ArrayList<>(reasons);
    }
    
    public int getShitterCount() {
        return shitterNames.size();
    }
    
    /**
     * Progress of one sync run. An instance is reused across runs through reset and is only
     * touched under the outer instance's lock.
     */
    private static class SyncState {
        private boolean active = false;
        private int currentIndex = 0;
        private int cooldown = 0;
        private int updatedCount = 0;
        private boolean processing = false;
        private long startTime = 0;
        private List<String> nameChanges = new ArrayList<>();
        
        /**
         * Clears the in-flight flag and the cooldown, so the first lookup starts on the next tick.
         */
        public void reset(int totalEntries) {
            this.active = true;
            this.currentIndex = 0;
            this.cooldown = 0;
            this.updatedCount = 0;
            this.processing = false;
            this.startTime = System.currentTimeMillis();
            this.nameChanges.clear();
        }
        
        public boolean isActive() { return active; }
        public boolean isProcessing() { return processing; }
        public void setProcessing(boolean processing) { this.processing = processing; }
        public boolean hasCooldown() { return cooldown > 0; }
        public void decrementCooldown() { cooldown--; }
        public boolean isComplete(int totalSize) { return currentIndex >= totalSize; }
        public int getCurrentIndex() { return currentIndex; }
        /**
         * Advancing, setting the cooldown and clearing processing happen together, so the next
         * tick sees the cooldown before it considers another lookup.
         */
        public void nextEntry(int cooldownTicks) { 
            currentIndex++; 
            this.cooldown = cooldownTicks; 
            this.processing = false; 
        }
        public void deactivate() { active = false; }
        public int getUpdatedCount() { return updatedCount; }
        public void incrementUpdatedCount() { updatedCount++; }
        public void addNameChange(String change) { nameChanges.add(change); }
        /**
         * Whole seconds, truncated by integer division.
         */
        public long getElapsedTimeSeconds() { return (System.currentTimeMillis() - startTime) / 1000; }
    }
}
