// Stand-in for Fabric API's Event.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1269;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /**
     * Fabric has no such reset, and its listeners stay registered once added.
     */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }

    /** The first listener's result that is not pass wins, else pass. */
    public static <T> class_1269 firstResult(List<T> listeners, Function<T, class_1269> call) {
        for (T listener : listeners) {
            class_1269 result = call.apply(listener);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    }
}
