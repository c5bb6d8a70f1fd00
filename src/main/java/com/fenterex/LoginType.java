package com.fenterex;

import android.content.Context;
import android.util.SparseArray;

import com.fenterex.lib.views.weidgets.WebViewDialog;

import java.util.EnumMap;

// The web dialogs the server hands out, kept per kind and position.
public class LoginType {
    public enum LoginTypeValue {
        ICON, type
    }

    private static final LoginType instance = new LoginType();
    private final EnumMap<LoginTypeValue, SparseArray<WebViewDialog>> dialogs = new EnumMap<>(LoginTypeValue.class);

    public static LoginType getInstance() {
        return instance;
    }

    public static LoginType dialogHelper() {
        return instance;
    }

    public synchronized SparseArray<WebViewDialog> getIcons(LoginTypeValue kind) {
        return dialogs.get(kind);
    }

    public synchronized WebViewDialog createDialog(Context context, LoginTypeValue kind, int index, String url) {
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
        dialog.setUrl(url);
        dialog.loadUrl(url);
        return dialog;
    }

    public void dispatch(Context context, LoginTypeValue kind, int index, String url) {
        createDialog(context, kind, index, url).show();
    }

    public synchronized void clearIcons() {
        release(dialogs.remove(LoginTypeValue.ICON));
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
