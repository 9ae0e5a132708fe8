// Stand-in for Minecraft's DamageTypes (intermediary class_8111).
package net.minecraft;

public class class_8111 {
    public static final class_5321<class_8111> field_42345 = new class_5321<>("fall");
    public static final class_5321<class_8111> PLAYER_ATTACK = new class_5321<>("player");
    public static final class_5321<class_8111> GENERIC = new class_5321<>("generic");
}
