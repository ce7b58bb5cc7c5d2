// Stand-in for Minecraft's player data store.
package net.minecraft.world.level.storage;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.server.players.*;
import net.minecraft.util.*;
import net.minecraft.world.entity.player.*;

public class PlayerDataStorage {
    private final File playerDir;

    public PlayerDataStorage(File playerDir) { this.playerDir = playerDir; playerDir.mkdirs(); }

    /**
     * Errors propagate from this stub, while Minecraft's save catches them and logs a warning.
     */
    public void save(Player player) throws Exception {
        String uuid = player.getStringUUID();
        Path tmp = Files.createTempFile(playerDir.toPath(), uuid + "-", ".dat");
        NbtIo.writeCompressed((CompoundTag) player.data().clone(), tmp);
        Util.safeReplaceFile(tmp.resolveSibling(uuid + ".dat"), tmp, tmp.resolveSibling(uuid + ".dat_old"));
    }

    public Optional<CompoundTag> load(NameAndId nameAndId, String suffix) throws Exception {
        // A missing file throws here, while Minecraft returns empty.
        return Optional.of(NbtIo.readCompressed(playerDir.toPath().resolve(nameAndId.id() + suffix)));
    }
}
