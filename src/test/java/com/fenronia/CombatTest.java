/*
 * Checks karma bookkeeping around hits, kills and deaths by scripting players and then reading
 * PlayerData fields, team names, health and the chat or overlay lines. Fields are set on data(...)
 * before a script line to set up a case, such as peaceful minutes to lose or a victim's existing
 * kill count. Boot forces both Ascendant chances to 0, so kills only roll the path where a test
 * sets ascendantKillChance.
 */
package com.fenronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenronia.manager.AbilityManager;

import java.util.List;

import net.minecraft.class_1303;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class CombatTest extends ServerTest {

    @Test
    void aHitResetsPeacefulMinutesAndSaysSoOnlyWhenThereWereAny() throws Exception {
        boot("");
        run("join bart", "join bert");
        data("bart").peacefulMinutes = 4;
        run("hit bart bert");
        assertEquals(0, data("bart").peacefulMinutes);
        assertEquals("\u00A7c[Karma] Your violent actions reset your peaceful timer!", last(player("bart").overlays));
        assertEquals(19.0f, player("bert").method_6032());
        // Peaceful minutes are now 0, so the next hit shows the standing overlay instead of the
        // reset message.
        run("tick 20", "hit bart bert");
        assertTrue(last(player("bart").overlays).startsWith("\u00A7f\u00A7lKarma: 5"));
    }

    @Test
    void aKillLowersTheKillersKarmaAndTheVictimRecovers() throws Exception {
        boot("");
        run("join cora", "join cole", "join cyd");
        data("cole").totalKills = 1;
        data("cole").value = 4;
        // The victim starts at value 4 with one kill. The killer drops from 5 to 4 with one kill
        // made, and the victim's death clears its totalKills to 0, raises its value to 5 and
        // restores health to 20.
        run("kill cora cole");
        class_3222 cora = player("cora");
        assertEquals(List.of(4, 1, 1), List.of(data("cora").value, data("cora").totalKills, data("cora").killsMade));
        assertTrue(cora.chat.contains("\u00A74[Karma] Your path darkens. Your Karma dropped to 4"));
        assertEquals("karma_4", team("cora"));
        assertEquals(List.of(1, 0, 5), List.of(data("cole").deaths, data("cole").totalKills, data("cole").value));
        assertEquals(20.0f, player("cole").method_6032());
        // The same victim again falls under the Worthy Prey cooldown, so totalKills stays 1.
        run("kill cora cole");
        assertEquals("\u00A78[Karma] Worthy Prey Cooldown: You recently hunted this player. No progression awarded.", last(cora.chat));
        assertEquals(1, data("cora").totalKills);
        // From value 7 a kill lowers it to 6 with the 'Blood on your hands' line, not the 'path
        // darkens' one seen when dropping from 5 to 4.
        data("cora").value = 7;
        run("kill cora cyd");
        assertEquals(6, data("cora").value);
        assertTrue(cora.chat.contains("\u00A7c[Karma] Blood on your hands. Your Karma dropped to 6"));
    }

    @Test
    void aKillCanAwakenThePathAndTheHoldersKillsChangeNothing() throws Exception {
        // The key is appended after boot's own 0 for the same key, and the test relies on the
        // later 1.0 taking effect, so the first kill awakens the path.
        boot("\"ascendantKillChance\":1.0");
        run("join dina", "join dora", "join dex", "kill dina dora");
        assertEquals(id("dina").toString(), state().secretPath1Owner);
        assertEquals("karma_ascendant", team("dina"));
        // The holder's second kill changes neither value nor totalKills and adds no recentVictims
        // entry, though the first, awakening kill was recorded.
        run("kill dina dex");
        assertEquals(List.of(5, 0), List.of(data("dina").value, data("dina").totalKills));
        assertTrue(data("dina").recentVictims.containsKey(id("dora")));
        assertFalse(data("dina").recentVictims.containsKey(id("dex")));
    }

    @Test
    void aDeathWithoutKillerCountsADeathAndDropsCombatState() throws Exception {
        boot("");
        // Arms the meteor first so the death can be shown to disarm it.
        run("join edda", "/peace setsecret edda 1", "sneak edda on", "hold edda wind_charge", "use edda");
        data("edda").totalKills = 2;
        assertTrue(AbilityManager.isMeteorArmed(player("edda")));
        run("die edda");
        // A death with no killer counts a death but keeps totalKills at 2, unlike a death by
        // another player, which cleared the victim's kills above.
        assertEquals(List.of(1, 2), List.of(data("edda").deaths, data("edda").totalKills));
        assertFalse(AbilityManager.isMeteorArmed(player("edda")));
    }

    @Test
    void theKillerIsToldWhenTheCooldownRunsDownAndExpires() throws Exception {
        boot("");
        run("join finn", "join fred", "kill finn fred", "tick 20");
        List<String> chat = player("finn").chat;
        int before = chat.size();
        // setcooldown 1 shortens the world cooldown to one minute; over the next two 20-tick steps
        // the one-minute reminder must appear exactly once.
        run("/peace setcooldown 1", "tick 20", "tick 20");
        assertEquals(1, chat.stream().filter(l -> l.equals("\u00A7e[Karma] 1 minute(s) remaining until you can hunt fred again.")).count());
        run("/peace setcooldown 0", "tick 20");
        assertEquals("\u00A7a[Karma] Your kill cooldown for fred has expired! They are fair game.", last(chat));
        assertEquals(before + 4, chat.size());
        // Once the cooldown has expired the same victim counts again, so totalKills becomes 2.
        run("kill finn fred");
        assertEquals(2, data("finn").totalKills);
    }

    @Test
    void lowKarmaKillersGetExperienceFromAnimals() throws Exception {
        boot("");
        // At value 5 the cow kill drops no orb. At value 4 one orb worth 1 or 2 points appears.
        // With secret path 1 no further orb spawns, so the count stays at 1.
        run("join gus", "spawn animal cow1 1 64 1", "kill gus cow1");
        assertTrue(world().method_8390(class_1303.class, null, e -> true).isEmpty());
        run("/peace setvalue gus 4", "spawn animal cow2 1 64 1", "kill gus cow2");
        List<class_1303> orbs = world().method_8390(class_1303.class, null, e -> true);
        assertEquals(1, orbs.size());
        assertTrue(orbs.get(0).points == 1 || orbs.get(0).points == 2);
        run("/peace setsecret gus 1", "spawn animal cow3 1 64 1", "kill gus cow3");
        assertEquals(1, world().method_8390(class_1303.class, null, e -> true).size());
    }
}
