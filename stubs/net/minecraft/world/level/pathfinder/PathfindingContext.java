// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.PathNavigationRegion;

/** What one search reads. */
public record PathfindingContext(PathNavigationRegion level, PathfinderMob mob) {}
