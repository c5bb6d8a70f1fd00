/*
 * Builds a message dialog whose text is a resource string chosen by the dialog type and formatted
 * with a minute count, and adapts the base confirm callback to one that receives this subclass.
 * The private constructor leaves create as the only way in, and create calls build before handing
 * the dialog out. The setters return this, so they chain after create.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;

import com.decoder.StringDecoder;
import com.fenterex.MessageDialog;
import com.fenterex.ResourceHelper;

public class AntiAddictionDialog extends MessageDialog {

    public enum Type {TIMEOUT, COUNTDOWN, NO_TIME_LEFT}

    public interface OnConfirmListener {
        void onConfirm(AntiAddictionDialog dialog);
    }

    private AntiAddictionDialog(Context context) {
        super(context);
    }

    public static AntiAddictionDialog create(Context context) {
        AntiAddictionDialog dialog = new AntiAddictionDialog(context);
        dialog.build();
        return dialog;
    }

    public AntiAddictionDialog setType(Type type) {
        // setType passes zero minutes, so a format specifier in the chosen string shows 0.
        return setTypeWithMinutes(type, 0);
    }

    public AntiAddictionDialog setTypeWithMinutes(Type type, int minutes) {
        String message;
        switch (type) {
            case TIMEOUT:
                message = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case COUNTDOWN:
                message = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                message = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
        }
        // String.format fills the minute count into the string: minutes 5 with a %d specifier
        // gives 5. A string with no specifier is returned as it is, because String.format ignores
        // extra arguments.
        setMessage(String.format(message, minutes));
        return this;
    }

    public AntiAddictionDialog setOnConfirmListener(final OnConfirmListener listener) {
        // Wraps the caller's listener so that on confirm it receives this AntiAddictionDialog
        // instead of the base MessageDialog.
        setListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                listener.onConfirm(AntiAddictionDialog.this);
            }
        });
        return this;
    }
}
