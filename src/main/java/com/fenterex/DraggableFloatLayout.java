/*
 * A floating view that the user drags around and that tucks itself against a screen edge when
 * idle; it lives in a window whose layout x/y FloatWindowManager holds and applies. A touch drag
 * writes new x/y into that window. A release within touch slop counts as a tap for the
 * DragListener, and every release submits an EdgeSnapTask to the executor. A delayed handler
 * message later fades the content and slides it past the nearest edge. visibleFrame, the
 * activity's visible display frame, is shared by dragging, clampY and the left/right test.
 * showContent undoes the idle state, scheduleHide arms it, and release tears down the handler,
 * animator and executor.
 */
package com.fenterex;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.fenterex.lib.views.weidgets.PopupView;
import com.strings.StringDecoder;

import java.util.concurrent.ExecutorService;

public class DraggableFloatLayout extends FrameLayout {
    /**
     * The idle message is sent and checked as STATE_IDLE + 1, that is 1, so scheduleHide,
     * hasMessages and handleMessage must all use that same code.
     */
    public static final int STATE_IDLE = 0;
    private View contentView;
    private View edgeView;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * When false, the idle message returns early and the view stays fully visible where it was
     * snapped.
     */
    private boolean halfHide = false;
    /**
     * The right edge of the visible frame, stored the first time each orientation is seen and
     * never overwritten; isInLeftHalf uses the previous orientation's value right after a
     * rotation.
     */
    private Integer portraitWidth, landscapeWidth;
    /**
     * Set by the delayed runnable in onConfigurationChanged and cleared by the next isInLeftHalf
     * call, so only one decision uses the stored widths.
     */
    private boolean orientationChanged = false;
    private int orientation;
    // Slides the view halfway past the nearest screen edge once it has been idle
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("RtlHardcoded")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what != STATE_IDLE + 1) {
                return;
            }
            try {
                if (!FloatWindowManager.isViewAttached(DraggableFloatLayout.this)) {
                    return;
                }
                // A view already faded to 0.5 is not slid again; only showContent restores alpha 1
                // and re-enables this path.
                if (contentView.getAlpha() != 1) {
                    return;
                }
                if (!halfHide) {
                    return;
                }
                if (isInLeftHalf()) {
                    final int startX = FloatWindowManager.getInstance().layoutParams.x;
                    // The window moves by 60% of the view's width. With width 100 and startX 40, x
                    // goes toward 40 - 60 = -20, and the overshoot interpolator briefly carries it
                    // past that before it settles.
                    final float offset = getMeasuredWidth() * 0.6f;
                    contentView.animate().alpha(0.5f).setInterpolator(overshootInterpolator)
                            .setDuration(500).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                    try {
                                        FloatWindowManager.getInstance().layoutParams.x = Math.round(startX - offset * (float) animation.getAnimatedValue());
                                        FloatWindowManager.getInstance().updateLayout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    if (edgeView != null && layoutParams != null) {
                        // The edge view is moved to the side that stays on screen, right when the
                        // view tucks to the left; the whole gravity value is replaced.
                        if ((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
                            layoutParams.gravity = Gravity.RIGHT;
                            edgeView.setLayoutParams(layoutParams);
                        }
                    }
                } else {
                    final int startX = FloatWindowManager.getInstance().layoutParams.x;
                    final float offset = getMeasuredWidth() * 0.6f;
                    contentView.animate().alpha(0.5f).setInterpolator(overshootInterpolator)
                            .setDuration(500).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                                    try {
                                        FloatWindowManager.getInstance().layoutParams.x = Math.round(startX + offset * (float) animation.getAnimatedValue());
                                        FloatWindowManager.getInstance().updateLayout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    if (edgeView != null && layoutParams != null) {
                        if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                            layoutParams.gravity = Gravity.LEFT;
                            edgeView.setLayoutParams(layoutParams);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private DragListener listener;
    /**
     * Replaced in initViews by 5 dp in pixels; being static, the value is shared by every
     * instance.
     */
    private static int touchSlop = 15;
    static int floatSize;
    ValueAnimator animator;

    static void snapToEdge(DraggableFloatLayout layout) {
        layout.executor.execute(new EdgeSnapTask(layout));
    }

    /**
     * Keeps y inside [0, frame height - view height]; with a 1000 px frame and a 200 px view, 900
     * becomes 800 and -5 becomes 0.
     */
    static float clampY(DraggableFloatLayout layout, float y) {
        if (y < 0)
            y = 0;
        else if (y > layout.visibleFrame.height() - layout.getMeasuredHeight())
            y = layout.visibleFrame.height() - layout.getMeasuredHeight();
        return y;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's position inside the view; MOVE subtracts it so the grabbed point
                // stays under the finger.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Stops any snap animation, fade and pending hide so the drag starts from a still,
                // fully visible view.
                if (animator != null && animator.isRunning())
                    animator.cancel();
                contentView.animate().cancel();
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                showContent();
                break;

            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Screen coordinates are turned into window coordinates relative to the visible
                // frame; raw 300, grab offset 20 and frame left 0 give x = 280.
                FloatWindowManager.getInstance().layoutParams.x = Math.round(lastRawX - touchOffsetX - visibleFrame.left);
                FloatWindowManager.getInstance().layoutParams.y = Math.round(lastRawY - touchOffsetY - visibleFrame.top);
                FloatWindowManager.getInstance().updateLayout();
                break;

            case MotionEvent.ACTION_UP:
                // A tap needs both axes to have moved less than touchSlop; with a slop of 15, a
                // press at 100 and a release at 110 (distance 10) is a tap.
                if (Math.abs(Math.abs(downRawX) - Math.abs(event.getRawX())) < touchSlop && Math.abs(Math.abs(downRawY) - Math.abs(event.getRawY())) < touchSlop) {
                    if (listener != null)
                        listener.onTap(this);
                }

                scheduleHide();

                // The snap runs after every release, taps included, while the hide armed just
                // before fires 2.5 s later.
                executor.execute(new EdgeSnapTask(this));
                break;
        }
        return true;
    }

    private float touchOffsetX, touchOffsetY;
    private float downRawX, downRawY;
    private float lastRawX, lastRawY;
    final Rect visibleFrame = new Rect();
    final Activity activity;

    private ExecutorService executor = PopupView.createExecutor();

    final Object lock = new Object();

    public DraggableFloatLayout(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        initViews();
    }

    final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    private void initViews() {
        // The layout, content view and edge view are looked up by resource names that
        // ResourceHelper resolves at runtime.
        FrameLayout.inflate(getContext(), ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), this);
        contentView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        edgeView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // edgeView must sit in a FrameLayout for this cast; the same params object is changed
        // later in handleMessage.
        layoutParams = (FrameLayout.LayoutParams) edgeView.getLayoutParams();
        // Turning off clipping lets children draw outside this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(true);
        // Armed at construction, so an untouched view still tucks away after 2.5 s.
        scheduleHide();
        touchSlop = DensityUtil.dpToPx(getContext(), 5.0F);
        orientation = getResources().getConfiguration().orientation;
        // Posted rather than called directly, so the frame is read from the message queue after
        // construction.
        post(new Runnable() {
            @Override
            public void run() {
                updateVisibleFrame();
            }
        });
    }

    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator(3f);

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After 300 ms the stored orientation is compared with the current one and a change is
        // flagged for isInLeftHalf; then the view is shown, the hide is re-armed and the view
        // snaps.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orientation != getResources().getConfiguration().orientation) {
                    orientationChanged = true;
                    orientation = getResources().getConfiguration().orientation;
                }
                showContent();
                scheduleHide();
                snapToEdge(DraggableFloatLayout.this);
            }
        }, 300);
    }

    public void setHalfHide(boolean halfHide) {
        this.halfHide = halfHide;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * A right edge of 0 means the frame was never read, and the answer defaults to left.
     */
    protected boolean isInLeftHalf() {
        if (visibleFrame.right == 0)
            return true;

        if (orientationChanged) {
            orientationChanged = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Right after rotating to landscape, x is measured against half the old portrait
                // width; with 1080, an x of 500 gives 500 < 540, so left.
                return FloatWindowManager.getInstance().layoutParams.x < portraitWidth / 2;
            } else {
                return FloatWindowManager.getInstance().layoutParams.x < landscapeWidth / 2;
            }
        }
        // Both branches compare the view's center with the frame's center; x 300 and width 100
        // give 350, and against a centerX of 540 that is left.
        if (lastRawX == 0) {
            return FloatWindowManager.getInstance().layoutParams.x + getMeasuredWidth() / 2 < visibleFrame.centerX();
        } else {
            return FloatWindowManager.getInstance().layoutParams.x + getMeasuredWidth() / 2 < visibleFrame.centerX();
        }
    }

    protected void updateVisibleFrame() {
        if (activity == null)
            return;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeWidth == null)
                landscapeWidth = visibleFrame.right;
        } else {
            if (portraitWidth == null)
                portraitWidth = visibleFrame.right;
        }
    }

    /**
     * Cancels every pending message, so a scheduled hide is dropped until scheduleHide runs again.
     */
    public void showContent() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        contentView.setAlpha(1);
        // On Android P and later, the float window copies the activity's display-cutout mode, and
        // the layout is updated only when the value differs.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (FloatWindowManager.getInstance().layoutParams != null) {
                int layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                if (FloatWindowManager.getInstance().layoutParams.layoutInDisplayCutoutMode != layoutInDisplayCutoutMode) {
                    FloatWindowManager.getInstance().layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
                    FloatWindowManager.getInstance().updateLayout();
                }
            }
        }
        updateVisibleFrame();
    }

    @SuppressLint("RtlHardcoded")
    public void scheduleHide() {
        // If a hide is already pending, nothing is sent, so repeated calls do not push back the
        // first 2.5 s deadline.
        if (handler != null && !handler.hasMessages(STATE_IDLE + 1)) {
            handler.sendEmptyMessageDelayed(STATE_IDLE + 1, 2500L);
        }
    }

    public void release() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (animator != null && animator.isRunning())
            animator.cancel();
        if (executor != null) {
            // shutdownNow interrupts the running snap tasks, and the field is nulled so the
            // executor is not shut down twice.
            executor.shutdownNow();
            executor = null;
        }
        clearAnimation();
        if (listener != null) {
            listener.onRelease();
        }
    }

    public void setEdgeVisibility(int visibility) {
        if (edgeView != null) {
            // Posted so the visibility change runs on the edge view's message queue.
            edgeView.post(new Runnable() {
                @Override
                public void run() {
                    edgeView.setVisibility(visibility);
                }
            });
        }
    }
}
