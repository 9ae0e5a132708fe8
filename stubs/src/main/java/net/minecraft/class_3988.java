// Stand-in for Minecraft's MerchantEntity (intermediary class_3988).
package net.minecraft;

import java.util.UUID;

public class class_3988 extends class_1309 {
    public class_3988(class_3218 world, String name, double x, double y, double z) {
        super(world, name, UUID.randomUUID(), x, y, z);
    }
}
