/*
 * Scores candidate sizes against a desired size and places a scaled preview inside a viewfinder.
 * Both computations start from Size.fitInside.
 */
package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.decoder.StringDecoder;

public class FitSizeStrategy extends ResolutionStrategy {
    @Override
    protected float computeScore(Size size, Size desired) {
        // A size with zero or negative width or height scores 0. This also keeps the divisions
        // below from running on it.
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }
        Size scaledSize = size.fitInside(desired);
        // The width ratio of the fitted size to the original gives the scale factor. Upscaling
        // (ratio above 1) is penalised as (1/ratio)^1.1, so 1.5 becomes about 0.64.
        float scaleScore = (float) scaledSize.width / size.width;
        if (scaleScore > 1.0f) {
            scaleScore = (float) Math.pow(1.0f / scaleScore, 1.1d);
        }
        // This is the desired area divided by the fitted area. For a fitted 960x720 against a
        // desired 1280x720 it is 1.333, and cubing its inverse gives about 0.42.
        float areaRatio = ((float) desired.width / scaledSize.width) * ((float) desired.height / scaledSize.height);
        float fitScore = 1.0f / areaRatio / areaRatio / areaRatio;
        return scaleScore * fitScore;
    }

    @Override
    public Rect getBestRect(Size previewSize, Size viewfinderSize) {
        Size scaledSize = previewSize.fitInside(viewfinderSize);
        Log.i("", StringDecoder.decode(new byte[]{}, new byte[]{}) + previewSize + StringDecoder.decode(new byte[]{}, new byte[]{}) + scaledSize + StringDecoder.decode(new byte[]{}, new byte[]{}) + viewfinderSize);
        // Half the overshoot is subtracted from each side to centre the scaled size on the
        // viewfinder. With a scaled width of 1280 and a viewfinder of 1080, dx is 100, so the rect
        // runs from -100 to 1180.
        int dx = (scaledSize.width - viewfinderSize.width) / 2;
        int dy = (scaledSize.height - viewfinderSize.height) / 2;
        return new Rect(-dx, -dy, scaledSize.width - dx, scaledSize.height - dy);
    }
}
