/*
 * Builds a full-size white overlay in code. It holds a centred message and button, plus a close
 * mark in the top end corner that stays hidden until it gets a listener. Callers fill in the text
 * and actions through the setters.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Covers a web page that failed to load: the message, a retry button and a close mark
public class ErrorLayout extends FrameLayout {
    private final TextView messageView;
    private final Button button;
    private final ImageView secondaryView;

    public ErrorLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        // Being clickable makes the overlay consume touches, so they do not reach whatever lies
        // beneath it.
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button = new Button(context);
        content.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content column fills the frame with centred gravity, so the message and button stay
        // in the middle whatever the screen size.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        secondaryView = new ImageView(context);
        secondaryView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        secondaryView.setVisibility(GONE);
        // The close mark is added after the content, so it is drawn on top and receives touches
        // first in its corner.
        addView(secondaryView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ErrorLayout setButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        return this;
    }

    public void setSecondaryListener(View.OnClickListener listener) {
        secondaryView.setOnClickListener(listener);
        // A null listener hides the mark again; a non-null one shows it.
        secondaryView.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
