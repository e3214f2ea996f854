// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/** The blocks from the one after the start to the end, and how far the mob has come. */
public final class Path {

    private final List<BlockPos> nodes;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes) {
        this.nodes = List.copyOf(nodes);
    }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public BlockPos getNextNodePos() { return nodes.get(nextNodeIndex); }
    public void advance() { nextNodeIndex++; }

    /** The same nodes, to be followed from the start. */
    public Path copy() { return new Path(nodes); }
}
