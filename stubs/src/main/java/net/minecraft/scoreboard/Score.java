// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.Score (see README, stubs/).
package net.minecraft.scoreboard;

public class Score {

    private final Scoreboard scoreboard;
    private final ScoreObjective objective;
    private final String playerName;
    private int points;

    public Score(Scoreboard scoreboard, ScoreObjective objective, String playerName) {
        this.scoreboard = scoreboard;
        this.objective = objective;
        this.playerName = playerName;
    }

    public void func_96647_c(int points) {
        // Only the points are stored here; Minecraft's setter also reports a changed value to the
        // scoreboard.
        this.points = points;
    }

    public int func_96652_c() {
        return points;
    }

    public String func_96653_e() {
        return playerName;
    }
}
