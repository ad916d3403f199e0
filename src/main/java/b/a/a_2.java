/*
 * Caches the first result of a delegate's `get` behind double-checked locking: the volatile `d`
 * holds the sentinel `b_4` until a value is stored, and only a thread that still finds the
 * sentinel under the lock calls the delegate. If `d` already holds a different value that is not a
 * `d_2` when the delegate returns, `get` throws instead of overwriting it. The static `a` returns
 * a delegate that is already this wrapper as is.
 */
package b.a;

public final class a_2<T> implements javax.a.a_2<T> {
    private static final Object b_4 = new Object();
    private volatile javax.a.a_2<T> c;
    private volatile Object d = b_4;

    private a_2(javax.a.a_2<T> delegate) {
        assert delegate != null;

        this.c = delegate;
    }

    public static <P extends javax.a.a_2<T>, T> javax.a.a_2<T> a(P delegate) {
        e_2.a(delegate);
        return delegate instanceof a_2 ? delegate : new a_2<T>(delegate);
    }

    @Override
    public final T get() {
        Object result = this.d;
        if (result == b_4) {
            synchronized(this) {
                result = this.d;
                if (result == b_4) {
                    result = this.c.get();
                    Object current = this.d;
                    // A value stored during the call above means the provider was re-entered.
                    boolean recursive = false;
                    if (current != b_4) {
                        if (!(current instanceof d_2)) {
                            recursive = true;
                        }
                    }

                    if (recursive && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". " + "This is likely due to a circular dependency.");
                    }

                    this.d = result;
                    // Once the value is stored the delegate is released, and later calls read `d`
                    // without taking the lock.
                    this.c = null;
                }
            }
        }

        return (T) result;
    }
}
