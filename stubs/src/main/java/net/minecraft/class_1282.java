// Stand-in for Minecraft's DamageSource (intermediary class_1282).
package net.minecraft;

public record class_1282(class_5321<class_8111> type, class_1297 attacker) {
    public boolean method_49708(class_5321<class_8111> key) {
        return type.equals(key);
    }

    public class_1297 method_5529() {
        return attacker;
    }
}
