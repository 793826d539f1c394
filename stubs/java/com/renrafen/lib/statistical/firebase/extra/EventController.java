package com.renrafen.lib.statistical.firebase.extra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the base library's Firebase event filter: lets the listed events through, for
 * ever or for a number of days from a start date (yyyyMMdd, device time zone).
 */
public abstract class EventController {

    private final List<String> mEvents;
    private final long mFrom;
    private final long mUntil;

    EventController(String startDate, int days, List<String> events) {
        mEvents = events;
        if (startDate == null) {
            mFrom = Long.MIN_VALUE;
            mUntil = Long.MAX_VALUE;
            return;
        }
        long from;
        try {
            from = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(startDate).getTime();
        } catch (ParseException e) {
            from = Long.MAX_VALUE;
        }
        mFrom = from;
        mUntil = from == Long.MAX_VALUE ? from : from + TimeUnit.DAYS.toMillis(days);
    }

    public boolean allows(String eventName) {
        long now = System.currentTimeMillis();
        return mEvents.contains(eventName) && now >= mFrom && now < mUntil;
    }
}
