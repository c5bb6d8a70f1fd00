/*
 * Shows a modal permission-tips dialog and reports which of its two buttons was pressed through a
 * Callback. The static show() keeps at most one live instance per Context in a weak reference and
 * reuses it, swapping in the latest callback each time. The whole view tree is built in code in
 * onCreate, with sizes converted from dp by dpToPx and texts and the accent colour looked up
 * through ResourceHelper. A button click dismisses the dialog and then calls onDenied or onAgreed.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenterex.PermissionHelper;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

import java.lang.ref.WeakReference;

public class PermissionsRequestTipsDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    /**
     * Static but weak, so holding the shared instance here does not by itself keep the dialog or
     * its Context alive.
     */
    private static WeakReference<PermissionsRequestTipsDialog> instanceRef;

    /**
     * Exactly one of the two methods runs per button press, after the dialog has already been
     * dismissed.
     */
    public static interface Callback {
        public void onAgreed();

        public void onDenied();
    }

    public static void show(Context context, @NonNull Callback callback){
        // A new dialog is built when none exists, the old one has been collected, or it was made
        // for a different Context; the Context check uses identity, not equals.
        if (instanceRef == null || instanceRef.get() == null || instanceRef.get().context != context) {
            if (instanceRef != null) {
                // Keep the old dialog before clearing the reference so it can still be cancelled
                final PermissionsRequestTipsDialog oldDialog = instanceRef.get();
                // The old dialog is cancelled, not dismissed through onClick, so its callback is
                // not invoked.
                instanceRef.clear();
                if (oldDialog != null) {
                    oldDialog.cancel();
                }
            }
            instanceRef = new WeakReference<>(new PermissionsRequestTipsDialog(context, callback));
        }
        // The callback is set again even on reuse, so the most recent caller of show() gets the
        // result.
        instanceRef.get().callback = callback;
        instanceRef.get().show();
    }

    /**
     * Replaced by show() on every call, so it can differ from the callback passed to the
     * constructor.
     */
    private @NonNull
    Callback callback;
    private @ColorInt
    final int accentColor;
    private TextView denyButton;
    private TextView agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate runs once per dialog instance, so a reused dialog keeps the texts, including
        // the permission-dependent line, computed on its first show.
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close it, so in normal use it ends through one
        // of the two buttons.
        this.setCancelable(false);

        final LinearLayout rootLayout = new LinearLayout(getContext());
        final LinearLayout mainLayout = new LinearLayout(getContext());
        {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            final int padding = (int) dpToPx(16);
            mainLayout.setPadding(padding, padding, padding, padding);
        }
        final ScrollView mainScrollView = new ScrollView(getContext());
        mainScrollView.addView(mainLayout);
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int) dpToPx(12));
            drawable.setColor(Color.WHITE);
            rootLayout.setBackground(drawable);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // Height 0 with weight 1 lets the scrollable text take the space left after the
            // fixed-height button row.
            rootLayout.addView(mainScrollView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1
            ));
        }
        // The card is a fixed 328dp wide and as tall as its content.
        this.setContentView(rootLayout, new FrameLayout.LayoutParams(
                (int) dpToPx(328), ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        final TextView title = new TextView(getContext()) ;
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.BLACK);
        title.setText(ResourceHelper.getString(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        final LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLayoutParams.setMargins(0, 0, 0, (int) dpToPx(12));
        mainLayout.addView(title, titleLayoutParams);

        final TextView message = new TextView(getContext());
        {
            message.setTextColor(Color.GRAY);
            message.setTextSize(14);

            // Lines are joined with newlines; the last appended string has no trailing newline.
            StringBuffer messageBuilder = new StringBuffer();
            messageBuilder
                    .append(ResourceHelper.getString(getContext(),
                            StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .append("\n")
                    .append(ResourceHelper.getString(getContext(),
                            StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .append("\n");

            // The extra line is added only below Android 10 and only when PermissionHelper reports
            // the permission as not granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!PermissionHelper.getInstance().hasPermission(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )) {
                    messageBuilder.append(ResourceHelper.getString(getContext(),
                            StringDecoder.decode(new byte[]{}, new byte[]{})))
                            .append("\n");
                }
            }
            messageBuilder.append(ResourceHelper.getString(getContext(),
                    StringDecoder.decode(new byte[]{}, new byte[]{})));
            message.setText(messageBuilder);
            final LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0, 1
            );
            textViewLayoutParams.setMargins(0, 0, 0, (int) dpToPx(12));
            mainLayout.addView(message, textViewLayoutParams);
        }

        final LinearLayout buttonsLayout = new LinearLayout(getContext());
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setGravity(Gravity.CENTER);
        {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) dpToPx(44)
            );
            final int padding = (int) dpToPx(16);
            layoutParams.setMargins(padding, 0, padding, padding);
            // Margins of 16dp on the sides and bottom keep the buttons inside the rounded card;
            // the top margin is 0 because the text above already has a 12dp bottom margin.
            rootLayout.addView(buttonsLayout, layoutParams);
        }
        denyButton = new TextView(getContext());
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dpToPx(6));
            drawable.setStroke((int) dpToPx(1), Color.LTGRAY);
            denyButton.setBackground(drawable);
            denyButton.setGravity(Gravity.CENTER);
            denyButton.setTextSize(18);
            denyButton.setText(ResourceHelper.getString(getContext(),
                    StringDecoder.decode(new byte[]{}, new byte[]{})));
            denyButton.setOnClickListener(this);
            // Both buttons use width 0 with weight 1, so they split the row evenly, minus the 16dp
            // start margin on the agree button.
            buttonsLayout.addView(denyButton, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            ));
        }
        agreeButton = new TextView(getContext());
        {
            int accentColor = this.accentColor;

            // The negative attribute matches the not-pressed state; StateListDrawable uses the
            // first entry that matches, so the pressed entry must come first.
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[]{-android.R.attr.state_pressed}
            };

            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setCornerRadius(dpToPx(6));
            pressedDrawable.setColor(accentColor);
            // Alpha 187 of 255 draws the pressed background at about 73% opacity, lightening the
            // accent colour on the white card.
            pressedDrawable.setAlpha(187);

            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setCornerRadius(dpToPx(6));
            defaultDrawable.setColor(accentColor);

            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(states[0], pressedDrawable);
            stateDrawable.addState(states[1], defaultDrawable);
            agreeButton.setBackground(stateDrawable);

            agreeButton.setTextColor(Color.WHITE);
            agreeButton.setGravity(Gravity.CENTER);
            agreeButton.setTextSize(18);
            agreeButton.setText(ResourceHelper.getString(getContext(),
                    StringDecoder.decode(new byte[]{}, new byte[]{})));
            agreeButton.setOnClickListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            );
            layoutParams.setMarginStart((int) dpToPx(16));
            buttonsLayout.addView(agreeButton, layoutParams);
        }
    }

    /**
     * Converts using the screen density, e.g. 16dp on a 2.0-density display gives 32.0; callers
     * cast to int, which truncates, so 1dp at 1.5 density becomes 1px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    public PermissionsRequestTipsDialog(Context context, @NonNull Callback callback) {
          // The light device-default dialog theme without action bar; the window background is
          // then made transparent so only the rounded white card shows.
          super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // The accent colour is read once here and used for both states of the agree button
        // background.
        accentColor = ResourceHelper.getColor(context,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.callback = callback;
        // Stored for the identity comparison in show().
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == denyButton) {
            // Dismissing before the callback means the callback sees the dialog already closed and
            // may open another one.
            dismiss();
            callback.onDenied();
        } else if (v == agreeButton) {
            dismiss();
            callback.onAgreed();
        }
    }
}
