package dev.garsatec.fabric;

import dev.garsatec.GarsatecCommon;
import dev.garsatec.async.AsyncPathScheduler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

public class GarsatecFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Runs at mod init, before any server starts, so getConfig is non-null in the mixins.
        GarsatecCommon.init(FabricLoader.getInstance().getConfigDir());

        // A later server in the same game, such as another world, gets the pool back that the last
        // stop shut down.
        ServerLifecycleEvents.SERVER_STARTING.register(server ->
                AsyncPathScheduler.init(GarsatecCommon.getConfig().asyncThreadCount));
        ServerLifecycleEvents.SERVER_STOPPING.register(server ->
                GarsatecCommon.onServerStopping());
    }
}
