package com.peltatec.oneticket.utils;

/**
 * Single-method callback that receives one result of type `T`.
 */
public interface ResultCallback<T> {
    void onResult2(T result);

    /** Callers deliver the result under this name too. */
    default void onResult(T result) {
        onResult2(result);
    }
}
