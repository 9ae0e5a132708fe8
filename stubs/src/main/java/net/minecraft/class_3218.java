// Stand-in for Minecraft's ServerWorld (intermediary class_3218).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public static final class_243 SPAWN = new class_243(0, 64, 0);

    private final MinecraftServer server;
    private final class_26 stateManager;
    public final List<class_1297> entities = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public final Map<String, Integer> particles = new TreeMap<>();

    public class_3218(MinecraftServer server, class_26 stateManager) {
        this.server = server;
        this.stateManager = stateManager;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return field_25179;
    }

    public List<class_3222> method_18456() {
        return method_8390(class_3222.class, null, player -> true);
    }

    /** Entities of that class whose position is inside the box (any position for a null box) and that pass the filter. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            // Tests only the entity's position, while Minecraft takes any entity whose bounding
            // box intersects the box.
            if (type.isInstance(entity) && (box == null || box.contains(entity.x, entity.y, entity.z))
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound.name());
        System.out.println("sound " + sound.name() + " at " + new class_243(x, y, z));
    }

    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        method_43128(except, x, y, z, sound.value(), category, volume, pitch);
    }

    public int method_65096(class_2398 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only tallies particles by name and returns the requested count, while Minecraft sends
        // them to nearby players and returns how many received them.
        particles.merge(particle.name(), count, Integer::sum);
        return count;
    }

    public class_26 method_17983() {
        return stateManager;
    }
}
