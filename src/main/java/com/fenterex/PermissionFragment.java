/*
 * Requests permissions for PermissionHelper and reports the outcome once: onGranted when every
 * permission is granted, otherwise onDenied with the refused ones.
 */
package com.fenterex;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1;
    private PermissionHelper.PermissionCallback callback;

    public void requestPermissions(String[] permissions, PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a result counts as denied, as when the request is interrupted
            // and the arrays come back empty.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionHelper.PermissionCallback cb = callback;
        // Cleared before calling out, so a repeated result is ignored, and a new request made from
        // inside the callback keeps its own callback.
        callback = null;
        if (denied.isEmpty()) {
            cb.onGranted();
        } else {
            cb.onDenied(denied.toArray(new String[0]));
        }
    }
}
