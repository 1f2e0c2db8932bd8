/*
 * Both fields are public and final: they are read directly and set once, in the constructor.
 */
package com.torromex.common;

/**
 * Two values held together.
 */
public class Pair<K, V> {
    public final K key;
    public final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
