// Stand-in for the dedicated server's console: loads the mods, then runs one line at a time.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1429;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_268;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_5134;

public class Main {
    public final MinecraftServer server;
    private final class_3218 world;

    public Main(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().loadMods();
        server = new MinecraftServer(gameDir);
        world = server.method_3847(net.minecraft.class_1937.field_25179);
    }

    public static void main(String[] args) throws Exception {
        // The server logs at info level even when Maven itself runs quietly.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Typing stop ends the loop directly, whereas the real console runs stop as a command.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                main.run(line);
            } catch (RuntimeException e) {
                System.out.println("Bad line: " + e.getMessage());
            }
        }
        main.server.save();
    }

    /** Runs one console line: something a player or the console does. */
    public void run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        String command = line.contains("/") ? line.substring(line.indexOf('/')) : "";
        world.particles.clear();
        switch (w[0]) {
            case "" -> { }
            case "join" -> server.method_3760().join(w[1]);
            case "leave" -> server.method_3760().leave(player(w[1]));
            case "op" -> server.op(w[1]);
            case "tab" -> System.out.println("completions: " + String.join(", ",
                    server.commands.complete(source(w[1]), command)));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
            }
            case "move" -> {
                class_3222 p = player(w[1]);
                p.x = Double.parseDouble(w[2]);
                p.y = Double.parseDouble(w[3]);
                p.z = Double.parseDouble(w[4]);
            }
            case "sneak" -> player(w[1]).sneaking = w[2].equals("on");
            case "hold" -> player(w[1]).mainHand = new class_1799(class_1802.byName(w[2]));
            case "xp" -> player(w[1]).field_7495 += Integer.parseInt(w[2]);
            case "heal" -> player(w[1]).method_6033(Float.parseFloat(w[2]));
            case "use" -> {
                class_3222 p = player(w[1]);
                if (UseItemCallback.EVENT.invoker().interact(p, world, class_1268.field_5808) == class_1269.field_5811) {
                    System.out.println(w[1] + " uses " + p.mainHand.item().name());
                }
            }
            case "useblock" -> UseBlockCallback.EVENT.invoker().interact(player(w[1]), world, class_1268.field_5808, null);
            case "mine" -> AttackBlockCallback.EVENT.invoker().interact(player(w[1]), world, class_1268.field_5808,
                    player(w[1]).method_24515(), null);
            case "spawn" -> {
                double x = Double.parseDouble(w[3]), y = Double.parseDouble(w[4]), z = Double.parseDouble(w[5]);
                world.entities.add(switch (w[1]) {
                    case "pet" -> new class_1321(world, w[2], x, y, z);
                    case "villager" -> new class_3988(world, w[2], x, y, z);
                    default -> new class_1429(world, w[2], x, y, z);
                });
            }
            case "hit", "kill" -> {
                class_3222 p = player(w[1]);
                class_1309 target = living(w[2]);
                float damage = w[0].equals("kill") ? target.method_6032() : w.length > 3 ? Float.parseFloat(w[3]) : 1;
                if (AttackEntityCallback.EVENT.invoker().interact(p, world, class_1268.field_5808, target, null) == class_1269.field_5811) {
                    target.method_64397(world, p.method_48923().method_48802(p), damage);
                }
            }
            case "die" -> {
                class_3222 p = player(w[1]);
                p.method_64397(world, p.method_48923().generic(), p.method_6032());
            }
            case "fall" -> {
                class_3222 p = player(w[1]);
                float blocks = Float.parseFloat(w[2]);
                String into = w.length > 3 ? w[3] : "";
                p.field_6017 = blocks;
                p.inWater = into.equals("water");
                p.inLava = into.equals("lava");
                p.onGround = into.isEmpty();
                p.velocity = new class_243(0, 0, 0);
                // Deals the fall distance minus three unrounded, while Minecraft rounds the damage
                // up.
                if (p.onGround && blocks > 3) p.method_64397(world, p.method_48923().fall(), blocks - 3);
            }
            case "look" -> System.out.println(look(player(w[1])));
            case "save" -> server.save();
            default -> {
                if (command.isEmpty()) System.out.println("Unknown line: " + line);
                else server.commands.execute(source(w[0].startsWith("/") ? "console" : w[0]), command);
            }
        }
        if (!world.particles.isEmpty()) {
            System.out.println("particles: " + world.particles.entrySet().stream()
                    .map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", ")));
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private class_2168 source(String name) {
        return name.equals("console") ? new class_2168(server, null, 4) : player(name).commandSource();
    }

    private class_1309 living(String name) {
        return world.method_8390(class_1309.class, null, e -> e.method_5820().equalsIgnoreCase(name)).stream()
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No living entity named " + name));
    }

    private String look(class_3222 p) {
        class_268 team = server.method_3845().method_1164(p.method_5820());
        return p.method_5820() + " at " + new class_243(p.x, p.y, p.z)
                + ", health " + p.method_6032() + "/" + p.method_6063()
                + ", attack " + p.method_5996(class_5134.field_23721).getValue()
                + ", effects " + p.effects.values()
                + ", team " + (team == null ? "none" : team.method_1197() + " suffix \"" + team.suffix.getString() + "\"")
                + ", experience " + p.field_7495;
    }
}
