/*
 * Exercises the /peace command tree from the console and from players, reading replies from the
 * console log or a player's chat list. A script line that starts with a player name is sent as
 * that player, and any other line as the console; that is how one test checks a player-only reply
 * and another checks operator gating. The tests cover target lookup by name, selector and UUID,
 * the ranking, the ability listing, tab completion, config reload, and the admin commands that
 * edit KarmaState. The season archive these commands write lands under the temporary game dir.
 */
package com.fenronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenronia.config.PeaceConfig;
import com.fenronia.data.KarmaState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    /**
     * Joins all console lines with newlines, so contains searches the whole log and endsWith
     * checks only the latest reply.
     */
    private String console() {
        return String.join("\n", main.server.console);
    }

    @Test
    void infoFindsSelfOnlineOfflineAndUuidTargets() throws Exception {
        boot("");
        // Eight lookups: self twice (bare and @s), the offline player twice (by upper-case name
        // and by UUID), an unknown name, and a bare console call that has no self to fall back on.
        run("join gil", "join hal", "leave hal", "gil /peace info", "gil /peace info @s", "gil /peace info HAL",
                "gil /peace info " + id("hal"), "gil /peace info nobody", "/peace info");
        List<String> chat = player("gil").chat;
        assertEquals(2, chat.stream().filter(l -> l.equals("\u00A76--- FenroNia Info: gil \u00A76---")).count());
        assertEquals(2, chat.stream().filter(l -> l.contains("Info: hal \u00A78(offline)")).count());
        assertEquals("\u00A7cNo karma data for \"nobody\". Use a name that has played here, or a UUID.", last(chat));
        assertTrue(console().contains("name a target: /peace info <player>"));
    }

    @Test
    void topShowsTenRowsByValueThenTheCallersOwnRow() throws Exception {
        boot("");
        // No player has joined yet, so top reports that nobody has data.
        run("/peace top");
        assertTrue(console().endsWith("Nobody has any karma data yet."));
        for (int i = 0; i < 12; i++) run("join top" + i);
        // Values run from 10 for top0 down to 0 for top10; top11 is 0. top2 is lifted to 10 with 5
        // total peaceful minutes, tying top0, and the test expects top2 to rank first.
        for (int i = 0; i < 11; i++) data("top" + i).value = 10 - i;
        data("top11").value = 0;
        data("top2").value = 10;
        data("top2").totalPeacefulMinutes = 5;
        run("top11 /peace top");
        List<String> chat = player("top11").chat;
        // 13 lines: a header, ten ranked rows, the '...' gap and the caller's own #12 row.
        assertEquals(13, chat.size());
        assertTrue(chat.get(1).startsWith("\u00A76#1 \u00A7ftop2 "));
        assertTrue(chat.get(2).startsWith("\u00A77#2 \u00A7ftop0 "));
        assertEquals("\u00A78...", chat.get(11));
        assertEquals("\u00A78#12 \u00A7ftop11 \u00A78- \u00A74Value 0", chat.get(12));
    }

    @Test
    void abilitiesListPassivesActiveAbilityAndProgress() throws Exception {
        boot("");
        run("join ivy", "ivy /peace abilities");
        List<String> chat = player("ivy").chat;
        // Default value 5 has no passives and shows 0 of 60 peaceful minutes towards the next
        // value.
        assertEquals("\u00A7ePassives: \u00A7fnone, you are perfectly neutral", chat.get(1));
        assertEquals("\u00A7eNext value: \u00A7f0\u00A77/\u00A7f60 \u00A77peaceful minutes", last(chat));
        // Chat keeps earlier lines, so these checks look anywhere in it: value 0 adds Strength II,
        // animal XP and Hunter's Blood, and the secret path adds the Anti-Heal Aura line.
        run("/peace setvalue ivy 0", "ivy /peace abilities");
        assertTrue(chat.contains("\u00A7ePassives: \u00A7fStrength II, bonus XP from animals"));
        assertTrue(chat.stream().anyMatch(l -> l.contains("Hunter's Blood")));
        run("/peace setsecret ivy 1", "ivy /peace abilities");
        assertTrue(chat.stream().anyMatch(l -> l.contains("Anti-Heal Aura")));
        run("/peace abilities");
        assertTrue(console().endsWith("Only a player can check their own abilities."));
    }

    @Test
    void adminCommandsNeedOpAndTargetsComplete() throws Exception {
        boot("");
        run("join kim", "leave kim", "join jay", "join lou");
        // A non-operator must get the unknown-command reply for every admin subcommand, and none
        // may touch lou, who keeps value 5 and secret path 0.
        for (String line : List.of("reload", "setvalue lou 7", "addkill lou", "reset lou", "resetcooldowns lou",
                "setsecret lou 1", "newseason confirm", "clearsecret", "setcooldown 1")) {
            run("jay /peace " + line);
            assertTrue(last(player("jay").chat).contains("Unknown or incomplete command"), line);
        }
        assertEquals(5, data("lou").value);
        assertEquals(0, data("lou").secretPath);
        // A non-operator is offered only the three public literals. Info targets complete to every
        // known name, including the offline kim, plus 'self', in exactly this order.
        assertEquals(List.of("info", "top", "abilities"), main.server.commands.complete(player("jay").commandSource(), "/peace "));
        assertEquals(List.of("jay", "kim", "lou", "self"),
                main.server.commands.complete(player("jay").commandSource(), "/peace info "));
        // After op the same player's setvalue takes effect, and the console can use it too.
        run("op jay", "jay /peace setvalue lou 7");
        assertEquals(7, data("lou").value);
        run("/peace setvalue lou 6");
        assertEquals(6, data("lou").value);
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        boot("");
        // Overwrites the file written by boot with just arenaSeconds 7, which reload then applies.
        writeConfig("{\"arenaSeconds\": 7}");
        run("/peace reload");
        assertEquals(7, PeaceConfig.get().arenaSeconds);
        assertTrue(console().endsWith("Reloaded config/fenronia.json."));
        // Broken JSON on reload falls back to the defaults, arenaSeconds 15, and the reply points
        // to the server log.
        writeConfig("{ arenaSeconds: ");
        run("/peace reload");
        assertTrue(console().endsWith("Could not read config/fenronia.json, using defaults. See the server log."));
        assertEquals(15, PeaceConfig.get().arenaSeconds);
    }

    @Test
    void setValueRefreshesTheOnlineTargetAndKeepsItsBound() throws Exception {
        boot("");
        run("join max");
        data("max").peacefulMinutes = 5;
        // Setting value 8 zeroes peaceful minutes, moves the team to karma_8, raises method_6063
        // to 28.0 and sends a title packet.
        run("/peace setvalue max 8");
        class_3222 max = player("max");
        assertEquals(8, data("max").value);
        assertEquals(0, data("max").peacefulMinutes);
        assertEquals("karma_8", team("max"));
        assertEquals(28.0f, max.method_6063());
        assertTrue(max.field_13987.sent.stream().anyMatch(p -> p.toString().equals("title: \u00A7a\u00A7l\u25B2 Value 8")));
        // 11 is over the argument bound of 10, so parsing fails before the command runs and the
        // value stays 8.
        run("/peace setvalue max 11");
        assertTrue(console().endsWith("Integer must not be more than 10, found 11"));
        assertEquals(8, data("max").value);
    }

    @Test
    void addKillLowersKarmaOnlineAndOfflineButNotForTheAscendant() throws Exception {
        boot("");
        // One kill each for an online and an offline record takes both from 5 to 4; only the
        // online player gets the team change and the chat line.
        run("join ola", "leave ola", "join ned", "/peace addkill ned", "/peace addkill ola");
        assertEquals(4, data("ned").value);
        assertEquals(1, data("ned").killsMade);
        assertEquals("karma_4", team("ned"));
        assertTrue(player("ned").chat.contains("\u00A74[Karma] Your path darkens. Your Karma dropped to 4"));
        assertEquals(4, data("ola").value);
        // Once the target holds the Ascendant path, addkill is refused and totalKills stays at the
        // 1 from before.
        run("/peace setsecret ned 1", "/peace addkill ned");
        assertTrue(console().endsWith("Cannot add kills to an Ascendant player."));
        assertEquals(1, data("ned").totalKills);
    }

    @Test
    void resetAndResetCooldownsClearTheRecord() throws Exception {
        boot("");
        run("join pam", "/peace setsecret pam 1");
        KarmaState.PlayerData pam = data("pam");
        // Fills values, kills, minutes, a victim and all four timestamps, so each reset has
        // something to clear.
        pam.value = 2;
        pam.totalKills = 12;
        pam.peacefulMinutes = 3;
        pam.recentVictims.put(UUID.randomUUID(), 1L);
        pam.lastAbilityUse = pam.lastSecret1 = pam.lastSecret2 = pam.lastSecret3 = 5L;
        run("/peace resetcooldowns pam");
        // Summing the four timestamps checks that all were zeroed in one assert.
        assertEquals(0L, pam.lastAbilityUse + pam.lastSecret1 + pam.lastSecret2 + pam.lastSecret3);
        // Reset returns value to 5, clears kills, minutes, victims and path, empties
        // secretPath1Owner and restores the karma_5 team.
        run("/peace reset pam");
        assertEquals(List.of(5, 0, 0, 0), List.of(pam.value, pam.totalKills, pam.peacefulMinutes, pam.secretPath));
        assertTrue(pam.recentVictims.isEmpty());
        assertEquals("", state().secretPath1Owner);
        assertEquals("karma_5", team("pam"));
    }

    @Test
    void secretPathMovesBetweenHoldersAndClears() throws Exception {
        boot("");
        run("join quin", "join rex", "/peace setsecret quin 1");
        assertEquals("karma_ascendant", team("quin"));
        // Giving the path to a second player takes it from the first, who is told, drops to path 0
        // and returns to karma_5.
        run("/peace setsecret rex 1");
        assertEquals(id("rex").toString(), state().secretPath1Owner);
        assertEquals(0, data("quin").secretPath);
        assertTrue(player("quin").chat.contains("\u00A7cThe Ascendant Path has passed to another player."));
        assertEquals("karma_5", team("quin"));
        // Setting the former holder's path to 0 leaves the current owner in place.
        run("/peace setsecret quin 0");
        assertEquals(id("rex").toString(), state().secretPath1Owner);
        run("/peace clearsecret");
        assertEquals("", state().secretPath1Owner);
        assertEquals(0, data("rex").secretPath);
        assertTrue(console().endsWith("The Ascendant Path is unclaimed once more."));
        // A second clearsecret finds no holder and gives a different reply.
        run("/peace clearsecret");
        assertTrue(console().endsWith("Nobody holds the Ascendant Path right now."));
    }

    @Test
    void setCooldownChangesTheWorldCooldownShownByInfo() throws Exception {
        boot("");
        run("join sue", "/peace setcooldown 5", "/peace info sue");
        // 5 minutes is stored as 5 × 60 × 1000 = 300_000 ms.
        assertEquals(300_000L, state().killCooldownMs);
        assertTrue(console().contains("Server Kill Cooldown: \u00A7f5 minutes"));
    }

    @Test
    void newSeasonArchivesTheStandingsThenWipes() throws Exception {
        boot("");
        // Without confirm, newseason wipes nothing, so both records remain.
        run("join uma", "/peace setvalue uma 9", "leave uma", "join tom", "/peace setsecret tom 1", "/peace newseason");
        assertEquals(2, state().players.size());
        run("/peace newseason confirm");
        Path archive;
        // findFirst takes whichever entry the listing gives first, so the fenronia folder must
        // hold only the archive here.
        try (var files = Files.list(dir.resolve("fenronia"))) {
            archive = files.findFirst().orElseThrow();
        }
        assertTrue(archive.getFileName().toString().startsWith("season-"));
        JsonObject json = JsonParser.parseString(Files.readString(archive)).getAsJsonObject();
        // uma, at value 9, heads the standings, and the path holder at wipe time is named as
        // ascendant.
        assertEquals("uma", json.getAsJsonArray("standings").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("tom", json.get("ascendant").getAsString());
        // Only the online tom keeps a record after the wipe, reset to value 5 and path 0 with the
        // owner cleared.
        assertEquals(1, state().players.size());
        assertEquals("tom", data("tom").name);
        assertEquals(List.of(5, 0), List.of(data("tom").value, data("tom").secretPath));
        assertEquals("", state().secretPath1Owner);
    }
}
