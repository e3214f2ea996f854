// Plain stand-in for the game's dedicated server (the game is not served here): it starts the
// mods, runs a small flat world with a player and a few walking mobs, and stops.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    /** Fires SERVER_STARTING. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(l -> l.onServerStarting(this));
    }

    /** Fires SERVER_STOPPING. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(this));
    }

    public static void main(String[] args) throws InterruptedException {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerLevel level = new ServerLevel("minecraft:overworld");
        for (int x = -8; x < 112; x++) {
            for (int z = -8; z < 24; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE, 3);
        }
        level.players().add(new Player(level, 0.5, 64, 0.5));

        Map<String, PathfinderMob> mobs = new LinkedHashMap<>();
        mobs.put("near", spawn(level, 2, 2, 30));
        mobs.put("far", spawn(level, 70, 2, 100));
        mobs.put("first of a pair", spawn(level, 2, 10, 30));
        mobs.put("second of a pair", spawn(level, 2, 10, 30));
        mobs.put("far, attacked", spawn(level, 70, 10, 100));
        mobs.get("far, attacked").setLastHurtByMob(mobs.get("near"));

        for (int tick = 0; tick < 200; tick++) {
            // A block on the pair's way, halfway along it.
            if (tick == 12) level.setBlock(new BlockPos(16, 64, 10), Blocks.STONE, 3);
            level.tick();
            // A tick every 20 ms: background searches get time to land, as between the game's ticks.
            Thread.sleep(20);
        }
        server.stop();
        mobs.forEach((name, mob) -> LOGGER.info("{} mob: at {}, reached target {}, {} searches", name,
                mob.blockPosition(), mob.blockPosition().equals(mob.getNavigation().getTargetPos()),
                mob.searches.get()));
    }

    /** A mob on the floor at (x, z), walking along z to toX. */
    private static PathfinderMob spawn(ServerLevel level, int x, int z, int toX) {
        PathfinderMob mob = new PathfinderMob(level, new BlockPos(x, 64, z));
        mob.getNavigation().moveTo(new BlockPos(toX, 64, z));
        level.addFreshEntity(mob);
        return mob;
    }
}
