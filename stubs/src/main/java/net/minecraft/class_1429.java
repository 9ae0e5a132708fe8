// Stand-in for Minecraft's AnimalEntity (intermediary class_1429).
package net.minecraft;

import java.util.UUID;

public class class_1429 extends class_1309 {
    public class_1429(class_3218 world, String name, double x, double y, double z) {
        super(world, name, UUID.randomUUID(), x, y, z);
    }
}
