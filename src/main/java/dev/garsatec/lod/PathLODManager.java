package dev.garsatec.lod;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Utility for determining the level-of-detail status of a pathfinding mob.
 * Entities far from any player get less-frequent path updates.
 */
public final class PathLODManager {

    private PathLODManager() {}

    /**
     * Returns the squared distance to the nearest player in this world.
     *
     * @param level the world the mob is in
     * @param mob   the mob whose LOD status is being queried
     * @return squared block distance, or {@link Double#MAX_VALUE} if no players
     */
    public static double nearestPlayerDistSq(Level level, PathfinderMob mob) {
        double mx = mob.getX(), my = mob.getY(), mz = mob.getZ();
        // With no players this stays MAX_VALUE, which exceeds any threshold, so non-urgent mobs
        // count as low-detail.
        double minSq = Double.MAX_VALUE;
        for (Player player : level.players()) {
            // Squared distance avoids a square root; callers pass a squared threshold (48 blocks
            // gives 2304).
            double sq = player.distanceToSqr(mx, my, mz);
            if (sq < minSq) minSq = sq;
        }
        return minSq;
    }

    /**
     * Returns {@code true} when the mob should be treated as low-detail
     * (i.e., it is not urgent and no player is within the squared distance
     * {@code lodDistanceSq}).
     */
    public static boolean shouldApplyLOD(Level level, PathfinderMob mob, double lodDistanceSq) {
        // Checked first, so mobs with a target or attacker skip the player scan.
        if (isUrgent(mob)) return false;
        return nearestPlayerDistSq(level, mob) > lodDistanceSq;
    }

    /**
     * Returns {@code true} when the mob has an active target or a last
     * attacker, meaning it needs full-resolution pathfinding regardless of
     * distance to players.
     */
    public static boolean isUrgent(PathfinderMob mob) {
        return mob.getTarget() != null || mob.getLastHurtByMob() != null;
    }
}
