package com.renrafen.lib.statistical.firebase.extra;

import java.util.List;

/**
 * Stand-in for the base library's Firebase event filter that lets
 * the listed events through at any time.
 */
public class EventControllerAlways extends EventController {

    public EventControllerAlways(List<String> events) {
        super(null, 0, events);
    }
}
