/*
 * Draws a circular progress ring: a round-capped arc that starts at the top and sweeps clockwise
 * in proportion to a progress value out of 100. onMeasure computes square arc bounds centred
 * inside the padding, onDraw paints the arc, and setProgress stores the value and asks for a
 * redraw.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

public class ProgressView extends View {


    public ProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    private Paint paint;
    private RectF arcBounds;
    private int progress;

    /**
     * Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, which truncates to
     * 3.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initPaint(Context context) {
        //创建画笔
        paint = new Paint();
        //定义空心还是实心
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(ResourceHelper.getColor(context, StringDecoder.decode(new byte[] {}, new byte[] {})));
        // A 1dp stroke; onMeasure subtracts this width so the ring is not clipped.
        paint.setStrokeWidth(dpToPx(getContext(),1));
        progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Starts at 270 degrees (twelve o'clock). Progress 25 sweeps 90 degrees to three o'clock.
     * Values are not clamped, so 150 sweeps 540 degrees and draws a full ring. arcBounds is set in
     * onMeasure, which runs before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画弧线
        canvas.drawArc(arcBounds, 270, 360 * progress / 100f, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
        int h = getMeasuredHeight()-getPaddingTop()-getPaddingBottom();

        int side = Math.min(w,h);
        // Taking off the stroke width keeps half the stroke inside each edge. For a 100x60 content
        // area with a 3px stroke: side 60, diameter 57, x = paddingLeft + 21, y = paddingTop + 1.
        int diameter = (int) (side - paint.getStrokeWidth());
        int x = getPaddingLeft()+(w-diameter)/2;
        int y = getPaddingTop()+(h-diameter)/2;
        arcBounds = new RectF(x , y , x+diameter, y+diameter);
    }

    public void setProgress(int progress) {
        // No clamping. postInvalidate lets this be called from threads other than the UI thread.
        this.progress = progress;
        postInvalidate();
    }
}
