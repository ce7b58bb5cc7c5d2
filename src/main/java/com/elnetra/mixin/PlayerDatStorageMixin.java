/*
 * Moves player data saves off the calling thread. The save path's compressed write and file swap
 * are redirected into a task on ElneTra's thread pool, which writes the temp file and
 * then swaps it into place. Writes are chained per player UUID in a concurrent map so they run in
 * order. Loading a player first waits on that chain, so it reads the file left by the last queued
 * save.
 */
package com.elnetra.mixin;

import com.elnetra.ElneTra;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerDataStorage.class)
public class PlayerDatStorageMixin {
    /**
     * Used by writeFile to rebuild the .dat and .dat_old paths, because the path arguments of the
     * redirected swap are discarded.
     */
    @Shadow @Final private File playerDir;

    // Last queued write per player; later writes are chained onto it
    @Unique
    private final Map<UUID, CompletableFuture<Void>> pending = new ConcurrentHashMap<>();

    // Block until any queued write for this player is done so load reads the newest data
    @Inject(method = "load(Lnet/minecraft/server/players/NameAndId;Ljava/lang/String;)Ljava/util/Optional;", at = @At("HEAD"))
    private void awaitPendingSave(NameAndId nameAndId, String suffix, CallbackInfoReturnable<Optional<CompoundTag>> cir) {
        CompletableFuture<Void> pending = this.pending.get(nameAndId.id());
        // With nothing queued, load goes ahead at once; a failed write is swallowed here, so load
        // still reads whatever file is on disk.
        if (pending != null) {
            try {
                pending.join();
            } catch (Exception ignored) {}
        }
    }

    @Redirect(
        method = "save",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/NbtIo;writeCompressed(Lnet/minecraft/nbt/CompoundTag;Ljava/nio/file/Path;)V")
    )
    private void writeAsync(CompoundTag tag, Path tmp, Player player) {
        // The player's id and name are read now, on the calling thread, so the task holds plain
        // values.
        UUID id = player.getUUID();
        String uuid = player.getStringUUID();
        String name = player.getName().getString();

        Runnable task = () -> writeFile(tag, tmp, uuid, name);
        // Run after the previous write for the same player, even if that one failed
        CompletableFuture<Void> next = pending.compute(id, (k, prev) -> {
            // compute is atomic per key, so two saves racing for one player cannot both start a
            // fresh chain.
            if (prev == null) {
                return CompletableFuture.runAsync(task, ElneTra.threadPool);
            }
            return prev.exceptionally(t -> null).thenRunAsync(task, ElneTra.threadPool);
        });
        // Conditional remove: if save A finishes after save B has been chained onto it, the map
        // holds B, so remove(id, A) leaves B in place.
        next.whenComplete((r, t) -> pending.remove(id, next));
    }

    // The file swap is done in writeFile once the async write has finished
    @Redirect(
        method = "save",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Util;safeReplaceFile(Ljava/nio/file/Path;Ljava/nio/file/Path;Ljava/nio/file/Path;)V")
    )
    private void skipSyncSwap(Path dat, Path tmp, Path old) {
    }

    /**
     * Writes the tag to tmp, then swaps it into uuid.dat, with the previous file kept as
     * uuid.dat_old. On any exception it logs the player's name and deletes tmp.
     */
    @Unique
    private void writeFile(CompoundTag data, Path tmp, String uuid, String name) {
        try {
            NbtIo.writeCompressed(data, tmp);
            Util.safeReplaceFile(new File(this.playerDir, uuid + ".dat").toPath(), tmp, new File(this.playerDir, uuid + ".dat_old").toPath());
        } catch (Exception e) {
            ElneTra.LOGGER.warn("Failed to save player data for {}", name, e);
            tmp.toFile().delete();
        }
    }
}
