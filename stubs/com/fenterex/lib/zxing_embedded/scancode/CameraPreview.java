/*
 * Stand-in for the embedded scanner's camera preview: the camera belongs to the device, so this is a plain
 * black view that no camera frames reach; it takes the callback and calls nothing.
 */
package com.fenterex.lib.zxing_embedded.scancode;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    public static int wvvvwwwvvv;

    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallback(Callback callback) {
    }

    public interface Callback {
        void onDecoded(String content);
    }
}
