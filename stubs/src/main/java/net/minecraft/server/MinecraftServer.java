// Stand-in for Minecraft's MinecraftServer: one world, its players, scoreboard and commands.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_26;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private int ticks;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2995 scoreboard = new class_2995();
    private final class_3218 overworld;
    private final Set<String> ops = new HashSet<>();
    public final class_2170 commands;
    public final List<String> console = new ArrayList<>();

    public MinecraftServer(Path gameDir) {
        overworld = new class_3218(this, new class_26(gameDir.resolve("world").resolve("data")));
        commands = new class_2170();
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2995 method_3845() {
        return scoreboard;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        // Any key but the overworld's gives null here, unlike Minecraft, whose server also holds
        // the Nether and End.
        return class_1937.field_25179.equals(key) ? overworld : null;
    }

    public void op(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    /** What the console is told: printed and kept. */
    public void log(String line) {
        console.add(line);
        System.out.println(line);
    }

    public void tick() {
        ticks++;
        for (class_1297 entity : List.copyOf(overworld.entities)) {
            if (entity instanceof class_1309 living) living.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        // This stub resets these player fields each tick; Minecraft's server tick does not.
        for (class_3222 player : playerManager.method_14571()) {
            player.field_6017 = 0;
            player.onGround = true;
            player.inWater = false;
            player.inLava = false;
        }
    }

    public void save() throws IOException {
        overworld.method_17983().save();
    }
}
