// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final double base;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_1320 attribute) {
        this.base = attribute.base();
    }

    public boolean method_6196(class_2960 id) {
        return modifiers.containsKey(id);
    }

    public class_1322 method_6199(class_2960 id) {
        return modifiers.get(id);
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    public void method_26835(class_1322 modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public double getValue() {
        // Adds every modifier to the base whatever its operation, whereas Minecraft also applies
        // multiplying operations and clamps the result.
        return base + modifiers.values().stream().mapToDouble(class_1322::comp_2449).sum();
    }
}
