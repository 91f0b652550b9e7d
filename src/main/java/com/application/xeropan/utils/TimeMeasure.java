package com.application.xeropan.utils;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Measures named stretches of loading time: start and end record the time passed under the name,
 * printTimes logs every measured stretch.
 */
public class TimeMeasure {

    private static final String TAG = "TimeMeasure";

    private static Map<String, Long> starts = new LinkedHashMap<>();
    private static Map<String, Long> times = new LinkedHashMap<>();

    public static synchronized void start(String name) {
        starts.put(name, System.currentTimeMillis());
    }

    /**
     * Does nothing for a name that was not started.
     */
    public static synchronized void end(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            times.put(name, System.currentTimeMillis() - start);
        }
    }

    public static synchronized void printTimes() {
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            Log.d(TAG, entry.getKey() + ": " + entry.getValue() + " ms");
        }
    }
}
