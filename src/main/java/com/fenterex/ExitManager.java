/*
 * Sends an exit request to GameCore.sdkapi when one is set; otherwise ExitHelper handles code 1
 * first and only then is the CoreData listener told to exit.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;

public class ExitManager {
    private static final ExitManager instance = new ExitManager();

    public static ExitManager getInstance() {
        return instance;
    }

    public void exit(Context context) {
        if (GameCore.sdkapi != null) {
            GameCore.sdkapi.exit(context);
        } else {
            ExitHelper.getInstance().handleExit(1);
            CoreData.getInstance().getListener().exit();
        }
    }
}
