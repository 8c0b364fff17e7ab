// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.IScoreObjectiveCriteria (see README, stubs/).
package net.minecraft.scoreboard;

public interface IScoreObjectiveCriteria {

    /**
     * This criterion has no name or behaviour here; in Minecraft it is the dummy criterion named
     * "dummy".
     */
    IScoreObjectiveCriteria field_96641_b = new IScoreObjectiveCriteria() {
    };
}
