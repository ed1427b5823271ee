package app.util;

/**
 * Fixed-capacity LIFO pool; items[0..size) hold the pooled objects and the slots above size stay
 * null.
 */
public class ObjectPool <T> implements Pool<T> {
    public final Object[] items;
    public int size;

    /**
     * Creates a bounded pool with the specified maximum number of objects.
     *
     * @param maxSize The max number of objects to store in the pool.
     */
    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxSize];
    }

    @Override
    public boolean release(T instance) {
        // Identity check over the held items: releasing the same instance twice throws instead of
        // storing it twice.
        for (int i = 0; i < size; i++) {
            if (items[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size < items.length) {
            items[size++] = instance;
            return true;
        }
        // Pool full: the instance is not kept, and the caller still owns it.
        return false;
    }

    @Override
    public T acquire() {
        if (size > 0) {
            int lastIndex = size - 1;
            Object item = items[lastIndex];
            // Clear the slot so the pool stops referencing an object it has handed out.
            items[lastIndex] = null;
            size = lastIndex;
            return (T) item;
        }
        // Empty pool gives null; callers must create a new object.
        return null;
    }
}
