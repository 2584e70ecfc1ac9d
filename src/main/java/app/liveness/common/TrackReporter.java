package app.liveness.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Collects the liveness part's tracking events: the events of the current run, which go into its
 * result, and the log that getSDKLog hands out.
 */
public class TrackReporter {
    public static String logBuffer = "";
    private static JSONArray events = new JSONArray();
    private static String sessionId;

    /** A null event (one that could not be built) is skipped. */
    public static synchronized void report(JSONObject event) {
        if (event == null) {
            return;
        }
        events.put(event);
        // The log keeps every event reported so far. flush and reset clear only the run's events.
        logBuffer = logBuffer + event + "\n";
    }

    public static synchronized String getTrackData() {
        return events.toString();
    }

    public static synchronized void flush() {
        events = new JSONArray();
    }

    public static synchronized String getSessionId() {
        if (sessionId == null) {
            // Created on first use and kept until reset, so every call within a run gets the same
            // id.
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /** Starts a new run: a new session id and no events. */
    public static synchronized void reset() {
        sessionId = null;
        flush();
    }
}
