/*
 * Holds one banner's shown state and schedules reminders that turn it on again after a set period;
 * priority, period and default type come from its BannerData. Jackson writes the active flag, type
 * and both remind times, and a saved Banner passed to the two-argument constructor carries only
 * its remind times into a new instance. checkReminding is driven with the current time, and
 * setActive tells the listener, if one is set, whenever the flag really changes.
 */
package com.torromex.clanplatform.ui.banners.viewModel;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Banner
{
    @JsonProperty
    private boolean active;
    private Listener listener;
    @JsonProperty
    private BannerType type;
    private boolean remindEnabled = true;
    private BannerData data;
    @JsonProperty
    private long lastRemindTime;
    @JsonProperty
    private long nextRemindTime;

    private Banner()
    {

    }

    public Banner(BannerData data)
    {
        this.data = data;
    }

    /**
     * Only the remind times are restored from savedState; active and type start fresh, so getType
     * falls back to the data's type.
     */
    public Banner(BannerData data, Banner savedState)
    {
        this(data);

        if(savedState != null)
        {
            lastRemindTime = savedState.lastRemindTime;
            nextRemindTime = savedState.nextRemindTime;
        }
    }

    /**
     * Does nothing when reminders are off or the period is zero or less. Otherwise a scheduled
     * time strictly earlier than now fires: it records now, activates the banner and clears the
     * schedule, and the second check then reschedules. Example with a 60000 ms period: at t=1000
     * and no schedule, next becomes 61000; at t=62000 it fires, last becomes 62000 and next
     * 122000; at exactly t=61000 nothing fires.
     */
    public void checkReminding(long curTimeMillis)
    {
        long remindPeriodMillis = data.getRemindPeriodMillis();
        if (remindEnabled && remindPeriodMillis > 0)
        {
            if (nextRemindTime > 0 && nextRemindTime < curTimeMillis)
            {
                lastRemindTime = curTimeMillis;
                nextRemindTime = 0;
                setActive(true);
            }

            if (nextRemindTime <= 0)
            {
                nextRemindTime = curTimeMillis + remindPeriodMillis;
            }
        }
    }

    @JsonIgnore
    public long getLastRemindTime()
    {
        return lastRemindTime;
    }

    @JsonIgnore
    public Banner.Listener getListener()
    {
        return listener;
    }

    @JsonIgnore
    public long getNextRemindTime()
    {
        return nextRemindTime;
    }

    @JsonIgnore
    public int getPriority()
    {
        return data.getPriority();
    }

    @JsonGetter
    public BannerType getType()
    {
        // A type read from saved JSON wins; otherwise the configured type is used.
        return type != null ? type : data.getType();
    }

    @JsonIgnore
    public boolean isActive()
    {
        return active;
    }

    @JsonIgnore
    public boolean isRemindEnabled()
    {
        return remindEnabled;
    }

    @JsonIgnore
    public void setActive(boolean active)
    {
        // The listener hears only real changes, so repeated setActive(true) calls notify once.
        if (this.active != active)
        {
            this.active = active;
            if (this.listener != null)
            {
                this.listener.onActiveChanged(active);
            }
        }
    }

    @JsonIgnore
    public void setListener(Banner.Listener listener)
    {
        this.listener = listener;
    }

    @JsonIgnore
    public void setRemindEnabled(boolean remindEnabled)
    {
        this.remindEnabled = remindEnabled;
    }

    public interface Listener
    {
        void onActiveChanged(boolean active);
    }
}
