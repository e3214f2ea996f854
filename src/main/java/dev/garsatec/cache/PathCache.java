package dev.garsatec.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * LRU cache for computed paths.
 *
 * <p>Keys begin with the chunk prefix of the source block's chunk, and encode
 * the source block, target block, dimension id, mob kind, and the environment
 * version active at the time of computation.  Entries expire after a configurable
 * number of ticks.  {@link #invalidateChunk(String)} evicts a chunk's entries
 * by that prefix.</p>
 */
public final class PathCache {

    /**
     * Unsynchronized, and an access-ordered get reorders the map, so even reads must stay on one
     * thread.
     */
    public static final PathCache INSTANCE = new PathCache();

    /**
     * Null until configure; every method then acts as a miss or a no-op.
     */
    @Nullable
    private LinkedHashMap<String, CachedPath> cache;
    private int maxSize;
    private int expiryTicks;

    private PathCache() {}

    /** Reconfigures (and resets) the internal LRU store. */
    public void configure(int maxSize, int expiryTicks) {
        this.maxSize = maxSize;
        this.expiryTicks = expiryTicks;
        // Access order makes get move an entry to the end, so eviction drops the least recently
        // used. With maxSize 1024, the 1025th distinct put evicts one entry.
        this.cache = new LinkedHashMap<>(maxSize, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CachedPath> eldest) {
                return size() > PathCache.this.maxSize;
            }
        };
    }

    /**
     * Returns a cached path, or {@code null} if absent or expired.
     *
     * @param key         composite key (see {@link #makeKey})
     * @param currentTime current server tick (for expiry check)
     * @return the cached result, or null on miss / expired
     */
    @Nullable
    public CachedPath get(String key, long currentTime) {
        if (cache == null) return null;
        CachedPath entry = cache.get(key);
        if (entry == null) return null;
        // With expiryTicks 200 and worldTime 1000, the entry is returned through tick 1200 and
        // removed at 1201.
        if (currentTime - entry.worldTime() > expiryTicks) {
            cache.remove(key);
            return null;
        }
        return entry;
    }

    public void put(String key, CachedPath entry) {
        if (cache != null) cache.put(key, entry);
    }

    /**
     * Removes all cached entries whose key starts with the given prefix
     * (see {@link #chunkPrefix}).
     */
    public void invalidateChunk(String chunkPrefix) {
        if (cache == null) return;
        // Scans every key, so the cost grows with cache size.
        cache.keySet().removeIf(k -> k.startsWith(chunkPrefix));
    }

    /** Clears all cached paths. */
    public void clear() {
        if (cache != null) cache.clear();
    }

    // ── Key helpers ───────────────────────────────────────────────────────────

    /**
     * Builds the cache key for a source‑to‑target query in a given dimension; it starts with
     * the {@link #chunkPrefix} of the source block's chunk.
     *
     * @param fromLong    {@code BlockPos#asLong()} of the source
     * @param toLong      {@code BlockPos#asLong()} of the target
     * @param dimKey      dimension key string
     * @param mobKind     kind of the mob the path is for
     * @param envVersion  environment version at the time of the query
     */
    public static String makeKey(long fromLong, long toLong, String dimKey, String mobKind,
                                 long envVersion) {
        return chunkPrefix(BlockPos.getX(fromLong) >> 4, BlockPos.getZ(fromLong) >> 4, dimKey)
                + fromLong + ":" + toLong + ":" + mobKind + ":" + envVersion;
    }

    /**
     * Builds the prefix passed to {@link #invalidateChunk(String)} for chunk
     * {@code (chunkX, chunkZ)} in {@code dimKey}.
     */
    public static String chunkPrefix(int chunkX, int chunkZ, String dimKey) {
        // The trailing ':' after z keeps chunk (1,2) from matching keys for chunk (1,23).
        return "chunk:" + chunkX + "," + chunkZ + ":" + dimKey + ":";
    }
}
