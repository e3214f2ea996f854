// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Blocks;

/** A block; here each block has one state, named in {@link Blocks}. */
public final class BlockState {

    private final String name;
    private final boolean solid;
    private final boolean replaceable;

    public BlockState(String name, boolean solid, boolean replaceable) {
        this.name = name;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public boolean is(BlockState block) { return this == block; }
    public boolean isAir() { return this == Blocks.AIR; }
    /** True where a mob can't stand inside the block. */
    public boolean isSolid() { return solid; }
    public boolean canBeReplaced() { return replaceable; }

    @Override
    public String toString() { return name; }
}
