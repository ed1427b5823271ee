/*
 * Runs a consumer on a value only when the value is not null; a null value is skipped without a
 * call.
 */
package app.ui;

public final class NullableUtils {

    public static<T> void ifNotNull(T object, NonNullConsumer<T> consumer) {

        if (object != null) consumer.accept(object);

    }


    public interface NonNullConsumer<T> {

        void accept(T arg);

    }
}
