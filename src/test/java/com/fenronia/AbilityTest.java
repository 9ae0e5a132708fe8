/*
 * Drives item abilities through the scripted server and checks what each one leaves behind:
 * effects, overlays, particle and sound counters, velocity packets and health. Each test boots
 * with config keys, then sets karma value or secret path with /peace admin lines before crouching,
 * holding an item and using it, because the tests show the ability that fires depends on all of
 * these. The use helper calls the item-use callback directly so its returned result can be
 * compared. The script's use line runs the same action through Main.run and returns nothing to
 * check.
 */
package com.fenronia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenronia.manager.AbilityManager;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2743;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class AbilityTest extends ServerTest {

    /**
     * Invokes the combined listener of UseItemCallback for the named player, the overworld and
     * hand field_5808, so a test sees the result the listeners agree on rather than only their
     * side effects.
     */
    private class_1269 use(String name) {
        return UseItemCallback.EVENT.invoker().interact(player(name), world(), class_1268.field_5808);
    }

    /**
     * Passes null as the box and takes the first entity whose method_5820 equals the name; an
     * empty match makes get(0) throw, so the name must be joined or spawned first.
     */
    private float health(String name) {
        return world().method_8390(class_1309.class, null, e -> e.method_5820().equals(name)).get(0).method_6032();
    }

    @Test
    void huntersBloodAtValueZeroHasACooldownAndOtherwiseLeavesTheItemAlone() throws Exception {
        boot("");
        run("join hank", "/peace setvalue hank 0", "hold hank blaze_rod");
        class_3222 hank = player("hank");
        // Holding the rod without crouching must not fire the ability, so the callback gives
        // field_5811, the same result later checked for a stick and for value 5.
        assertEquals(class_1269.field_5811, use("hank"));
        // Crouching with the rod at value 0 fires the ability through the script's use line, whose
        // result is not inspected.
        run("sneak hank on", "use hank");
        assertEquals(1, hank.method_6112(class_1294.field_5924).amplifier);
        assertEquals(200, hank.method_6112(class_1294.field_5924).method_5584());
        assertEquals("\u00A7c[PvP] Hunter's Blood activated!", last(hank.overlays));
        assertEquals(20, world().particles.get("field_11209"));
        assertTrue(world().sounds.contains("field_14671"));
        run("use hank");
        // Accepts 599 or 600 seconds, leaving room for time that passes between the two uses.
        assertTrue(last(hank.overlays).matches("\u00A7cAbility on cooldown! Wait (599|600) seconds\\."));
        run("hold hank stick");
        assertEquals(class_1269.field_5811, use("hank"));
        // With value 5, the rod held again and crouching still on, the callback gives field_5811
        // again, so the ability is bound to value 0 and not to the item alone.
        run("/peace setvalue hank 5", "hold hank blaze_rod");
        assertEquals(class_1269.field_5811, use("hank"));
    }

    @Test
    void vanishAtValueTenHidesTheAura() throws Exception {
        boot("");
        run("join iris", "/peace setvalue iris 10", "sneak iris on", "hold iris phantom_membrane", "use iris");
        assertEquals(600, player("iris").method_6112(class_1294.field_5905).method_5584());
        // The ability gave field_5905 for 600 ticks; while it lasts, the value-10 particle
        // field_28803 must not be counted even after crouching stops.
        run("sneak iris off", "tick 10");
        assertFalse(world().particles.containsKey("field_28803"));
    }

    @Test
    void thePathReplacesTheKarmaAbilities() throws Exception {
        boot("");
        // Secret path 1 on top of value 0 makes the value-0 setup give field_5811 with no
        // field_5924, so the path's abilities take the place of the karma ones.
        run("join jade", "/peace setvalue jade 0", "/peace setsecret jade 1", "sneak jade on", "hold jade blaze_rod");
        assertEquals(class_1269.field_5811, use("jade"));
        assertFalse(player("jade").method_6059(class_1294.field_5924));
    }

    @Test
    void skyDropTurnsTheLandingIntoAMeteorThatSparesFriends() throws Exception {
        boot("");
        run("join kai", "join kurt", "/peace setsecret kai 1", "move kurt 3 64 0", "spawn pet kdog 2 64 0",
                "spawn villager kvil 2 64 1", "spawn animal kcow 1 64 2", "spawn animal kfar 20 64 0",
                "sneak kai on", "hold kai wind_charge", "use kai");
        // Scans the packets recorded on field_13987 for a class_2743 whose field_1351 component is
        // exactly 2.5, the launch sent by the wind-charge ability.
        assertTrue(player("kai").field_13987.sent.stream().anyMatch(p -> p instanceof class_2743 v && v.velocity().field_1351 == 2.5));
        run("fall kai 10");
        // The first landing spares the caster, takes 10 from the nearby player and animal, and
        // leaves the pet, the villager and the animal 20 blocks away at full health.
        assertEquals(List.of(20f, 10f, 10f, 20f, 20f, 20f),
                List.of(health("kai"), health("kurt"), health("kcow"), health("kdog"), health("kvil"), health("kfar")));
        run("fall kai 10");
        // The second fall, with nothing armed, costs the caster 7, so only the first landing was
        // absorbed.
        assertEquals(13f, health("kai"));
        run("use kai");
        assertTrue(last(player("kai").overlays).startsWith("\u00A7cSecret Ability on cooldown!"));
        // After a cooldown reset and a new launch, a 3-block landing in water leaves the nearby
        // player at 10, so that landing deals no meteor damage.
        run("/peace resetcooldowns kai", "use kai", "fall kai 3 water");
        assertEquals(10f, health("kurt"));
        run("tick");
        assertEquals(1, data("kurt").deaths);
    }

    @Test
    void theArenaKeepsTrappedPlayersInAndOthersOutUntilItEnds() throws Exception {
        boot("\"arenaSeconds\":1");
        // Traps the player 2 blocks from the caster but not the one 20 away; the trapped one,
        // moving out to 1010, is held at 1000, and the outsider moving in to 1001 is pushed to
        // 1005.5.
        run("join lana", "join lars", "join liv", "move lana 1000 64 0", "move lars 1002 64 0", "move liv 1020 64 0",
                "/peace setsecret lana 1", "sneak lana on", "hold lana iron_bars", "use lana",
                "move lars 1010 64 0", "move liv 1001 64 0", "tick 5");
        assertEquals(List.of(1000.0, 1005.5), List.of(player("lars").x, player("liv").x));
        assertEquals(8, world().particles.get("field_11240"));
        // arenaSeconds is 1 and the wait is 1100 ms of real time, so the arena has ended and the
        // earlier captive may now move to 1010.
        Thread.sleep(1100);
        run("tick", "move lars 1010 64 0", "tick");
        assertEquals(1010.0, player("lars").x);
    }

    @Test
    void antiHealStopsHealingOfPlayersInReachButNotDamage() throws Exception {
        boot("");
        // The 5-point hit drops the nearby player to 15 before the aura is used, so the later heal
        // can be seen to fail.
        run("join mia", "join moe", "join mel", "/peace setsecret mia 1", "move moe 5 64 0", "move mel 40 64 0",
                "hit mia moe 5", "sneak mia on", "hold mia fermented_spider_eye", "use mia");
        assertEquals("\u00A72Your regeneration has been corrupted!", last(player("moe").overlays));
        // Neither the player 40 blocks away nor the caster lands in antiHealVictims.
        assertFalse(AbilityManager.antiHealVictims.containsKey(id("mel")));
        assertFalse(AbilityManager.antiHealVictims.containsKey(id("mia")));
        // Healing 20 leaves the victim at 15, while a 3-point hit still lowers it to 12.
        run("heal moe 20", "tick");
        assertEquals(15f, health("moe"));
        run("hit mia moe 3", "tick");
        assertEquals(12f, health("moe"));
        // An effect field_5924 added directly to a victim is gone after one tick, so the aura
        // strips it as well.
        player("moe").method_6092(new class_1293(class_1294.field_5924, 100, 1, false, false, true));
        run("tick");
        assertFalse(player("moe").method_6059(class_1294.field_5924));
    }
}
