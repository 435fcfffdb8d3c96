// Stand-in for the Watson Android SDK's MicrophoneHelper (not served): opens and closes the microphone stream for an activity.
package com.ibm.watson.developer_cloud.android.library.audio;

import android.app.Activity;

public class MicrophoneHelper {

    private MicrophoneInputStream inputStream;

    /** Recording needs the RECORD_AUDIO permission, granted to the app beforehand. */
    public MicrophoneHelper(Activity activity) {
    }

    /** Opens a new microphone stream (see MicrophoneInputStream on the encoding). */
    public MicrophoneInputStream getInputStream(boolean opusEncoded) {
        inputStream = new MicrophoneInputStream(opusEncoded);
        return inputStream;
    }

    public void closeInputStream() {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }
}
