package dev.garsatec;

import dev.garsatec.graph.ChunkNavGraphManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Blocks;

/** Starts the mod on a test's config folder and builds small worlds for it. */
final class Mod {

    private Mod() {}

    static void start(Path dir, String json) throws IOException {
        Files.writeString(dir.resolve("garsatec.json"), json);
        GarsatecCommon.init(dir);
        ChunkNavGraphManager.clear();
    }

    /** The block at (x, 64, z), just over the floor. */
    static BlockPos at(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    /** A level with a stone floor at y 63 from -16 to 47 on x and z. */
    static ServerLevel flat(String dimension) {
        ServerLevel level = new ServerLevel(dimension);
        for (int x = -16; x < 48; x++) {
            for (int z = -16; z < 48; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE, 3);
        }
        return level;
    }

    /** A mob on from, with a path to to. */
    static PathfinderMob mob(ServerLevel level, BlockPos from, BlockPos to) {
        PathfinderMob mob = new PathfinderMob(level, from);
        mob.getNavigation().moveTo(to);
        return mob;
    }

    /** The searches that a new mob's recompute from from to to runs: 0 when the cache serves it. */
    static int recomputeSearches(ServerLevel level, BlockPos from, BlockPos to) {
        PathfinderMob mob = mob(level, from, to);
        mob.searches.set(0);
        mob.getNavigation().recomputePath();
        return mob.searches.get();
    }
}
