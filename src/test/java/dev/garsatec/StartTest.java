/*
 * Runs the mod's main entrypoints through the loader, then fires the server's stop and start
 * events. Around them it checks the config file, the cache, the chunk graphs and the scheduler.
 */
package dev.garsatec;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garsatec.async.AsyncPathScheduler;
import dev.garsatec.cache.CachedPath;
import dev.garsatec.cache.PathCache;
import dev.garsatec.graph.ChunkNavGraphManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 8: the host starts the mod, and the server's stop shuts it down. */
class StartTest {

    @Test
    void entrypointStartsTheModAndServerStopShutsItDown() throws Exception {
        // The loader's own config folder, not a TempDir; deleting the file first shows that
        // initialisation writes it.
        Path config = FabricLoader.getInstance().getConfigDir().resolve("garsatec.json");
        Files.deleteIfExists(config);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);

        assertTrue(Files.exists(config));
        assertTrue(GarsatecCommon.getConfig().enablePathCaching);
        net.minecraft.world.level.pathfinder.Path path = new net.minecraft.world.level.pathfinder.Path(List.of(), null);
        // Before any server start the scheduler already runs tasks.
        assertSame(path, AsyncPathScheduler.submit(() -> path).get(5, TimeUnit.SECONDS));
        PathCache.INSTANCE.put("key", new CachedPath(path, 0, 0));
        assertSame(path, PathCache.INSTANCE.get("key", 0).path());

        ServerLevel level = new ServerLevel("minecraft:overworld");
        ChunkNavGraphManager.getOrCreate(level.getChunk(0, 0));

        // Stopping clears the cache and every chunk graph.
        new MinecraftServer().stop();
        assertNull(PathCache.INSTANCE.get("key", 0));
        assertNull(ChunkNavGraphManager.get(level, new ChunkPos(0, 0)));
        CompletableFuture<net.minecraft.world.level.pathfinder.Path> later = AsyncPathScheduler.submit(() -> path);
        // After stop, submit still returns a future, but one already done with null, so the task's
        // own result never arrives.
        assertTrue(later.isDone());
        assertNull(later.join());

        // A server start brings the scheduler back, so tasks run again.
        new MinecraftServer().start();
        assertSame(path, AsyncPathScheduler.submit(() -> path).get(5, TimeUnit.SECONDS));
    }
}
