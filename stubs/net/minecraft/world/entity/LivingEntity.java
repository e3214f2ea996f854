// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity {

    private final Level level;
    private double x, y, z;

    public LivingEntity(Level level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
    }

    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * Fixed true here, unlike the game's, which is false for removed or dead entities.
     */
    public boolean isAlive() { return true; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
