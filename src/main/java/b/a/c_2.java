/*
 * Holds the instance passed to `a` and returns that same object from every `get` call.
 */
package b.a;

public final class c_2<T> implements b_2<T> {
    private final T b_4;
    private static final c_2<Object> a = new c_2<>(null);

    private c_2(T instance) {
        this.b_4 = instance;
    }

    public static <T> b_2<T> a(T instance) {
        return new c_2<>(e_2.a(instance, "instance cannot be null"));
    }

    @Override
    public final T get() {
        return this.b_4;
    }
}
