// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(class_3218 world, String name, UUID uuid) {
        super(world, name, uuid, class_3218.SPAWN.field_1352, class_3218.SPAWN.field_1351, class_3218.SPAWN.field_1350);
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_2168 commandSource() {
        return new class_2168(world.method_8503(), this, world.method_8503().isOp(method_5820()) ? 4 : 0);
    }

    /** A dead player respawns at once, at full health and without effects, where the world spawns players. */
    @Override
    protected void onDeath() {
        // Minecraft instead leaves the player dead until its client asks to respawn.
        effects.clear();
        method_6033(method_6063());
        x = class_3218.SPAWN.field_1352;
        y = class_3218.SPAWN.field_1351;
        z = class_3218.SPAWN.field_1350;
        System.out.println(method_5820() + " respawned");
    }
}
