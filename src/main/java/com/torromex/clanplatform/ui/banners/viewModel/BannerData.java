/*
 * Jackson-mapped banner settings: priority, reminder interval in seconds and banner type, read by
 * Banner.
 */
package com.torromex.clanplatform.ui.banners.viewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerData
{
    @JsonProperty("priority")
    private int priority;
    @JsonProperty("remind_interval")
    private long remindInterval;
    @JsonProperty("type")
    private BannerType type;

    int getPriority()
    {
        return priority;
    }

    long getRemindPeriodMillis()
    {
        // Seconds to milliseconds in long arithmetic, for example 30 gives 30000; zero or less
        // turns reminders off in Banner.
        return remindInterval * 1000;
    }

    public BannerType getType()
    {
        return type;
    }
}
