/*
 * Routes runtime permission requests through a single shared instance. From API 23 on, a headless
 * PermissionFragment is attached to the activity under a fixed tag, and the request and callback
 * are handed to it. Below API 23, permissions are granted at install time, so requestPermissions
 * reports onGranted at once and hasPermission returns true.
 */
package com.fenterex;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.strings.StringDecoder;

public class PermissionHelper {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public interface PermissionCallback {     // 授权回调
        void onGranted();
        void onDenied(String[] permissions);
    }

    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {

        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            //synchronized 来获取当前操作的锁，如果不加锁的话，某一个线程也在操作，另外一个线程进来之后对于就会等待这个执行完成之后在加载。
            synchronized (PermissionHelper.class) {

                if (instance == null) {

                    instance = new PermissionHelper();

                }

            }

        }

        return instance;

    }

    private PermissionHelper(){

    }

    public void requestPermissions(@NonNull Activity activity, String[] permissions, PermissionCallback callback) {  // 需要权限的类需要调用此方法申请并监听授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looking the fragment up by tag reuses one per activity across repeated requests
            // instead of stacking new ones.
            PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                FragmentManager fragmentManager = activity.getFragmentManager();
                // commitAllowingStateLoss lets the add succeed even after the activity has saved
                // its state. executePendingTransactions attaches the fragment synchronously, so it
                // is ready before requestPermissions is called on it.
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragment.requestPermissions(permissions, callback);
        } else {
            callback.onGranted();
        }
    }

    public boolean hasPermission(Context context, @NonNull String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // The check uses the current process's pid and uid, so it reflects this app's own grants.
        int result = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
