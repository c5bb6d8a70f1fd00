/*
 * Gives short vibration feedback for an activity, whose volume keys it switches to the music
 * stream on creation; vibrate does nothing until setEnabled(true).
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.decoder.StringDecoder;

public final class FeedbackHelper {
    private final Context context;
    private boolean enabled = false;

    public FeedbackHelper(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        context = activity.getApplicationContext();
    }

    public void onFeedback(boolean isCustom) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Vibrates for 200 ms through a system service looked up by a decoded name.
     */
    public synchronized void vibrate() {
        if (enabled) {
            ((Vibrator) context.getSystemService(StringDecoder.decode(new byte[] {}, new byte[] {}))).vibrate(200);
        }
    }
}
