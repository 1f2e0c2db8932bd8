/*
 * Keeps a millisecond clock as a base server time plus whole seconds of work time, counted from
 * tick() deltas given in seconds.
 */
package com.torromex.antiCheat;

class AppTimer implements IAppTimer {

    private float tickTime;
    private long serverTime;
    private long workTime;

    private void addWorkTime(long workTime) {
        this.workTime += workTime;
    }

    @Override
    public long getActualTime() {
        return serverTime + workTime;
    }

    void resetWorkTime(){
        workTime = 0;
    }

    void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Fractions carry over between calls. For example, 0.7 then 0.5 makes 1.2, which adds 1000 ms
     * and keeps 0.2; a total of 3.4 adds 3000 ms and keeps 0.4.
     */
    void tick(float delta){
        tickTime += delta;
        if(tickTime >=1f) {
            if (tickTime < 2f) {
                tickTime -= 1f;
                addWorkTime(1000);
                return;
            }
            long roundedTickTime = (long) tickTime;
            tickTime -= roundedTickTime;
            addWorkTime(roundedTickTime * 1000);
        }
    }
}
