// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): one JSON file per id.
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Path dir;
    private final Map<String, class_10741<?>> types = new HashMap<>();
    private final Map<String, class_18> states = new HashMap<>();

    public class_26(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        types.putIfAbsent(type.id(), type);
        return (T) states.computeIfAbsent(type.id(), id -> {
            Path file = dir.resolve(id + ".json");
            if (!Files.exists(file)) return type.constructor().get();
            try {
                return type.codec().decode(JsonParser.parseString(Files.readString(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty state through its type's codec. */
    public void save() throws IOException {
        Files.createDirectories(dir);
        for (class_10741<?> type : types.values()) {
            write(type);
        }
    }

    private <T extends class_18> void write(class_10741<T> type) throws IOException {
        @SuppressWarnings("unchecked")
        T state = (T) states.get(type.id());
        if (!state.dirty) return;
        // Writes pretty-printed JSON, where Minecraft writes compressed NBT files.
        Files.writeString(dir.resolve(type.id() + ".json"),
                new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode(state)));
        state.dirty = false;
    }
}
