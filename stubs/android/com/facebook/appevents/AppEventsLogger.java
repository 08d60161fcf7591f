// Stand-in for outside code (Facebook app events), written from its callers: it logs each event.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    /**
     * This only logs, with the keys sorted, while the real logger queues the event for upload.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> sorted = new TreeMap<>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        for (String key : parameters.keySet()) {
            sorted.put(key, parameters.get(key));
        }
        Log.i(TAG, "logEvent " + eventName + " " + sorted);
    }
}
