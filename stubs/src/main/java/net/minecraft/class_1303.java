// Stand-in for Minecraft's ExperienceOrbEntity (intermediary class_1303).
package net.minecraft;

import java.util.UUID;

public class class_1303 extends class_1297 {
    public final int points;

    private class_1303(class_3218 world, class_243 pos, int points) {
        super(world, "experience_orb", UUID.randomUUID(), pos.field_1352, pos.field_1351, pos.field_1350);
        this.points = points;
    }

    public static void method_31493(class_3218 world, class_243 pos, int points) {
        // Spawns one orb here, while Minecraft splits the points across orbs and merges them into
        // nearby ones.
        world.entities.add(new class_1303(world, pos, points));
        System.out.println("experience orb of " + points + " point(s) at " + pos);
    }
}
