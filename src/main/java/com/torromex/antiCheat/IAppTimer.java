package com.torromex.antiCheat;

import com.torromex.base.interfaces.ITimeAntiCheat;

/**
 * The game's server-anchored clock. getActualTime() gives epoch milliseconds, as ITimeAntiCheat
 * says.
 */
public interface IAppTimer extends ITimeAntiCheat {
}
