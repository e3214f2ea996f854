// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.PathNavigationRegion;

import org.jetbrains.annotations.Nullable;

/** A breadth-first search over walkable and water nodes, stepping up or down one block. */
public class PathFinder {

    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    /** Level first, then a step up, then a step down. */
    private static final int[] STEPS = {0, 1, -1};
    private final WalkNodeEvaluator nodeEvaluator;

    public PathFinder(WalkNodeEvaluator nodeEvaluator) {
        this.nodeEvaluator = nodeEvaluator;
    }

    /** The shortest path to within accuracy blocks of a target, or null if none is within maxRange steps. */
    @Nullable
    public Path findPath(PathNavigationRegion region, PathfinderMob mob, Set<BlockPos> targets,
                         float maxRange, int accuracy, float searchDepthMultiplier) {
        mob.searches.incrementAndGet();
        PathfindingContext context = new PathfindingContext(region, mob);
        BlockPos start = mob.blockPosition();
        Map<BlockPos, BlockPos> parents = new HashMap<>(Map.of(start, start));
        List<BlockPos> layer = List.of(start);
        for (int step = 0; step <= maxRange && !layer.isEmpty(); step++) {
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos node : layer) {
                for (BlockPos target : targets) {
                    if (node.distManhattan(target) <= accuracy) return path(parents, start, node, target);
                }
                for (int[] side : SIDES) {
                    for (int dy : STEPS) {
                        BlockPos n = node.offset(side[0], dy, side[1]);
                        PathType type = nodeEvaluator.getNodeType(context, n.getX(), n.getY(), n.getZ());
                        if (type == PathType.WALKABLE || type == PathType.WATER) {
                            if (parents.putIfAbsent(n, node) == null) next.add(n);
                            break;
                        }
                    }
                }
            }
            layer = next;
        }
        return null;
    }

    private static Path path(Map<BlockPos, BlockPos> parents, BlockPos start, BlockPos end, BlockPos target) {
        LinkedList<BlockPos> nodes = new LinkedList<>();
        for (BlockPos p = end; !p.equals(start); p = parents.get(p)) nodes.addFirst(p);
        return new Path(nodes, target);
    }
}
