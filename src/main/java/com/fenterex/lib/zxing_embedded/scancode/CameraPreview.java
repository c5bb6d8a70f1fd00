package com.fenterex.lib.zxing_embedded.scancode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 相机预览。相机属于设备：这里是普通视图，相机的预览帧交给 decodeFrame 识别
 */
public class CameraPreview extends FrameLayout {
    public static int wvvvwwwvvv;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Callback callback;

    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void decodeFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            if (callback != null) {
                callback.onDecoded(text);
            }
        } catch (NotFoundException e) {
            // 本帧没有条码，等下一帧
        } finally {
            reader.reset();
        }
    }

    public interface Callback {
        void onDecoded(String content);
    }
}
