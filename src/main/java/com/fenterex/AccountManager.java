/*
 * Keeps the saved-account list and the current user in step with login results.
 * processLoginResponse parses a JSON reply, builds a UserInfo with Gson, copies five 0/1 flags
 * into BindState, mirrors three of them into groups of AppFlags, and then sets the user in
 * CoreData and SettingsStore. Both public paths end in saveAccount, which rewrites the whole
 * compressed list file.
 */
package com.fenterex;

import android.content.Context;

import com.decoder.StringDecoder;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.google.gson.Gson;

import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /**
     * 解析登录回复：成功时设置当前用户、保存账号密码并加入账号列表
     */
    public static boolean processLoginResponse(Context context, String response, String account, String password, boolean isNew) throws JSONException {
        JSONObject resp = new JSONObject(response);
        // optInt with a default of -1 makes a missing or non-numeric status fail too; only an
        // explicit 0 continues.
        if (resp.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) != 0) {
            return false;
        }
        JSONObject data = resp.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        UserInfo user = new Gson().fromJson(data.toString(), UserInfo.class);
        // A null argument keeps the value Gson read from the reply, so callers without a typed
        // account or password still store what the server sent.
        if (account != null) {
            user.setAccount(account);
        }
        if (password != null) {
            user.setPassword(password);
        }
        user.setLoginTime(System.currentTimeMillis());

        BindState.needPhoneBind = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        BindState.needIdcardBind = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        BindState.phoneBindForced = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        BindState.idcardBindForced = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        BindState.showBindPrompt = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        // In a chained assignment every flag on the line gets the same value, here needPhoneBind;
        // the next two lines do the same with needIdcardBind and showBindPrompt.
        AppFlags.enableFirst = AppFlags.needBindPhone = AppFlags.bindPromptEnabled = AppFlags.phoneBindRequired = AppFlags.autoLogin = BindState.needPhoneBind;
        AppFlags.enableSecond = AppFlags.needRealName = AppFlags.bindOnRegister = AppFlags.accountBindRequired = AppFlags.directLogin = BindState.needIdcardBind;
        AppFlags.enableThird = AppFlags.needBindAccount = AppFlags.bindRequired = BindState.showBindPrompt;

        CoreData.getInstance().setUser(user);
        SettingsStore.setAccount(context, user.getAccount());
        SettingsStore.setPassword(context, user.getPassword());
        saveAccount(context, user);
        return true;
    }

    /**
     * 网页通知的账号信息加入账号列表
     */
    public static void saveUserWithAccount(Context context, String account, String uid, String password, String token) {
        UserInfo user = new UserInfo();
        user.setAccount(account);
        user.setUid(uid);
        user.setPassword(password);
        user.setToken(token);
        user.setLoginTime(System.currentTimeMillis());
        saveAccount(context, user);
    }

    /**
     * 加入或更新账号列表（最近登录的在末尾）
     */
    static void saveAccount(Context context, UserInfo user) {
        List<UserInfo> accounts = SavedAccountStorage.loadAccounts(context);
        Iterator<UserInfo> it = accounts.iterator();
        // Every stored entry whose account equals the new one is dropped first, so an account
        // appears once and the re-added user lands at the end as the most recent.
        while (it.hasNext()) {
            if (it.next().getAccount().equals(user.getAccount())) {
                it.remove();
            }
        }
        accounts.add(user);
        try {
            // Opened with append set to false, so the file is replaced by the full list; any error
            // is printed and never reaches the caller.
            FileWriter writer = new FileWriter(SavedAccountStorage.getStorageFile(context), false);
            try {
                writer.write(ZipString.json2ZipString(GsonHelper.toJson(accounts)));
            } finally {
                // Closed in finally so the file handle is released even when writing throws.
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
