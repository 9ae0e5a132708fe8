// Stand-in for Fabric API's UseBlockCallback.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>(listeners -> (player, world, hand, hit) ->
            Event.firstResult(listeners, l -> l.interact(player, world, hand, hit)));

    /**
     * The hit is an untyped Object here, while Fabric passes a BlockHitResult.
     */
    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, Object hit);
}
