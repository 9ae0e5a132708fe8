// Stand-in for Minecraft's Team (intermediary class_268).
package net.minecraft;

public class class_268 {
    private final String name;
    public class_124 color;
    public class_2561 suffix = class_2561.method_43470("");
    /**
     * Starts false here; Minecraft teams start with this true.
     */
    public boolean showFriendlyInvisibles;
    public boolean friendlyFire = true;

    public class_268(String name) {
        this.name = name;
    }

    public String method_1197() {
        return name;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    public void method_1139(class_2561 suffix) {
        this.suffix = suffix;
    }

    public void method_1143(boolean show) {
        this.showFriendlyInvisibles = show;
    }

    public void method_1135(boolean allowed) {
        this.friendlyFire = allowed;
    }
}
