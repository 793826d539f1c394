package com.renrafen.lib.statistical.firebase.extra;

import java.util.List;

/**
 * Stand-in for the base library's Firebase event filter that lets
 * the listed events through for 28 days from startDate (yyyyMMdd).
 */
public class EventControllerFourWeeks extends EventController {

    public EventControllerFourWeeks(String startDate, List<String> events) {
        super(startDate, 28, events);
    }
}
