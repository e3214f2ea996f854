package dev.garsatec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Gson maps these public fields to JSON keys by name; keys absent from the file keep the defaults
 * set here.
 */
public class GarsatecConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ── Cache ─────────────────────────────────────────────────────────────────
    public boolean enablePathCaching = true;
    public int pathCacheSize = 1024;
    /** Ticks before a cache entry expires. */
    public int pathCacheExpiryTicks = 200;

    // ── Level of Detail ───────────────────────────────────────────────────────
    public boolean enableLOD = true;
    /** Entities beyond this many blocks from any player are path-throttled. */
    public double lodDistance = 48.0;
    /** Entities beyond LOD distance only recompute their path every N ticks. */
    public int lodTickInterval = 15;

    // ── Async ─────────────────────────────────────────────────────────────────
    public boolean enableAsync = true;
    /** Number of background threads for async pathfinding. */
    public int asyncThreadCount = 2;

    // ── Chunk navigation graph ────────────────────────────────────────────────
    /** Builds per-chunk navigation graphs and uses them to pre-filter node types. */
    public boolean enableChunkNavGraph = false;

    // ── Load / Save ───────────────────────────────────────────────────────────

    /**
     * Reads the config from {@code dir/garsatec.json}.
     * If the file does not exist or cannot be read, writes defaults and returns them.
     *
     * @param dir directory used for the config file
     */
    public static GarsatecConfig load(Path dir) {
        Path file = dir.resolve("garsatec.json");

        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                GarsatecConfig cfg = GSON.fromJson(r, GarsatecConfig.class);
                // Gson yields null for an empty file; that falls through to writing defaults over
                // it.
                if (cfg != null) return cfg;
            } catch (IOException | JsonParseException e) {
                // After a read error the defaults below also replace the unreadable file.
                GarsatecCommon.LOGGER.error("Failed to read garsatec.json, using defaults", e);
            }
        }

        // Write defaults so the user can see/edit them
        GarsatecConfig cfg = new GarsatecConfig();
        cfg.save(dir);
        return cfg;
    }

    public void save(Path dir) {
        Path file = dir.resolve("garsatec.json");
        try {
            // A no-op when the directory already exists.
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            // Write errors are only logged; load still returns the in-memory defaults.
            GarsatecCommon.LOGGER.error("Failed to write garsatec.json", e);
        }
    }
}
