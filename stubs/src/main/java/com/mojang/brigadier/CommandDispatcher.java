// Stand-in for Brigadier's CommandDispatcher: runs a typed line against the tree and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Brigadier's register builds the builder and returns the resulting LiteralCommandNode; this
     * stub adds the builder itself under the root and returns it.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        // Splits on spaces so each argument parses one word, whereas Brigadier hands argument
        // types a reader over the rest of the input, letting quoted and greedy arguments contain
        // spaces.
        for (String word : input.trim().split(" +")) {
            node = step(node, word, source, arguments);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input.trim());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last word of a partial line: literal names, or the argument's suggestions. */
    @SuppressWarnings("unchecked")
    public List<String> complete(String partial, S source) {
        int start = partial.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        List<String> result = new ArrayList<>();
        try {
            ArgumentBuilder<S, ?> node = root;
            for (String word : partial.substring(0, start).trim().split(" +")) {
                if (!word.isEmpty()) node = step(node, word, source, arguments);
            }
            for (ArgumentBuilder<S, ?> child : node.getChildren(source)) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().startsWith(partial.substring(start))) result.add(literal.getLiteral());
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                    result.addAll(((SuggestionProvider<S>) argument.getSuggestionsProvider()).getSuggestions(new CommandContext<>(source, arguments),
                            new SuggestionsBuilder(partial, start)).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return result;
    }

    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = node.getChildren(source);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) return child;
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
