/*
 * Base for the script-driven tests: boot writes a config into the JUnit temporary dir and builds a
 * new Main over it. run feeds script lines to Main one by one, and the other helpers reach
 * players, the overworld, KarmaState, PlayerData and teams through main.server. Call boot, or set
 * main, before any helper that reads main; each new Main replaces the old one.
 */
package com.fenronia;

import com.fenronia.data.KarmaState;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import org.junit.jupiter.api.io.TempDir;

/** Boots a fresh stand-in server in a temporary game dir, as the console does, and acts through it. */
abstract class ServerTest {
    @TempDir
    Path dir;
    Main main;

    /** Writes the config (no Ascendant rolls, plus the given keys) and boots. */
    void boot(String keys) throws Exception {
        // Both Ascendant chances are fixed at 0 so no test rolls the path by chance; extra keys
        // are spliced after them, e.g. boot("\"arenaSeconds\":1") ends the object with
        // ,"arenaSeconds":1.
        writeConfig("{\"ascendantPeacefulChance\":0,\"ascendantKillChance\":0" + (keys.isEmpty() ? "" : "," + keys) + "}");
        main = new Main(dir);
    }

    void writeConfig(String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve("fenronia.json"), json);
    }

    void run(String... lines) throws Exception {
        for (String line : lines) main.run(line);
    }

    class_3222 player(String name) {
        return main.server.method_3760().method_14566(name);
    }

    class_3218 world() {
        return main.server.method_3847(class_1937.field_25179);
    }

    KarmaState state() {
        return KarmaState.getServerState(main.server);
    }

    KarmaState.PlayerData data(String name) {
        return state().getPlayerData(id(name));
    }

    /**
     * Builds the UUID from 'OfflinePlayer:' plus the name, the scheme offline-mode servers use, so
     * ids match joined players without asking the server.
     */
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An empty list gives "" so assertions compare text instead of throwing.
     */
    static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    String team(String name) {
        return main.server.method_3845().method_1164(name).method_1197();
    }
}
