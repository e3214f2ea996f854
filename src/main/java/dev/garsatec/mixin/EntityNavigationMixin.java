package dev.garsatec.mixin;

import dev.garsatec.GarsatecCommon;
import dev.garsatec.GarsatecConfig;
import dev.garsatec.async.AsyncPathScheduler;
import dev.garsatec.cache.CachedPath;
import dev.garsatec.cache.PathCache;
import dev.garsatec.lod.PathLODManager;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Navigation optimizations:
 *   1. Cache     – return a cached path for identical (source, target, mob kind, env) keys
 *   2. LOD       – throttle path recomputation for far-away mobs with no active target
 *   3. Async     – run PathFinder.findPath on a background thread; apply result on a later tick
 */
@Mixin(PathNavigation.class)
public abstract class EntityNavigationMixin {

    @Shadow protected PathfinderMob mob;
    @Shadow protected Level level;
    @Shadow @Nullable protected Path path;
    @Shadow @Final protected PathFinder pathFinder;
    @Shadow protected float maxPathLength;
    @Shadow protected float reachRange;
    @Shadow private float maxVisitedNodesMultiplier;
    @Shadow @Nullable protected BlockPos targetPos;

    /**
     * Counts recompute calls skipped under LOD; reset whenever LOD does not apply.
     */
    @Unique private int garsatec$lodTickCounter = 0;
    @Unique @Nullable private CompletableFuture<@Nullable Path> garsatec$asyncFuture = null;
    /**
     * While true, every recompute is cancelled until tickHead sees the future complete.
     */
    @Unique private boolean garsatec$asyncPending = false;
    /**
     * Set on a cache miss at recompute HEAD and consumed by the RETURN hook of the same call.
     */
    @Unique @Nullable private String garsatec$pendingCacheKey = null;

    // ── Async: apply completed path on the main server thread ─────────────────

    @Inject(method = "tick", at = @At("HEAD"))
    private void garsatec$tickHead(CallbackInfo ci) {
        // isDone is checked first, so getNow never blocks the server thread. A null result, a dead
        // mob or a result for a target the mob no longer has keeps the current path.
        if (garsatec$asyncFuture != null && garsatec$asyncFuture.isDone()) {
            Path result = garsatec$asyncFuture.getNow(null);
            garsatec$asyncFuture = null;
            garsatec$asyncPending = false;
            if (result != null && mob.isAlive() && result.getTarget().equals(targetPos)) {
                path = result;
            }
        }
    }

    // ── Recompute interception ────────────────────────────────────────────────

    @Inject(method = "recomputePath()V", at = @At("HEAD"), cancellable = true)
    private void garsatec$recomputeHead(CallbackInfo ci) {
        // A mob that acquired a target drops its pending async request
        if (garsatec$asyncPending && mob.getTarget() != null) {
            if (garsatec$asyncFuture != null) {
                // Does not interrupt the worker; once the future is cancelled, its later complete
                // is ignored.
                garsatec$asyncFuture.cancel(false);
                garsatec$asyncFuture = null;
            }
            garsatec$asyncPending = false;
        }
        // Keeps the current path while a request is in flight.
        if (garsatec$asyncPending) {
            ci.cancel();
            return;
        }

        GarsatecConfig cfg = GarsatecCommon.getConfig();

        boolean hasActivePath = path != null && !path.isDone();
        boolean hasEntityTarget = mob.getTarget() != null;

        // ── LOD ───────────────────────────────────────────────────────────────
        if (cfg.enableLOD && hasActivePath && garsatec$shouldApplyLOD(cfg)) {
            // With interval 15, fourteen calls are cancelled and the fifteenth recomputes, then
            // the counter resets.
            if (++garsatec$lodTickCounter < cfg.lodTickInterval) {
                ci.cancel();
                return;
            }
            garsatec$lodTickCounter = 0;
        } else {
            garsatec$lodTickCounter = 0;
        }

        // ── Cache ─────────────────────────────────────────────────────────────
        if (cfg.enablePathCaching && targetPos != null && !hasEntityTarget && hasActivePath) {
            String dimKey = level.dimension().toString();
            String key    = PathCache.makeKey(mob.blockPosition().asLong(),
                            targetPos.asLong(), dimKey, mob.getClass().getName(), 0L);
            CachedPath cached = PathCache.INSTANCE.get(key, level.getGameTime());
            if (cached != null) {
                // Copied so this mob advancing along its path does not change the cached entry.
                path = cached.path().copy();
                garsatec$pendingCacheKey = null; // already cached
                ci.cancel();
                return;
            }
            garsatec$pendingCacheKey = key; // remember for RETURN injection
        }

        // ── Async ─────────────────────────────────────────────────────────────
        if (cfg.enableAsync && garsatec$isAsyncEligible() && hasActivePath && targetPos != null) {
            garsatec$submitAsync();
            // The result replaces the path on a later tick in tickHead; the current path is used
            // until then.
            ci.cancel(); // suppress sync pathfinding this tick
        }
    }

    @Inject(method = "recomputePath()V", at = @At("RETURN"))
    private void garsatec$recomputeReturn(CallbackInfo ci) {
        boolean hasEntityTarget = mob.getTarget() != null;
        if (GarsatecCommon.getConfig().enablePathCaching
                && garsatec$pendingCacheKey != null
                && path != null
                && !hasEntityTarget) {
            // Stores a copy, so this mob advancing along its own path leaves the entry at its start;
            // hits hand out copies of it.
            PathCache.INSTANCE.put(garsatec$pendingCacheKey,
                    new CachedPath(path.copy(), level.getGameTime(), 0L));
        }
        // Always cleared so one call's key is never stored by another.
        garsatec$pendingCacheKey = null;
    }

    // ── LOD helpers ───────────────────────────────────────────────────────────

    @Unique
    private boolean garsatec$shouldApplyLOD(GarsatecConfig cfg) {
        // Squared to match nearestPlayerDistSq; lodDistance 48 gives 2304.
        double threshold = cfg.lodDistance * cfg.lodDistance;
        return PathLODManager.shouldApplyLOD(level, mob, threshold);
    }

    @Unique
    private boolean garsatec$isAsyncEligible() {
        return !PathLODManager.isUrgent(mob);
    }

    // ── Async helpers ─────────────────────────────────────────────────────────

    /** Snapshots the region around start and target and queues the path search. */
    @Unique
    private void garsatec$submitAsync() {
        BlockPos start = mob.blockPosition();
        BlockPos end   = targetPos;
        Set<BlockPos> targets       = Set.of(end);
        // The worker reads this snapshot, not the live level. For start (0,64,0) and end
        // (10,64,10), or the other way round, the corners are (-20,59,-20) and (30,69,30).
        PathNavigationRegion snapshot = new PathNavigationRegion(level,
                BlockPos.min(start, end).offset(-20, -5, -20),
                BlockPos.max(start, end).offset(20, 5, 20));
        // Copied into locals so the worker never reads fields the server thread may change.
        float capturedMaxLen    = maxPathLength;
        float capturedReachRange = reachRange;
        float capturedMultiplier = maxVisitedNodesMultiplier;
        PathFinder capturedFinder = this.pathFinder;
        PathfinderMob capturedMob = mob;

        // Set before submitting; a rejected task still returns a completed null future, which
        // tickHead clears on the next tick.
        garsatec$asyncPending = true;
        garsatec$asyncFuture = AsyncPathScheduler.submit(() ->
                capturedFinder.findPath(snapshot, capturedMob, targets,
                        capturedMaxLen, (int) capturedReachRange, capturedMultiplier));
    }
}
