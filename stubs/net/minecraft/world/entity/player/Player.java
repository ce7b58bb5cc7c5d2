// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The data is a stored field here, while Minecraft serializes a player when it is saved.
 */
public record Player(UUID getUUID, String name, CompoundTag data) {
    public String getStringUUID() { return getUUID.toString(); }
    public Component getName() { return new Component(name); }
}
