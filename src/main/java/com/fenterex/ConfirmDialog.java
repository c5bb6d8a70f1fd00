/*
 * Shows a modal confirm dialog sized as a fraction of the screen, with cancel and confirm buttons
 * taken from a layout that is looked up by name at run time. The constructor picks a style by
 * name. onCreate measures the display, computes a width and height from the orientation and a
 * platform string, stores them in sizeMap and applies them to the window before inflating the
 * content. Both buttons dismiss the dialog, and only confirm then calls the ConfirmCallback given
 * to setCallback.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.decoder.StringDecoder;

import java.util.HashMap;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private ConfirmCallback callback;

    private View confirmButton;
    private View cancelButton;
    private View contentView;
    private int dialogWidth;
    private HashMap<String, Object> sizeMap = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog and never reaches the callback.
        if (v == cancelButton) {
            dismiss();
        }
        if (v == confirmButton) {
            // Dismiss runs before onConfirm, so the callback sees the dialog already closed;
            // setCallback must have been called before this click.
            dismiss();
            callback.onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // With the decor padding cleared, lp.width and lp.height become the dialog's whole visible
        // extent.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        String platformName = StringDecoder.decode(new byte[]{},
                new byte[]{});
        HashMap<String, Object> sizeMap = new HashMap<>();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int width;
        int height;
        // Dialog size is a fraction of the screen, chosen by orientation and platform
        if (screenHeight < screenWidth) {
            // The screen is divided before multiplying, so remainders are dropped: a 1920x1080
            // landscape screen gives 192*4=768 by 108*4=432.
            width = screenWidth / 10;
            height = screenHeight / 10;
            width *= 4;
            height *= 4;
        } else {
            // On a 1080x1920 portrait screen, the first platform match gives 108*9=972 by
            // 192*4=768, while the innermost else keeps the full screen height.
            width = screenWidth / 10;
            height = screenHeight / 10;
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(platformName)) {
                width *= 9;
                height *= 4;
            } else {
                if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(platformName)) {
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(platformName)) {
                        width *= 8;
                        height *= 7;
                    } else {
                        width *= 8;
                        height = screenHeight;
                    }
                } else {
                    width *= 9;
                    height = screenHeight / 12;
                    height *= 4;
                }
            }
        }
        sizeMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
        sizeMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), height);
        this.sizeMap = sizeMap;
        // These keys must decode to the same strings used when storing at 83 and 84, or the cast
        // fails on a missing entry.
        dialogWidth = (int) sizeMap.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int dialogHeight = (int) this.sizeMap.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        window.setAttributes(lp);
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        cancelButton = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // A touch outside the dialog does not close it, so the buttons are the usual way out.
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    public ConfirmDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The context is kept for the WindowManager lookup in onCreate.
        this.context = context;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
