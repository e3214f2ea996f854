// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/** The blocks from the one after the start to the end, the target sought, and how far the mob has come. */
public final class Path {

    private final List<BlockPos> nodes;
    private final BlockPos target;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
    }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public BlockPos getNextNodePos() { return nodes.get(nextNodeIndex); }
    public void advance() { nextNodeIndex++; }
    public BlockPos getTarget() { return target; }

    /** The same nodes and target, as far along. */
    public Path copy() {
        Path copy = new Path(nodes, target);
        copy.nextNodeIndex = nextNodeIndex;
        return copy;
    }
}
