package dev.garsatec.cache;

import net.minecraft.world.level.pathfinder.Path;

/** A cached pathfinding result with the metadata needed to validate it. */
public record CachedPath(
        Path path,
        long worldTime,   // server tick when this was computed
        long envVersion   // environment version at the time of computation
) {}
