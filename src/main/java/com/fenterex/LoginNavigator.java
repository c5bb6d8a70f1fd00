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
    public static void startNoticeActivity(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            Intent intent = new Intent(context, NoticeActivity.class);
            intent.addFlags(67108864);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }

    public static void startLoginActivity(Context context, int i) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.addFlags(67108864);
        intent.putExtra(LoginRegisterActivity.modeExtraKey, i);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    public static void showLoadingToast(Context context, String str) {
        if (str != null && !"".equals(str)) {
            FullScreenWebDialog webDialog2 = new FullScreenWebDialog(context);
            webDialog2.setCancelable(false);
            webDialog2.setUrl(str);
            webDialog2.show();
        }
    }

    public static void startWebViewActivity(Context context, String str, int i, int i2) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), i);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), i2 == 1);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }
}
