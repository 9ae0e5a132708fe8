// Stand-in for Minecraft's ParticleTypes (intermediary class_2398); each constant is named by its field.
package net.minecraft;

public record class_2398(String name) {
    public static final class_2398 field_11220 = new class_2398("field_11220");
    public static final class_2398 field_11209 = new class_2398("field_11209");
    public static final class_2398 field_28803 = new class_2398("field_28803");
    public static final class_2398 field_11233 = new class_2398("field_11233");
    public static final class_2398 field_17430 = new class_2398("field_17430");
    public static final class_2398 field_23114 = new class_2398("field_23114");
    public static final class_2398 field_11221 = new class_2398("field_11221");
    public static final class_2398 field_11240 = new class_2398("field_11240");
    public static final class_2398 field_11249 = new class_2398("field_11249");
}
