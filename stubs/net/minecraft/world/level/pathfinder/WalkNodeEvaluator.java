// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class WalkNodeEvaluator {

    /** BLOCKED in a solid block, WATER in water, WALKABLE over a solid block, else OPEN. */
    public PathType getNodeType(PathfindingContext context, int x, int y, int z) {
        BlockState state = context.level().getBlockState(x, y, z);
        if (state.isSolid()) return PathType.BLOCKED;
        if (state.is(Blocks.WATER)) return PathType.WATER;
        return context.level().getBlockState(x, y - 1, z).isSolid() ? PathType.WALKABLE : PathType.OPEN;
    }
}
