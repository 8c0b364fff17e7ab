// Stand-in for Minecraft 1.8.9's net.minecraft.scoreboard.Team (see README, stubs/).
package net.minecraft.scoreboard;

public abstract class Team {

    /** The name as shown for a member of this team. */
    abstract String formatName(String name);
}
