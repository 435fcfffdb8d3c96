// Stand-in for the Jitsi Meet SDK's BroadcastEvent (not served): a conference event, sent as a local broadcast.
package org.jitsi.meet.sdk;

import android.content.Intent;

public class BroadcastEvent {

    public enum Type {
        CONFERENCE_WILL_JOIN("org.jitsi.meet.CONFERENCE_WILL_JOIN"),
        CONFERENCE_JOINED("org.jitsi.meet.CONFERENCE_JOINED"),
        PARTICIPANT_LEFT("org.jitsi.meet.PARTICIPANT_LEFT"),
        CONFERENCE_TERMINATED("org.jitsi.meet.CONFERENCE_TERMINATED");

        private final String action;

        Type(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        static Type fromAction(String action) {
            for (Type type : values()) {
                if (type.action.equals(action)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final Type type;

    public BroadcastEvent(Intent intent) {
        this.type = intent.getAction() == null ? null : Type.fromAction(intent.getAction());
    }

    /** The event's type, or null for an intent that is not a conference event. */
    public Type getType() {
        return type;
    }
}
