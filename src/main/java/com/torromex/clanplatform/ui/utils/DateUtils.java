/*
 * Splits a millisecond span into years, months, weeks, days, hours, minutes and seconds using
 * fixed unit sizes. A month counts as four weeks and a year as twelve such months, so the larger
 * parts do not match real calendars. diffFromTo does the work, and the other two methods supply
 * the current clock or zero as one end.
 */
package com.torromex.clanplatform.ui.utils;

import java.util.Locale;

public final class DateUtils {
    private final static long MILLISECOND_IN_SECOND = 1000;
    private final static long SECOND_IN_MINUTE      = 60;
    private final static long MINUTE_IN_HOUR        = 60;
    private final static long HOUR_IN_DAY           = 24;
    private final static long DAY_IN_WEEK           = 7;
    private final static long WEEK_IN_MONTH         = 4;
    private final static long MONTH_IN_YEAR         = 12;

    public static class DateDiff {

        public static final DateDiff ZERO = new DateDiff(0, 0, 0, 0, 0, 0, 0);

        public final int years;
        public final int months;
        public final int weeks;
        public final int days;
        public final int hours;
        public final int minutes;
        public final int seconds;

        /**
         * Negative years are clamped to zero; the other parts are stored as given.
         */
        DateDiff(int year, int months, int weeks, int days, int hours, int minutes, int seconds) {
            this.years = year < 0 ? 0 : year;
            this.months = months;
            this.weeks = weeks;
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        /**
         * Days and larger parts are not shown, so a span of 25 hours prints as 01:00:00.
         */
        public String toHMSString(){
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    private DateUtils() {
        throw new UnsupportedOperationException();
    }

    public static DateDiff diffFromTo(long from, long to) {

        DateDiff result;

        // A reversed span returns the shared ZERO instance instead of negative parts.
        if (from > to) {
            result = DateDiff.ZERO;
        } else {

            // Each unit is first derived from the total of the unit below and then reduced modulo
            // its own size. Example: 90 061 000 ms gives 90 061 s, 1501 min, 25 h and 1 day, which
            // reduce to 1 day, 1 h, 1 min and 1 s.
            long diffMillis = to - from;
            long seconds = diffMillis / MILLISECOND_IN_SECOND;
            long minutes = seconds / SECOND_IN_MINUTE;
            long hours = minutes / MINUTE_IN_HOUR;
            long days = hours / HOUR_IN_DAY;
            long weeks = days / DAY_IN_WEEK;
            long months = weeks / WEEK_IN_MONTH;

            int years = (int) (months / MONTH_IN_YEAR);

            months = (int) (months % MONTH_IN_YEAR);
            weeks = (int) (weeks % WEEK_IN_MONTH);
            days = (int) (days % DAY_IN_WEEK);
            hours = (int) (hours % HOUR_IN_DAY);
            minutes = (int) (minutes % MINUTE_IN_HOUR);
            seconds = (int) (seconds % SECOND_IN_MINUTE);

            result = new DateDiff(years, (int) months, (int) weeks, (int) days, (int) hours, (int) minutes, (int) seconds);
        }

        return result;
    }

    public static DateDiff diffFromToCurrent(long from) {
        // from is read as epoch milliseconds, because it is measured against
        // System.currentTimeMillis.
        return diffFromTo(from, System.currentTimeMillis());
    }

    public static DateDiff diffFromZero(long to) {
        // Treats to as a plain duration in milliseconds.
        return diffFromTo(0, to);
    }
}
