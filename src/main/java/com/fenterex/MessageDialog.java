/*
 * Shows a dialog with a title, a message and one confirm button, all built in code. The
 * constructor creates the three views and sets the default title and button text. The setters
 * store text and also push it into the views. build() lays the views into a rounded white column,
 * sets that column as content and wires the button, so it has to run before show() for the dialog
 * to have content. Once laid out, the column is narrowed to a share of the screen width. A button
 * click goes to the OnConfirmListener, which receives the dialog itself.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strings.StringDecoder;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private String titleText;
    private String messageText;
    private String buttonText;
    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;
    private OnConfirmListener listener;
    /**
     * Created by build() and null until then; adjustWidth reads it.
     */
    private LinearLayout contentLayout;

    /**
     * Called only from onClick. The dialog is not dismissed there, so the implementer decides
     * whether to close it.
     */
    public static interface OnConfirmListener {
        void onConfirm(MessageDialog dialog);
    }

    /**
     * Meant to run once per dialog. The three views are created only in the constructor, and a
     * second call would add them to a new layout while they still belong to the first, which
     * Android rejects.
     */
    public MessageDialog build() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius((int) dpToPx(6));
        gd.setColor(0xffffffff);
        contentLayout.setBackground(gd);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setMinimumWidth((int) dpToPx(280));
        // Wrap-content size with centre gravity places the column in the middle of the window,
        // which onCreate stretches to fill the parent.
        setContentView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int titleTopPadding = (int) dpToPx(32);
        titleView.setTextSize(16f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        titleView.setText(titleText);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams titleLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLlp.setMargins(0, titleTopPadding, 0, 0);
        contentLayout.addView(titleView, titleLlp);

        int messagePadding = (int) dpToPx(16);
        // The bottom padding is doubled (32dp against 16dp on the other sides), leaving space
        // above the divider.
        messageView.setPadding(messagePadding, messagePadding, messagePadding, messagePadding + messagePadding);
        messageView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        messageView.setTextSize(14.0f);
        messageView.setText(messageText);
        LinearLayout.LayoutParams messageLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        contentLayout.addView(messageView, messageLlp);

        // A one-pixel-high grey view across the full width divides the message from the button.
        View line = new FrameLayout(getContext());
        line.setBackgroundColor(0xffcccccc);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        contentLayout.addView(line);

        int buttonVertical = (int) dpToPx(12);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setTextSize(15f);
        confirmButton.setText(buttonText);
        confirmButton.setPadding(0, buttonVertical, 0, buttonVertical);
        confirmButton.setBackground(DrawableFactory.createButtonBackground());
        LinearLayout.LayoutParams buttonLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLlp.gravity = Gravity.CENTER;
        contentLayout.addView(confirmButton, buttonLlp);

        confirmButton.setOnClickListener(this);

        // Posted so it runs after the layout pass, when getMeasuredWidth returns the column's real
        // width.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustWidth(MessageDialog.this);
            }
        });


        return this;
    }

    static void adjustWidth(MessageDialog messageDialog) {
        // 75 percent of the screen width in portrait and 46 percent otherwise; a 1080-pixel-wide
        // portrait screen gives 810.
        double scale = messageDialog.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0.75 : 0.46;

        DisplayMetrics outMetrics = new DisplayMetrics();
        messageDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams lp = messageDialog.getWindow().getAttributes();
        lp.width = (int) (outMetrics.widthPixels * scale);

        // The column is narrowed only when it is wider than the target, such as the 280dp minimum
        // on a small screen. Narrower content keeps its wrap-content width.
        if (messageDialog.contentLayout.getMeasuredWidth() > lp.width) {
            ViewGroup.LayoutParams contentParams = messageDialog.contentLayout.getLayoutParams();
            contentParams.width = lp.width;
            messageDialog.contentLayout.setLayoutParams(contentParams);
        }
    }

    private float dpToPx(float dp) {
        // On a display with density 2, dpToPx(6) returns 12.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }


    public MessageDialog(@NonNull Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        int decoderState = StringDecoder.state;
        titleText = StringDecoder.decode(new byte[]{}, new byte[]{});
        messageText = "";
        buttonText = StringDecoder.decode(new byte[]{}, new byte[]{});
        titleView = new TextView(getContext());
        messageView = new TextView(getContext());
        confirmButton = new Button(getContext());
    }

    /**
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (this.listener != null) {
                this.listener.onConfirm(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches never close the dialog, so it closes only when code
        // such as the listener dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Before build() the text is kept for build() to apply; after it, the view updates at once.
     * Each setter returns this for chaining.
     */
    public MessageDialog setMessage(String message) {
        messageText = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Goes straight to the view, and build() never changes the message gravity, so this works
     * before or after build().
     */
    public MessageDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public MessageDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public MessageDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (confirmButton != null) {
            confirmButton.setText(buttonText);
        }
        return this;
    }


    public MessageDialog setTitle(String title) {
        this.titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }

        return this;

    }
}
