// Stand-in for DataFixerUpper's RecordCodecBuilder: a record as a JSON object of its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private static <O> Codec<O> codec(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            fields.forEach(f -> f.write(value, object));
            return object;
        }, json -> make.apply(fields.stream().map(f -> f.field.decode(json.getAsJsonObject())).toArray()));
    }

    private void write(O value, JsonObject into) {
        field.encode(getter.apply(value), into);
    }

    public static final class Instance<O> {
        /**
         * Only groups of three and of thirteen fields exist here, while DFU has group for one to
         * sixteen fields.
         */
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                    RecordCodecBuilder<O, T3> t3) {
            return new P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12,
                RecordCodecBuilder<O, T13> t13) {
            return new P13<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13));
        }
    }

    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    public interface Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13);
    }

    @SuppressWarnings("unchecked")
    public record P3<O, T1, T2, T3>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return codec(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance,
                              Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, O> function) {
            return codec(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5],
                    (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12]));
        }
    }
}
