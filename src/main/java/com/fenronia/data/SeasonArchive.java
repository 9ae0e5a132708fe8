/*
 * Builds a ranked snapshot of every PlayerData in a KarmaState and writes it as pretty-printed
 * JSON to a new timestamped file. write copies each entry into a Row, sorts the rows, and
 * serializes the Archive holder with Gson. It returns the file path on success, or logs and
 * returns null on any failure.
 */
package com.fenronia.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenronia.FenroNia;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Writes a snapshot of the season's standings to a JSON file under
 * &lt;gameDir&gt;/fenronia/season-&lt;timestamp&gt;.json, recording each player's
 * value, kills made, deaths and peaceful minutes.
 */
public class SeasonArchive {

    /**
     * Gson reads the fields of Archive and Row by reflection, so their names become the JSON keys;
     * renaming one changes the file format.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stamps have one-second resolution, so two writes in the same second pick the same name, and
     * newBufferedWriter truncates the earlier file.
     */
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private static class Archive {
        String writtenAt;
        String reason;
        int players;
        String ascendant;
        long killCooldownMs;
        List<Row> standings = new ArrayList<>();
    }

    private static class Row {
        String name;
        String uuid;
        int value;
        int killsMade;
        int deaths;
        int totalPeacefulMinutes;
        int currentKills;
        boolean ascendant;
    }

    public static Path write(MinecraftServer server, KarmaState state, String reason) {
        Archive archive = new Archive();
        archive.writtenAt = LocalDateTime.now().toString();
        archive.reason = reason;
        archive.players = state.players.size();
        archive.killCooldownMs = state.killCooldownMs;
        archive.ascendant = "";

        for (Map.Entry<UUID, KarmaState.PlayerData> entry : state.players.entrySet()) {
            KarmaState.PlayerData data = entry.getValue();
            Row row = new Row();
            row.uuid = entry.getKey().toString();
            // A record with an empty name is listed under its UUID string.
            row.name = data.name.isEmpty() ? row.uuid : data.name;
            row.value = data.value;
            row.killsMade = data.killsMade;
            row.deaths = data.deaths;
            row.totalPeacefulMinutes = data.totalPeacefulMinutes;
            // currentKills takes totalKills, which is kept separately from the killsMade counter.
            row.currentKills = data.totalKills;
            row.ascendant = data.secretPath == 1;
            // If several players have secretPath 1, the last one met wins, and HashMap iteration
            // order is unspecified.
            if (row.ascendant) archive.ascendant = row.name;
            archive.standings.add(row);
        }

        // Negating sorts descending: values 7 and 3 become -7 and -3, so 7 comes first; equal
        // values are then ordered by killsMade, highest first.
        archive.standings.sort(Comparator.<Row>comparingInt(r -> -r.value)
                .thenComparingInt(r -> -r.killsMade));

        Path file = FabricLoader.getInstance().getGameDir()
                .resolve("fenronia")
                .resolve("season-" + LocalDateTime.now().format(STAMP) + ".json");
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(archive, writer);
            }
            FenroNia.LOGGER.info("Archived {} player(s) to {}", archive.players, file);
            return file;
        } catch (Exception e) {
            FenroNia.LOGGER.error("Could not archive the season to {}", file, e);
            return null;
        }
    }

    private SeasonArchive() {}
}
