/*
 * Null-safe dispatch helpers. Each method forwards its arguments to the given listener, handler,
 * callback or runnable only when that target is not null, and otherwise does nothing.
 */
package com.torromex.utils.delegates;

public final class DelegateHelper
{
	/**
	 * Throws so that even reflective instantiation of this helper class fails.
	 */
	private DelegateHelper()
	{
		throw new RuntimeException();
	}


	public static <T1, T2> void invoke(Action2<T1, T2> listener, T1 p1, T2 p2)
	{
		if(listener != null)
		{
			listener.invoke(p1, p2);
		}
	}

	public static <T> void invoke(Action<T> listener, T arg)
	{
		if(listener != null)
		{
			listener.invoke(arg);
		}
	}

	public static <T extends EventArgs> void invoke(EventHandler<T> handler, Object sender, T args)
	{
		if(handler != null)
		{
			handler.invoke(sender, args);
		}
	}

	public static <T> void onFail(Callback callback, int errorCode, String errorMessage)
	{
		if(callback != null)
		{
			callback.onFail(errorCode, errorMessage);
		}
	}

	public static void run(Runnable runner)
	{
		if(runner != null)
		{
			runner.run();
		}
	}
}
