package dev.garsatec.mixin;

import dev.garsatec.GarsatecCommon;
import dev.garsatec.graph.ChunkNavGraph;
import dev.garsatec.graph.ChunkNavGraphManager;
import dev.garsatec.graph.NavNode;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into WalkNodeEvaluator (vanilla's ground-walking evaluator) to inject
 * the Garsatec ChunkNavGraph as a pre-filter before full world queries run.
 *
 * Only applied when config.enableChunkNavGraph is true.
 *
 * Target method:
 *   PathType getNodeType(PathfindingContext, int, int, int)
 */
@Mixin(WalkNodeEvaluator.class)
public abstract class PathNodeNavigatorMixin {

    /**
     * Inject at HEAD to check the chunk nav graph first.
     * If the nav graph marks a position as a walkable block, we return BLOCKED
     * immediately without running the rest of getNodeType().
     */
    @Inject(
            method = "getNodeType(Lnet/minecraft/world/level/pathfinder/PathfindingContext;III)Lnet/minecraft/world/level/pathfinder/PathType;",
            at     = @At("HEAD"),
            cancellable = true
    )
    private void garsatec$checkNavGraph(
            PathfindingContext context,
            int x, int y, int z,
            CallbackInfoReturnable<PathType> cir
    ) {
        // The config is read on every call, so toggling it applies to the next query.
        if (!GarsatecCommon.getConfig().enableChunkNavGraph) return;

        // Flooring shift matches the chunk keys used by ChunkNavGraphManager for negative
        // coordinates too.
        ChunkPos chunkPos = new ChunkPos(x >> 4, z >> 4);
        ChunkNavGraph graph = ChunkNavGraphManager.get(context.mob().level(), chunkPos);
        // Returning without a value lets vanilla getNodeType run.
        if (graph == null) return; // chunk not indexed yet — fall through

        byte flags = graph.getFlags(x, y, z);
        // Walkable marks a block to stand on, not in; air, replaceable blocks, water, ladders and
        // heights outside the graph fall through to vanilla, so the graph only ever forces BLOCKED.
        if (NavNode.isWalkable(flags)) {
            // A walkable block at this position → report it as BLOCKED.
            cir.setReturnValue(PathType.BLOCKED);
        }
    }
}
