// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level;

/** A chunk's coordinates: block coordinates shifted right by 4. */
public record ChunkPos(int x, int z) {}
