// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A mob that walks by its navigation, one node a tick. */
public class PathfinderMob extends LivingEntity {

    /** Stand-in bookkeeping: how many searches PathFinder ran for this mob. */
    public final AtomicInteger searches = new AtomicInteger();
    private final PathNavigation navigation;
    @Nullable private LivingEntity target;
    @Nullable private LivingEntity lastHurtByMob;

    /** Stands the mob on the given block. */
    public PathfinderMob(Level level, BlockPos pos) {
        super(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        this.navigation = new PathNavigation(this, level);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ()));
    }

    public void tick() {
        navigation.tick();
    }

    public PathNavigation getNavigation() { return navigation; }
    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(@Nullable LivingEntity attacker) { this.lastHurtByMob = attacker; }
}
