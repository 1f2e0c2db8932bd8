/*
 * Measures how long the game was paused, in seconds, and keeps an app timer that advances from a
 * server-supplied time. When the local pause is short and not negative, calculateOfflineTime()
 * uses the local clock. Otherwise it asks the subclass's loadCurrentServerTime() for the server
 * time, and that callback anchors the timer and stores the offline time. tick() must be fed frame
 * deltas so that getAppTimer().getActualTime() keeps running between server loads. The pause
 * timestamps come from the ITimeWorker.
 */
package com.torromex.antiCheat;

import com.torromex.utils.delegates.Action;

public abstract class AntiCheatModule {

    /**
     * Upper bound, in seconds, for the constructor's maxPauseTime, so any larger argument is
     * clamped to 600.
     */
    private static final float MAX_AVAILABLE_PAUSE_TIME = 600f;

    private ITimeWorker timeWorker;
    private AppTimer appTimer = new AppTimer();

    private float offlineTime;

    private final float maxPauseTime;

    protected AntiCheatModule(ITimeWorker timeWorker, float maxPauseTime) {
        this.timeWorker = timeWorker;
        this.maxPauseTime = Math.min(maxPauseTime, MAX_AVAILABLE_PAUSE_TIME);
    }

    private float getLocalOfflineTime(){
        return getOfflineTime(System.currentTimeMillis(), timeWorker.getLastPauseLocalGameTime());
    }
    /**
     * Both arguments are millisecond timestamps. For example, from 125000 and to 65000 give 60.0
     * seconds; a negative result means from is earlier than to.
     */
    private float getOfflineTime(long from, long to){
        return (from - to)/1000f;
    }

    private float getServerOfflineTime(long from){
        float offlineTime = getOfflineTime(from, timeWorker.getLastPauseGameTime());
        return offlineTime;
    }

    public final void calculateOfflineTime(boolean forced,
                                     Runnable updateOfflineTimeHandler,
                                     Runnable onComplete,
                                     Runnable onFailed){

        boolean needUpdate = forced || isNeedUpdateServerTime();

        // On this branch the offline time and the timer are set only inside the loader's callback,
        // and onComplete and onFailed go only to the loader. The local branch below runs neither
        // of them and leaves the app timer unchanged.
        if (needUpdate){
            loadCurrentServerTime(forced, time -> {
                float serverOfflineTime = getServerOfflineTime(time);
                // Anchor the app timer at the last pause, from which the offline time is measured,
                // so that the offline tick brings getActualTime() to the server time. With no pause
                // before the server time (a first run gets no offline tick) it starts at the server
                // time.
                long lastPauseTime = timeWorker.getLastPauseGameTime();
                appTimer.setServerTime(lastPauseTime > 0 && lastPauseTime < time ? lastPauseTime : time);
                appTimer.resetWorkTime();
                offlineTime = serverOfflineTime;
                if (updateOfflineTimeHandler != null)
                    updateOfflineTimeHandler.run();
            }, onComplete, onFailed);
        }else{
            offlineTime = getLocalOfflineTime();
            if (updateOfflineTimeHandler != null)
                updateOfflineTimeHandler.run();
        }
    }

    public IAppTimer getAppTimer() {
        return appTimer;
    }

    public final float getOfflineTime() {
        return offlineTime;
    }

    public final boolean isNeedUpdateServerTime() {
        float offlineTime = getLocalOfflineTime();
        // With maxPauseTime 300, a local pause of -5 or 420 seconds returns true and 120 returns
        // false. A negative value means the device clock now reads earlier than the recorded
        // pause.
        if (offlineTime<0 || offlineTime > maxPauseTime)
            return true;
        return false;
    }

    protected abstract void loadCurrentServerTime(boolean force,
                                                  Action<Long> updateHandler,
                                                  Runnable onLoadComplete,
                                                  Runnable onLoadFailed);

    public final void tick(float delta){
        appTimer.tick(delta);
    }
}
