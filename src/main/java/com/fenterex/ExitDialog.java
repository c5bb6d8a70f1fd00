/*
 * A singleton that shows a ConfirmDialog. Confirming asks the platform to exit with the same
 * context.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.platform.CorePlatform;

// Asks the player to confirm leaving the game; on confirm the platform exits.
public class ExitDialog {
    private static final ExitDialog instance = new ExitDialog();

    public static ExitDialog getInstance() {
        return instance;
    }

    public void show(final Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Only a CorePlatform instance can run superExit. With any other sdkapi,
                // confirming has no effect here.
                if (GameCore.sdkapi instanceof CorePlatform) {
                    ((CorePlatform) GameCore.sdkapi).superExit(context);
                }
            }
        });
        dialog.show();
    }
}
