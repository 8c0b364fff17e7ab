// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.ScoreObjective (see README, stubs/).
package net.minecraft.scoreboard;

public class ScoreObjective {

    private final Scoreboard scoreboard;
    private final String name;
    private final IScoreObjectiveCriteria criteria;
    private String displayName;

    public ScoreObjective(Scoreboard scoreboard, String name, IScoreObjectiveCriteria criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    public String func_96678_d() {
        return displayName;
    }

    public void func_96681_a(String displayName) {
        // Only the name is stored here; Minecraft's setter also reports the rename to the
        // scoreboard.
        this.displayName = displayName;
    }
}
