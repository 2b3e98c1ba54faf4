// Stand-in for the ADX SDK's event tracker (not this library's code): keeps each event it is given,
// in order, where the real one uploads them.
package com.lannevel.adx.sdk.tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private final List<Map<String, Object>> events = new ArrayList<>();

    public void track(Map<String, Object> event) {
        events.add(event);
    }

    public List<Map<String, Object>> getEvents() {
        return events;
    }
}
