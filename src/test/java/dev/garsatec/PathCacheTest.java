/*
 * Fills the path cache through recomputes on flat levels and reads search counts, where a
 * recompute adding no search is a hit. One test also drives put and get directly.
 */
package dev.garsatec;

import static dev.garsatec.Mod.at;
import static dev.garsatec.Mod.recomputeSearches;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garsatec.cache.CachedPath;
import dev.garsatec.cache.PathCache;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 and 4: recomputed paths are cached, and a block change evicts its chunk's entries. */
class PathCacheTest {

    /**
     * Left open so each test can append keys; async and LOD off make every recompute search at
     * once on this thread.
     */
    private static final String SYNC = "{\"enableAsync\": false, \"enableLOD\": false";

    @TempDir Path dir;

    @Test
    void aRecomputeFromTheSameBlockToTheSameTargetIsServedACopy() throws Exception {
        Mod.start(dir, SYNC + "}");
        ServerLevel level = Mod.flat("minecraft:overworld");
        PathfinderMob first = Mod.mob(level, at(2, 2), at(12, 2));
        first.tick();
        PathfinderMob second = Mod.mob(level, at(2, 2), at(12, 2));
        second.getNavigation().recomputePath();

        // first ran moveTo plus its tick's recompute, which stored the path; second ran only
        // moveTo, since its recompute was a hit.
        assertEquals(2, first.searches.get());
        assertEquals(1, second.searches.get());
        assertNotSame(first.getNavigation().getPath(), second.getNavigation().getPath());
        // The served copy has not been advanced by the step that first took.
        assertEquals(at(3, 2), second.getNavigation().getPath().getNextNodePos());
        // Each of these differs from the stored entry in one way (dimension, target or start
        // block), and each misses.
        assertEquals(1, recomputeSearches(Mod.flat("minecraft:the_nether"), at(2, 2), at(12, 2)));
        assertEquals(1, recomputeSearches(level, at(2, 2), at(12, 3)));
        assertEquals(1, recomputeSearches(level, at(2, 3), at(12, 2)));
        // An anonymous subclass is another mob class, so its recompute misses too, giving moveTo
        // plus one search.
        PathfinderMob otherKind = new PathfinderMob(level, at(2, 2)) {};
        otherKind.getNavigation().moveTo(at(12, 2));
        otherKind.getNavigation().recomputePath();
        assertEquals(2, otherKind.searches.get());
    }

    @Test
    void entriesExpireAndTheLeastRecentlyUsedGoesFirst() throws Exception {
        Mod.start(dir, SYNC + ", \"pathCacheExpiryTicks\": 5, \"pathCacheSize\": 2}");
        ServerLevel level = Mod.flat("minecraft:overworld");
        recomputeSearches(level, at(2, 2), at(12, 2));
        // Five ticks after storing, the entry still serves; at six it has expired.
        for (int i = 0; i < 5; i++) level.tick();
        assertEquals(0, recomputeSearches(level, at(2, 2), at(12, 2)));
        level.tick();
        assertEquals(1, recomputeSearches(level, at(2, 2), at(12, 2)));

        PathCache cache = PathCache.INSTANCE;
        CachedPath entry = new CachedPath(null, 0, 0);
        cache.put("a", entry);
        cache.put("b", entry);
        // Reading a makes it the more recent, so adding c past the size of 2 pushes out b, not a.
        assertNotNull(cache.get("a", 0));
        cache.put("c", entry);
        assertNull(cache.get("b", 0));
        assertNotNull(cache.get("a", 0));
    }

    @Test
    void nothingIsCachedWhenCachingIsOffOrForAMobWithATarget() throws Exception {
        Mod.start(dir, SYNC + ", \"enablePathCaching\": false}");
        ServerLevel level = Mod.flat("minecraft:overworld");
        recomputeSearches(level, at(2, 2), at(12, 2));
        assertEquals(1, recomputeSearches(level, at(2, 2), at(12, 2)));

        Mod.start(dir, SYNC + "}");
        PathfinderMob hunter = Mod.mob(level, at(2, 2), at(12, 2));
        hunter.setTarget(hunter);
        hunter.getNavigation().recomputePath();
        // The hunter's recompute stored nothing, so this one misses.
        assertEquals(1, recomputeSearches(level, at(2, 2), at(12, 2)));
        hunter.getNavigation().recomputePath();
        // moveTo plus two recomputes: the hunter was not served the entry the plain mob had just
        // stored.
        assertEquals(3, hunter.searches.get());
    }

    @Test
    void aBlockChangeEvictsOnlyItsChunksEntriesInItsDimension() throws Exception {
        Mod.start(dir, SYNC + "}");
        ServerLevel level = Mod.flat("minecraft:overworld");
        ServerLevel nether = Mod.flat("minecraft:the_nether");
        recomputeSearches(level, at(2, 2), at(12, 2));
        // Starts at x 18, in chunk (1, 0), though its target lies in chunk (0, 0).
        recomputeSearches(level, at(18, 2), at(12, 2));
        recomputeSearches(nether, at(2, 2), at(12, 2));

        // Stone over stone is no change, so nothing is evicted.
        assertFalse(level.setBlock(new BlockPos(5, 63, 5), Blocks.STONE, 3));
        assertEquals(0, recomputeSearches(level, at(2, 2), at(12, 2)));
        // A change in chunk (0, 0), even at y 70 far above the path, evicts the entry starting
        // there.
        assertTrue(level.setBlock(new BlockPos(5, 70, 5), Blocks.STONE, 3));
        assertEquals(1, recomputeSearches(level, at(2, 2), at(12, 2)));
        // The entry starting in chunk (1, 0) survives, and so does the nether's entry in its own
        // chunk (0, 0).
        assertEquals(0, recomputeSearches(level, at(18, 2), at(12, 2)));
        assertEquals(0, recomputeSearches(nether, at(2, 2), at(12, 2)));
    }
}
