package com.renrafen.lib.statistical.firebase.extra;

import java.util.List;

/**
 * Stand-in for the base library's Firebase event filter that lets
 * the listed events through for 14 days from startDate (yyyyMMdd).
 */
public class EventControllerTwoWeeks extends EventController {

    public EventControllerTwoWeeks(String startDate, List<String> events) {
        super(startDate, 14, events);
    }
}
