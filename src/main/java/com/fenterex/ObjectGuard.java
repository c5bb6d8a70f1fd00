/*
 * Provides one instance, created eagerly; the private constructor stops other instances.
 */
package com.fenterex;

public final class ObjectGuard {
    private static final ObjectGuard instance = new ObjectGuard();

    private ObjectGuard() {
    }

    public static ObjectGuard getInstance() {
        return instance;
    }
}
