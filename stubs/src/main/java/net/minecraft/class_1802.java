// Stand-in for Minecraft's Items (intermediary class_1802).
package net.minecraft;

import java.util.List;

public class class_1802 {
    public static final class_1792 field_8894 = new class_1792("blaze_rod");
    public static final class_1792 field_8614 = new class_1792("phantom_membrane");
    public static final class_1792 field_49098 = new class_1792("wind_charge");
    public static final class_1792 field_8076 = new class_1792("iron_bars");
    public static final class_1792 field_8711 = new class_1792("fermented_spider_eye");

    /**
     * Only five of Minecraft's items exist here, and byName makes a new item for any other name.
     */
    public static class_1792 byName(String name) {
        return List.of(field_8894, field_8614, field_49098, field_8076, field_8711).stream()
                .filter(item -> item.name().equals(name)).findFirst().orElse(new class_1792(name));
    }
}
