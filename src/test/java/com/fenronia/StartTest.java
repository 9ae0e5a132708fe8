/*
 * Covers what carries over between starts. Each new Main(dir) boots again over the same temporary
 * dir, so the config file and saved state one instance writes are read by the next. The first test
 * builds Main without boot, so no config exists yet and the defaults are written. The other two
 * check join and leave handling and that a saved PlayerData comes back unchanged.
 */
package com.fenronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenronia.config.PeaceConfig;
import com.fenronia.data.KarmaState;
import com.fenronia.manager.AbilityManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void firstStartWritesDefaultsLaterStartsReadEditsAndBadJsonKeepsDefaults() throws Exception {
        main = new Main(dir);
        String written = Files.readString(dir.resolve("config").resolve("fenronia.json"));
        // Compares JSON trees, so key order and whitespace in the written file do not matter.
        assertEquals(new Gson().toJsonTree(new PeaceConfig()), JsonParser.parseString(written));

        // The replace only takes effect if the written file contains exactly "arenaSeconds": 15
        // with one space after the colon; otherwise 42 is never read.
        writeConfig(written.replace("\"arenaSeconds\": 15", "\"arenaSeconds\": 42"));
        main = new Main(dir);
        assertEquals(42, PeaceConfig.get().arenaSeconds);

        // Unparsable JSON at start leaves the defaults, so arenaSeconds reads 15 again.
        writeConfig("{ arenaSeconds: ");
        main = new Main(dir);
        assertEquals(15, PeaceConfig.get().arenaSeconds);
    }

    @Test
    void joinGivesRecordTeamAndNoModifiersAndLeaveDropsTracking() throws Exception {
        boot("");
        run("join Dan");
        class_3222 dan = player("Dan");
        assertEquals("Dan", data("Dan").name);
        assertEquals("karma_5", team("Dan"));
        // At value 5 the suffix shows 5 in brackets and no karma_health modifier is present, so
        // max health stays 20.
        assertEquals(" \u00A78[\u00A775\u00A78]", main.server.method_3845().method_1164("Dan").suffix.getString());
        class_1324 health = dan.method_5996(class_5134.field_23716);
        assertFalse(health.method_6196(class_2960.method_60655("fenronia", "karma_health")));
        assertEquals(20.0f, dan.method_6063());

        run("/peace setsecret Dan 1", "sneak Dan on", "hold Dan wind_charge", "use Dan");
        assertTrue(AbilityManager.isMeteorArmed(dan));
        // Leaving drops the armed meteor as well as other tracking.
        run("leave Dan");
        assertFalse(AbilityManager.isMeteorArmed(dan));
    }

    @Test
    void savedStateComesBackOnTheNextStart() throws Exception {
        boot("");
        run("join erin", "join fay");
        KarmaState.PlayerData erin = data("erin");
        erin.value = 7;
        erin.peacefulMinutes = 3;
        erin.lastAbilityUse = 11L;
        erin.totalKills = 2;
        erin.totalPeacefulMinutes = 40;
        erin.killsMade = 4;
        erin.deaths = 5;
        erin.recentVictims.put(id("fay"), 99L);
        erin.secretPath = 1;
        erin.lastSecret1 = 12L;
        erin.lastSecret2 = 13L;
        erin.lastSecret3 = 14L;
        state().secretPath1Owner = id("erin").toString();
        state().killCooldownMs = 60_000L;
        // Serializing the record before the save and after the restart compares every PlayerData
        // field at once, including recentVictims and the three secret timestamps.
        String before = new Gson().toJson(erin);
        main.server.save();

        main = new Main(dir);
        assertEquals(before, new Gson().toJson(data("erin")));
        assertEquals("fay", data("fay").name);
        assertEquals(id("erin").toString(), state().secretPath1Owner);
        assertEquals(60_000L, state().killCooldownMs);
    }
}
