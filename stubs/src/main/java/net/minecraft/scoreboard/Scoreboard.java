// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.Scoreboard (see README, stubs/).
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {

    /** Ascending by points, ties by player name. */
    private static final Comparator<Score> SCORE_ORDER = new Comparator<Score>() {
        @Override
        public int compare(Score a, Score b) {
            if (a.func_96652_c() != b.func_96652_c()) {
                return a.func_96652_c() < b.func_96652_c() ? -1 : 1;
            }
            return a.func_96653_e().compareTo(b.func_96653_e());
        }
    };

    private final Map<String, ScoreObjective> objectives = new HashMap<String, ScoreObjective>();
    /** Scores by player name, then by objective. */
    private final Map<String, Map<ScoreObjective, Score>> scores = new LinkedHashMap<String, Map<ScoreObjective, Score>>();
    private final ScoreObjective[] displaySlots = new ScoreObjective[19];
    private final Map<String, ScorePlayerTeam> teams = new HashMap<String, ScorePlayerTeam>();
    private final Map<String, ScorePlayerTeam> teamsByPlayer = new HashMap<String, ScorePlayerTeam>();

    public ScoreObjective func_96535_a(String name, IScoreObjectiveCriteria criteria) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        ScoreObjective objective = new ScoreObjective(this, name, criteria);
        // Only the name map is filled here; Minecraft also files the objective under its criterion
        // and calls its objective-added hook.
        objectives.put(name, objective);
        return objective;
    }

    public ScoreObjective func_96518_b(String name) {
        return objectives.get(name);
    }

    public void func_96530_a(int slot, ScoreObjective objective) {
        displaySlots[slot] = objective;
    }

    public ScoreObjective func_96539_a(int slot) {
        return displaySlots[slot];
    }

    public Score func_96529_a(String playerName, ScoreObjective objective) {
        Map<ScoreObjective, Score> playerScores = scores.get(playerName);
        if (playerScores == null) {
            playerScores = new HashMap<ScoreObjective, Score>();
            scores.put(playerName, playerScores);
        }
        Score score = playerScores.get(objective);
        if (score == null) {
            score = new Score(this, objective, playerName);
            playerScores.put(objective, score);
        }
        return score;
    }

    public Collection<Score> func_96534_i(ScoreObjective objective) {
        List<Score> list = new ArrayList<Score>();
        for (Map<ScoreObjective, Score> playerScores : scores.values()) {
            Score score = playerScores.get(objective);
            if (score != null) {
                list.add(score);
            }
        }
        Collections.sort(list, SCORE_ORDER);
        return list;
    }

    public ScorePlayerTeam func_96527_f(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        ScorePlayerTeam team = new ScorePlayerTeam(this, name);
        // Only the name map is filled here; Minecraft's scoreboard also calls its team-created
        // hook.
        teams.put(name, team);
        return team;
    }

    public ScorePlayerTeam func_96508_e(String name) {
        return teams.get(name);
    }

    /** Moves the player into the team (out of any other); false when there is no such team. */
    public boolean func_151392_a(String playerName, String teamName) {
        ScorePlayerTeam team = teams.get(teamName);
        if (team == null) {
            return false;
        }
        // Only the player-to-team map changes here; Minecraft also takes the player off the old
        // team's member list and adds them to the new team's.
        teamsByPlayer.put(playerName, team);
        return true;
    }

    public ScorePlayerTeam func_96509_i(String playerName) {
        return teamsByPlayer.get(playerName);
    }
}
