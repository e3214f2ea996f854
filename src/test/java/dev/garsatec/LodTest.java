/*
 * Counts searches over six ticks for mobs near one player, far from it, and far but attacked, with
 * lodDistance 10 and lodTickInterval 3.
 */
package dev.garsatec;

import static dev.garsatec.Mod.at;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: mobs far from every player, with nothing urgent, recompute less often. */
class LodTest {

    private static final String CONFIG = "{\"enableAsync\": false, \"enablePathCaching\": false,"
            + " \"lodDistance\": 10, \"lodTickInterval\": 3}";

    @TempDir Path dir;

    /**
     * Resets first, so the moveTo search in Mod.mob is not counted.
     */
    private static int searchesIn6Ticks(PathfinderMob mob) {
        mob.searches.set(0);
        for (int i = 0; i < 6; i++) mob.tick();
        return mob.searches.get();
    }

    @Test
    void farMobsRecomputeOnEveryIntervalthCallNearOrUrgentOnesEveryTime() throws Exception {
        Mod.start(dir, CONFIG);
        ServerLevel level = Mod.flat("minecraft:overworld");
        level.players().add(new Player(level, 0.5, 64, 0.5));
        PathfinderMob attacked = Mod.mob(level, at(20, 6), at(40, 6));
        attacked.setLastHurtByMob(attacked);

        // From (20.5, 2.5) the mob is about 19.6 blocks from the player, past 10, so only 2 of the
        // 6 ticks search.
        assertEquals(2, searchesIn6Ticks(Mod.mob(level, at(20, 2), at(40, 2))));
        // Starting about 2.8 blocks away, this mob searches on every tick.
        assertEquals(6, searchesIn6Ticks(Mod.mob(level, at(2, 2), at(20, 2))));
        assertEquals(6, searchesIn6Ticks(attacked));

        Mod.start(dir, CONFIG.replace("{", "{\"enableLOD\": false, "));
        assertEquals(6, searchesIn6Ticks(Mod.mob(level, at(20, 4), at(40, 4))));
    }

    @Test
    void theCountResetsWhenLodStopsApplying() throws Exception {
        Mod.start(dir, CONFIG);
        // This level has no player, so the mob counts as far from every player.
        PathfinderMob mob = Mod.mob(Mod.flat("minecraft:overworld"), at(2, 2), at(30, 2));
        mob.searches.set(0);
        mob.tick();
        mob.tick();
        mob.setLastHurtByMob(mob);
        mob.tick();
        assertEquals(1, mob.searches.get());
        mob.setLastHurtByMob(null);
        mob.tick();
        mob.tick();
        // Both calls after the attack skip; had the count stayed at two from before, the first of
        // them would have searched.
        assertEquals(1, mob.searches.get());
        mob.tick();
        // The third call since the reset searches.
        assertEquals(2, mob.searches.get());
    }
}
