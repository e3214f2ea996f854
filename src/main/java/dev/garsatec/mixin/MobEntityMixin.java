package dev.garsatec.mixin;

import dev.garsatec.GarsatecCommon;
import dev.garsatec.graph.ChunkNavGraphManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into PathfinderMob that tracks the chunk the entity is in at the
 * tail of its tick, and builds that chunk's nav graph, when the chunk nav graph
 * is enabled in the config.
 */
@Mixin(PathfinderMob.class)
public abstract class MobEntityMixin {

    /**
     * Starting value that differs from ordinary chunk coordinates, so the first tick counts as
     * entering a new chunk.
     */
    @Unique
    private int garsatec$lastChunkX = Integer.MIN_VALUE;

    @Unique
    private int garsatec$lastChunkZ = Integer.MIN_VALUE;

    @Shadow
    public abstract BlockPos blockPosition();

    /**
     * Records the entity's chunk coordinates, and builds the chunk's graph, when it ticks inside a
     * new chunk.
     */
    @Inject(
        method = "tick",
        at     = @At("TAIL")
    )
    private void garsatec$trackChunk(CallbackInfo ci) {
        if (!GarsatecCommon.getConfig().enableChunkNavGraph) return;

        BlockPos pos = blockPosition();
        // The shift floors, so block x=-1 lands in chunk -1, not 0.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;

        // Fields are written only on a chunk change; staying in one chunk leaves them untouched.
        if (cx != garsatec$lastChunkX || cz != garsatec$lastChunkZ) {
            garsatec$lastChunkX = cx;
            garsatec$lastChunkZ = cz;
            ChunkNavGraphManager.getOrCreate(((PathfinderMob) (Object) this).level().getChunk(cx, cz));
        }
    }
}
