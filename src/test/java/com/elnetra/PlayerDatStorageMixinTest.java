/*
 * Runs the stub launcher once for Alex and Steve in a fresh temp folder with all console output
 * captured, then checks the printed load results, Steve's backup contents and the files left
 * behind.
 */
package com.elnetra;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.junit.*;

public class PlayerDatStorageMixinTest {
    static Path dir;
    static String out;

    static Path file(String name, String suffix) { return dir.resolve(java.util.UUID.nameUUIDFromBytes(name.getBytes()) + suffix); }

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("world");
        // From the second save on, replacing Alex's .dat means moving it onto this non-empty
        // directory, which fails.
        Files.createDirectories(file("Alex", ".dat_old/x")); // Alex's swap fails
        var buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        System.setErr(System.out);
        net.fabricmc.loader.Knot.main(new String[] {dir.toString(), "Alex", "Steve"});
        out = buf.toString();
    }

    @Test
    public void savesRunInOrderAndLoadWaits() throws Exception {
        assertTrue(out, out.contains("Steve: {save=3}"));
        assertEquals(2, net.minecraft.nbt.NbtIo.readCompressed(file("Steve", ".dat_old")).get("save"));
    }

    @Test
    public void failedWriteIsLoggedAndTempDeleted() {
        assertTrue(out, out.contains("WARN elnetra - Failed to save player data for Alex") && out.contains("Alex: {save=1}"));
        // Four entries are expected: a .dat and a .dat_old for each player, so no temp file may
        // remain.
        assertEquals(4, dir.toFile().list().length);
    }
}
