// Stand-in for Crashlytics Answers' CustomEvent.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {

    private final String eventName;
    private final Map<String, String> attributes = new HashMap<>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
