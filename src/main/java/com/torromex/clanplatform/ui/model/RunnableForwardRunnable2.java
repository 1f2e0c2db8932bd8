/*
 * Wraps a Runnable and on run passes it to the static RequestsManager._lambda$null$35, differing
 * from RunnableForwardRunnable only in that target method.
 */
package com.torromex.clanplatform.ui.model;

final class RunnableForwardRunnable2 implements Runnable
{
    private final Runnable arg$1;
    
    private RunnableForwardRunnable2(final Runnable runnable) {
        this.arg$1 = runnable;
    }
    
    private static Runnable newInstance(final Runnable runnable) {
        return new RunnableForwardRunnable2(runnable);
    }
    
    public static Runnable lambdaFactory$(final Runnable runnable) {
        return new RunnableForwardRunnable2(runnable);
    }
    
    @Override
    public void run() {
        // The wrapped Runnable is passed on here, not run, and the same reference goes out on
        // every call.
        RequestsManager._lambda$null$35(this.arg$1);
    }
}
