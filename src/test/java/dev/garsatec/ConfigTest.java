/*
 * Loads partial, absent, empty and broken config files, then checks the values read and the file
 * left on disk.
 */
package dev.garsatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: garsatec.json is read, and defaults fill what it lacks. */
class ConfigTest {

    @Test
    void keysMissingFromTheFileKeepTheirDefaults(@TempDir Path dir) throws Exception {
        Mod.start(dir, "{\"pathCacheSize\": 7, \"enableChunkNavGraph\": true}");
        GarsatecConfig config = GarsatecCommon.getConfig();
        assertEquals(7, config.pathCacheSize);
        assertTrue(config.enableChunkNavGraph);
        // 200, 48.0 and true are the defaults for keys the file omits.
        assertEquals(200, config.pathCacheExpiryTicks);
        assertEquals(48.0, config.lodDistance);
        assertTrue(config.enableAsync);
    }

    @Test
    void absentEmptyOrUnreadableFileIsReplacedByDefaults(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("garsatec.json");
        // null stands for no file and comes first, while the fresh TempDir holds none; later cases
        // overwrite the file that the first load wrote.
        for (String content : new String[] {null, "", "{\"pathCacheSize\": "}) {
            if (content != null) Files.writeString(file, content);
            GarsatecConfig config = GarsatecConfig.load(dir);
            assertEquals(1024, config.pathCacheSize);
            assertFalse(config.enableChunkNavGraph);
            // Each load leaves a file with the default size, even where it read a broken one.
            assertEquals(1024, JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                    .get("pathCacheSize").getAsInt(), "file for " + content);
        }
    }
}
