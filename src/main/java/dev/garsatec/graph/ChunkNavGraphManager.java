package dev.garsatec.graph;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * Manages per-chunk navigation graphs, providing thread-safe access and
 * rebuild on block changes.
 *
 * Keyed by dimension, then by packed ChunkPos (long). Use {@link #getOrCreate(LevelChunk)}
 * to build a graph for a chunk; use {@link #get(Level, ChunkPos)}
 * to look up an existing graph without creating one.
 */
public final class ChunkNavGraphManager {

    /**
     * One map per dimension, so equal chunk coordinates in two levels keep their own graphs.
     */
    private static final ConcurrentHashMap<String, ConcurrentHashMap<Long, ChunkNavGraph>> GRAPHS =
        new ConcurrentHashMap<>();

    private ChunkNavGraphManager() {}

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    public static ChunkNavGraph getOrCreate(LevelChunk chunk) {
        long key = packKey(chunk.getPos());
        // Concurrent callers for the same key get the same instance; the graph is built at most
        // once per absent key.
        return graphs(chunk.getLevel()).computeIfAbsent(key, k -> new ChunkNavGraph(chunk));
    }

    @Nullable
    public static ChunkNavGraph get(Level level, ChunkPos pos) {
        return graphs(level).get(packKey(pos));
    }

    /** Rebuilds the chunk's graph, if one exists, after a block change. */
    public static void onBlockChanged(LevelChunk chunk, BlockPos changedPos) {
        // Chunks without a graph are skipped, and the whole chunk is rebuilt, not only changedPos.
        ChunkNavGraph graph = graphs(chunk.getLevel()).get(packKey(chunk.getPos()));
        if (graph != null) {
            graph.rebuild(chunk);
        }
    }

    /** Removes the graph for the given chunk. */
    public static void evict(Level level, ChunkPos pos) {
        graphs(level).remove(packKey(pos));
    }

    /** Clears all cached graphs. */
    public static void clear() {
        GRAPHS.clear();
    }

    /** Returns the current env version for the chunk (0 if it has no graph). */
    public static long envVersion(Level level, ChunkPos pos) {
        ChunkNavGraph g = graphs(level).get(packKey(pos));
        // 0 cannot be a real version, since a built graph starts at 2.
        return (g == null) ? 0L : g.getEnvVersion();
    }

    // -----------------------------------------------------------------------
    // Key packing
    // -----------------------------------------------------------------------

    /** The graphs of the level's dimension. */
    private static ConcurrentHashMap<Long, ChunkNavGraph> graphs(Level level) {
        return GRAPHS.computeIfAbsent(level.dimension().toString(), d -> new ConcurrentHashMap<>());
    }

    private static long packKey(ChunkPos pos) {
        // x fills the high 32 bits; masking z stops its sign extension from overwriting x, e.g.
        // x=1, z=-1 gives 0x00000001FFFFFFFF.
        return ((long) pos.x() << 32) | (pos.z() & 0xFFFFFFFFL);
    }
}
