// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    private final class_3222 player;
    public final List<class_2596> sent = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    public void method_14364(class_2596 packet) {
        // Records and prints the packet instead of sending it.
        sent.add(packet);
        System.out.println("[" + player.method_5820() + "] " + packet);
    }
}
