// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 cube of blocks, indexed by local coordinates. */
public class LevelChunkSection {

    private final BlockState[] states = new BlockState[4096];
    private int nonAirCount;

    public boolean hasOnlyAir() { return nonAirCount == 0; }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states[y << 8 | z << 4 | x];
        return state == null ? Blocks.AIR : state;
    }

    /** Returns the state that was there before. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = getBlockState(x, y, z);
        states[y << 8 | z << 4 | x] = state;
        nonAirCount += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }
}
