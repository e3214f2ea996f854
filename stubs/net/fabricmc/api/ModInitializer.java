// Plain stand-in for the mod loader's type of the same name (the loader is not served here).
package net.fabricmc.api;

/** A mod's "main" entrypoint, called once at start. */
public interface ModInitializer {
    void onInitialize();
}
