/*
 * Keeps a Discord Rich Presence in step with the Minecraft sidebar scoreboard. The constructor
 * records a start time and the mod version, starts a repeating timer and, if the config enables
 * the feature, creates an IPC client that connects on its own thread. Each timer run compares the
 * config flag with wasEnabled and connects or disconnects when it has changed. Otherwise, once
 * onReady has set connected, the run turns the scoreboard lines into a location and an activity
 * and sends them only when they differ from the last pair sent. client, connected and the
 * last-sent strings are touched by the IPC callback, the timer thread and the caller of shutdown.
 */
package com.github.lanvelin.zmepeclient.features;

import com.github.lanvelin.zmepeclient.utils.ScoreboardReader;
import com.github.lanvelin.zmepeclient.lanvelinClient;
import com.jagrosh.discordipc.IPCClient;
import com.jagrosh.discordipc.IPCListener;
import com.jagrosh.discordipc.entities.RichPresence;
import com.jagrosh.discordipc.exceptions.NoDiscordClientException;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class DiscordRPC {

    private static final long APPLICATION_ID = 0L;
    /**
     * Period in milliseconds for the timer; the first check runs 1000 ms after construction and
     * then one runs every 2000 ms.
     */
    private static final long UPDATE_PERIOD = 2000;

    private IPCClient client;
    private final Minecraft mc;
    private final ScoreboardReader scoreboardReader;

    /**
     * Set once in the constructor and sent with every presence, so the elapsed time Discord shows
     * runs from construction, not from the latest reconnect.
     */
    private OffsetDateTime startTimestamp;

    /**
     * Details and state of the last presence sent. updatePresence skips a send when both match,
     * and disconnectClient resets them to "" so the first update after a reconnect goes out.
     */
    private String lastDetails = "";
    private String lastState = "";

    /**
     * Set true only by the listener's onReady; until then checkConfigAndUpdate and updatePresence
     * send nothing.
     */
    private boolean connected = false;
    /**
     * The config flag as seen by the previous check, so a connect or disconnect happens only when
     * the flag changes between two checks.
     */
    private boolean wasEnabled = false;

    // Timer
    private Timer updateTimer;

    // Version
    private String clientVersion;

    public DiscordRPC() {
        this.mc = Minecraft.func_71410_x();
        this.scoreboardReader = ScoreboardReader.getInstance();
        this.startTimestamp = OffsetDateTime.now();

        this.clientVersion = getModVersion();

        initializeRPC();
    }

    /**
     * Looks up the mod id "zmepeclient" in Forge's indexed mod list and returns "" when it is
     * absent or the lookup throws; updatePresence then leaves the version off the image text.
     */
    private String getModVersion() {
        try {
            Loader loader = Loader.instance();
            ModContainer mod = loader.getIndexedModList().get("zmepeclient");

            if (mod == null) return "";

            return mod.getVersion();
        } catch (Exception e) {
            return "";
        }
    }

    private void initializeRPC() {
        // Start update timer
        startUpdateTimer();

        // Check if enabled on startup
        if (lanvelinClient.config.isDiscordRPCEnabled()) {
            createAndConnectClient();
            // Set here so the timer's first run does not read the enabled flag as a fresh change
            // and build a second client.
            wasEnabled = true;
        }
    }

    private void createAndConnectClient() {
        client = new IPCClient(APPLICATION_ID);

        client.setListener(new IPCListener() {
            @Override
            public void onReady(IPCClient client) {
                connected = true;
            }
        });

        connectClient();
    }

    private void connectClient() {
        new Thread(() -> {
            try {
                // Connecting off the calling thread keeps the constructor and the timer from
                // waiting on it. When no Discord client is found, the exception is swallowed and
                // connected stays false. No presence is then sent, and no retry happens until the
                // config flag is turned off and on again.
                client.connect();
            } catch (NoDiscordClientException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "Discord-RPC-Connection").start();
    }

    private void startUpdateTimer() {
        // Cancelling any earlier timer keeps a second call from leaving two timers checking in
        // parallel.
        if (updateTimer != null) {
            updateTimer.cancel();
        }

        updateTimer = new Timer("Discord-RPC-Updater");
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // An exception escaping a TimerTask would end the Timer's thread and every later
                // run, so failures are printed and the schedule goes on.
                try {
                    checkConfigAndUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, UPDATE_PERIOD);
    }

    private void checkConfigAndUpdate() {
        boolean isEnabled = lanvelinClient.config.isDiscordRPCEnabled();

        // Only changes act: enabled to disabled disconnects, and disabled to enabled builds a
        // client and returns. The first scoreboard update waits for a later run after onReady has
        // set connected.
        if (wasEnabled && !isEnabled) {
            disconnectClient();
            wasEnabled = false;
            return;
        }

        if (!wasEnabled && isEnabled) {
            wasEnabled = true;
            createAndConnectClient();
            return;
        }

        if (isEnabled && connected) {
            parseScoreboardAndUpdate();
        }
    }

    private void disconnectClient() {
        // close is called only on a client that reported ready, and connected is reset only if
        // close succeeds; client and the last-sent strings are cleared in every case.
        if (connected && client != null) {
            try {
                client.close();
                connected = false;
            } catch (Exception e) {

            }
        }

        client = null;

        lastDetails = "";
        lastState = "";
    }

    private void parseScoreboardAndUpdate() {
        if (!connected) return;

        // When either mc.field_71441_e or mc.field_71439_g is null, the presence shows "In Menu"
        // with no state.
        if (mc.field_71441_e == null || mc.field_71439_g == null) {
            updatePresence("In Menu", "");
            return;
        }

        Scoreboard scoreboard = mc.field_71441_e.func_96441_U();
        ScoreObjective objective = scoreboard.func_96539_a(1);

        if (objective == null) {
            updatePresence("Playing Minecraft", "");
            return;
        }

        Collection<Score> scores = scoreboard.func_96534_i(objective);
        List<String> lines = new ArrayList<>();

        for (Score score : scores) {
            // Entries whose name starts with "#" are skipped. Every other name goes with its team
            // through ScorePlayerTeam.func_96667_a, then stripColor removes color codes and
            // non-ASCII characters so the parsers compare plain text. Lines keep the order the
            // score collection returns.
            if (score != null && score.func_96653_e() != null && !score.func_96653_e().startsWith("#")) {
                ScorePlayerTeam team = scoreboard.func_96509_i(score.func_96653_e());
                String line = ScorePlayerTeam.func_96667_a(team, score.func_96653_e());
                lines.add(stripColor(line).trim());
            }
        }

        // The location becomes the presence details and the activity its state; an empty activity
        // leaves the state unset.
        String location = parseLocation(lines);
        String activity = parseDetails(lines);

        updatePresence(location, activity);
    }

    /**
     * The first match in line order wins. A slayer uses the line shown below "Slayer Quest", and an
     * objective the line shown below "Objective". Returns "" when nothing matches, and the presence
     * then has no state.
     */
    private String parseDetails(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);

            // The i - 1 >= 0 guard skips a match on the first line, which has no neighbour to
            // read. A neighbour that is empty or holds "Combat", "Purse" or "Bits" is not taken as
            // a slayer name, and the scan goes on.
            if (line.contains("Slayer Quest") && i - 1 >= 0) {
                String slayerLine = lines.get(i - 1);
                // Filter out non-slayer lines
                if (!slayerLine.isEmpty() && !slayerLine.contains("Combat")
                        && !slayerLine.contains("Purse")
                        && !slayerLine.contains("Bits")) {

                    String slayerName = convertSlayerName(slayerLine);
                    return "Slaying a " + slayerName;
                }
            }

            if (line.contains("Objective") && i - 1 >= 0) {
                String objective = lines.get(i - 1);
                // An empty neighbour, or one holding "Purse" or "Bits", is rejected and the scan
                // moves on to later lines.
                if (!objective.isEmpty()
                        && !objective.contains("Purse")
                        && !objective.contains("Bits")) {
                    return objective;
                }
            }

            if (line.contains("Class:") || line.contains("Healer") || line.contains("Mage")
                    || line.contains("Berserk") || line.contains("Archer") || line.contains("Tank")) {
                // Any line naming a class counts. "Class:" is removed and put back in front, so a
                // line "Class: Mage" stays "Class: Mage" and a bare "Healer" becomes "Class:
                // Healer".
                return "Class: " + line.replace("Class:", "").trim();
            }
        }



        return "";
    }

    private String convertSlayerName(String line) {
        String tier = "";

        // The numerals are tested from " V" down to " I" because " III" contains " II" and " II"
        // contains " I"; only the first match sets the tier. Example: "Revenant Horror IV" has no
        // " V" but matches " IV", which leaves "Revenant Horror". The rename below then gives "T4
        // Zombie".
        if (line.contains(" V")) {
            tier = "T5 ";
            line = line.replace(" V", "");
        } else if (line.contains(" IV")) {
            tier = "T4 ";
            line = line.replace(" IV", "");
        } else if (line.contains(" III")) {
            tier = "T3 ";
            line = line.replace(" III", "");
        } else if (line.contains(" II")) {
            tier = "T2 ";
            line = line.replace(" II", "");
        } else if (line.contains(" I")) {
            tier = "T1 ";
            line = line.replace(" I", "");
        }

        if (line.contains("Sven Packmaster")) line = line.replace("Sven Packmaster", "Sven");
        if (line.contains("Revenant Horror")) line = line.replace("Revenant Horror", "Zombie");
        if (line.contains("Tarantula Broodfather")) line = line.replace("Tarantula Broodfather", "Tarantula");
        if (line.contains("Voidgloom Seraph")) line = line.replace("Voidgloom Seraph", "Voidgloom");
        if (line.contains("Inferno Demonlord")) line = line.replace("Inferno Demonlord", "Blaze");
        if (line.contains("Riftstalker Bloodfiend")) line = line.replace("Riftstalker Bloodfiend", "Vampire");

        return tier + line.trim();
    }

    /**
     * Tries these in order: the dungeon floor, the dungeon hub, an exact match from the list, then
     * the line shown below a time-like line. Without a "SKYBLOCK" or "hypixel" line it returns "Playing
     * Minecraft".
     */
    private String parseLocation(List<String> lines) {
        boolean inSkyblock = false;
        for (String line : lines) {
            if (line.contains("SKYBLOCK") || line.contains("hypixel")) {
                inSkyblock = true;
                break;
            }
        }

        if (!inSkyblock) {
            return "Playing Minecraft";
        }

        scoreboardReader.getScoreboardLines();
        if (scoreboardReader.inDungeon()) {
            String floor = scoreboardReader.getDungeonFloor();
            if (floor != null && !floor.isEmpty()) {
                // A floor starting with "M" is shown as Master Mode and any other as The
                // Catacombs. For example, "M3" gives "Master Mode - M3" and "F3" gives "The
                // Catacombs - F3", while a null or empty floor gives plain "The Catacombs".
                if (floor.startsWith("M")) {
                    return "Master Mode - " + floor;
                }
                return "The Catacombs - " + floor;
            }
            return "The Catacombs";
        }

        if (scoreboardReader.inDungeonHub()) {
            return "Dungeon Hub";
        }

        String[] locations = {
                "Private Island", "Your Island", "Garden", "Hub", "The Barn", "Mushroom Desert",
                "The Park", "Spider's Den", "The End", "Crimson Isle", "Gold Mine", "Deep Caverns",
                "Dwarven Mines", "Crystal Hollows", "Jerry's Workshop", "Dungeon Hub",
                "Rift Dimension", "Backwater Bayou", "Galatea", "Village", "Auction House", "Bank", "Bazaar",
                "Community Center", "Election Room", "Farm", "Fashion Shop", "Forest", "Graveyard", "High Level",
                "Library", "Mountain", "Ruins", "Wilderness", "Wizard Tower", "Colosseum", "Barn", "Windmill",
                "Oasis", "Mushroom Gorge", "Desert Settlement", "Glowing Mushroom Cave", "Shepherd's Keep",
                "Treasure Hunter Camp", "Trapper's Den", "Farmhouse", "Birch Park", "Spruce Woods", "Dark Thicket",
                "Savanna Woodland", "Jungle Island", "Howling Cave", "Viking Longhouse", "Lonely Island",
                "Lava Springs", "Pigmen's Den", "Cliffside Veins", "Rampart's Quarry", "Upper Mines", "Royal Mines",
                "Mithril Deposits", "Goblin Holdout", "Royal Palace", "Grand Library", "Hanging Court", "Aristocrat Passage",
                "Far Reserve", "Palace Bridge", "Royal Quarters", "Forge", "Forge Basin", "The Lift",
                "Great Ice Wall", "Glacial Caves", "Precursor Remnants", "Jungle Temple",
                "Goblin Queen's Den", "Lost Precursor City", "Khazad-dûm", "Fairy Grotto", "Miner's Guild",
                "Gates to the Mines", "Magma Fields", "Jungle", "Crystal Nucleus", "Dragons Lair",
                "Gravel Mines", "Gravel Mountains", "Spider Mound", "Arachne's Sanctuary", "Arachne's Burrow",
                "Top of Nest", "Dragon's Nest", "Void Sepulture", "Void Slate", "Burning Desert", "Cathedral",
                "Crimson Fields", "Dojo", "Dragontail", "Forgotten Skull", "Kuudra's Hollow", "Magma Chamber",
                "Mystic Marsh", "Odger's Hut", "Ruins of Ashfang", "Scarleton", "Stronghold", "The Bastion",
                "The Wasteland", "Blazing Volcano", "Smoldering Tomb", "Aura's Lab", "Village Plaza", "West Village",
                "Black Lagoon", "Wizard Tower", "Broken Cage", "Living Cave", "Living Stillness", "Lonely Terrace",
                "Otherside", "Dreadfarm", "Stillgore Château", "Wyld Woods", "Barrier Street", "Torrhus Canyon", "Lunarise"
        };

        // The order of the array decides the result: the first listed name equal to any line is
        // returned. Names are compared stripped as the lines are, so "Khazad-dûm" matches too.
        for (String location : locations) {
            for (String line : lines) {
                if (line.equals(stripColor(location))) {
                    return location;
                }
            }
        }

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // A line counts as time-like if it contains "am", "pm" or digits around a colon, such
            // as "10:30".
            if ((line.contains("am") || line.contains("pm") || line.matches(".*\\d+:\\d+.*"))
                    && i - 1 >= 0) {
                String locationLine = lines.get(i - 1);
                // A neighbour that is empty or holds "Purse", "Bits", "Quest", "Objective" or
                // "SKYBLOCK" is passed over, and the scan tries the next time-like line.
                if (!locationLine.isEmpty()
                        && !locationLine.contains("Purse")
                        && !locationLine.contains("Bits")
                        && !locationLine.contains("Quest")
                        && !locationLine.contains("Objective")
                        && !locationLine.contains("SKYBLOCK")) {
                    return locationLine;
                }
            }
        }

        return "Hypixel Skyblock";
    }

    private void updatePresence(String location, String activity) {
        if (!connected) return;

        // Example: two runs in a row that both give "Hub" and "" send only the first; a change in
        // either string sends again.
        if (location.equals(lastDetails) && activity.equals(lastState)) {
            return;
        }

        // The pair is recorded before sending, so a send that throws is not retried until location
        // or activity changes.
        lastDetails = location;
        lastState = activity;

        try {
            RichPresence.Builder builder = new RichPresence.Builder();

            // STATE (Top): Slaying a Revenant...
            if (!activity.isEmpty()) {
                builder.setState(activity);
            }

            // DETAILS (Bottom): Deep Caverns
            builder.setDetails(location);

            // Large image with version in hover text
            String imageText = "lanvelinClient";
            // The version is appended after a space only when getModVersion found one; otherwise
            // the hover text is just "lanvelinClient".
            if (!clientVersion.isEmpty()) {
                imageText += " " + clientVersion;
            }
            builder.setLargeImage("rpc", imageText);

            builder.setStartTimestamp(startTimestamp);

            builder.setButton1Text("Discord");
            builder.setButton1Url("https://invite.example/community");
            builder.setButton2Text("GitHub");
            builder.setButton2Url("https://code.example/client");

            client.sendRichPresence(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "§aHub§r" loses each "§" and the character after it, giving "Hub". The non-ASCII
     * pass then drops characters such as "û", so "Khazad-dûm" becomes "Khazad-dm".
     */
    private String stripColor(String text) {
        // Remove Minecraft color codes
        text = text.replaceAll("§.", "");

        // Remove special characters
        text = text.replaceAll("[^\\x00-\\x7F]", "");

        // Remove pickaxe symbol
        text = text.replaceAll("⚒", "").trim();

        return text.trim();
    }

    /**
     * Cancelling the timer first stops further checks before the client is closed.
     */
    public void shutdown() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        disconnectClient();
    }
}
