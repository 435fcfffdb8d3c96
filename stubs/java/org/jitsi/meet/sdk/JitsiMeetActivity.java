// Stand-in for the Jitsi Meet SDK's JitsiMeetActivity (not served): shows the room and server of the conference options in its intent, broadcasts joining and leaving as conference events, and finishes when the user hangs up (back).
package org.jitsi.meet.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JitsiMeetActivity extends FragmentActivity {

    public static final String ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions";

    private JitsiMeetConferenceOptions options;
    private boolean joined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!extraInitialize()) {
            initialize();
        }
    }

    /** Returns true when a subclass calls initialize() itself. */
    protected boolean extraInitialize() {
        return false;
    }

    /** Reads the conference options from the intent and joins the conference they name. */
    protected void initialize() {
        Intent intent = getIntent();
        if (intent == null || !ACTION_JITSI_MEET_CONFERENCE.equals(intent.getAction())) {
            return;
        }
        options = intent.getParcelableExtra(JITSI_MEET_CONFERENCE_OPTIONS);
        if (options == null) {
            return;
        }
        TextView roomView = new TextView(this);
        roomView.setGravity(Gravity.CENTER);
        roomView.setText(options.getRoom() + "\n" + options.getServerURL());
        setContentView(roomView);
        // Joining happens after the caller's onCreate has returned, as a real join does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && options != null) {
                    broadcast(BroadcastEvent.Type.CONFERENCE_WILL_JOIN);
                    joined = true;
                    broadcast(BroadcastEvent.Type.CONFERENCE_JOINED);
                }
            }
        });
    }

    /** Hangs up: a joined conference ends with a CONFERENCE_TERMINATED event. */
    public void leave() {
        if (joined) {
            joined = false;
            broadcast(BroadcastEvent.Type.CONFERENCE_TERMINATED);
        }
        options = null;
    }

    /** The user hangs up (back in the room): the conference ends and, as the SDK does then, the activity finishes. */
    @Override
    public void onBackPressed() {
        leave();
        finish();
    }

    @Override
    protected void onDestroy() {
        leave();
        super.onDestroy();
    }

    private void broadcast(BroadcastEvent.Type type) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(type.getAction()));
    }
}
