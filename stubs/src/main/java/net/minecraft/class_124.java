// Stand-in for Minecraft's Formatting (intermediary class_124).
package net.minecraft;

public enum class_124 {
    /**
     * Only seven of Minecraft's formatting codes exist here.
     */
    field_1079('4'), field_1065('6'), field_1061('c'), field_1054('e'), field_1068('f'), field_1060('a'), field_1075('b');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
