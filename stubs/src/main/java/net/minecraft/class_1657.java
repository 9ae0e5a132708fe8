// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1657 extends class_1309 {
    public int field_7495;
    public final List<String> chat = new ArrayList<>();
    public final List<String> overlays = new ArrayList<>();

    public class_1657(class_3218 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
    }

    public void method_7353(class_2561 text, boolean overlay) {
        String line = text.getString();
        if (!overlay) {
            chat.add(line);
        } else if (overlays.isEmpty() || !overlays.get(overlays.size() - 1).equals(line)) {
            overlays.add(line);
        } else {
            return;
        }
        System.out.println("[" + method_5820() + "]" + (overlay ? " (action bar) " : " ") + line);
    }

    public boolean method_7256(class_1657 other) {
        class_2995 scoreboard = world.method_8503().method_3845();
        class_268 team = scoreboard.method_1164(method_5820());
        return team == null || team != scoreboard.method_1164(other.method_5820()) || team.friendlyFire;
    }
}
