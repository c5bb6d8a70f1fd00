/*
 * Clickable span on the dialog's second link phrase. It mirrors FirstLinkSpan except that a tap
 * reports index 1 to onLinkClick.
 */
package com.fenterex;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.decoder.StringDecoder;

public class SecondLinkSpan extends ClickableSpan {
    final AgreementDialog dialog;

    SecondLinkSpan(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View view) {
        this.dialog.listener.onLinkClick(1);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(ResourceHelper.getColor(this.dialog.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // A bgColor of 0 leaves no background behind the link text, the same as in FirstLinkSpan.
        paint.bgColor = 0;
    }

    public class ViewHolder {
        public TextView firstText;
        public TextView secondText;
        private View divider;
    }
}
