// Stand-in for Minecraft's World (intermediary class_1937).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("minecraft:overworld");

    public boolean method_8608() {
        // This is a fixed false, while Minecraft reads the world's client flag.
        return false;
    }

    public abstract MinecraftServer method_8503();
}
