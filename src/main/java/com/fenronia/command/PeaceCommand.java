/*
 * Registers the /peace command tree with Brigadier and implements its handlers, which read and
 * change the per-player karma records held in KarmaState. Every player argument goes through
 * resolve, which turns a typed name, "self"/"@s" or a UUID into a Target carrying the stored
 * record and, when the player is online, the live player object. Admin handlers change that
 * record, call state.method_80, and then call refresh so an online player's color and passives are
 * recomputed. Leaderboards sort a copy of the record map. The Ascendant path is tracked twice, as
 * each record's secretPath and as the owner UUID string in secretPath1Owner, and setsecret, reset,
 * clearsecret and newseason each update both.
 */
package com.fenronia.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.fenronia.config.PeaceConfig;
import com.fenronia.data.KarmaState;
import com.fenronia.data.SeasonArchive;
import com.fenronia.manager.KarmaManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public class PeaceCommand {

    // Permission gate for admin commands: the vanilla op-level check.
    private static final Predicate<class_2168> IS_ADMIN =
            class_2170.method_71774(class_2170.field_31839);

    // Suggestion provider shared by every <target> argument: online players,
    // "self", plus every name recorded in karma state (so offline players are
    // still suggestible). Logic runs only on tab-complete.
    private static final SuggestionProvider<class_2168> KNOWN_PLAYERS = (context, builder) -> {
        // Sorted case-insensitively like the name lookup it completes for.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        // Online players' current names go in first. Because the set ignores case, a record whose
        // stored name differs from an online name only in case adds no second entry.
        for (class_3222 p : context.getSource().method_9211().method_3760().method_14571()) {
            names.add(p.method_5477().getString());
        }
        names.add("self");
        // Records with an empty name are skipped, because there is nothing to complete. Those
        // players can still be targeted by their UUID, which resolve accepts as a last resort.
        for (KarmaState.PlayerData data : KarmaState.getServerState(context.getSource().method_9211()).players
                .values()) {
            if (!data.name.isEmpty()) {
                names.add(data.name);
            }
        }
        return class_2172.method_9265(names, builder);
    };

    /** A command target: online OR offline. Live handles only exist when online. */
    private record Target(UUID id, String name, class_3222 online, KarmaState.PlayerData data) {
        /**
         * A null online handle marks an offline target. refresh, the value announcement and the
         * reset message all check this before they touch a live player.
         */
        boolean isOnline() {
            return online != null;
        }
    }

    /**
     * Each player argument is a single StringArgumentType word, which allows letters, digits and
     * the characters _ - . +, so UUIDs can be typed as they are. The admin branches carry
     * requires(IS_ADMIN), so sources that fail the predicate cannot run them. /peace on its own
     * has no executes and is rejected.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher,
                                 class_7157 registryAccess,
                                 class_2170.class_5364 environment) {

        dispatcher.register(class_2170.method_9247("peace")

                // User-facing commands: /peace info <player>, /peace info
                .then(class_2170.method_9247("info")
                        .executes(context -> executeInfoSelf(context.getSource()))
                        .then(class_2170.method_9244("target", StringArgumentType.word())
                                .suggests(KNOWN_PLAYERS)
                                .executes(context -> executeInfo(context.getSource(),
                                        StringArgumentType.getString(context, "target"))))
                )

                // /peace top <value|kills|peaceful>
                .then(class_2170.method_9247("top")
                        .executes(context -> executeTop(context.getSource(), "value"))
                        .then(class_2170.method_9247("value")
                                .executes(context -> executeTop(context.getSource(), "value")))
                        .then(class_2170.method_9247("kills")
                                .executes(context -> executeTop(context.getSource(), "kills")))
                        .then(class_2170.method_9247("peaceful")
                                .executes(context -> executeTop(context.getSource(), "peaceful")))
                )

                // /peace abilities - for self
                .then(class_2170.method_9247("abilities")
                        .executes(context -> executeAbilities(context.getSource(), context.getSource().method_44023()))
                )

                // Admin: /peace reload
                .then(class_2170.method_9247("reload")
                        .requires(IS_ADMIN)
                        .executes(context -> executeReload(context.getSource()))
                )

                // Admin: /peace setvalue <player> <0-10>
                .then(class_2170.method_9247("setvalue")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9244("target", StringArgumentType.word())
                                .suggests(KNOWN_PLAYERS)
                                .then(class_2170.method_9244("value", IntegerArgumentType.integer(0, 10))
                                        .executes(context -> executeSetValue(context.getSource(),
                                                StringArgumentType.getString(context, "target"),
                                                IntegerArgumentType.getInteger(context, "value")))))
                )

                // Admin: /peace addkill <player>
                .then(class_2170.method_9247("addkill")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9244("target", StringArgumentType.word())
                                .suggests(KNOWN_PLAYERS)
                                .executes(context -> executeAddKill(context.getSource(),
                                        StringArgumentType.getString(context, "target"))))
                )

                // Admin: /peace reset <player>
                .then(class_2170.method_9247("reset")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9244("target", StringArgumentType.word())
                                .suggests(KNOWN_PLAYERS)
                                .executes(context -> executeReset(context.getSource(),
                                        StringArgumentType.getString(context, "target"))))
                )

                // Admin: /peace resetcooldowns <player>
                .then(class_2170.method_9247("resetcooldowns")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9244("target", StringArgumentType.word())
                                .suggests(KNOWN_PLAYERS)
                                .executes(context -> executeResetCooldowns(context.getSource(),
                                        StringArgumentType.getString(context, "target"))))
                )

                // Admin: /peace setsecret <player> <0|1>
                .then(class_2170.method_9247("setsecret")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9244("target", StringArgumentType.word())
                                .suggests(KNOWN_PLAYERS)
                                .then(class_2170.method_9244("path", IntegerArgumentType.integer(0, 1))
                                        .executes(context -> executeSetSecret(context.getSource(),
                                                StringArgumentType.getString(context, "target"),
                                                IntegerArgumentType.getInteger(context, "path")))))
                )

                // Admin: /peace newseason confirm  (wipes every player record and
                // the Ascendant owner. The 'confirm' literal is deliberate: a typo
                // in /peace newseason alone must not wipe a live season.)
                .then(class_2170.method_9247("newseason")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9247("confirm")
                                .executes(context -> executeNewSeason(context.getSource()))))

                // Admin: /peace clearsecret (free the Ascendant path)
                .then(class_2170.method_9247("clearsecret")
                        .requires(IS_ADMIN)
                        .executes(context -> executeClearSecret(context.getSource()))
                )

                // Admin: /peace setcooldown <minutes>
                .then(class_2170.method_9247("setcooldown")
                        .requires(IS_ADMIN)
                        .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(0))
                                .executes(context -> executeSetCooldown(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "minutes"))))
                )
        );
    }

    // ---- Target resolution ----

    /**
     * Resolves a target argument. Accepts, in order: '@s' or 'self' (the issuing
     * player); an online player name; any remembered name (case-insensitive); or
     * the UUID of a player with karma data. Returns null when nothing matches.
     */
    private static Target resolve(class_2168 source, String input) {
        KarmaState state = KarmaState.getServerState(source.method_9211());

        // "@s" is matched here as literal text, because the argument is a plain word and not an
        // entity selector. When the command runs from a non-player source, method_44023 returns
        // null, so resolve returns null and the caller reports an unknown target.
        if (input.equals("@s") || input.equals("self")) {
            class_3222 self = source.method_44023();
            if (self == null) return null;
            return new Target(self.method_5667(), self.method_5477().getString(), self, state.getPlayerData(self));
        }

        // Exact online name first
        class_3222 online = source.method_9211().method_3760().method_14566(input);
        // The online lookup runs before the remembered-name scan. A live player therefore wins
        // over any stale record that happens to store the same name.
        if (online != null) {
            return new Target(online.method_5667(), online.method_5477().getString(), online, state.getPlayerData(online));
        }

        // Any remembered name (offline players, or stale player names)
        for (Map.Entry<UUID, KarmaState.PlayerData> entry : state.players.entrySet()) {
            // The scan returns the first case-insensitive match in the map's iteration order. If
            // two records share a name, which one is chosen depends on that order.
            if (entry.getValue().name.equalsIgnoreCase(input)) {
                return new Target(entry.getKey(), entry.getValue().name, null, entry.getValue());
            }
        }

        // Last resort: a raw UUID
        try {
            // UUID.fromString throws IllegalArgumentException on text that is not a UUID, and the
            // catch below turns that into a null result.
            UUID id = UUID.fromString(input);
            KarmaState.PlayerData data = state.getPlayerData(id);
            // Unlike the name branches, this branch accepts a UUID only when a record already
            // exists for it. If the record has no stored name, the typed UUID text is used as the
            // display name.
            if (data == null) return null;
            return new Target(id, data.name.isEmpty() ? input : data.name, null, data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void unknownTarget(class_2168 source, String input) {
        // This is shared by every handler that takes a target, and each of those handlers returns
        // 0 right after calling it.
        source.method_9213(class_2561.method_43470("No karma data for \"" + input + "\". Use a name that has played here, or a UUID."));
    }

    /** Re-derives color and passives for an online target after a state change. */
    private static void refresh(Target target) {
        // An offline target has only its stored record changed, so there is no live player to
        // recompute.
        if (!target.isOnline()) return;
        KarmaManager.updatePlayerColor(target.online());
        KarmaManager.applyPassives(target.online());
    }

    private static String offlineNote(Target target) {
        // Appended after the target name in feedback lines, so an admin can see that the change
        // went to stored data only.
        return target.isOnline() ? "" : " \u00A78(offline)";
    }

    // ---- User commands ----

    private static int executeInfoSelf(class_2168 source) {
        // method_44023 is null for a source that is not a player, such as the console. Those
        // sources must name a target instead.
        class_3222 self = source.method_44023();
        if (self == null) {
            source.method_9213(class_2561.method_43470("Run this as a player, or name a target: /peace info <player>"));
            return 0;
        }
        // Resolves by the caller's own current name, which the online-name lookup in resolve
        // matches first.
        return executeInfo(source, self.method_5477().getString());
    }

    private static int executeInfo(class_2168 source, String input) {
        Target target = resolve(source, input);
        if (target == null) {
            unknownTarget(source, input);
            return 0;
        }
        KarmaState state = KarmaState.getServerState(source.method_9211());
        KarmaState.PlayerData data = target.data();

        source.method_45068(class_2561.method_43470("\u00A76--- FenroNia Info: " + target.name()
                + offlineNote(target) + " \u00A76---"));
        source.method_45068(class_2561.method_43470("\u00A7eKarma Value: " + KarmaManager.getKarmaColor(data) + data.value));
        // There are two kill counters. reset zeroes totalKills but leaves killsMade, and newseason
        // clears both by wiping every record.
        source.method_45068(class_2561.method_43470("\u00A7eKills: \u00A7f" + data.totalKills
                + " \u00A78(standing) \u00A77| \u00A7f" + data.killsMade + " \u00A78(this season)"));
        source.method_45068(class_2561.method_43470("\u00A7eDeaths: \u00A7f" + data.deaths));
        // setvalue and reset zero peacefulMinutes only, so the season total in
        // totalPeacefulMinutes survives them.
        source.method_45068(class_2561.method_43470("\u00A7ePeaceful Minutes: \u00A7f" + data.peacefulMinutes
                + " \u00A78(toward next value) \u00A77| \u00A7f" + data.totalPeacefulMinutes
                + " \u00A78(this season)"));

        // Integer division truncates, so 90000 ms would show as 1 minute. setcooldown stores whole
        // minutes, so values set through it display exactly.
        long cooldownMins = state.killCooldownMs / 60000L;
        source.method_45068(class_2561.method_43470("\u00A7eServer Kill Cooldown: \u00A7f" + cooldownMins + " minutes"));

        // Only secretPath 1 gets a name. Any other number shows as None.
        String pathName = (data.secretPath == 1) ? "\u00A7cAscendant" : "\u00A77None";
        source.method_45068(class_2561.method_43470("\u00A7eSecret Path: " + pathName));
        return 1;
    }

    // ---- Leaderboards ----

    private static int executeTop(class_2168 source, String category) {
        KarmaState state = KarmaState.getServerState(source.method_9211());

        // Highest Value leads, longest peaceful record breaks ties between
        // equal values.
        Comparator<Map.Entry<UUID, KarmaState.PlayerData>> order = switch (category) {
            // Negating the key turns the ascending order of comparingInt into a descending one.
            // The kills and peaceful orders have no tie-break, and List.sort is stable, so equal
            // scores keep the map's iteration order.
            case "kills" -> Comparator.comparingInt(
                    e -> -e.getValue().killsMade);
            case "peaceful" -> Comparator.comparingInt(
                    e -> -e.getValue().totalPeacefulMinutes);
            // The default case serves "value" and any other category string. For example, two
            // players at Value 8 with 120 and 40 total peaceful minutes are ranked 120 first.
            default -> Comparator.<Map.Entry<UUID, KarmaState.PlayerData>>comparingInt(
                    e -> -e.getValue().value)
                    .thenComparingInt(e -> -e.getValue().totalPeacefulMinutes);
        };
        // The entries are copied into a new list, so sorting never reorders or changes
        // state.players.
        List<Map.Entry<UUID, KarmaState.PlayerData>> ranked = new ArrayList<>(state.players.entrySet());
        ranked.sort(order);

        String heading = switch (category) {
            case "kills" -> "Most kills this season";
            case "peaceful" -> "Most peaceful minutes this season";
            default -> "Highest value";
        };

        source.method_45068(class_2561.method_43470("\u00A76--- FenroNia leaderboard: \u00A7e" + heading + " \u00A76---"));
        // The heading is still sent, and the empty case returns 0.
        if (ranked.isEmpty()) {
            source.method_45068(class_2561.method_43470("\u00A77Nobody has any karma data yet."));
            return 0;
        }

        // At most ten rows are listed. With 4 records, all 4 are shown.
        int shown = Math.min(10, ranked.size());
        for (int i = 0; i < shown; i++) {
            source.method_45068(class_2561.method_43470(formatRow(source, i + 1, ranked.get(i), category)));
        }

        // If the caller is below the top 10, show where they stand.
        class_3222 self = source.method_44023();
        // The search starts at index shown, so a caller already in the top ten is not printed
        // twice. With 25 records and the caller ranked 14th, the output is rows 1 to 10, then
        // "...", then row 14.
        if (self != null) {
            for (int i = shown; i < ranked.size(); i++) {
                if (ranked.get(i).getKey().equals(self.method_5667())) {
                    source.method_45068(class_2561.method_43470("\u00A78..."));
                    source.method_45068(class_2561.method_43470(formatRow(source, i + 1, ranked.get(i), category)));
                    break;
                }
            }
        }
        return 1;
    }

    private static String formatRow(class_2168 source, int rank,
                                     Map.Entry<UUID, KarmaState.PlayerData> entry, String category) {
        // A record with an empty name falls back to the first 8 characters of its UUID string,
        // which is the first hyphen-separated group.
        KarmaState.PlayerData data = entry.getValue();

        // Name: remembered name, improved with the live name for online players.
        String name = data.name.isEmpty() ? entry.getKey().toString().substring(0, 8) : data.name;
        // The lookup is by UUID, so an online player who has renamed shows their current name
        // instead of the stored one.
        class_3222 online = source.method_9211().method_3760().method_14602(entry.getKey());
        if (online != null) {
            name = online.method_5477().getString();
        }

        // Ranks 1 to 3 each have their own color, and every rank from 4 down shares one.
        String rankColor = switch (rank) {
            case 1 -> "\u00A76";
            case 2 -> "\u00A77";
            case 3 -> "\u00A7c";
            default -> "\u00A78";
        };

        // The score column follows the category the board was sorted by, and the default again
        // covers "value".
        String score = switch (category) {
            case "kills" -> "\u00A7c\u2694 " + data.killsMade;
            case "peaceful" -> "\u00A7a\uD83D\uDD4A " + data.totalPeacefulMinutes + "m";
            default -> KarmaManager.getKarmaColor(data).toString() + "Value " + data.value;
        };

        // A marker is added after the name only for secretPath 1.
        String path = (data.secretPath == 1) ? " \u00A76\u00A7l\u2726" : "";
        return rankColor + "#" + rank + " \u00A7f" + name + path + " \u00A78- " + score;
    }

    private static int executeAbilities(class_2168 source, class_3222 player) {
        // The player comes straight from method_44023, so a non-player source arrives here as null
        // and is refused.
        if (player == null) {
            source.method_9213(class_2561.method_43470("Only a player can check their own abilities."));
            return 0;
        }

        KarmaState state = KarmaState.getServerState(source.method_9211());
        KarmaState.PlayerData data = state.getPlayerData(player);

        // The Ascendant listing returns early, so the value-based passives, the active ability and
        // the progress lines are never shown to a path holder.
        if (data.secretPath == 1) {
            source.method_45068(class_2561.method_43470("\u00A76--- Your abilities: \u00A7e\u00A7lAscendant \u00A76---"));
            source.method_45068(class_2561.method_43470("\u00A77All normal value passives are replaced."));
            source.method_45068(class_2561.method_43470("\u00A7eSneak + right-click \u00A7fWind Charge \u00A78- \u00A77Sky Drop: launch up, land as an explosion"));
            source.method_45068(class_2561.method_43470("\u00A7eSneak + right-click \u00A7fIron Bars \u00A78- \u00A77Virtual Arena: nobody in or out"));
            source.method_45068(class_2561.method_43470("\u00A7eSneak + right-click \u00A7fFermented Spider Eye \u00A78- \u00A77Anti-Heal Aura"));
            return 1;
        }

        int value = data.value;
        source.method_45068(class_2561.method_43470("\u00A76--- Your abilities: "
                + KarmaManager.getKarmaColor(data) + "Value " + value + " \u00A76---"));

        // Passives
        List<String> passives = new ArrayList<>();
        // The thresholds overlap. Value 9 lists Resistance I, Luck IV and +4 hearts, value 3 lists
        // +2 attack damage and bonus XP, and value 5 matches nothing and gets the neutral text.
        if (value >= 9) passives.add("Resistance I");
        if (value >= 6) passives.add("Luck IV");
        if (value <= 1) passives.add("Strength II");
        else if (value == 2) passives.add("Strength I");
        if (value >= 8) passives.add("+4 hearts");
        else if (value == 7) passives.add("+2 hearts");
        if (value == 3) passives.add("+2 attack damage");
        if (value <= 4) passives.add("bonus XP from animals");
        source.method_45068(class_2561.method_43470("\u00A7ePassives: \u00A7f"
                + (passives.isEmpty() ? "none, you are perfectly neutral" : String.join(", ", passives))));

        // Active: only values 0 and 10 carry one.
        if (value == 0) {
            source.method_45068(class_2561.method_43470("\u00A7eSneak + right-click \u00A7fBlaze Rod \u00A78- \u00A77Hunter's Blood: Regeneration II"));
        } else if (value == 10) {
            source.method_45068(class_2561.method_43470("\u00A7eSneak + right-click \u00A7fPhantom Membrane \u00A78- \u00A77Vanish: Invisibility"));
        } else {
            source.method_45068(class_2561.method_43470("\u00A77No active ability at this value. Value 0 and value 10 each have one."));
        }

        // A required count of 0 or less suppresses the progress line entirely.
        int required = KarmaManager.getRequiredMinutes(value);
        if (required > 0) {
            source.method_45068(class_2561.method_43470("\u00A7eNext value: \u00A7f" + data.peacefulMinutes
                    + "\u00A77/\u00A7f" + required + " \u00A77peaceful minutes"));
        }
        return 1;
    }

    // ---- Admin commands ----

    private static int executeReload(class_2168 source) {
        // When load returns false, the handler only reports the failure and returns 0; the message
        // says the defaults are used.
        if (!PeaceConfig.load()) {
            source.method_9213(class_2561.method_43470("Could not read config/fenronia.json, using defaults. See the server log."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("\u00A7aReloaded config/fenronia.json."), true);
        return 1;
    }

    private static int executeSetValue(class_2168 source, String input, int value) {
        Target target = resolve(source, input);
        if (target == null) {
            unknownTarget(source, input);
            return 0;
        }
        KarmaState state = KarmaState.getServerState(source.method_9211());

        // The old value is kept before it is overwritten so that announceValueChange can compare
        // the old and new values.
        int previous = target.data().value;
        target.data().value = value;
        // Progress toward the next value is cleared, so the new value starts counting from zero
        // peaceful minutes.
        target.data().peacefulMinutes = 0;
        // method_80 runs after the record changes and before refresh; every mutating handler
        // except addkill follows this order.
        state.method_80();
        refresh(target);
        if (target.isOnline()) {
            // Only online targets get the announcement. An offline target's change is reported
            // only to the admin below.
            KarmaManager.announceValueChange(target.online(), previous, value);
        }

        source.method_9226(() -> class_2561.method_43470("\u00A7aSet " + target.name() + offlineNote(target)
                + " \u00A7ato Value " + value), true);
        return 1;
    }

    private static int executeAddKill(class_2168 source, String input) {
        Target target = resolve(source, input);
        if (target == null) {
            unknownTarget(source, input);
            return 0;
        }
        KarmaState state = KarmaState.getServerState(source.method_9211());

        // forceAddKill receives the record and a possibly-null online player and does the update
        // itself, so this handler calls neither method_80 nor refresh. A false return is reported
        // as the Ascendant refusal.
        if (!KarmaManager.forceAddKill(state, target.data(), target.online())) {
            source.method_9213(class_2561.method_43470("Cannot add kills to an Ascendant player."));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470("\u00A7cForced kill point to " + target.name()
                + offlineNote(target) + "\u00A7c."), true);
        return 1;
    }

    private static int executeReset(class_2168 source, String input) {
        Target target = resolve(source, input);
        if (target == null) {
            unknownTarget(source, input);
            return 0;
        }
        KarmaState state = KarmaState.getServerState(source.method_9211());
        KarmaState.PlayerData data = target.data();

        // The reset puts the player back to Value 5 and clears totalKills, peacefulMinutes and
        // recentVictims. killsMade, deaths, totalPeacefulMinutes and the ability timestamps are
        // left unchanged.
        data.value = 5;
        data.totalKills = 0;
        data.peacefulMinutes = 0;
        data.recentVictims.clear();

        // Free the Ascendant path so someone else can take it
        if (data.secretPath == 1) state.secretPath1Owner = "";
        // This runs after the owner check above, because that check reads secretPath before it is
        // zeroed.
        data.secretPath = 0;

        state.method_80();
        refresh(target);

        source.method_9226(() -> class_2561.method_43470("\u00A7aReset " + target.name() + offlineNote(target)
                + " \u00A7acompletely back to Neutral (Value 5)."), true);
        if (target.isOnline()) {
            // The personal message reaches only an online target, while the admin feedback above
            // is sent either way.
            target.online().method_7353(class_2561.method_43470("\u00A7eYour Karma path has been completely reset to Neutral (5)."), false);
        }
        return 1;
    }

    private static int executeResetCooldowns(class_2168 source, String input) {
        Target target = resolve(source, input);
        if (target == null) {
            unknownTarget(source, input);
            return 0;
        }
        KarmaState state = KarmaState.getServerState(source.method_9211());
        KarmaState.PlayerData data = target.data();

        // All four timestamps are set to zero. This handler calls method_80 but not refresh.
        data.lastAbilityUse = 0;
        data.lastSecret1 = 0;
        data.lastSecret2 = 0;
        data.lastSecret3 = 0;

        state.method_80();

        source.method_9226(() -> class_2561.method_43470("\u00A7aReset all ability cooldowns for " + target.name()
                + offlineNote(target) + "\u00A7a."), true);
        return 1;
    }

    private static int executeSetSecret(class_2168 source, String input, int path) {
        Target target = resolve(source, input);
        if (target == null) {
            unknownTarget(source, input);
            return 0;
        }
        KarmaState state = KarmaState.getServerState(source.method_9211());
        KarmaState.PlayerData data = target.data();

        if (path == 1) {
            // Revoking happens only when the owner is someone other than the target. Re-granting
            // to the current holder therefore does not send them the "passed to another player"
            // message, and an empty owner makes revokeAscendant return at once.
            if (!state.secretPath1Owner.equals(target.id().toString())) {
                revokeAscendant(source, state, "\u00A7cThe Ascendant Path has passed to another player.");
            }
            // The owner string is set after the revoke, because revokeAscendant ends by clearing
            // secretPath1Owner.
            state.secretPath1Owner = target.id().toString();
            data.secretPath = 1;
            // A grant is broadcast to everyone. A removal is reported only to the admin, through
            // method_9226.
            source.method_9211().method_3760().method_43514(class_2561.method_43470(
                    "\u00A7c\u00A7l[!] " + target.name() + " has been granted the Ascendant Path by an Admin!"), false);
        } else {
            // secretPath1Owner is cleared only when this target's record held the path, so a
            // removal aimed at a non-holder leaves the real owner in place.
            if (data.secretPath == 1) state.secretPath1Owner = "";
            data.secretPath = 0;
            source.method_9226(() -> class_2561.method_43470("\u00A7aRemoved Ascendant path from "
                    + target.name() + offlineNote(target) + "\u00A7a."), true);
        }
        // Both branches reach this point, so the change is saved and an online target is refreshed
        // whether the path was granted or removed.
        state.method_80();
        refresh(target);
        return 1;
    }

    /** Strips the Ascendant path from its current holder, notifying them if online. */
    private static void revokeAscendant(class_2168 source, KarmaState state, String reason) {
        // With no owner there is nothing to strip, and the state is left as it is.
        if (state.secretPath1Owner.isEmpty()) return;
        UUID previousId;
        try {
            previousId = UUID.fromString(state.secretPath1Owner);
        } catch (IllegalArgumentException e) {
            // An owner string that is not a valid UUID cannot be looked up, so it is simply
            // cleared.
            state.secretPath1Owner = ""; // corrupt id: clear it, keep the path free
            return;
        }
        // The record can be null when no karma data exists for that UUID; the path flag is then
        // cleared only through secretPath1Owner.
        KarmaState.PlayerData previousData = state.getPlayerData(previousId);
        if (previousData != null) previousData.secretPath = 0;
        // Only an online former holder gets the reason text and an immediate recompute of color
        // and passives.
        class_3222 previous = source.method_9211().method_3760().method_14602(previousId);
        if (previous != null) {
            previous.method_7353(class_2561.method_43470(reason), false);
            KarmaManager.updatePlayerColor(previous);
            KarmaManager.applyPassives(previous);
        }
        // This is reached on every path that parsed the UUID, so the path is always left free when
        // this method returns normally.
        state.secretPath1Owner = "";
    }

    private static int executeClearSecret(class_2168 source) {
        KarmaState state = KarmaState.getServerState(source.method_9211());
        // The check uses only the owner string. A record that still has secretPath 1 while no
        // owner is set is not reached by this command.
        if (state.secretPath1Owner.isEmpty()) {
            source.method_9213(class_2561.method_43470("Nobody holds the Ascendant Path right now."));
            return 0;
        }
        // revokeAscendant does not call method_80, so the change is saved here before the
        // broadcast.
        revokeAscendant(source, state, "\u00A7cThe Ascendant Path has left you. A new season begins.");
        state.method_80();
        source.method_9211().method_3760().method_43514(class_2561.method_43470(
                "\u00A76\u00A7l[!] The Ascendant Path is unclaimed once more."), false);
        return 1;
    }

    private static int executeNewSeason(class_2168 source) {
        KarmaState state = KarmaState.getServerState(source.method_9211());
        // The count is taken before the clear, because state.players is empty afterwards.
        int wiped = state.players.size();

        // Archive the outgoing season's standings FIRST, while the state
        // still holds them. A null result means the archive was not saved.
        Path archive = SeasonArchive.write(
                source.method_9211(), state, "/peace newseason");

        // The wipe happens only after SeasonArchive.write has returned. A null archive does not
        // stop it, and the wipe still goes ahead with "NOT SAVED" reported below.
        state.players.clear();
        state.secretPath1Owner = "";

        // Online players get a fresh record and colors
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            // Each online player's state is cleared before a new record is made for them.
            KarmaManager.clearPlayerState(player);
            KarmaState.PlayerData fresh = state.getPlayerData(player);
            // Storing the name right away lets the name lookup, tab completion and leaderboards
            // find this player before anything else writes the record.
            fresh.name = player.method_5477().getString();
            KarmaManager.updatePlayerColor(player);
            KarmaManager.applyPassives(player);
        }

        state.method_80();
        source.method_9211().method_3760().method_43514(class_2561.method_43470(
                "\u00A76\u00A7l[!] A new season has begun. Everyone starts again at Value 5, and "
                        + "the Ascendant Path is unclaimed."), false);

        // Only the archive's file name is shown, not its full path.
        String where = (archive != null) ? archive.getFileName().toString() : "NOT SAVED - check the server log";
        source.method_9226(() -> class_2561.method_43470("\u00A7aSeason reset: wiped " + wiped
                + " player(s). Previous standings archived to \u00A7f" + where), true);
        return 1;
    }

    private static int executeSetCooldown(class_2168 source, int minutes) {
        KarmaState state = KarmaState.getServerState(source.method_9211());
        // The 60L makes the multiplication long, so large minute counts do not overflow int; 30
        // minutes becomes 1800000 ms. The argument's minimum of 0 means the stored value is never
        // negative.
        state.killCooldownMs = minutes * 60L * 1000L;
        state.method_80();
        source.method_9211().method_3760().method_43514(class_2561.method_43470(
                "\u00A7e[Admin] The server kill-farming cooldown has been updated to "
                + minutes + " minutes."), false);
        return 1;
    }
}
