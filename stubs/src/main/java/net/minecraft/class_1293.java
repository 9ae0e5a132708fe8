// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293).
package net.minecraft;

public class class_1293 {
    public final class_6880<class_1291> effect;
    public final int amplifier;
    private int duration;

    /**
     * The three flags are dropped; Minecraft keeps them.
     */
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect.value().name() + " " + (amplifier + 1) + " (" + duration + " ticks)";
    }
}
