/*
 * Abstract base for a platform binding of ILSApi: subclasses supply initPlatform, loginPlatform
 * and payPlatform, while this class routes login to loginPlatform, forwards pause, resume and
 * destroy to ActionLogImp, and handles logout, exit and order payment through shared singletons.
 * The constructor must run first, since it stores the context, game data and listener that every
 * other method reads, and it starts ActionLogImp. gameInfo holds the latest role data and is
 * replaced by logAction or reportData. Several interface callbacks are left as no-ops.
 */
package com.fenterex.lib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.ExitHelper;
import com.fenterex.WebDialogRegistry;
import com.fenterex.LoginManager;
import com.fenterex.PayManager;
import com.fenterex.SettingsStore;
import com.fenterex.UserInfo;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.PartnerLoginBean;
import com.fenterex.lib.bean.RoleEvent;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.strings.StringDecoder;

import org.json.JSONObject;

public abstract class BasePlatform implements ILSApi {
    public Context context;
    public LSListener lsListener;
    public GameData gameData;
    /**
     * Replaced as a whole, never merged, by logAction and reportData.
     */
    public JSONObject gameInfo = new JSONObject();
    /**
     * Static, so one value is shared by every instance; pay(Context, LSOrder) hands it to
     * PayManager.
     */
    public static String pdata = "";

    public BasePlatform(Context context, GameData gameData, LSListener lsListener) {
        this.context = context;
        this.gameData = gameData;
        this.lsListener = lsListener;

        // Paired with the onPause, onResume and onDestroy forwards below, so ActionLogImp follows
        // this context's lifecycle.
        ActionLogImp.onCreate(context);
    }

    @Override
    public void setContext(Context context) {

    }

    public abstract void initPlatform(Context context);

    @Override
    public void init(Context context) {

    }

    @Override
    public void init(Activity context) {
    }

    @Override
    public void addCallback(LSListener lsListener) {

    }

    @Override
    public void login(Context context) {
        // Uses the listener given to the constructor, because addCallback does not replace it.
        loginPlatform(context, lsListener);
    }

    protected abstract void loginPlatform(Context context, LSListener lsListener);


    @Override
    public boolean isLogin(Context context) {
        UserInfo userInfo = CoreData.getInstance().getUser();
        // A user with a null or empty account counts as logged out, so the null user set in logout
        // makes this return false.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAccount());
    }

    @Override
    public void logout(Context context) {
        // Any cleanup step may throw; the catch only prints the trace, so the finally block still
        // runs.
        try {

            SettingsStore.setEnabled(context, false);

            WebDialogRegistry.getInstance().reset(); // 数据重置

            LoginManager.getInstance().cancelTimer(); // 时间清除
            context.sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})));

        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // Runs even when cleanup failed, so the listener is always told and the cached user is
            // always cleared.
            lsListener.logout();
            CoreData.getInstance().setUser(null);
        }
    }

    @Override
    public void logAction(Context context, LSLogActionData lsLogActionData) {
        if (lsLogActionData instanceof RoleEvent) {
            // Role events of type 1 with the role event id are dropped and leave gameInfo
            // unchanged; every other RoleEvent overwrites it, and data that is not a RoleEvent is
            // ignored.
            if (lsLogActionData.getEid() == RoleEvent.LOG_EID_ROLE && ((RoleEvent) lsLogActionData).getType() == 1) return;
            gameInfo = ((RoleEvent) lsLogActionData).toLSEventData().toJSONObject();
        }
    }

    @Override
    public void reportData(JSONObject jsonObject) {
        this.gameInfo = jsonObject;
    }

    @Override
    public void exit(Context context) {

        // Hands code 1 to ExitHelper before the listener hears of the exit.
        ExitHelper.getInstance().handleExit(1);
        lsListener.exit();
    }

    @Override
    public void pay(Context context, LSOrder lsOrder) {
        // Uses the static pdata rather than a value from the order; the three-argument overload
        // below goes to payPlatform instead.
        PayManager.getInstance().pay(context, lsOrder, pdata);
    }

    @Override
    public void onPause() {

        ActionLogImp.onPause(context);
    }

    @Override
    public void onResume() {

        ActionLogImp.onResume(context);
    }

    @Override
    public void onDestroy() {

        ActionLogImp.onDestroy(context);
        LoginManager.getInstance().cancelTimer();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void pay(Context context, LSOrder lsOrder, String s) {
        payPlatform(context, lsOrder, s, lsListener);
    }

    abstract protected void payPlatform(Context context, LSOrder lsOrder, String s, LSListener lsListener);

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean) {
        loginByPartner(context, partnerLoginBean, null);
    }

    protected void loginByPartner(Context context, PartnerLoginBean partnerLoginBean, Callback callback) {
        // The bean's JSON goes in the user-name slot and its ptoken in the password slot of
        // loginByPhone.
        LoginManager.getInstance().loginByPhone(context, partnerLoginBean.toJson(), partnerLoginBean.getPtoken(), callback);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String userName, @Nullable String password) {
        LoginManager.getInstance().loginByPhone(context, userName, password, null);
    }

    @Deprecated
    protected void loginDataCallBack(Context context, String userName, @Nullable String password, Callback callback) {
        LoginManager.getInstance().loginByPhone(context, userName, password, callback);
    }
}
