// Plain stand-in for the game's class of the same name (the game is not served here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;

/** A world of blocks in chunks made empty on first use, from y -64 up to 320. */
public class Level {

    private final String dimension;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    protected long gameTime;

    public Level(String dimension) {
        this.dimension = dimension;
    }

    public String dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public List<Player> players() { return players; }
    public int getMinY() { return -64; }
    public int getSectionsCount() { return 24; }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), pos -> new LevelChunk(this, pos));
    }
}
