// Stand-in for Minecraft's Entity (intermediary class_1297).
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    protected final class_3218 world;
    private final String name;
    private final UUID uuid;
    public double x, y, z;
    public class_243 velocity = new class_243(0, 0, 0);
    public boolean sneaking;
    public boolean onGround = true;
    public boolean inWater;
    public boolean inLava;
    public double field_6017;
    private final class_5819 random = new class_5819();

    public class_1297(class_3218 world, String name, UUID uuid, double x, double y, double z) {
        this.world = world;
        this.name = name;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public String method_5820() {
        return name;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_1923 method_31476() {
        return new class_1923((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5869() {
        return inWater;
    }

    public boolean method_5771() {
        return inLava;
    }

    public boolean method_5805() {
        // Always true here, while Minecraft's Entity counts as alive until it is removed.
        return true;
    }

    public void method_5762(double dx, double dy, double dz) {
        velocity = new class_243(velocity.field_1352 + dx, velocity.field_1351 + dy, velocity.field_1350 + dz);
    }

    public void method_5859(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Prints to standard output, which Minecraft's teleport does not.
        System.out.println(name + " teleported to " + new class_243(x, y, z));
    }

    public class_5819 method_59922() {
        return random;
    }

    public class_1937 method_73183() {
        return world;
    }

    public class_8109 method_48923() {
        return new class_8109();
    }

    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }
}
