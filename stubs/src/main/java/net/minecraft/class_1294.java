// Stand-in for Minecraft's StatusEffects (intermediary class_1294).
package net.minecraft;

public class class_1294 {
    /**
     * Only five of Minecraft's status effects exist here.
     */
    public static final class_6880<class_1291> field_5907 = of("resistance");
    public static final class_6880<class_1291> field_5926 = of("luck");
    public static final class_6880<class_1291> field_5910 = of("strength");
    public static final class_6880<class_1291> field_5924 = of("regeneration");
    public static final class_6880<class_1291> field_5905 = of("invisibility");

    private static class_6880<class_1291> of(String name) {
        return new class_6880<>(new class_1291(name));
    }
}
