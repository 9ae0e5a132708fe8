package com.fenronia;

import com.fenronia.command.PeaceCommand;
import com.fenronia.config.PeaceConfig;
import com.fenronia.data.KarmaState;
import com.fenronia.manager.AbilityManager;
import com.fenronia.manager.KarmaManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1429;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main mod class — entry point for FenroNia.
 *
 * Responsibilities:
 *   • Register server-side Fabric API event hooks
 *   • Delegate all logic to {@link KarmaManager} and {@link AbilityManager}
 */
public class FenroNia implements ModInitializer {

    public static final String MOD_ID = "fenronia_public";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Load the config first.
        PeaceConfig.load();

        LOGGER.info("FenroNia karma system initialising");

        // ── Command registration ────────────────────────────────────────────
        CommandRegistrationCallback.EVENT.register(PeaceCommand::register);

        // ── Player join / leave ─────────────────────────────────────────────

        // Seed persisted state and colour whenever a player connects.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            // The player's name is written on every join, then the state is marked dirty so the
            // change is persisted.
            KarmaState state = KarmaState.getServerState(server);
            // Keep cached name fresh.
            state.getPlayerData(player).name = player.method_5477().getString();
            state.method_80();

            // Colour is applied after the persisted data is loaded, so it reflects the stored
            // karma.
            KarmaManager.updatePlayerColor(player);
            KarmaManager.migrateAttributeModifiers(player);
        });

        // Clear all in-memory state when a player disconnects.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            KarmaManager.clearPlayerState(player);
        });

        // ── Interaction tracking ────────────────────────────────────────────

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // This runs only on the server side, and only for server players; client-side calls
            // are ignored.
            if (!world.method_8608() && player instanceof class_3222 p) {
                KarmaManager.markInteraction(p);
            }
            // Returning PASS leaves vanilla block use and breaking unchanged; the hook only
            // records activity.
            return class_1269.field_5811;
        });

        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (!world.method_8608() && player instanceof class_3222 p) {
                KarmaManager.markInteraction(p);
            }
            return class_1269.field_5811;
        });

        // ── Meteor impact ───────────────────────────────────────────────────

        // An armed meteor turns the fall damage into the impact instead.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof class_3222 p) {
                // Only fall damage is intercepted, and only while the meteor is armed; any other
                // damage, or an unarmed fall, passes through unchanged.
                if (source.method_49708(class_8111.field_42345) && AbilityManager.isMeteorArmed(p)) {
                    AbilityManager.triggerMeteorImpact(p);
                    // Returning false stops this damage from being applied at all, so the impact
                    // fully replaces it instead of stacking on top.
                    return false; // cancel fall damage
                }
            }
            return true;
        });

        // ── Per-server-tick logic ───────────────────────────────────────────
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // All interval checks below key off this single server tick value, so a given player's
            // work runs on the same tick as everyone else's. With tick 1200, the 5-, 10-, 20- and
            // 1200-tick steps all run together.
            int tick = server.method_3780();
            // Ability timing uses wall-clock milliseconds while the intervals use ticks, so a
            // lagging server keeps cooldowns in real time.
            long nowMs = System.currentTimeMillis();

            // Server-wide ability ticking.
            AbilityManager.tickAbilities(server, nowMs, tick);

            for (class_3222 player : server.method_3760().method_14571()) {

                // Passive effects: applied every 5 ticks (0.25 s).
                if (tick % 5 == 0) KarmaManager.applyPassives(player);

                // 1-second maintenance: cooldown notifications, action bar.
                if (tick % 20 == 0) {
                    KarmaManager.checkCooldownNotifications(player);
                    KarmaManager.displayActionBar(player);
                }

                // 1-minute peaceful counter (1200 ticks = 60 s), after the action bar so its
                // paused notice is not overwritten in the same tick.
                if (tick % 1200 == 0) KarmaManager.addPeacefulMinute(player);

                // Particle aura.
                if (tick % 10 == 0) KarmaManager.spawnAuraParticles(player);

                // Meteor: detect landing even if the player found no entity to strike.
                if (AbilityManager.isMeteorArmed(player)) {
                    // Landing on ground, or falling into water or lava.
                    if (player.field_6017 > 2.0 && (player.method_24828() || player.method_5869() || player.method_5771())) {
                        AbilityManager.triggerMeteorImpact(player);
                    }
                }

                // Anti-Heal ticking.
                AbilityManager.tickAntiHeal(player, nowMs, tick);
            }
        });

        // ── Player-vs-player combat ─────────────────────────────────────────

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!world.method_8608()
                    && player instanceof class_3222 attacker
                    && entity instanceof class_3222 victim) {
                KarmaManager.handlePlayerHit(attacker, victim);
            }
            // Combat is only observed here. Damage itself still goes through normal handling.
            return class_1269.field_5811; // never cancel here
        });

        // ── Player death karma events ───────────────────────────────────────

        // ── Animal death — XP for low-karma killers ─────────────────────────
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof class_3222 victim) {
                // Combat state is cleared on every player death, including environmental deaths
                // with no killer.
                AbilityManager.clearCombatState(victim.method_5667());
                KarmaManager.recordDeath(victim);

                class_1297 sourceEntity = damageSource.method_5529();
                // Self-kills and kills not traced to a player give no kill karma. Only the death
                // itself is recorded.
                if (sourceEntity instanceof class_3222 killer
                        && killer != victim) {
                    // The victim's penalty is applied before the killer is credited.
                    KarmaManager.handlePlayerDeath(victim);
                    KarmaManager.handlePlayerKill(killer, victim);
                }
            } else if (entity instanceof class_1429 animal) {
                // Low-karma players receive extra XP on animal kills.
                class_1297 sourceEntity = damageSource.method_5529();
                if (sourceEntity instanceof class_3222 player) {
                    int karma = KarmaManager.getKarma(player);
                    // Only players at karma 4 or below get the bonus, and only on a server world;
                    // the Ascendant path replaces it. The bonus is 1 or 2 XP with even odds.
                    int path = KarmaState.getServerState(KarmaManager.getServer(player)).getPlayerData(player).secretPath;
                    if (karma <= 4 && path != 1 && animal.method_73183() instanceof class_3218 serverWorld) {
                        int xp = animal.method_59922().method_43056() ? 2 : 1;
                        class_243 pos = new class_243(animal.method_23317(), animal.method_23318(), animal.method_23321());
                        class_1303.method_31493(serverWorld, pos, xp);
                    }
                }
            }
        });

        // ── Item use (abilities) ────────────────────────────────────────────
        // Sneak + use specific items: secret abilities on secret path 1,
        // karma-based abilities otherwise.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!world.method_8608()
                    && player instanceof class_3222 p
                    && p.method_5715()) {
                class_1799 held = p.method_5998(hand);
                int karma = KarmaManager.getKarma(p);
                // Path 1 fully replaces the karma abilities: a path-1 player never gets Regen or
                // Invis, even at karma 0 or 10.
                int path  = KarmaState.getServerState(KarmaManager.getServer(p)).getPlayerData(p).secretPath;

                if (path == 1) {
                    if (held.method_31574(class_1802.field_49098)) {
                        AbilityManager.triggerSecret1(p);
                        // SUCCESS consumes the use, so the item's normal action does not also run.
                        return class_1269.field_5812;
                    }
                    if (held.method_31574(class_1802.field_8076)) {
                        AbilityManager.triggerSecret2(p);
                        return class_1269.field_5812;
                    }
                    if (held.method_31574(class_1802.field_8711)) {
                        AbilityManager.triggerSecret3(p);
                        return class_1269.field_5812;
                    }
                } else {
                    // Regen ability at karma 0.
                    if (held.method_31574(class_1802.field_8894) && karma == 0) {
                        AbilityManager.triggerRegenAbility(p);
                        return class_1269.field_5812;
                    }
                    // Invis ability at karma 10.
                    if (held.method_31574(class_1802.field_8614) && karma == 10) {
                        AbilityManager.triggerInvisAbility(p);
                        return class_1269.field_5812;
                    }
                }
            }
            // Return PASS for all non-sneaking / non-matching items so normal
            // item use still works.
            return class_1269.field_5811;
        });
    }
}
