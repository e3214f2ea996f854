// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The server's level: sets blocks and ticks its mobs. */
public class ServerLevel extends Level {

    private final List<PathfinderMob> mobs = new ArrayList<>();

    public ServerLevel(String dimension) {
        super(dimension);
    }

    /** Returns whether the block changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state) != state;
    }

    public void addFreshEntity(PathfinderMob mob) {
        mobs.add(mob);
    }

    public void tick() {
        gameTime++;
        mobs.forEach(PathfinderMob::tick);
    }
}
