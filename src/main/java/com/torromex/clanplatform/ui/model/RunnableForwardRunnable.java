/*
 * Wraps a Runnable and on run hands it to the static RequestsManager._lambda$null$36, doing
 * nothing else itself.
 */
package com.torromex.clanplatform.ui.model;

final class RunnableForwardRunnable implements Runnable
{
    private final Runnable arg$1;
    
    private RunnableForwardRunnable(final Runnable runnable) {
        this.arg$1 = runnable;
    }
    
    private static Runnable newInstance(final Runnable runnable) {
        return new RunnableForwardRunnable(runnable);
    }
    
    public static Runnable lambdaFactory$(final Runnable runnable) {
        return new RunnableForwardRunnable(runnable);
    }
    
    @Override
    public void run() {
        // Each run forwards the same wrapped Runnable, and this class does not call that Runnable
        // directly.
        RequestsManager._lambda$null$36(this.arg$1);
    }
}
