/*
 * Follows what changes as ticks pass: peaceful minutes turning into value, the activity check that
 * pauses idle players, and the Ascendant roll. It also covers the passive effects and max health
 * tied to value, the action bar, and the aura particles. Config keys passed to boot shorten the
 * waits; e.g. minutesToAdvanceNeutral 1 lets one 1200-tick minute raise a player one value. After
 * each run the tests read data, teams, packets, overlays and the world's particle and sound
 * counters.
 */
package com.fenronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class TickTest extends ServerTest {

    @Test
    void activePlayersAdvanceAndIdlePlayersArePaused() throws Exception {
        // Needs 2 chunks over a zero-minute window. The first player uses a block and moves 40
        // blocks, reaching value 6 in one minute.
        boot("\"minutesToAdvanceNeutral\":1,\"activityWindowMinutes\":0,\"activityChunksRequired\":2");
        run("join vic", "join wes", "join xan", "useblock vic", "move vic 40 64 0", "tick 1200");
        class_3222 vic = player("vic");
        assertEquals(6, data("vic").value);
        assertTrue(vic.chat.contains("\u00A7a[Karma] You have advanced to Value 6!"));
        assertTrue(vic.field_13987.sent.stream().anyMatch(p -> p.toString().equals("subtitle: \u00A77Your karma rises")));
        assertTrue(world().sounds.contains("field_14709"));
        assertEquals("karma_6", team("vic"));
        // In the second minute the player that moved and gained xp also reaches 6. The one that
        // never acted is paused, with no peaceful minutes counted.
        run("move xan 40 64 0", "xp xan 3", "tick 1200");
        assertEquals(6, data("xan").value);
        assertEquals("\u00A78[FenroNia] Progression paused. You must explore and be active.", last(player("wes").overlays));
        assertEquals(0, data("wes").totalPeacefulMinutes);
    }

    @Test
    void atValueTenOnlyTheSeasonTotalRises() throws Exception {
        // At the top value 10 a minute adds only to the season total; peacefulMinutes stays 0 and
        // value stays 10.
        boot("\"minutesToAdvanceOuter\":1");
        run("join yul", "/peace setvalue yul 10", "tick 1200");
        assertEquals(10, data("yul").value);
        assertEquals(0, data("yul").peacefulMinutes);
        assertEquals(1, data("yul").totalPeacefulMinutes);
    }

    @Test
    void aPeacefulMinuteAwakensTheAscendantPathForOnePlayerOnly() throws Exception {
        // Chance 1.0 gives the single path slot to the first player to finish a minute; the other,
        // finding it taken, just counts a normal peaceful minute.
        boot("\"ascendantPeacefulChance\":1.0");
        run("join zia", "join zak", "tick 1200");
        assertEquals(id("zia").toString(), state().secretPath1Owner);
        assertEquals(1, data("zia").secretPath);
        assertEquals("karma_ascendant", team("zia"));
        assertEquals(" \u00A7e[ASC]", main.server.method_3845().method_1164("zia").suffix.getString());
        assertTrue(main.server.console.contains("\u00A7c\u00A7l[!] A player has awakened the Ascendant Path!"));
        assertEquals(0, data("zak").secretPath);
        assertEquals(1, data("zak").peacefulMinutes);
    }

    @Test
    void passivesFollowTheValueAndRenewOnlyWhenNearlyOut() throws Exception {
        boot("");
        // Value 5 gives no effects and 20 max health.
        run("join abe", "tick 5");
        class_3222 abe = player("abe");
        assertTrue(abe.effects.isEmpty());
        assertEquals(20.0f, abe.method_6063());
        // Value 2 gives field_5910 at amplifier 0, and value 1 raises it to amplifier 1.
        run("/peace setvalue abe 2", "tick 5");
        assertEquals(0, abe.method_6112(class_1294.field_5910).amplifier);
        run("/peace setvalue abe 1", "tick 5");
        assertEquals(1, abe.method_6112(class_1294.field_5910).amplifier);
        // Value 9 gives field_5926 at amplifier 3 plus field_5907, and 28 max health.
        run("/peace setvalue abe 9", "tick 5");
        class_1293 luck = abe.method_6112(class_1294.field_5926);
        assertEquals(3, luck.amplifier);
        // 395 after five ticks means it was granted at 400 and not renewed every tick. After 300
        // more it reads 400 again, so it was renewed once it ran low.
        assertEquals(395, luck.method_5584());
        assertTrue(abe.method_6059(class_1294.field_5907));
        assertEquals(28.0f, abe.method_6063());
        run("tick 300");
        assertEquals(400, abe.method_6112(class_1294.field_5926).method_5584());
        // Max health follows a value change without a tick: 24 at 7 and 20 at 3.
        run("/peace setvalue abe 7");
        assertEquals(24.0f, abe.method_6063());
        run("/peace setvalue abe 3");
        assertEquals(20.0f, abe.method_6063());
        assertEquals(3.0, abe.method_5996(class_5134.field_23721).getValue());
        // The path holder loses every passive, and attribute field_23721 drops from 3.0 to 1.0.
        run("/peace setsecret abe 1", "tick 5");
        assertTrue(abe.effects.isEmpty());
        assertEquals(1.0, abe.method_5996(class_5134.field_23721).getValue());
    }

    @Test
    void actionBarShowsTheStandingEverySecond() throws Exception {
        boot("");
        run("join bea");
        data("bea").peacefulMinutes = 3;
        run("tick 20");
        // The bar shows value 5, 0 kills and the 3 peaceful minutes set just before.
        assertEquals("\u00A7f\u00A7lKarma: 5 \u00A78| \u00A7c\u2694 0 \u00A78| \u00A7a\uD83D\uDD4A 3m", last(player("bea").overlays));
        run("/peace setsecret bea 1", "tick 20");
        // A path holder gets the Ascendant bar with a labelled kill count in place of value and
        // minutes.
        assertEquals("\u00A76\u00A7l\u2726 ASCENDANT \u2726 \u00A78| \u00A7c\u2694 Kills: 0", last(player("bea").overlays));
    }

    @Test
    void auraShowsForValueZeroTenAndTheAscendantUnlessHidden() throws Exception {
        boot("");
        run("join cal", "join cam", "join cas", "/peace setvalue cal 0", "/peace setvalue cam 10", "/peace setsecret cas 1", "tick 10");
        // Value 0, value 10 and the path holder each add their own particle name, with counts 1, 3
        // and 2.
        assertEquals(Map.of("field_11209", 1, "field_28803", 3, "field_11220", 2), world().particles);
        // Crouching hides the value-0 aura, the field_5905 effect hides the value-10 one, and
        // auraParticles false after reload stops them all.
        run("sneak cal on", "tick 10");
        assertNull(world().particles.get("field_11209"));
        player("cam").method_6092(new class_1293(class_1294.field_5905, 100, 0, false, false, true));
        run("tick 10");
        assertFalse(world().particles.containsKey("field_28803"));
        writeConfig("{\"auraParticles\": false}");
        run("/peace reload", "tick 10");
        assertTrue(world().particles.isEmpty());
    }
}
