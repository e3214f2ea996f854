// Plain stand-in for the Fabric API type of the same name (Fabric API is not served here).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {

    /** Fired by the server when it begins to start. */
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>();

    /** Fired by the server when it begins to stop. */
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();

    private ServerLifecycleEvents() {}

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
