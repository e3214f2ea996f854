// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level.pathfinder;

public enum PathType { BLOCKED, OPEN, WALKABLE, WATER }
