/*
 * computeScore is protected, so only subclasses compare sizes; callers only see getBestRect.
 */
package com.fenterex;

import android.graphics.Rect;

// how a camera preview size is scored against the view and placed in it
public abstract class ResolutionStrategy {

    protected abstract float computeScore(Size size, Size desired);

    public abstract Rect getBestRect(Size previewSize, Size viewfinderSize);
}
