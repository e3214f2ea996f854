package dev.garsatec.mixin;

import dev.garsatec.GarsatecCommon;
import dev.garsatec.cache.PathCache;
import dev.garsatec.graph.ChunkNavGraphManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Listens for block changes, rebuilds the chunk's nav graph and invalidates
 * path cache entries matching the chunk prefix of the modified block.
 */
@Mixin(ServerLevel.class)
public abstract class ServerWorldMixin {

    @Inject(
        method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z",
        at = @At("RETURN")
    )
    private void garsatec$onBlockChanged(
            BlockPos pos, BlockState state, int flags,
            CallbackInfoReturnable<Boolean> cir) {

        // setBlock returns false when nothing changed; only real changes invalidate entries.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return; // block was not actually changed

        // Cast through Object because the mixin class is not a ServerLevel at compile time.
        ServerLevel self = (ServerLevel)(Object)this;
        ChunkPos chunkPos = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        ChunkNavGraphManager.onBlockChanged(self.getChunk(chunkPos.x(), chunkPos.z()), pos);
        if (!GarsatecCommon.getConfig().enablePathCaching) return;

        // Built the same way as in the navigation mixin, so both use the same dimension string.
        String dimKey = self.dimension().toString();

        // Invalidate the chunk containing the changed block
        PathCache.INSTANCE.invalidateChunk(
                PathCache.chunkPrefix(chunkPos.x(), chunkPos.z(), dimKey));
    }
}
