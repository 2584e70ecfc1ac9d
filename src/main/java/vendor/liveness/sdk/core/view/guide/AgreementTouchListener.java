package vendor.liveness.sdk.core.view.guide;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.megvii.lv5.sdk.detect.guide.GrantActivity;

/**
 * A tap on the agreement text opens the user agreement configured for the liveness check.
 */
public class AgreementTouchListener implements View.OnTouchListener {
    public final GrantActivity activity;

    public AgreementTouchListener(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Opens only when the finger lifts. Returning true takes every touch, so the view gets no
        // click of its own.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            open(activity, activity.settings.agreementLink);
        }
        return true;
    }

    /** Shows the page in a browser; without a link or a browser nothing opens. */
    static void open(GrantActivity activity, String link) {
        // A null or empty link does nothing and shows nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            // Any link that Uri.parse accepts is tried. Only ActivityNotFoundException, meaning no
            // app handles the link, is caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
