package com.evvelix.mlbluetoothsdk;

/**
 * Result of an SDK call: result is set on success, e on failure.
 */
@FunctionalInterface
public interface MLCommandCallback<T> {
    void result(T result, Exception e);
}
