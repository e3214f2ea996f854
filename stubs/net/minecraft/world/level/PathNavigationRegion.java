// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/** The chunks of a box, taken when built, so a search reads no map that the server changes. */
public class PathNavigationRegion {

    private final int minChunkX, minChunkZ;
    private final LevelChunk[][] chunks;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        minChunkX = Math.min(from.getX(), to.getX()) >> 4;
        minChunkZ = Math.min(from.getZ(), to.getZ()) >> 4;
        chunks = new LevelChunk[(Math.max(from.getX(), to.getX()) >> 4) - minChunkX + 1]
                [(Math.max(from.getZ(), to.getZ()) >> 4) - minChunkZ + 1];
        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < chunks[i].length; j++) {
                chunks[i][j] = level.getChunk(minChunkX + i, minChunkZ + j);
            }
        }
    }

    /** Air outside the region. */
    public BlockState getBlockState(int x, int y, int z) {
        int i = (x >> 4) - minChunkX, j = (z >> 4) - minChunkZ;
        if (i < 0 || j < 0 || i >= chunks.length || j >= chunks[i].length) return Blocks.AIR;
        return chunks[i][j].getBlockState(x, y, z);
    }
}
