/*
 * Handles the answer to the permission tip dialog. Agreeing starts the system permission request,
 * and declining skips it. Every path except an empty denied list ends by calling core.initSdk()
 * and storing false under a preference key.
 */
package com.fenterex.lib.core;

import com.fenterex.PrefsHelper;
import com.fenterex.PermissionHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.weidgets.PermissionsRequestTipsDialog;
import com.decoder.StringDecoder;

import java.util.List;

class PermissionCallback implements PermissionsRequestTipsDialog.Callback{
    final GameCore core;
    final List<String> permissions;

    PermissionCallback(GameCore core, List<String> permissions) {
        this.core = core;
        this.permissions = permissions;
    }

    @Override
    public void onAgreed() {
        // The list is copied into an array for the request. The inner callback's permissions
        // parameter shadows the field of the same name.
        PermissionHelper.getInstance().requestPermissions(CoreData.getInstance().getActivity(), permissions.toArray(new String[0]), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                core.initSdk();
                PrefsHelper.putBoolean(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            }

            @Override
            public void onDenied(String[] permissions) {
                // An empty denied list returns without initializing. A non-empty one still falls
                // through to onGranted(), so the SDK starts even when some permissions are
                // refused.
                if (permissions.length == 0) {
                    return;
                }
                onGranted();
            }
        });

    }

    @Override
    public void onDenied() {
        core.initSdk();
        PrefsHelper.putBoolean(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }
}
