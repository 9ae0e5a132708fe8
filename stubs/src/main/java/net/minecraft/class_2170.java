// Stand-in for Minecraft's CommandManager (intermediary class_2170).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    public static final int field_31839 = 2;

    public enum class_5364 {
        DEDICATED
    }

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_5364.DEDICATED);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<class_2168> method_71774(int level) {
        return source -> source.level >= level;
    }

    /** Runs a typed command line; a syntax error goes to the source. */
    public void execute(class_2168 source, String line) {
        // Only syntax errors are caught here, and other exceptions reach the caller, whereas
        // Minecraft reports any failed command to the source.
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public List<String> complete(class_2168 source, String partial) {
        return dispatcher.complete(partial.startsWith("/") ? partial.substring(1) : partial, source);
    }
}
