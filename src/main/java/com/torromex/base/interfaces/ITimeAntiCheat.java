/*
 * Source of the current time as a long value.
 */
package com.torromex.base.interfaces;

public interface ITimeAntiCheat {
    long getActualTime();
}
