// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-wide column of the world, kept in 16-high sections from the level's minY. */
public class LevelChunk {

    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        Arrays.setAll(sections, i -> new LevelChunkSection());
    }

    public Level getLevel() { return level; }
    public ChunkPos getPos() { return pos; }
    public LevelChunkSection[] getSections() { return sections; }

    public BlockState getBlockState(int x, int y, int z) {
        int i = (y - level.getMinY()) >> 4;
        return i < 0 || i >= sections.length ? Blocks.AIR : sections[i].getBlockState(x & 15, y & 15, z & 15);
    }

    /** Returns the state that was there before; outside the height the block stays as given. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int i = (pos.getY() - level.getMinY()) >> 4;
        if (i < 0 || i >= sections.length) return state;
        return sections[i].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }
}
