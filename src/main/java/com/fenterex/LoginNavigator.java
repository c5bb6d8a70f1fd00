/*
 * Static helpers that open notice, login and web pages either as activities or as a full-screen
 * dialog. Each intent-based helper adds FLAG_ACTIVITY_NEW_TASK, which lets the Context passed in
 * be a non-Activity one.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.activitys.NoticeActivity;
import com.fenterex.lib.views.activitys.WebViewActivity;
import com.fenterex.lib.views.weidgets.FullScreenWebDialog;
import com.decoder.StringDecoder;

public class LoginNavigator {
    public static void startNoticeActivity(Context context, String url) {
        // TextUtils.isEmpty is true for both null and "", so either value starts nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, NoticeActivity.class);
            // CLEAR_TOP reuses an existing NoticeActivity in the task and finishes the activities
            // above it, rather than stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startLoginActivity(Context context, int mode) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The int mode is read back by LoginRegisterActivity under its own key, modeExtraKey.
        intent.putExtra(LoginRegisterActivity.modeExtraKey, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showWebDialog(Context context, String url) {
        // A null or empty url shows no dialog. Because the dialog is set non-cancelable, back and
        // outside touches don't dismiss it.
        if (url != null && !"".equals(url)) {
            FullScreenWebDialog dialog = new FullScreenWebDialog(context);
            dialog.setCancelable(false);
            dialog.setUrl(url);
            dialog.show();
        }
    }

    public static void startWebViewActivity(Context context, String url, int orientation, int showToolbar) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), orientation);
        // Only the value 1 turns the toolbar on. Any other int, including 0 and 2, gives false.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), showToolbar == 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
