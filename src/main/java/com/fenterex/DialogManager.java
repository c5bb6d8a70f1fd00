/*
 * A process-wide singleton that tracks dialogs, grouped by the Activity class that owns them. Both
 * methods lock on the instance, so the map and its lists can be changed from any thread.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    private final Map<Class<? extends Activity>, List<Dialog>> dialogs = new HashMap<>();

    public static DialogManager getInstance() {
        return instance;
    }

    public synchronized void addDialog(Class<? extends Activity> owner, Dialog dialog) {
        List<Dialog> list = dialogs.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(owner, list);
        }
        // Adding the same dialog twice stores it twice. Each copy needs its own removeDialog call.
        list.add(dialog);
    }

    public synchronized void removeDialog(Class<? extends Activity> owner, Dialog dialog) {
        List<Dialog> list = dialogs.get(owner);
        // When the last dialog goes, the owner's entry is removed, so the map only holds non-empty
        // lists. Removing an unknown dialog or owner does nothing.
        if (list != null && list.remove(dialog) && list.isEmpty()) {
            dialogs.remove(owner);
        }
    }
}
