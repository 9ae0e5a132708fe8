/*
 * Tracks each player's karma value and moves it: eligible peaceful minutes raise it step by step,
 * kills lower it, and a death gives back one kill, which can raise a low value again. The
 * persisted numbers live in KarmaState's PlayerData, while two in-memory maps hold activity
 * windows and cooldown-notice progress per player UUID; clearPlayerState drops both maps' entries.
 * Whenever a value changes, the caller runs updatePlayerColor, applyPassives and
 * announceValueChange in that order, then calls method_80 on the state. A random roll during a
 * peaceful minute or a kill can claim the single ascendant slot, and most handlers return early
 * for that player from then on.
 */
package com.fenronia.manager;

import com.fenronia.config.PeaceConfig;
import com.fenronia.data.KarmaState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public class KarmaManager {
    /**
     * Fixed ids let updateAttribute and migrateAttributeModifiers find, compare and replace the
     * same modifier on each call, so repeated applies do not stack.
     */
    private static final class_2960 HEALTH_MOD_ID = class_2960.method_60655("fenronia", "karma_health");
    private static final class_2960 DAMAGE_MOD_ID = class_2960.method_60655("fenronia", "karma_damage");

    /**
     * Kept in descending order, so the loop in checkCooldownNotifications ends on the smallest
     * mark at or above the remaining minutes. For example, 7 minutes left sets the tier to 15,
     * then 10, and it stays 10.
     */
    private static final int[] COOLDOWN_NOTICE_MINUTES = {15, 10, 5, 1};

    /**
     * Memory-only state, keyed by player UUID, that is lost on clearPlayerState.
     */
    private static final Map<UUID, ActivityRecord> activityCache = new HashMap<>();
    /**
     * For each killer, maps each victim UUID to the last minute mark already announced.
     */
    private static final Map<UUID, Map<UUID, Integer>> cooldownNotices = new HashMap<>();

    /**
     * Snapshot of one activity window. isEligible holds the verdict of the last finished window
     * and starts true, so a player's first window can still progress.
     */
    private static class ActivityRecord {
        long windowStartTime = System.currentTimeMillis();
        Set<Long> chunksVisited = new HashSet<>();
        int startingXp;
        boolean interacted;
        boolean isEligible;

        ActivityRecord(class_3222 player) {
            // Seeds chunksVisited with the key for where the player stands when the record is
            // made, so the starting spot counts toward the chunk total.
            this.chunksVisited.add(player.method_31476().method_8324());
            this.startingXp = player.field_7495;
            this.interacted = false;
            this.isEligible = true;
        }
    }

    /**
     * Also resets combat state in AbilityManager, so the next activity window starts fresh with no
     * carried-over interaction or notice tiers.
     */
    public static void clearPlayerState(class_3222 player) {
        UUID id = player.method_5667();
        AbilityManager.clearCombatState(id);
        activityCache.remove(id);
        cooldownNotices.remove(id);
    }

    public static void markInteraction(class_3222 player) {
        // The flag only matters until the next window rollover in addPeacefulMinute, which resets
        // it to false.
        activityCache.computeIfAbsent(player.method_5667(), k -> new ActivityRecord(player)).interacted = true;
    }

    public static MinecraftServer getServer(class_3222 player) {
        return player.method_51469().method_8503();
    }

    public static int getKarma(class_3222 player) {
        return KarmaState.getServerState(getServer(player)).getPlayerData(player).value;
    }

    /**
     * The ascendant flag overrides the value. Otherwise the bands are 0, 1–2, 3–4, 5, 6–8 and 9 or
     * more.
     */
    public static class_124 getKarmaColor(KarmaState.PlayerData data) {
        if (data.secretPath == 1) return class_124.field_1065;
        int value = data.value;
        if (value == 0) return class_124.field_1079;
        if (value <= 2) return class_124.field_1061;
        if (value <= 4) return class_124.field_1054;
        if (value == 5) return class_124.field_1068;
        if (value <= 8) return class_124.field_1060;
        return class_124.field_1075;
    }

    public static void updatePlayerColor(class_3222 player) {
        KarmaState.PlayerData data = KarmaState.getServerState(getServer(player)).getPlayerData(player);
        class_2995 scoreboard = getServer(player).method_3845();

        // One team per value, e.g. value 7 uses "karma_7", and all ascendant players share
        // "karma_ascendant".
        String teamName = data.secretPath == 1 ? "karma_ascendant" : "karma_" + data.value;
        class_2561 suffix = data.secretPath == 1 ?
                class_2561.method_43470(" §e[ASC]") :
                class_2561.method_43470(" §8[§7" + data.value + "§8]");

        // Leaves the player's previous karma_ team first, but only teams with that prefix are
        // removed here.
        class_268 currentTeam = scoreboard.method_1164(player.method_5820());
        if (currentTeam != null && currentTeam.method_1197().startsWith("karma_")) {
            scoreboard.method_1157(player.method_5820(), currentTeam);
        }

        class_268 team = scoreboard.method_1153(teamName);
        // Teams are created on first use, and color, suffix and the two flags are rewritten on
        // every call, so any change made to an existing team is overwritten.
        if (team == null) team = scoreboard.method_1171(teamName);
        team.method_1141(getKarmaColor(data));
        team.method_1139(suffix);
        team.method_1143(false);
        team.method_1135(true);
        scoreboard.method_1172(player.method_5820(), team);
    }

    public static void displayActionBar(class_3222 player) {
        KarmaState.PlayerData data = KarmaState.getServerState(getServer(player)).getPlayerData(player);
        if (data.secretPath == 1) {
            // Ascendant players see only their kill total and return before the normal karma line.
            player.method_7353(class_2561.method_43470("§6§l✦ ASCENDANT ✦ §8| §c⚔ Kills: " + data.totalKills), true);
            return;
        }

        // The color's string form is used as the text prefix for the whole line.
        String valColor = getKarmaColor(data).toString();
        player.method_7353(class_2561.method_43470(valColor + "§lKarma: " + data.value + " §8| §c⚔ " + data.totalKills + " §8| §a🕊 " + data.peacefulMinutes + "m"), true);
    }

    public static void spawnAuraParticles(class_3222 player) {
        if (!PeaceConfig.get().auraParticles) return;
        // Returns early when method_5715 is true or the player has the field_5905 effect.
        if (player.method_5715() || player.method_6059(class_1294.field_5905)) return;

        KarmaState.PlayerData data = KarmaState.getServerState(getServer(player)).getPlayerData(player);
        class_3218 world = player.method_51469();

        // Only ascendant players, value 0 and value 10 emit particles, and every other value shows
        // none.
        if (data.secretPath == 1) {
            world.method_65096(class_2398.field_11220, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 2, 0.4, 0.5, 0.4, 0.05);
        } else if (data.value == 0) {
            world.method_65096(class_2398.field_11209, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0.3, 0.5, 0.3, 0.0);
        } else if (data.value == 10) {
            world.method_65096(class_2398.field_28803, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 3, 0.4, 0.5, 0.4, 0.0);
        }
    }

    /**
     * Counts one peaceful minute, but only if the last finished activity window qualified.
     */
    public static void addPeacefulMinute(class_3222 player) {
        KarmaState state = KarmaState.getServerState(getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);

        if (data.secretPath == 1) return;

        ActivityRecord record = activityCache.computeIfAbsent(player.method_5667(), k -> new ActivityRecord(player));
        record.chunksVisited.add(player.method_31476().method_8324());

        // At rollover the finished window is judged: enough distinct chunks AND either XP gained
        // or an interaction. For example, with 3 required chunks, 4 visited but no XP gain and no
        // interaction, the player is ineligible for the whole next window. The record then
        // restarts from the current position and XP.
        if (System.currentTimeMillis() - record.windowStartTime >= PeaceConfig.get().activityWindowMs()) {
            record.isEligible = record.chunksVisited.size() >= PeaceConfig.get().activityChunksRequired && (player.field_7495 > record.startingXp || record.interacted);
            record.windowStartTime = System.currentTimeMillis();
            record.chunksVisited.clear();
            record.chunksVisited.add(player.method_31476().method_8324());
            record.startingXp = player.field_7495;
            record.interacted = false;
        }

        // Paused minutes also leave totalPeacefulMinutes unchanged, since the return comes before
        // the increment.
        if (!record.isEligible) {
            player.method_7353(class_2561.method_43470("§8[FenroNia] Progression paused. You must explore and be active."), true);
            return;
        }

        // This total still grows at value 10 and on the minute that awakens the ascendant path.
        data.totalPeacefulMinutes++;

        //secret path 1
        if (state.secretPath1Owner.isEmpty() && Math.random() < PeaceConfig.get().ascendantPeacefulChance) {
            // The roll happens once per eligible minute and stops once any player owns the slot.
            awakenAscendant(player, state, data);
            return;
        }

        // At the top value, peacefulMinutes stops growing and only the total advances.
        if (data.value == 10) {
            state.method_80();
            return;
        }

        data.peacefulMinutes++;
        // A required count of zero or less means the value cannot advance from here.
        int requiredMins = getRequiredMinutes(data.value);
        if (requiredMins > 0 && data.peacefulMinutes >= requiredMins) {
            // Post-increment keeps the old value for the announcement. For example, value 4 with
            // 30 required goes to 5 when the counter hits 30, and the counter restarts at 0.
            int previous = data.value++;
            data.peacefulMinutes = 0;
            player.method_7353(class_2561.method_43470("§a[Karma] You have advanced to Value " + data.value + "!"), false);
            updatePlayerColor(player);
            applyPassives(player);
            announceValueChange(player, previous, data.value);
        }
        // Saved each eligible minute, whether or not the value advanced.
        state.method_80();
    }

    private static void awakenAscendant(class_3222 player, KarmaState state, KarmaState.PlayerData data) {
        // The owner is stored as a UUID string, and a non-empty string blocks further rolls in
        // both the peaceful and kill paths.
        state.secretPath1Owner = player.method_5667().toString();
        data.secretPath = 1;
        // The broadcast goes to all players without naming who awakened.
        getServer(player).method_3760().method_43514(class_2561.method_43470("§c§l[!] A player has awakened the Ascendant Path!"), false);
        updatePlayerColor(player);
        applyPassives(player);
        state.method_80();
    }

    public static int getRequiredMinutes(int currentValue) {
        return PeaceConfig.get().minutesToAdvanceFrom(currentValue);
    }

    public static void announceValueChange(class_3222 player, int oldValue, int newValue) {
        // Equal values are skipped, so calls that did not change anything show nothing.
        if (!PeaceConfig.get().valueChangeTitles || oldValue == newValue) return;
        boolean rising = newValue > oldValue;
        // A throwaway PlayerData carrying only the new value lets getKarmaColor choose its color.
        KarmaState.PlayerData shown = new KarmaState.PlayerData();
        shown.value = newValue;
        // The first packet carries the numbers 5, 40 and 10, and the next two carry the headline
        // and the rising or darkening line.
        player.field_13987.method_14364(new class_5905(5, 40, 10));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470(getKarmaColor(shown).toString() + "§l" + (rising ? "▲" : "▼") + " Value " + newValue)));
        player.field_13987.method_14364(new class_5903(class_2561.method_43470(rising ? "§7Your karma rises" : "§7Your karma darkens")));
        class_3218 world = player.method_51469();
        // The same volume of 0.7 in both cases, with a higher pitch (1.2) for a rise and a lower
        // one (0.8) for a drop.
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), rising ? class_3417.field_14709 : class_3417.field_19344, class_3419.field_15248, 0.7F, rising ? 1.2F : 0.8F);
    }

    //kill handling
    public static void handlePlayerHit(class_3222 attacker, class_3222 victim) {
        KarmaState state = KarmaState.getServerState(getServer(attacker));
        KarmaState.PlayerData data = state.getPlayerData(attacker);

        if (data.secretPath == 1) return;

        // The timer reset applies only when victim.method_7256(attacker) returns true.
        if (!victim.method_7256(attacker)) return;

        // A hit clears only the peaceful timer, leaving value and kill counts unchanged, and saves
        // only when the timer was non-zero.
        if (data.peacefulMinutes > 0) {
            data.peacefulMinutes = 0;
            attacker.method_7353(class_2561.method_43470("§c[Karma] Your violent actions reset your peaceful timer!"), true);
            state.method_80();
        }
    }

    public static void handlePlayerKill(class_3222 killer, class_3222 victim) {
        KarmaState state = KarmaState.getServerState(getServer(killer));
        KarmaState.PlayerData data = state.getPlayerData(killer);
        if (data.secretPath == 1) return;

        // Reset before the cooldown check, so even a kill that awards nothing clears the timer.
        data.peacefulMinutes = 0;

        //worthy prey
        long currentTime = System.currentTimeMillis();
        // A victim with no entry reads as time 0, so the elapsed time is the whole epoch value and
        // an ordinary cooldown passes.
        long lastKillTime = data.recentVictims.getOrDefault(victim.method_5667(), 0L);

        // For example, with a 30-minute cooldown and the same victim killed 10 minutes ago, no
        // kill is counted and the value does not move.
        if (currentTime - lastKillTime < state.killCooldownMs) {
            killer.method_7353(class_2561.method_43470("§8[Karma] Worthy Prey Cooldown: You recently hunted this player. No progression awarded."), false);
            state.method_80();
            return;
        }

        // The time is recorded before the ascendant roll, so even the awakening kill starts this
        // victim's cooldown.
        data.recentVictims.put(victim.method_5667(), currentTime);

        //secret path 1
        if (state.secretPath1Owner.isEmpty() && Math.random() < PeaceConfig.get().ascendantKillChance) {
            awakenAscendant(killer, state, data);
            return;
        }

        // totalKills drives the tier and can fall on death, while killsMade is only increased here
        // and in forceAddKill.
        data.totalKills++;
        data.killsMade++;
        applyKillDrops(killer, data, state);
    }

    /**
     * One kill is removed per death. If the tier for the new count is higher and the value is
     * below 5, the value rises to that tier. For example, 10 kills at value 2 become 9 kills, tier
     * 3, so the value becomes 3.
     */
    public static void handlePlayerDeath(class_3222 victim) {
        KarmaState state = KarmaState.getServerState(getServer(victim));
        KarmaState.PlayerData data = state.getPlayerData(victim);
        if (data.secretPath == 1) return;

        if (data.totalKills > 0) {
            data.totalKills--;
            int targetValue = getAggressiveTierFromKills(data.totalKills);
            if (targetValue > data.value && data.value < 5) {
                int previous = data.value;
                data.value = targetValue;
                victim.method_7353(class_2561.method_43470("§e[Karma] Death takes its toll. You lost a kill and your Karma weakened to " + data.value), false);
                updatePlayerColor(victim);
                applyPassives(victim);
                announceValueChange(victim, previous, data.value);
            } else {
                 victim.method_7353(class_2561.method_43470("§c[Karma] You died and lost a kill point. Kills remaining: " + data.totalKills), false);
            }
            state.method_80();
        }
    }

    /**
     * Adds a kill without a victim or cooldown check. When the player is null, the value still
     * changes and is saved, but no message or visuals are sent.
     */
    public static boolean forceAddKill(KarmaState state, KarmaState.PlayerData data, class_3222 playerOrNull) {
        if (data.secretPath == 1) return false;

        data.peacefulMinutes = 0;
        data.totalKills++;
        data.killsMade++;
        applyKillDrops(playerOrNull, data, state);
        return true;
    }

    /**
     * Counts deaths for everyone, ascendant players included, separately from the kill refund in
     * handlePlayerDeath.
     */
    public static void recordDeath(class_3222 victim) {
        KarmaState state = KarmaState.getServerState(getServer(victim));
        state.getPlayerData(victim).deaths++;
        state.method_80();
    }

    /**
     * Above 5, each kill drops the value by one. At 5 or below, the value moves to the kill tier
     * only if that tier is lower, so it is never raised here. For example, value 5 with 1 kill
     * becomes 4, and value 3 with 6 kills stays 3.
     */
    private static void applyKillDrops(class_3222 killer, KarmaState.PlayerData data, KarmaState state) {
        int previous = data.value;
        String message = null;
        if (data.value > 5) {
            data.value--;
            message = "§c[Karma] Blood on your hands. Your Karma dropped to " + data.value;
        } else {
            int targetValue = getAggressiveTierFromKills(data.totalKills);
            if (targetValue < data.value) {
                data.value = targetValue;
                message = "§4[Karma] Your path darkens. Your Karma dropped to " + data.value;
            }
        }
        // Visual updates need a live player, and the state is saved in every case.
        if (message != null && killer != null) {
            killer.method_7353(class_2561.method_43470(message), false);
            updatePlayerColor(killer);
            applyPassives(killer);
            announceValueChange(killer, previous, data.value);
        }
        state.method_80();
    }

    /**
     * Maps kill counts to values 0–5, e.g. 0 kills gives 5, 1–4 gives 4, and 50 or more gives 0.
     */
    private static int getAggressiveTierFromKills(int totalKills) {
        if (totalKills >= 50) return 0;
        if (totalKills >= 25) return 1;
        if (totalKills >= 10) return 2;
        if (totalKills >= 5)  return 3;
        if (totalKills >= 1)  return 4;
        return 5;
    }

    /**
     * Walks the killer's recent victims, removing and announcing expired cooldowns and sending one
     * notice each time the remaining time falls to a new minute mark.
     */
    public static void checkCooldownNotifications(class_3222 player) {
        KarmaState state = KarmaState.getServerState(getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        if (data.recentVictims.isEmpty()) {
            cooldownNotices.remove(player.method_5667());
            return;
        }

        long currentTime = System.currentTimeMillis();
        Map<UUID, Integer> notices = cooldownNotices.computeIfAbsent(player.method_5667(), k -> new HashMap<>());
        Iterator<Map.Entry<UUID, Long>> it = data.recentVictims.entrySet().iterator();
        boolean dirty = false;

        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            UUID victimId = entry.getKey();
            long remainingMs = state.killCooldownMs - (currentTime - entry.getValue());

            if (remainingMs <= 0) {
                it.remove();
                notices.remove(victimId);
                dirty = true;
                player.method_7353(class_2561.method_43470("§a[Karma] Your kill cooldown for " + getVictimName(player, victimId) + " has expired! They are fair game."), false);
                continue;
            }

            // Rounded up, so 61 seconds left reads as 2 minutes and half a second reads as 1.
            int remainingMins = (int) Math.ceil(remainingMs / 60000.0);
            int tier = 0;
            for (int mark : COOLDOWN_NOTICE_MINUTES) {
                if (remainingMins <= mark) tier = mark;
            }
            // More than 15 minutes left matches no mark, so no notice is sent.
            if (tier == 0) continue;

            Integer lastTier = notices.get(victimId);
            // A notice is sent once per tier as the time falls; a tier equal to or above the last
            // one sent is skipped so each mark is announced only once per victim.
            if (lastTier != null && lastTier <= tier) continue;

            notices.put(victimId, tier);
            player.method_7353(class_2561.method_43470("§e[Karma] " + remainingMins + " minute(s) remaining until you can hunt " + getVictimName(player, victimId) + " again."), false);
        }
        // Saves only when expired entries were removed, since the notice tiers are kept only in
        // memory.
        if (dirty) state.method_80();
    }

    /**
     * Returns the name only while the victim is online, otherwise the fixed text "a player".
     */
    private static String getVictimName(class_3222 player, UUID victimId) {
        class_3222 target = getServer(player).method_3760().method_14602(victimId);
        return target != null ? target.method_5477().getString() : "a player";
    }

    public static void applyPassives(class_3222 player) {
        KarmaState.PlayerData data = KarmaState.getServerState(getServer(player)).getPlayerData(player);
        // Ascendant players lose these three effects, and passing zero to updateAttribute removes
        // both modifiers.
        if (data.secretPath == 1) {
            player.method_6016(class_1294.field_5907);
            player.method_6016(class_1294.field_5926);
            player.method_6016(class_1294.field_5910);
            updateAttribute(player, class_5134.field_23716, HEALTH_MOD_ID, 0);
            updateAttribute(player, class_5134.field_23721, DAMAGE_MOD_ID, 0);
            return;
        }

        // The thresholds stack: value 9 gets both upper effects plus 8 extra health, while value 3
        // gets only the 2-point damage modifier.
        int value = data.value;
        if (value >= 9) applyEffect(player, class_1294.field_5907, 0); //resistance 1
        if (value >= 6) applyEffect(player, class_1294.field_5926, 3); //luck 4
        if (value <= 1) applyEffect(player, class_1294.field_5910, 1); //strength 2
        else if (value == 2) applyEffect(player, class_1294.field_5910, 0); //strength 1

        updateAttribute(player, class_5134.field_23716, HEALTH_MOD_ID, value >= 8 ? 8.0 : value == 7 ? 4.0 : 0.0);
        updateAttribute(player, class_5134.field_23721, DAMAGE_MOD_ID, value == 3 ? 2.0 : 0.0);
    }

    /**
     * Strips both ids from both attributes, reapplies from the current value, then clamps the
     * saved health to the new maximum so a lower cap cannot leave health above it.
     */
    public static void migrateAttributeModifiers(class_3222 player) {
        float health = player.method_6032();
        for (class_6880<class_1320> attribute : List.of(class_5134.field_23716, class_5134.field_23721)) {
            class_1324 instance = player.method_5996(attribute);
            if (instance != null) {
                instance.method_6200(HEALTH_MOD_ID);
                instance.method_6200(DAMAGE_MOD_ID);
            }
        }
        applyPassives(player);
        player.method_6033(Math.min(health, player.method_6063()));
    }

    private static void applyEffect(class_3222 player, class_6880<class_1291> effect, int amplifier) {
        // Effects last 400 ticks and are refreshed only when under 100 ticks remain or a weaker
        // level is active, so calls every 5 ticks keep them running without constant replacement.
        if (!player.method_6059(effect) || player.method_6112(effect).method_5584() < 100
                || player.method_6112(effect).method_5578() < amplifier) {
            player.method_6092(new class_1293(effect, 400, amplifier, false, false, true));
        }
    }

    /**
     * Does nothing when the same id already has this amount. Otherwise the old modifier is removed
     * and only a positive amount is added back, so zero means removal. For example, a drop from
     * value 8 to 7 replaces the 8.0 health modifier with 4.0.
     */
    private static void updateAttribute(class_3222 player, class_6880<class_1320> attribute, class_2960 id, double amount) {
        class_1324 instance = player.method_5996(attribute);
        if (instance == null) return;

        if (instance.method_6196(id)) {
            if (instance.method_6199(id).comp_2449() == amount) return;
            instance.method_6200(id);
        }
        if (amount > 0.0) {
            instance.method_26835(new class_1322(id, amount, class_1322.class_1323.field_6328));
        }
    }
}
