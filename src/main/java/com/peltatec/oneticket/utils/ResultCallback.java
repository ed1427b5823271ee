package com.peltatec.oneticket.utils;

/**
 * Single-method callback that receives one result of type `T`.
 */
public interface ResultCallback<T> {
    void onResult2(T result);
}
