/*
 * Builds a plain vertical dialog in code. It holds a message text looked up through
 * ResourceHelper, an OK button, and a Cancel button that only dismisses. The OK button has no
 * listener until setConfirmListener is called.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.decoder.StringDecoder;

class DeleteConfirmDialog extends Dialog {
    private final Button confirmButton;

    DeleteConfirmDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        layout.addView(message);
        confirmButton = new Button(context);
        // Until a listener is set, OK does nothing, not even dismiss.
        confirmButton.setText(android.R.string.ok);
        layout.addView(confirmButton);
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);
    }

    /**
     * The given listener replaces any earlier one. It must dismiss the dialog itself if that is
     * wanted.
     */
    void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
