package dev.garsatec;

import dev.garsatec.async.AsyncPathScheduler;
import dev.garsatec.cache.PathCache;
import dev.garsatec.graph.ChunkNavGraphManager;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GarsatecCommon {

    public static final String MOD_ID = "garsatec";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until init runs; the mixins read fields from getConfig directly, so init must come
     * first.
     */
    private static GarsatecConfig config;

    private GarsatecCommon() {}

    /**
     * Call once from the loader-specific entry point.
     *
     * @param configDir directory where garsatec.json should live
     */
    public static void init(Path configDir) {
        config = GarsatecConfig.load(configDir);

        // configure replaces the store, so this discards any earlier entries.
        PathCache.INSTANCE.configure(config.pathCacheSize, config.pathCacheExpiryTicks);
        AsyncPathScheduler.init(config.asyncThreadCount);

        LOGGER.info("Garsatec initialized (cache={} lod={} async={})",
                config.enablePathCaching, config.enableLOD, config.enableAsync);
    }

    /**
     * Call when the server is stopping to shut down the scheduler and clear the cache and the nav
     * graphs.
     */
    public static void onServerStopping() {
        // After shutdown, submit returns an already-completed null future instead of queuing.
        AsyncPathScheduler.shutdown();
        PathCache.INSTANCE.clear();
        ChunkNavGraphManager.clear();
    }

    public static GarsatecConfig getConfig() {
        return config;
    }
}
