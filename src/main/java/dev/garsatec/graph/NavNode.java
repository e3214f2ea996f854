package dev.garsatec.graph;

/**
 * Packed flags for a single navigable voxel position.
 *
 * Each node is represented as a byte in the chunk graph:
 *   bit 0 — walkable
 *   bit 1 — swimable
 *   bit 2 — climbable
 */
public final class NavNode {

    /**
     * One distinct bit each, so flags combine with OR and test with AND.
     */
    public static final byte WALKABLE  = 0b00000001;
    public static final byte SWIMABLE  = 0b00000010;
    public static final byte CLIMBABLE = 0b00000100;

    private NavNode() {}

    /**
     * Tests for a nonzero masked bit, so other bits set alongside do not affect the result.
     */
    public static boolean isWalkable(byte flags)  { return (flags & WALKABLE)  != 0; }
    public static boolean isSwimable(byte flags)  { return (flags & SWIMABLE)  != 0; }
    public static boolean isClimbable(byte flags) { return (flags & CLIMBABLE) != 0; }
}
