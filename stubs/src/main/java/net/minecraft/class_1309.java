// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    public class_1799 mainHand = new class_1799(new class_1792("air"));
    private float health;

    public class_1309(class_3218 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
        health = method_6063();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    public float method_6063() {
        return (float) method_5996(class_5134.field_23716).getValue();
    }

    @Override
    public boolean method_5805() {
        return health > 0;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    public boolean method_6092(class_1293 instance) {
        // Always replaces any existing instance and returns true, while Minecraft keeps a stronger
        // or longer one and can refuse the effect.
        effects.put(instance.effect, instance);
        return true;
    }

    public boolean method_37222(class_1293 instance, class_1297 source) {
        return method_6092(instance);
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect) != null;
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.value()));
    }

    public class_1799 method_5998(class_1268 hand) {
        return mainHand;
    }

    /** One server tick: effects count down and health follows a lowered maximum. */
    public void tick() {
        effects.values().removeIf(effect -> !effect.tick());
        method_6033(health);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        // The full amount is taken here, while Minecraft first applies armor, resistance and the
        // hurt cooldown.
        method_6033(health - amount);
        System.out.println(method_5820() + " takes " + amount + " damage, health " + health + "/" + method_6063());
        if (health <= 0) {
            System.out.println(method_5820() + " died");
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
            onDeath();
        }
        return true;
    }

    protected void onDeath() {
        // Removed at once here, while Minecraft removes a dead entity after its death animation.
        world.entities.remove(this);
    }
}
