// Stand-in for Minecraft's PlayerManager (intermediary class_3324).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14566(String name) {
        return players.stream().filter(p -> p.method_5820().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public class_3222 method_14602(UUID id) {
        return players.stream().filter(p -> p.method_5667().equals(id)).findFirst().orElse(null);
    }

    public void method_43514(class_2561 text, boolean overlay) {
        players.forEach(p -> p.method_7353(text, overlay));
        server.log(text.getString());
    }

    /** Connects a player by name, with the UUID an offline-mode server derives from it. */
    public class_3222 join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3218 world = server.method_3847(class_1937.field_25179);
        class_3222 player = new class_3222(world, name, id);
        players.add(player);
        world.entities.add(player);
        server.log(name + " joined the game");
        // Passes a null packet sender, where Fabric supplies one.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
        return player;
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        players.remove(player);
        player.method_51469().entities.remove(player);
        server.log(player.method_5820() + " left the game");
    }
}
