/*
 * Asks WalkNodeEvaluator for node types in a flat world and an empty one to see which answers come
 * from a chunk's graph. It then reads graph flags directly for a column of blocks in a negative
 * chunk.
 */
package dev.garsatec;

import static dev.garsatec.Mod.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.garsatec.graph.ChunkNavGraph;
import dev.garsatec.graph.ChunkNavGraphManager;
import dev.garsatec.graph.NavNode;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: a chunk's nav graph is built as a mob enters it, kept current, and pre-filters node types. */
class ChunkNavGraphTest {

    private static final String CONFIG = "{\"enableAsync\": false, \"enableChunkNavGraph\": true}";

    @TempDir Path dir;

    @Test
    void aMobEnteringAChunkBuildsTheGraphThatPrefiltersNodeTypes() throws Exception {
        Mod.start(dir, CONFIG);
        ServerLevel level = Mod.flat("minecraft:overworld");
        level.setBlock(at(5, 5), Blocks.WATER, 3);
        level.setBlock(at(6, 6), Blocks.LADDER, 3);
        level.setBlock(at(8, 8), Blocks.STONE, 3);
        WalkNodeEvaluator evaluator = new WalkNodeEvaluator();
        // The mob stands in chunk (0, 0), so its first tick builds that chunk's graph.
        PathfinderMob mob = Mod.mob(level, at(2, 2), at(12, 2));
        PathfindingContext context = new PathfindingContext(
                new PathNavigationRegion(level, at(0, 0), at(40, 15)), mob);

        mob.tick();
        // A change the graph has not seen: the graph still answers for the stone.
        level.getChunk(0, 0).setBlockState(at(8, 8), Blocks.AIR);
        // The stone was removed past the level's setBlock, so the graph never saw it; BLOCKED
        // shows the evaluator reads the graph, not the blocks.
        assertEquals(PathType.BLOCKED, evaluator.getNodeType(context, 8, 64, 8));
        assertEquals(PathType.WALKABLE, evaluator.getNodeType(context, 9, 64, 9));
        assertEquals(PathType.WATER, evaluator.getNodeType(context, 5, 64, 5));
        // A ladder is answered as walkable, not as a type of its own.
        assertEquals(PathType.WALKABLE, evaluator.getNodeType(context, 6, 64, 6));
        level.setBlock(at(8, 8), Blocks.LADDER, 3);
        // A change made through the level's setBlock reaches the graph, so the old stone no longer
        // blocks.
        assertEquals(PathType.WALKABLE, evaluator.getNodeType(context, 8, 64, 8));
        // The nether's chunk (0, 0) has no graph: the overworld's stone floor is not its own.
        ServerLevel nether = new ServerLevel("minecraft:the_nether");
        PathfindingContext inNether = new PathfindingContext(
                new PathNavigationRegion(nether, at(0, 0), at(15, 15)), new PathfinderMob(nether, at(2, 2)));
        // y 63 is air in this empty level, so OPEN; the overworld's graph would have put its stone
        // floor there.
        assertEquals(PathType.OPEN, evaluator.getNodeType(inNether, 8, 63, 8));

        // Turns the graph option off; start also clears every graph.
        Mod.start(dir, CONFIG.replace("true", "false"));
        Mod.mob(level, at(20, 2), at(30, 2)).tick();
        assertNull(ChunkNavGraphManager.get(level, new ChunkPos(1, 0)));
        // With no graph left, the evaluator answers from the blocks and still finds (9, 9)
        // walkable.
        assertEquals(PathType.WALKABLE, evaluator.getNodeType(context, 9, 64, 9));
    }

    @Test
    void flagsFollowTheBlocksOfTheRightChunk() throws Exception {
        Mod.start(dir, CONFIG);
        ServerLevel level = new ServerLevel("minecraft:overworld");
        BlockState[] blocks = {Blocks.WATER, Blocks.BUBBLE_COLUMN, Blocks.LADDER, Blocks.VINE, Blocks.STONE,
            Blocks.SHORT_GRASS, Blocks.AIR};
        byte[] flags = {NavNode.SWIMABLE, NavNode.SWIMABLE, NavNode.CLIMBABLE, NavNode.CLIMBABLE, NavNode.WALKABLE, 0, 0};
        for (int y = 0; y < blocks.length; y++) level.setBlock(new BlockPos(-3, y, -5), blocks[y], 3);
        // -3 >> 4 and -5 >> 4 are both -1, so the column lies in chunk (-1, -1); the graph is
        // built from the blocks already set.
        ChunkNavGraph graph = ChunkNavGraphManager.getOrCreate(level.getChunk(-1, -1));

        assertSame(graph, ChunkNavGraphManager.get(level, new ChunkPos(-1, -1)));
        // Neighbours sharing one coordinate with (-1, -1) get nothing, so the lookup tells both x
        // and z apart.
        assertNull(ChunkNavGraphManager.get(level, new ChunkPos(-1, 0)));
        assertNull(ChunkNavGraphManager.get(level, new ChunkPos(0, -1)));
        for (int y = 0; y < blocks.length; y++) assertEquals(flags[y], graph.getFlags(-3, y, -5), blocks[y].toString());
        level.setBlock(new BlockPos(-3, -64, -5), Blocks.STONE, 3);
        level.setBlock(new BlockPos(-3, 319, -5), Blocks.STONE, 3);
        // Stone sits at the lowest and highest heights, -64 and 319; one block beyond either gives
        // 0, not that stone's flags.
        assertEquals(0, graph.getFlags(-3, -65, -5));
        assertEquals(0, graph.getFlags(-3, 320, -5));

        for (int y = 0; y < blocks.length; y++) level.setBlock(new BlockPos(-3, y, -5), Blocks.AIR, 3);
        // Clearing after the build also reaches the graph: the stone at y 4 now gives 0.
        assertEquals(0, graph.getFlags(-3, 4, -5));
    }
}
