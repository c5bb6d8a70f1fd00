/*
 * Process-wide registry keeping at most one WebViewDialog per kind and index, created on first
 * request and reused afterwards; every map access goes through the singleton's lock.
 */
package com.fenterex;

import android.content.Context;
import android.util.SparseArray;

import com.fenterex.lib.views.weidgets.WebViewDialog;

import java.util.EnumMap;

// The web dialogs the server hands out, kept per kind and position.
public class WebDialogRegistry {
    public enum Kind {
        ICON, type
    }

    private static final WebDialogRegistry instance = new WebDialogRegistry();
    private final EnumMap<Kind, SparseArray<WebViewDialog>> dialogs = new EnumMap<>(Kind.class);

    public static WebDialogRegistry getInstance() {
        return instance;
    }

    /**
     * Returns the registry's own array, or null if no dialog of that kind was created or it has
     * been cleared.
     */
    public synchronized SparseArray<WebViewDialog> getIcons(Kind kind) {
        return dialogs.get(kind);
    }

    public synchronized WebViewDialog createDialog(Context context, Kind kind, int index, String url) {
        SparseArray<WebViewDialog> list = dialogs.get(kind);
        if (list == null) {
            list = new SparseArray<>();
            dialogs.put(kind, list);
        }
        WebViewDialog dialog = list.get(index);
        if (dialog == null) {
            dialog = new WebViewDialog(context);
            dialog.create();
            list.put(index, dialog);
        }
        // The URL is set and loaded on every call, so a reused dialog switches to the new page.
        dialog.setUrl(url);
        dialog.loadUrl(url);
        return dialog;
    }

    public void dispatch(Context context, Kind kind, int index, String url) {
        // show runs after createDialog has released the lock.
        createDialog(context, kind, index, url).show();
    }

    public synchronized void clearIcons() {
        // Only the ICON kind is dismissed, released and dropped; dialogs of kind type stay.
        release(dialogs.remove(Kind.ICON));
    }

    public synchronized void reset() {
        for (SparseArray<WebViewDialog> list : dialogs.values()) release(list);
        dialogs.clear();
    }

    private static void release(SparseArray<WebViewDialog> list) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            list.valueAt(i).dismiss();
            list.valueAt(i).release();
        }
    }
}
