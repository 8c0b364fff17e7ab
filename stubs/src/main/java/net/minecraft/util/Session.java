// Stand-in for Minecraft 1.8.9's net.minecraft.util.Session (see README, stubs/).
package net.minecraft.util;

public class Session {

    private final String username;
    private final String playerID;
    private final String token;
    private final String type;

    public Session(String username, String playerID, String token, String type) {
        this.username = username;
        this.playerID = playerID;
        this.token = token;
        this.type = type;
    }

    public String func_111285_a() {
        return username;
    }

    public String func_148255_b() {
        return playerID;
    }
}
