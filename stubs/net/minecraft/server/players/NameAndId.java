// Stand-in for Minecraft's player name and id.
package net.minecraft.server.players;

public record NameAndId(java.util.UUID id, String name) {}
