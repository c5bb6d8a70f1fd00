/*
 * Default platform binding on top of BasePlatform: it reports initialization success, chooses
 * between a direct exit and an exit dialog from a game setting, and picks a login path from stored
 * credentials. Its payPlatform does nothing, so orders are handled only by the inherited
 * PayManager path.
 */
package com.fenterex.lib.platform;

import android.content.Context;

import com.fenterex.AppFlags;
import com.fenterex.SavedAccountStorage;
import com.fenterex.ExitDialog;
import com.fenterex.LoginManager;
import com.fenterex.LoginNavigator;
import com.fenterex.PrefsHelper;
import com.fenterex.SettingsStore;
import com.fenterex.UserInfo;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;

import java.util.ArrayList;

public class CorePlatform extends BasePlatform {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public CorePlatform(Context context, GameData gameData, LSListener lsListener) {
        super(context, gameData, lsListener);
    }

    @Override
    public void initPlatform(Context context) {
        // Always reports code 0 to the listener, with no platform setup done.
        lsListener.init(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void pay(Context context, LSOrder lsOrder) {
        super.pay(context, lsOrder);
    }

    @Override
    public void exit(Context context) {

        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // When the game asks for no exit prompt, the base exit runs at once; otherwise ExitDialog
        // takes over.
        if (gameData.isDoNotShowExit()) {
            superExit(context);
        } else {
            ExitDialog.getInstance().show(context);
        }
    }

    /**
     * Gives callers BasePlatform.exit directly, skipping the dialog check in the override above.
     */
    public void superExit(Context context) {
        super.exit(context);
    }

    @Override
    protected void payPlatform(Context context, LSOrder lsOrder, String s, LSListener lsListener) {

    }

    @Override
    protected void loginPlatform(final Context context, LSListener lsListener) {
        LoginManager loginManager = LoginManager.getInstance();

        // In offline mode no credentials are read and the core listener, not the parameter,
        // receives login code -1.
        if (!AppFlags.offlineMode) {

            String account = SettingsStore.getAccount(context);
            final String password = SettingsStore.getPassword(context);

            // An account without a password, or a password without an account, also takes this
            // branch.
            if ("".equals(account) || "".equals(password)) {
                // No stored credentials: fall back to the most recently saved account
                ArrayList<UserInfo> userLists = (ArrayList<UserInfo>) SavedAccountStorage.loadAccounts(context);
                if (userLists.size() > 0) {
                    String userName = userLists.get(userLists.size() - 1).getAccount();
                    String userPassword = userLists.get(userLists.size() - 1).getPassword();

                    // Writing the saved pair back into SettingsStore lets the next login find both
                    // values and skip this fallback.
                    SettingsStore.setAccount(context, userName);
                    SettingsStore.setPassword(context, userPassword);

                    loginManager.showAutoLoginDialog(context, userName, userPassword);
                } else {
                    // With no saved accounts the login screen opens with mode 4; the branch below
                    // uses mode 1 when auto-login is off.
                    LoginNavigator.startLoginActivity(context, 4);
                }

            } else {
                // The flag defaults to false, so stored credentials alone do not open the
                // auto-login dialog.
                boolean isAuto = PrefsHelper.getBoolean(context, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                if (isAuto) {

                    loginManager.showAutoLoginDialog(context, account, password);
                } else {

                    LoginNavigator.startLoginActivity(context, 1);
                }

            }
        } else {
            CoreData.getInstance().getListener().login(-1,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
