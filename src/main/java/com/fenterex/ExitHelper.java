/*
 * Ends a session. It logs an exit entry whose level is the reason code, with the current time,
 * then stops OnlineService.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.service.OnlineService;

// Ends a session: logs the exit with its reason (1 the game exits, 4 the task was removed) and stops the online-time service.
public class ExitHelper {
    private static final ExitHelper instance = new ExitHelper();

    public static ExitHelper getInstance() {
        return instance;
    }

    public void handleExit(int reason) {
        Context context = CoreData.getInstance().getContext();
        // Before CoreData has a context, the call returns early: nothing is logged and the service
        // is not stopped.
        if (context == null) {
            return;
        }
        // The reason is stored as the entry's level. Timestamp and level are set on the builder
        // before it is turned into JSON.
        LSCore.getInstance().ael(new ActionLogEntry().setLevel(reason).setTimestamp(System.currentTimeMillis()).toJSONObject());
        context.stopService(new Intent(context, OnlineService.class));
    }
}
