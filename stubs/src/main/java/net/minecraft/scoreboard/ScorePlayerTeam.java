// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.ScorePlayerTeam (see README, stubs/).
package net.minecraft.scoreboard;

public class ScorePlayerTeam extends Team {

    private final Scoreboard scoreboard;
    private final String name;
    private String prefix = "";
    private String suffix = "";

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public static String func_96667_a(Team team, String name) {
        return team == null ? name : team.formatName(name);
    }

    public void func_96666_b(String prefix) {
        // A null prefix is stored as given here. Minecraft rejects a null prefix with
        // IllegalArgumentException and reports the change to the scoreboard. The suffix setter
        // below differs from Minecraft in the same way.
        this.prefix = prefix;
    }

    public String func_96668_e() {
        return prefix;
    }

    public void func_96662_c(String suffix) {
        this.suffix = suffix;
    }

    public String func_96663_f() {
        return suffix;
    }

    @Override
    String formatName(String name) {
        return prefix + name + suffix;
    }
}
