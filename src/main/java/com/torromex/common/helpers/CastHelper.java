/*
 * Casting helpers that return null rather than throwing when the object, including a null one, is
 * not of the requested type.
 */
package com.torromex.common.helpers;

public final class CastHelper {
    private CastHelper() {
    }

    public static <T> T as(Object obj, Class<T> cls) {
        return cls.isInstance(obj) ? cls.cast(obj) : null;
    }

    /**
     * Uses the binder's runtime class, so the binder must be non-null.
     */
    public static <T> T as(Object obj, T typeBinder) {
        //noinspection unchecked
        Class<T> cls = (Class<T>)typeBinder.getClass();
        return as(obj, cls);
    }
}
