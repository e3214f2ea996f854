// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {

    public static final BlockState AIR = new BlockState("air", false, true);
    public static final BlockState STONE = new BlockState("stone", true, false);
    public static final BlockState SHORT_GRASS = new BlockState("short_grass", false, true);
    public static final BlockState WATER = new BlockState("water", false, true);
    public static final BlockState BUBBLE_COLUMN = new BlockState("bubble_column", false, true);
    public static final BlockState LADDER = new BlockState("ladder", false, false);
    public static final BlockState VINE = new BlockState("vine", false, true);

    private Blocks() {}
}
