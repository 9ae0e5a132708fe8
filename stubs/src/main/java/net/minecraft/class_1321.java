// Stand-in for Minecraft's TameableEntity (intermediary class_1321); the console spawns them tamed.
package net.minecraft;

public class class_1321 extends class_1429 {
    /**
     * Starts tamed; Minecraft's tameable entities start untamed.
     */
    public boolean tamed = true;

    public class_1321(class_3218 world, String name, double x, double y, double z) {
        super(world, name, x, y, z);
    }

    public boolean method_6181() {
        return tamed;
    }
}
