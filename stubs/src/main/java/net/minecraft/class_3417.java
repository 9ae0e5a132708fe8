// Stand-in for Minecraft's SoundEvents (intermediary class_3417); each constant is named by its field.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14709 = new class_3414("field_14709");
    public static final class_3414 field_19344 = new class_3414("field_19344");
    public static final class_3414 field_14671 = new class_3414("field_14671");
    public static final class_3414 field_15238 = new class_3414("field_15238");
    public static final class_3414 field_14702 = new class_3414("field_14702");
    public static final class_3414 field_14981 = new class_3414("field_14981");
    public static final class_3414 field_14792 = new class_3414("field_14792");
    public static final class_6880<class_3414> field_15152 = new class_6880<>(new class_3414("field_15152"));
}
