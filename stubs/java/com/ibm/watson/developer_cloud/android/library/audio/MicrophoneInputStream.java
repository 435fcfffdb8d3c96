// Stand-in for the Watson Android SDK's MicrophoneInputStream (not served): live microphone audio as a stream of 16-bit mono PCM at 16 kHz.
package com.ibm.watson.developer_cloud.android.library.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.InputStream;

public class MicrophoneInputStream extends InputStream {

    private static final int SAMPLE_RATE = 16000;

    private final AudioRecord audioRecord;
    private volatile boolean closed;

    /**
     * Starts recording. No Opus encoder is bundled here, so the audio is raw PCM whichever
     * encoding is asked for; getContentType() says which it is.
     */
    public MicrophoneInputStream(boolean opusEncoded) {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
    }

    /** The content type of the audio, as the speech service expects it. */
    public String getContentType() {
        return "audio/l16; rate=" + SAMPLE_RATE + "; channels=1";
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    /** Blocks until audio is recorded; -1 once the stream is closed. */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            return -1;
        }
        int read = audioRecord.read(buffer, offset, length);
        if (read < 0) {
            if (closed) {
                return -1;
            }
            throw new IOException("AudioRecord read failed: " + read);
        }
        return read;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        audioRecord.stop();
        audioRecord.release();
    }
}
