// Stand-in for Minecraft's ServerScoreboard (intermediary class_2995).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2995 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> holders = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        // An existing team of that name is replaced here, while Minecraft throws instead.
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public class_268 method_1164(String holder) {
        return holders.get(holder);
    }

    public boolean method_1172(String holder, class_268 team) {
        holders.put(holder, team);
        return true;
    }

    public void method_1157(String holder, class_268 team) {
        holders.remove(holder, team);
    }
}
