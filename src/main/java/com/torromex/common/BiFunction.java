/*
 * Generic two-argument function whose single method maps a T and a U to an R.
 */
package com.torromex.common;

public interface BiFunction<T, U, R> {
    R aplly(T t, U u);
}
