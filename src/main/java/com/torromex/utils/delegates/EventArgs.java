package com.torromex.utils.delegates;

/**
 * Base of the arguments an EventHandler receives.
 */
public class EventArgs
{
}
