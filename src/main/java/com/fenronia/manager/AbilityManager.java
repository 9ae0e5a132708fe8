/*
 * Runs five player combat abilities and their timed after-effects on the server. Two plain
 * abilities share one cooldown timestamp, and the three secret abilities each keep their own;
 * every timestamp lives in the player's KarmaState data and is written only after the ability has
 * taken effect. Sky Drop arms an entry that isMeteorArmed and triggerMeteorImpact later read and
 * consume. The arena and anti-heal abilities leave records in static collections, and
 * tickAbilities and tickAntiHeal enforce those records on later ticks. Every deadline is a
 * System.currentTimeMillis value, so the now passed to the tick methods must come from that same
 * clock.
 */
package com.fenronia.manager;

import com.fenronia.config.PeaceConfig;
import com.fenronia.data.KarmaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3988;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public class AbilityManager {
    
    /**
     * Player UUID mapped to the millisecond deadline of an armed Sky Drop. triggerSecret1 adds
     * entries; triggerMeteorImpact, isMeteorArmed (on expiry), tickAbilities and clearCombatState
     * remove them.
     */
    private static final Map<UUID, Long> meteorArmedUntil = new HashMap<>();
    /**
     * Live arenas. tickAbilities drops each one as soon as now passes its endTime.
     */
    public static final List<ActiveArena> virtualArenas = new ArrayList<>();
    /**
     * Player UUID mapped to the player's anti-heal record. Casting again on the same victim
     * replaces the record, so its end time and health cap restart.
     */
    public static final Map<UUID, AntiHealRecord> antiHealVictims = new HashMap<>();
    
    /**
     * lastHealth is a health ceiling that can only fall. tickAntiHeal lowers it whenever health
     * drops and pushes health back down to it whenever health rises above it.
     */
    public static class AntiHealRecord {
        public long endTime;
        public float lastHealth;
        public AntiHealRecord(long endTime, float lastHealth) {
            this.endTime = endTime;
            this.lastHealth = lastHealth;
        }
    }
    
    /**
     * trappedPlayers is filled once at creation and after that only loses members through
     * clearCombatState. Players who are not in the set are kept outside the radius for the arena's
     * whole life.
     */
    public static class ActiveArena {
        public final class_5321<class_1937> dimension;
        public final class_243 center;
        public final long endTime;
        public final Set<UUID> trappedPlayers = new HashSet<>();
        public ActiveArena(class_5321<class_1937> dimension, class_243 center, long endTime) {
            this.dimension = dimension;
            this.center = center;
            this.endTime = endTime;
        }
    }

    /**
     * Removes the player from all three kinds of record. Arenas themselves survive and expire only
     * by time.
     */
    public static void clearCombatState(UUID id) {
        meteorArmedUntil.remove(id);
        antiHealVictims.remove(id);
        virtualArenas.forEach(arena -> arena.trappedPlayers.remove(id));
    }

    /**
     * Only reads the cooldown and never records a use, so callers must set lastAbilityUse
     * themselves after success. Example: with a 30000 ms cooldown and the last use 12500 ms ago,
     * left = 17500 / 1000 = 17, because integer division truncates. With less than a second left,
     * the message reads 0.
     */
    private static boolean checkCooldown(class_3222 player) {
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        long now = System.currentTimeMillis();
        if (now - data.lastAbilityUse < PeaceConfig.get().abilityCooldownMs()) {
            long left = (PeaceConfig.get().abilityCooldownMs() - (now - data.lastAbilityUse)) / 1000;
            player.method_7353(class_2561.method_43470("§cAbility on cooldown! Wait " + left + " seconds."), true);
            return false;
        }
        return true;
    }

    /**
     * Each secret slot has its own timestamp, so using one secret does not block the others. An
     * unknown slot number counts as last used at 0, so the elapsed time is the whole clock value
     * and the check passes unless the cooldown is larger than that.
     */
    private static boolean checkSecretCooldown(class_3222 player, int secretNum) {
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        long now = System.currentTimeMillis();
        
        long lastUse;
        switch (secretNum) {
            case 1 -> lastUse = data.lastSecret1;
            case 2 -> lastUse = data.lastSecret2;
            case 3 -> lastUse = data.lastSecret3;
            default -> lastUse = 0;
        }
        
        if (now - lastUse < PeaceConfig.get().secretAbilityCooldownMs()) {
            long left = (PeaceConfig.get().secretAbilityCooldownMs() - (now - lastUse)) / 1000;
            player.method_7353(class_2561.method_43470("§cSecret Ability on cooldown! Wait " + left + " seconds."), true);
            return false;
        }
        return true;
    }

    /**
     * Writes the same lastAbilityUse as triggerInvisAbility, so either ability puts both on
     * cooldown. The timestamp is written after the effects, then state.method_80() is called on
     * the changed state.
     */
    public static void triggerRegenAbility(class_3222 player) {
        if (!checkCooldown(player)) return;
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        player.method_37222(new class_1293(class_1294.field_5924, 200, 1, false, false, true), player);
        player.method_7353(class_2561.method_43470("§c[PvP] Hunter's Blood activated!"), true);
        class_3218 world = player.method_51469();
        world.method_65096(class_2398.field_11209, player.method_23317(), player.method_23318() + 1, player.method_23321(), 20, 0.5, 0.5, 0.5, 0.1);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14671, class_3419.field_15248, 0.5f, 1.2f);
        data.lastAbilityUse = System.currentTimeMillis();
        state.method_80();
    }

    public static void triggerInvisAbility(class_3222 player) {
        if (!checkCooldown(player)) return;
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        player.method_37222(new class_1293(class_1294.field_5905, 600, 0, false, false, true), player);
        player.method_7353(class_2561.method_43470("§7[Trapper] Vanished into the shadows..."), true);
        class_3218 world = player.method_51469();
        world.method_65096(class_2398.field_11233, player.method_23317(), player.method_23318() + 1, player.method_23321(), 40, 0.5, 0.5, 0.5, 0.05);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15238, class_3419.field_15248, 1f, 0.5f);
        data.lastAbilityUse = System.currentTimeMillis();
        state.method_80();
    }

    /**
     * The arm window and the cooldown both start from the same now. The 2.5 upward change is
     * applied before the class_2743 built from the player is sent over its field_13987.
     */
    public static void triggerSecret1(class_3222 player) {
        if (!checkSecretCooldown(player, 1)) return;
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        long now = System.currentTimeMillis();
        
        player.method_5762(0, 2.5, 0);
        player.field_13987.method_14364(new class_2743(player));
        class_3218 world = player.method_51469();
        world.method_65096(class_2398.field_17430, player.method_23317(), player.method_23318(), player.method_23321(), 30, 0.5, 0.1, 0.5, 0.1);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14702, class_3419.field_15248, 1f, 0.5f);
        
        // If triggerMeteorImpact is not reached before this deadline, isMeteorArmed reports false
        // and tickAbilities discards the entry.
        meteorArmedUntil.put(player.method_5667(), now + PeaceConfig.get().skyDropArmedMs());
        player.method_7353(class_2561.method_43470("§e[Ascendant] Sky Drop initiated!"), true);
        data.lastSecret1 = now;
        state.method_80();
    }

    /**
     * Arena membership is decided once, here. Every player in the caster's world whose method_1022
     * value to the center is within arenaRadius is trapped, and that includes the caster. The chat
     * text uses arenaSeconds, while the arena's lifetime comes from arenaMs().
     */
    public static void triggerSecret2(class_3222 player) {
        if (!checkSecretCooldown(player, 2)) return;
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        long now = System.currentTimeMillis();
        
        class_3218 world = player.method_51469();
        class_243 pos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
        
        ActiveArena arena = new ActiveArena(world.method_27983(), pos, now + PeaceConfig.get().arenaMs());
        for (class_3222 p : world.method_18456()) {
            class_243 pPos = new class_243(p.method_23317(), p.method_23318(), p.method_23321());
            if (pPos.method_1022(arena.center) <= PeaceConfig.get().arenaRadius) {
                arena.trappedPlayers.add(p.method_5667());
            }
        }
        virtualArenas.add(arena);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14981, class_3419.field_15248, 0.8f, 1.5f);
        player.method_7353(class_2561.method_43470("§6[Ascendant] Virtual Arena created for " + PeaceConfig.get().arenaSeconds + "s!"), true);
        data.lastSecret2 = now;
        state.method_80();
    }

    public static void triggerSecret3(class_3222 player) {
        if (!checkSecretCooldown(player, 3)) return;
        KarmaState state = KarmaState.getServerState(KarmaManager.getServer(player));
        KarmaState.PlayerData data = state.getPlayerData(player);
        long now = System.currentTimeMillis();
        
        class_3218 world = player.method_51469();
        // A fixed 15-block expansion around the caster's block position, independent of the
        // config. Other players inside the box pass the method_7256 check before they are
        // affected.
        class_238 box = new class_238(player.method_24515()).method_1009(15.0, 15.0, 15.0);
        for (class_3222 p : world.method_8390(class_3222.class, box, e -> e != player)) {
            // Only players this player is allowed to hurt are affected
            if (p.method_7256(player)) {
                // The victim's current health becomes the starting cap, so later damage can still
                // lower it, but healing cannot raise it.
                antiHealVictims.put(p.method_5667(), new AntiHealRecord(now + PeaceConfig.get().antiHealMs(), p.method_6032()));
                p.method_7353(class_2561.method_43470("§2Your regeneration has been corrupted!"), true);
            }
        }
        
        world.method_65096(class_2398.field_23114, player.method_23317(), player.method_23318() + 1, player.method_23321(), 50, 5, 1, 5, 0.0D);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14792, class_3419.field_15248, 0.5f, 2.0f);
        player.method_7353(class_2561.method_43470("§a[Ascendant] Anti-Heal aura released!"), true);
        data.lastSecret3 = now;
        state.method_80();
    }

    /**
     * Expiry is checked lazily here, and the entry is removed once it is stale. At exactly the
     * deadline the player still counts as armed, because the comparison is strict.
     */
    public static boolean isMeteorArmed(class_3222 player) {
        Long until = meteorArmedUntil.get(player.method_5667());
        if (until == null) return false;
        if (System.currentTimeMillis() > until) {
            meteorArmedUntil.remove(player.method_5667());
            return false;
        }
        return true;
    }

    public static void triggerMeteorImpact(class_3222 player) {
        // remove both tests and consumes the arming, so a second impact call, or a call from an
        // unarmed player, does nothing.
        if (meteorArmedUntil.remove(player.method_5667()) == null) return;
        class_3218 world = player.method_51469();
        
        world.method_65096(class_2398.field_11221, player.method_23317(), player.method_23318(), player.method_23321(), 1, 0, 0, 0, 0);
        world.method_60511(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15152, class_3419.field_15248, 1f, 1.0f);
        
        double radius = PeaceConfig.get().meteorRadius;
        // The box spans meteorRadius horizontally and runs from 2 below to 4 above the player.
        // Example: with radius 5 at (0, 64, 0), it covers x and z from -5 to 5 and y from 62 to
        // 68.
        class_238 box = new class_238(player.method_23317() - radius, player.method_23318() - 2, player.method_23321() - radius, player.method_23317() + radius, player.method_23318() + 4, player.method_23321() + radius);
        for (class_1309 e : world.method_8390(class_1309.class, box, entity -> entity != player && entity.method_5805())) {
            // Spare players that may not be hurt, tamed pets and merchants
            boolean spared;
            if (e instanceof class_3222 p) spared = !p.method_7256(player);
            else spared = e instanceof class_1321 t && t.method_6181() || e instanceof class_3988;
            if (!spared) {
                e.method_64397(world, player.method_48923().method_48802(player), PeaceConfig.get().meteorDamage);
            }
        }
    }

    public static void tickAbilities(MinecraftServer server, long now, int tick) {
        // Purging first means the loop below only visits arenas that are still live.
        meteorArmedUntil.values().removeIf(time -> now > time);
        antiHealVictims.values().removeIf(val -> now > val.endTime);
        virtualArenas.removeIf(arena -> now > arena.endTime);
        
        // The radius is read from the config on each tick, so live arenas follow a changed
        // arenaRadius even though membership was fixed with the old value.
        double radius = PeaceConfig.get().arenaRadius;
        for (ActiveArena arena : virtualArenas) {
            class_3218 world = server.method_3847(arena.dimension);
            if (world == null) continue;
            if (tick % 5 == 0) {
                // Eight markers at 45° steps, drawn every fifth tick. Example: with radius 10 at i
                // = 90, px is about the center x and pz is the center z plus 10.
                for (int i = 0; i < 360; i+=45) {
                    double px = arena.center.field_1352 + radius * Math.cos(Math.toRadians(i));
                    double pz = arena.center.field_1350 + radius * Math.sin(Math.toRadians(i));
                    world.method_65096(class_2398.field_11240, px, arena.center.field_1351 + 1, pz, 1, 0, 0, 0, 0);
                }
            }
            for (class_3222 p : world.method_18456()) {
                class_243 pPos = new class_243(p.method_23317(), p.method_23318(), p.method_23321());
                double dist = pPos.method_1022(arena.center);
                boolean trapped = arena.trappedPlayers.contains(p.method_5667());
                if (trapped && dist > radius) {
                    // A trapped player beyond the radius is sent back to the exact center.
                    p.method_5859(arena.center.field_1352, arena.center.field_1351, arena.center.field_1350);
                } else if (!trapped && dist <= radius) {
                    // An outsider is placed radius + 0.5 along the direction from the center,
                    // keeping their own height. Example: with radius 10 and an outsider at the
                    // center plus (3, 0, 4), the direction is (0.6, 0, 0.8), scaled to (6.3, 0,
                    // 8.4).
                    class_243 pushDir = (pPos.method_1020(arena.center)).method_1029().method_1021(radius + 0.5);
                    p.method_5859(arena.center.field_1352 + pushDir.field_1352, p.method_23318(), arena.center.field_1350 + pushDir.field_1350);
                }
            }
        }
    }

    /**
     * Called per player with the same millisecond clock as tickAbilities. A dead player or an
     * expired record gets the record removed.
     */
    public static void tickAntiHeal(class_3222 player, long now, int tick) {
        AntiHealRecord rec = antiHealVictims.get(player.method_5667());
        if (rec == null) return;
        if (now <= rec.endTime && player.method_5805()) {
            // Strips the same class_1294.field_5924 that triggerRegenAbility grants, so an
            // affected player loses Hunter's Blood on every tick.
            player.method_6016(class_1294.field_5924);
            // Example: with a cap of 14, healing to 16 is set back to 14. Damage down to 9 lowers
            // the cap to 9, and health then stays at or below 9.
            if (player.method_6032() > rec.lastHealth) player.method_6033(rec.lastHealth);
            else rec.lastHealth = player.method_6032();
            if (tick % 10 == 0) player.method_51469().method_65096(class_2398.field_11249, player.method_23317(), player.method_23318() + 1, player.method_23321(), 3, 0.3, 0.5, 0.3, 0.0);
        } else {
            antiHealVictims.remove(player.method_5667());
        }
    }

    /**
     * Only static members are used, so instances are never created.
     */
    private AbilityManager() {}
}
