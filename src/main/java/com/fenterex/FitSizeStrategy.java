package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.decoder.StringDecoder;

public class FitSizeStrategy extends ResolutionStrategy {
    @Override // com.fenterex.ResolutionStrategy
    protected float computeScore(Size size, Size size2) {
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }
        Size scaledSize = size.fitInside(size2);
        float f2 = (((float) scaledSize.width) * 1.0f) / ((float) size.width);
        if (f2 > 1.0f) {
            f2 = (float) Math.pow((double) (1.0f / f2), 1.1d);
        }
        float f3 = (((((float) size2.width) * 1.0f) / ((float) scaledSize.width)) * ((((float) size2.height) * 1.0f) / ((float) scaledSize.height))) / 1.0f;
        float f4 = 1.0f / f3 / f3 / f3;
        return f2 * f4;
    }

    @Override // com.fenterex.ResolutionStrategy
    public Rect getBestRect(Size size, Size size2) {
        Size scaledSize = size.fitInside(size2);
        Log.i("", StringDecoder.decode(new byte[]{}, new byte[]{}) + size + StringDecoder.decode(new byte[]{}, new byte[]{}) + scaledSize + StringDecoder.decode(new byte[]{}, new byte[]{}) + size2);
        int i2 = (scaledSize.width - size2.width) / 2;
        int i3 = (scaledSize.height - size2.height) / 2;
        return new Rect(-i2, -i3, scaledSize.width - i2, scaledSize.height - i3);
    }
}
