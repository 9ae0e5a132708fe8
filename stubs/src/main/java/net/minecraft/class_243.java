// Stand-in for Minecraft's Vec3d (intermediary class_243).
package net.minecraft;

public class class_243 {
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public double method_1022(class_243 other) {
        return method_1020(other).length();
    }

    public class_243 method_1020(class_243 other) {
        return new class_243(field_1352 - other.field_1352, field_1351 - other.field_1351, field_1350 - other.field_1350);
    }

    public class_243 method_1029() {
        double length = length();
        return length < 1.0E-5 ? new class_243(0, 0, 0) : method_1021(1 / length);
    }

    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    public double length() {
        return Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350);
    }

    @Override
    public String toString() {
        // Prints two decimals without brackets, while Minecraft prints the full values in
        // parentheses.
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", field_1352, field_1351, field_1350);
    }
}
