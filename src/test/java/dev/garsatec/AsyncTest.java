/*
 * Holds the scheduler's single worker on a latch so that each test chooses when queued searches
 * run. It then compares the mob's search count and path object before and after draining the
 * queue.
 */
package dev.garsatec;

import static dev.garsatec.Mod.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.garsatec.async.AsyncPathScheduler;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: a non-urgent mob's search runs on the background pool, and its result lands later. */
class AsyncTest {

    @TempDir Path dir;
    /**
     * Opened once per test; until then the blocker queued in start keeps the one worker busy, so
     * every search request waits.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private ServerLevel level;
    private PathfinderMob mob;
    private PathNavigation navigation;

    @BeforeEach
    void start() throws Exception {
        // One worker runs the queue in submission order, and with LOD and caching off no recompute
        // is skipped or served from the cache.
        Mod.start(dir, "{\"enableLOD\": false, \"enablePathCaching\": false, \"asyncThreadCount\": 1}");
        level = Mod.flat("minecraft:overworld");
        // Walking west: the search's region must still hold both ends.
        mob = Mod.mob(level, at(36, 2), at(8, 2));
        navigation = mob.getNavigation();
        // Holds the one background thread until the gate opens.
        AsyncPathScheduler.submit(() -> {
            gate.await();
            return null;
        });
    }

    /** Waits until the background thread has run everything queued before. */
    private static void drain() {
        // join returns only once this no-op has run, and with one worker every earlier task has
        // run by then.
        AsyncPathScheduler.submit(() -> null).join();
    }

    @Test
    void theSearchRunsInTheBackgroundAndItsResultReplacesThePathLater() {
        net.minecraft.world.level.pathfinder.Path first = navigation.getPath();
        mob.tick();
        assertSame(first, navigation.getPath());
        assertEquals(1, mob.searches.get());
        gate.countDown();
        drain();
        // The moveTo in start gave the first search and the background run gives the second, but
        // the path only changes on the next tick.
        assertEquals(2, mob.searches.get());
        mob.tick();
        assertNotSame(first, navigation.getPath());
    }

    @Test
    void aPendingRequestIsDroppedWhenTheMobGetsATargetOrANewOrder() {
        mob.tick();
        mob.setTarget(mob);
        // With a target the mob searches at once on this thread, since the worker is still held.
        mob.tick();
        assertEquals(2, mob.searches.get());

        mob.setTarget(null);
        mob.tick();
        navigation.moveTo(at(30, 12));
        gate.countDown();
        drain();
        mob.tick();
        // The result of the request queued before moveTo is not applied over the new order's path.
        assertEquals(at(30, 12), navigation.getPath().getTarget());
    }

    @Test
    void aFailedOrRejectedSearchLeavesThePath() {
        net.minecraft.world.level.pathfinder.Path first = navigation.getPath();
        level.setBlock(at(8, 2).offset(0, -1, 0), Blocks.AIR, 3);
        gate.countDown();
        mob.tick();
        drain();
        // One background search ran and failed, since the floor under the target is gone, so the
        // next tick keeps the first path.
        assertEquals(2, mob.searches.get());
        mob.tick();
        assertSame(first, navigation.getPath());
        drain();

        CountDownLatch busy = new CountDownLatch(1);
        AsyncPathScheduler.submit(() -> {
            busy.await();
            return null;
        });
        // Behind the held worker these no-ops fill the queue, so the next two ticks' requests are
        // rejected.
        for (int i = 0; i < 256; i++) AsyncPathScheduler.submit(() -> null);
        mob.tick();
        mob.tick();
        assertSame(first, navigation.getPath());
        // The third search is the request from the earlier tick, run by the last drain; the
        // rejected ticks run none, not even on this thread.
        assertEquals(3, mob.searches.get());
        busy.countDown();
    }
}
