// Stand-in for the Minecraft class ISaveData names.
package net.minecraft;

public class class_2487 {}
