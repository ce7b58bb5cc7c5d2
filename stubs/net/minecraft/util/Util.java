// Stand-in for Minecraft's Util.
package net.minecraft.util;

import java.nio.file.*;

public class Util {
    public static void safeReplaceFile(Path target, Path source, Path backup) throws Exception {
        // This stub has no retries or restore on failure, unlike Minecraft's version.
        if (Files.exists(target)) Files.move(target, backup, StandardCopyOption.REPLACE_EXISTING);
        Files.move(source, target);
    }
}
