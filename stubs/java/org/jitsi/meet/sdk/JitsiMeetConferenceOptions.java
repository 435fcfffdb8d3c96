// Stand-in for the Jitsi Meet SDK's JitsiMeetConferenceOptions (not served): the room, server and settings of a conference.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class JitsiMeetConferenceOptions implements Parcelable {

    private final String room;
    private final URL serverURL;
    private final Bundle featureFlags;
    private final boolean welcomePageEnabled;
    private final boolean audioOnly;
    private final boolean audioMuted;
    private final boolean videoMuted;

    private JitsiMeetConferenceOptions(String room, URL serverURL, Bundle featureFlags, boolean welcomePageEnabled,
                                       boolean audioOnly, boolean audioMuted, boolean videoMuted) {
        this.room = room;
        this.serverURL = serverURL;
        this.featureFlags = featureFlags;
        this.welcomePageEnabled = welcomePageEnabled;
        this.audioOnly = audioOnly;
        this.audioMuted = audioMuted;
        this.videoMuted = videoMuted;
    }

    public String getRoom() {
        return room;
    }

    public URL getServerURL() {
        return serverURL;
    }

    public static class Builder {
        private String room;
        private URL serverURL;
        private final Bundle featureFlags = new Bundle();
        private boolean welcomePageEnabled;
        private boolean audioOnly;
        private boolean audioMuted;
        private boolean videoMuted;

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.putBoolean(flag, value);
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            this.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            this.audioOnly = audioOnly;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            this.audioMuted = audioMuted;
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            this.videoMuted = videoMuted;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(room, serverURL, new Bundle(featureFlags), welcomePageEnabled,
                    audioOnly, audioMuted, videoMuted);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room);
        dest.writeString(serverURL == null ? null : serverURL.toString());
        dest.writeBundle(featureFlags);
        dest.writeInt(welcomePageEnabled ? 1 : 0);
        dest.writeInt(audioOnly ? 1 : 0);
        dest.writeInt(audioMuted ? 1 : 0);
        dest.writeInt(videoMuted ? 1 : 0);
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            String room = in.readString();
            String server = in.readString();
            URL serverURL;
            try {
                serverURL = server == null ? null : new URL(server);
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            Bundle featureFlags = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            return new JitsiMeetConferenceOptions(room, serverURL, featureFlags, in.readInt() == 1,
                    in.readInt() == 1, in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
