package com.fenronia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenronia.FenroNia;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * All tunables live in config/fenronia.json.
 * Every value has a default so a fresh server runs without any edits.
 */
public class PeaceConfig {

    // --- Peaceful-time thresholds, stored in MINUTES ---
    public int minutesToAdvanceNeutral = 60;   // 1 h
    public int minutesToAdvanceMid = 120;      // 2 h
    public int minutesToAdvanceOuter = 300;    // 5 h

    // --- Activity tracking ---
    /** Trailing activity window in minutes. */
    public int activityWindowMinutes = 10;
    /** Minimum number of distinct chunks required to count as active. */
    public int activityChunksRequired = 3;

    // --- Kill cooldown ---
    public int killCooldownMinutes = 30;

    // --- Ability tuning ---
    public int abilityCooldownMinutes = 10;   // regular ability cooldown
    public int secretAbilityCooldownMinutes = 10; // secret ability cooldown
    public int skyDropArmedSeconds = 15;
    public double meteorRadius = 5.0;
    public float meteorDamage = 10.0f;
    public int arenaSeconds = 15;
    public double arenaRadius = 5.0;
    public int antiHealSeconds = 10;

    // --- Ascendant roll chances ---
    /** Peaceful ascendant chance. */
    public double ascendantPeacefulChance = 0.00003;
    /** Kill ascendant chance. */
    public double ascendantKillChance = 0.001;

    /** Show value-change titles. */
    public boolean valueChangeTitles = true;
    /** Show aura particles. */
    public boolean auraParticles = true;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults so get() never returns null even before load() runs.
     */
    private static PeaceConfig instance = new PeaceConfig();

    public static PeaceConfig get() {
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("fenronia.json");
    }

    /** Reads the config file, writing a defaults file if it does not exist yet; false if unreadable. */
    public static boolean load() {
        Path file = path();
        if (!Files.exists(file)) {
            // Reset before saving because save() writes whatever instance currently holds.
            instance = new PeaceConfig();
            save();
            FenroNia.LOGGER.info("Wrote default config to {}", file);
            return true;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            PeaceConfig loaded = GSON.fromJson(reader, PeaceConfig.class);
            // Gson returns null for an empty file, so that case falls back to defaults instead of
            // leaving instance null.
            instance = loaded != null ? loaded : new PeaceConfig();
            FenroNia.LOGGER.info("Loaded config from {}", file);
            return true;
        } catch (Exception e) {
            FenroNia.LOGGER.error("Could not read {}, using defaults", file, e);
            instance = new PeaceConfig();
            return false;
        }
    }

    public static void save() {
        Path file = path();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            FenroNia.LOGGER.error("Could not write {}", file, e);
        }
    }

    // --- convenience conversions ---
    public long abilityCooldownMs() { return abilityCooldownMinutes * 60_000L; }
    /**
     * The long literal forces 64-bit multiplication, so large minute values do not overflow int;
     * 10 minutes gives 600000 ms.
     */
    public long secretAbilityCooldownMs() { return secretAbilityCooldownMinutes * 60_000L; }
    public long skyDropArmedMs() { return skyDropArmedSeconds * 1_000L; }
    public long arenaMs() { return arenaSeconds * 1_000L; }
    public long antiHealMs() { return antiHealSeconds * 1_000L; }
    public long activityWindowMs() { return activityWindowMinutes * 60_000L; }
    public long killCooldownMs() { return killCooldownMinutes * 60_000L; }

    /** Minutes of peacefulness required to advance out of a given stage, or -1 if not applicable. */
    public int minutesToAdvanceFrom(int value) {
        return switch (value) {
            // Stages 0..9 mirror around the centre: 0,1 and 8,9 are the outer pairs, 2,3 and 6,7
            // the middle pairs, 4,5 neutral; so value 3 needs minutesToAdvanceMid (120 by
            // default).
            case 0, 1, 8, 9 -> minutesToAdvanceOuter;
            case 2, 3, 6, 7 -> minutesToAdvanceMid;
            case 4, 5 -> minutesToAdvanceNeutral;
            // Any value outside 0..9 yields -1, so callers must treat a negative result as "no
            // advancement" rather than as a duration.
            default -> -1;
        };
    }
}
