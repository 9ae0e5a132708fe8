/*
 * Holds one PlayerData per player UUID plus two world-wide fields, and turns them into stored form
 * and back through CODEC. PlayerData.CODEC handles each record, KarmaState.CODEC wraps a map of
 * them keyed by UUID strings, and TYPE ties that codec and the no-argument constructor to one
 * saved-data id. getServerState fetches the instance through the server, and callers then read or
 * change its public fields directly. Every stored field is optional, so a missing key decodes to a
 * default.
 */
package com.fenronia.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.fenronia.config.PeaceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_26;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Persisted world state for Peace SMP.
 * Uses Codec for all nested map serialization — no manual NBT traversal.
 */
public class KarmaState extends class_18 {

    /** Per-player data. Public naked fields; codec-serialized. */
    public static class PlayerData {
        /**
         * A new record starts at 5, which minutesToAdvanceFrom puts in the 4–5 neutral band; the
         * codec default of 5 keeps older saves consistent with this.
         */
        public int value = 5;
        public int peacefulMinutes = 0;
        public long lastAbilityUse = 0L;
        public int totalKills = 0;
        public String name = "";
        public int totalPeacefulMinutes = 0;
        public int killsMade = 0;
        public int deaths = 0;
        /**
         * Keys are stored as UUID strings, and UUID.fromString throws on a malformed key while
         * decoding.
         */
        public Map<UUID, Long> recentVictims = new HashMap<>();
        public int secretPath = 0;
        public long lastSecret1 = 0L;
        public long lastSecret2 = 0L;
        public long lastSecret3 = 0L;

        /**
         * Each optionalFieldOf default matches the field's initializer, so a save missing a key
         * decodes like a fresh PlayerData; a new field needs an entry here, a lambda parameter in
         * the same order, and a matching default. RecordCodecBuilder's group takes at most 16
         * fields, and 13 are used.
         */
        public static final Codec<PlayerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("value", 5).forGetter(p -> p.value),
                Codec.INT.optionalFieldOf("peacefulMinutes", 0).forGetter(p -> p.peacefulMinutes),
                Codec.LONG.optionalFieldOf("lastAbilityUse", 0L).forGetter(p -> p.lastAbilityUse),
                Codec.INT.optionalFieldOf("totalKills", 0).forGetter(p -> p.totalKills),
                Codec.STRING.optionalFieldOf("name", "").forGetter(p -> p.name),
                Codec.INT.optionalFieldOf("totalPeacefulMinutes", 0).forGetter(p -> p.totalPeacefulMinutes),
                Codec.INT.optionalFieldOf("killsMade", 0).forGetter(p -> p.killsMade),
                Codec.INT.optionalFieldOf("deaths", 0).forGetter(p -> p.deaths),
                Codec.unboundedMap(Codec.STRING.xmap(UUID::fromString, UUID::toString), Codec.LONG)
                        .optionalFieldOf("recentVictims", new HashMap<>()).forGetter(p -> p.recentVictims),
                Codec.INT.optionalFieldOf("secretPath", 0).forGetter(p -> p.secretPath),
                Codec.LONG.optionalFieldOf("lastSecret1", 0L).forGetter(p -> p.lastSecret1),
                Codec.LONG.optionalFieldOf("lastSecret2", 0L).forGetter(p -> p.lastSecret2),
                Codec.LONG.optionalFieldOf("lastSecret3", 0L).forGetter(p -> p.lastSecret3)
        ).apply(instance, (v, m, a, k, name, tm, km, d, rv, sp, s1, s2, s3) -> {
            PlayerData pd = new PlayerData();
            pd.value = v;
            pd.peacefulMinutes = m;
            pd.lastAbilityUse = a;
            pd.totalKills = k;
            pd.name = name;
            // Copying into the field's own HashMap keeps recentVictims a mutable HashMap whatever
            // map type the codec decoded.
            pd.recentVictims.putAll(rv);
            pd.totalPeacefulMinutes = tm;
            pd.killsMade = km;
            pd.deaths = d;
            pd.secretPath = sp;
            pd.lastSecret1 = s1;
            pd.lastSecret2 = s2;
            pd.lastSecret3 = s3;
            return pd;
        }));
    }

    /**
     * Entries appear lazily through getPlayerData(class_3222).
     */
    public Map<UUID, PlayerData> players = new HashMap<>();
    public String secretPath1Owner = "";
    /**
     * On decode the stored value replaces this config value; a save without it falls back to
     * 1_800_000 ms, which equals the config default of 30 minutes × 60_000.
     */
    public long killCooldownMs = PeaceConfig.get().killCooldownMs();

    /**
     * computeIfAbsent inserts a default record on first sight, so this never returns null and
     * changes to the result land in players.
     */
    public PlayerData getPlayerData(class_3222 player) {
        return players.computeIfAbsent(player.method_5667(), k -> new PlayerData());
    }

    /**
     * Unlike the overload above, this inserts nothing and returns null for an unknown UUID.
     */
    public PlayerData getPlayerData(UUID id) {
        return players.get(id);
    }

    public static final Codec<KarmaState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING.xmap(UUID::fromString, UUID::toString), PlayerData.CODEC)
                    .optionalFieldOf("players", new HashMap<>()).forGetter(s -> s.players),
            Codec.STRING.optionalFieldOf("secretPath1Owner", "").forGetter(s -> s.secretPath1Owner),
            Codec.LONG.optionalFieldOf("killCooldownMs", 1_800_000L).forGetter(s -> s.killCooldownMs)
    ).apply(instance, (players, owner, killCooldownMs) -> {
        // The constructor first sets killCooldownMs from the current config; the decoded value
        // then overwrites it.
        KarmaState s = new KarmaState();
        s.players.putAll(players);
        s.secretPath1Owner = owner;
        s.killCooldownMs = killCooldownMs;
        return s;
    }));

    /**
     * The id "fenronia_karma" names the saved data; changing it makes existing worlds start from
     * an empty state.
     */
    public static final class_10741<KarmaState> TYPE = new class_10741<>(
            "fenronia_karma",
            KarmaState::new,
            CODEC,
            null
    );

    /**
     * Each call goes through the same world key, class_1937.field_25179, and the same TYPE.
     */
    public static KarmaState getServerState(MinecraftServer server) {
        class_26 psm = server.method_3847(class_1937.field_25179).method_17983();
        return psm.method_17924(TYPE);
    }
}
