package dev.garsatec.graph;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Per-chunk precomputed navigation graph.
 *
 * Stores one flag byte per block (walkable, swimable, climbable bits) in a
 * flat byte array indexed by [sectionIdx * 4096 + y * 256 + z * 16 + x].
 *
 * The graph is rebuilt when blocks change, allowing pathfinders
 * to consult it before falling back to live world queries.
 */
public final class ChunkNavGraph {

    private final byte[] flags;
    private final int    minY;
    private final int    sectionCount;
    /** Increasing version, bumped on every rebuild. */
    private volatile long envVersion;

    public ChunkNavGraph(LevelChunk chunk) {
        LevelChunkSection[] secs = chunk.getSections();

        this.minY         = chunk.getLevel().getMinY();
        this.sectionCount = secs.length;
        // One byte per block, 16*16*16 = 4096 per section; with 24 sections that is 98,304 bytes,
        // sized once and never grown.
        this.flags        = new byte[sectionCount * 4096];
        // The constructor's rebuild bumps this to 2, so a built graph never reports 0.
        this.envVersion   = 1L;

        rebuild(chunk);
    }

    // -----------------------------------------------------------------------
    // Rebuild
    // -----------------------------------------------------------------------

    /**
     * Recomputes all node flags from the chunk's current block data.
     */
    public void rebuild(LevelChunk chunk) {
        LevelChunkSection[] secs = chunk.getSections();
        // The bound on sectionCount keeps writes inside the array if the chunk later reports more
        // sections than at construction; extra sections are ignored.
        for (int si = 0; si < secs.length && si < sectionCount; si++) {
            LevelChunkSection section = secs[si];
            int baseIdx = si * 4096;
            if (section == null || section.hasOnlyAir()) {
                // Empty section: clear any flags left from an earlier build
                Arrays.fill(flags, baseIdx, baseIdx + 4096, (byte) 0);
                continue;
            }

            for (int ly = 0; ly < 16; ly++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int lx = 0; lx < 16; lx++) {
                        // Local layout is y*256 + z*16 + x, e.g. lx=3, ly=2, lz=5 gives 512+80+3 =
                        // 595.
                        flags[baseIdx + ly * 256 + lz * 16 + lx] = computeFlags(section, lx, ly, lz);
                    }
                }
            }
        }
        // Bumped only after every section is written, including the zeroed ones.
        envVersion++;
    }

    /** Computes flags for a single block position within a section. */
    private static byte computeFlags(LevelChunkSection section, int lx, int ly, int lz) {
        BlockState state = section.getBlockState(lx, ly, lz);
        byte result = 0;

        // Swimable — water or bubble column
        if (state.is(Blocks.WATER) || state.is(Blocks.BUBBLE_COLUMN)) {
            result |= NavNode.SWIMABLE;
        }
        // Climbable
        else if (state.is(Blocks.LADDER) || state.is(Blocks.VINE)) {
            result |= NavNode.CLIMBABLE;
        }
        // Walkable — non-air non-replaceable block
        else if (!state.isAir() && !state.canBeReplaced()) {
            result |= NavNode.WALKABLE;
        }

        return result;
    }

    // -----------------------------------------------------------------------
    // Queries (absolute world coordinates)
    // -----------------------------------------------------------------------

    public byte getFlags(int worldX, int worldY, int worldZ) {
        // Arithmetic shift floors, e.g. minY=-64: worldY=-60 gives section 0, worldY=70 gives 8,
        // and anything below minY goes negative.
        int sectionIndex = (worldY - minY) >> 4;
        // Heights outside the graph read as 0, the same as an empty block.
        if (sectionIndex < 0 || sectionIndex >= sectionCount) return 0;

        // X and Z are masked, not checked, so the caller must pass coordinates inside this chunk;
        // -1 & 15 is 15.
        int lx = worldX & 15, ly = worldY & 15, lz = worldZ & 15;
        return flags[sectionIndex * 4096 + ly * 256 + lz * 16 + lx];
    }

    public long getEnvVersion() { return envVersion; }
}
