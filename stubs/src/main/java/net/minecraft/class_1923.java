// Stand-in for Minecraft's ChunkPos (intermediary class_1923).
package net.minecraft;

public record class_1923(int x, int z) {
    public long method_8324() {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}
