/*
 * Builds one tracking event for entering the agreement page from the activity's liveness type and
 * biz token, and passes it to TrackReporter.report.
 */
package vendor.liveness.sdk.core.view.guide;

import com.megvii.lv5.sdk.detect.guide.GrantActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import app.liveness.common.TrackReporter;
import app.liveness.track.TrackEvents;

/**
 * Runs once the agreement page is shown again: it records that the page was entered.
 */
public class ResumeRunnable implements Runnable {
    public final GrantActivity activity;

    public ResumeRunnable(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject event;
        // On a JSONException the event is set to null, and report still runs with that null.
        try {
            event = new JSONObject();
            event.put("type", "track");
            event.put("project", TrackEvents.project);
            // A random UUID gives each event its own id, and time is the wall-clock time in
            // milliseconds.
            event.put("event_id", UUID.randomUUID().toString());
            event.put("time", System.currentTimeMillis());
            event.put("event", "enter_protocol_page");
            JSONObject properties = new JSONObject();
            properties.put("liveness", activity.livenessType);
            properties.put("biz_token", activity.detectConfig.getBizToken());
            // try_times is always sent as 0 from this page.
            properties.put("try_times", 0);
            event.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
            event = null;
        }
        TrackReporter.report(event);
    }
}
