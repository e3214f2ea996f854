// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.entity.ai.navigation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.jetbrains.annotations.Nullable;

/** Finds a mob's path to its target block and walks it one node a tick. */
public class PathNavigation {

    protected PathfinderMob mob;
    protected Level level;
    @Nullable protected Path path;
    protected final PathFinder pathFinder = new PathFinder(new WalkNodeEvaluator());
    protected float maxPathLength = 32;
    protected float reachRange;
    private float maxVisitedNodesMultiplier = 1;
    @Nullable protected BlockPos targetPos;

    public PathNavigation(PathfinderMob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** Sets the target and searches a path to it; false when there is none. */
    public boolean moveTo(BlockPos target) {
        targetPos = target;
        path = createPath(target);
        return path != null;
    }

    @Nullable
    private Path createPath(BlockPos target) {
        BlockPos start = mob.blockPosition();
        int range = (int) maxPathLength;
        PathNavigationRegion region = new PathNavigationRegion(level,
                start.offset(-range, -8, -range), start.offset(range, 8, range));
        return pathFinder.findPath(region, mob, Set.of(target), maxPathLength, (int) reachRange,
                maxVisitedNodesMultiplier);
    }

    /** While the path is not done, recomputes it, as the game does on block updates, then steps. */
    public void tick() {
        if (isDone()) return;
        recomputePath();
        if (isDone()) return;
        BlockPos next = path.getNextNodePos();
        mob.setPos(next.getX() + 0.5, next.getY(), next.getZ() + 0.5);
        path.advance();
    }

    public void recomputePath() {
        if (targetPos != null) path = createPath(targetPos);
    }

    public boolean isDone() { return path == null || path.isDone(); }
    @Nullable public Path getPath() { return path; }
    @Nullable public BlockPos getTargetPos() { return targetPos; }
}
