/*
 * Clickable span on the dialog's first link phrase: a tap calls the dialog listener's onLinkClick
 * with 0, and drawing uses a resource colour with no background.
 */
package com.fenterex;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.decoder.StringDecoder;

public class FirstLinkSpan extends ClickableSpan {
    final AgreementDialog dialog;

    FirstLinkSpan(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View view) {
        this.dialog.listener.onLinkClick(0);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(ResourceHelper.getColor(this.dialog.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Zero clears the span's background colour.
        paint.bgColor = 0;
    }
}
