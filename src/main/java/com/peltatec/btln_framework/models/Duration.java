/*
 * Stores a signed millisecond span and splits its absolute value into days, hours, minutes and
 * seconds.
 */
package com.peltatec.btln_framework.models;

import java.util.Date;

public class Duration {

    long time;

    public int getDays() {
        // Rounds up partial days: 36 hours gives 1.5, which becomes 2, and 1 millisecond gives 1.
        return (int) Math.ceil((float) Math.abs(time) / (1000 * 60 * 60 * 24));
    }

    public int getHours() {
        // Total whole hours, not hours within a day: 36 hours returns 36.
        return (int) (Math.abs(time) / (1000 * 60 * 60));
    }

    public int getMinutes() {
        return (int) (Math.abs(time) / (1000 * 60) % 60);
    }

    public int getSeconds() {
        return (int) (Math.abs(time) / 1000 % 60);
    }

    public boolean isNegative() {
        return time < 0;
    }

    public static Duration of(long time) {
        Duration duration = new Duration();
        duration.time = time;
        return duration;
    }

    public static Duration diference(Date from, Date to) {
        return diference(from.getTime(), to.getTime());
    }

    /**
     * Computes from minus to, so the result is negative when from is earlier; e.g. from 1000 and
     * to 4000 give -3000.
     */
    public static Duration diference(long from, long to) {
        Duration duration = new Duration();
        duration.time = from - to;
        return duration;
    }
}
