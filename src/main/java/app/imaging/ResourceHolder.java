/*
 * Holds one value as a v_2 resource that returns it unchanged, reports size 1 and does nothing in
 * c().
 */
package app.imaging;

import x2.v_2;

public class ResourceHolder<T> implements v_2<T> {
    public final T value;

    public ResourceHolder(T value) {
        n8.b_2.o(value);
        this.value = value;
    }

    @Override
    public final Class<T> d() {
        // Reports the value's runtime class, which may be a subclass of T.
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public final int a() {
        return 1;
    }

    @Override
    public final void c() {
    }
}
