// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    public final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_44023() {
        return player;
    }

    public void method_45068(class_2561 text) {
        if (player != null) player.method_7353(text, false);
        else server.log(text.getString());
    }

    public void method_9213(class_2561 text) {
        method_45068(class_2561.method_43470("\u00A7c" + text.getString()));
    }

    public void method_9226(Supplier<class_2561> text, boolean broadcastToOps) {
        // The broadcastToOps flag is ignored here, while Minecraft also relays the feedback to
        // other operators when it is true.
        method_45068(text.get());
    }
}
