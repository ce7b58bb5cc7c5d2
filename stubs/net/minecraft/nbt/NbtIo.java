// Stand-in for Minecraft's NbtIo.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;

public class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        // This stub uses plain Java serialization, while Minecraft writes gzip-compressed NBT.
        try (var out = new ObjectOutputStream(Files.newOutputStream(path))) { out.writeObject(tag); }
    }

    public static CompoundTag readCompressed(Path path) throws Exception {
        try (var in = new ObjectInputStream(Files.newInputStream(path))) { return (CompoundTag) in.readObject(); }
    }
}
