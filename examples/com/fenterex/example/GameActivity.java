/*
 * Acts as the host game screen for the LSCore singleton. onCreate registers a listener that only
 * prints each SDK callback and then calls init with this activity. Every lifecycle, new-intent and
 * activity-result callback is forwarded to LSCore after the matching super call. The public login,
 * pay, enterGame, logout and exitGame methods each make one LSCore call, so their results come
 * back only through the listener, never as return values.
 */
package com.fenterex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONException;
import org.json.JSONObject;

// A game's part: hand the SDK its listener and activity, forward the lifecycle, call login, pay, report, logout, exit.
public class GameActivity extends Activity {
    /**
     * Held in a field so the same instance stays registered for the activity's whole life; each
     * method just prints its arguments.
     */
    private final LSListener listener = new LSListener() {
        public void init(int code, String msg) { System.out.println("[game] init(" + code + ", " + msg + ")"); }
        public void login(int code, String msg) { System.out.println("[game] login(" + code + ", " + msg + ")"); }
        public void logout() { System.out.println("[game] logout()"); }
        public void paySuccess(int code, String msg) { System.out.println("[game] paySuccess(" + code + ", " + msg + ")"); }
        public void payCancel() { System.out.println("[game] payCancel()"); }
        public void exit() { System.out.println("[game] exit()"); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is added before init, so a result reported during init already has a
        // listener to reach.
        LSCore.getInstance().addCallback(listener);
        LSCore.getInstance().init(this);
    }

    @Override protected void onStart() { super.onStart(); LSCore.getInstance().onStart(); }
    @Override protected void onRestart() { super.onRestart(); LSCore.getInstance().onRestart(); }
    @Override protected void onResume() { super.onResume(); LSCore.getInstance().onResume(); }
    @Override protected void onPause() { super.onPause(); LSCore.getInstance().onPause(); }
    @Override protected void onStop() { super.onStop(); LSCore.getInstance().onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); LSCore.getInstance().onDestroy(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); LSCore.getInstance().onNewIntent(intent); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LSCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        LSCore.getInstance().login(this);
    }

    public void pay() {
        // The setters chain, so each returns the order; all fields are fixed sample values, with
        // the amount passed to setMoney as the int 600.
        LSCore.getInstance().pay(this, new LSOrder().setDsn("order-1").setDsid("s1").setDsname("Server 1")
                .setDrid("r1").setDrname("Hero").setDrlevel("12").setMoney(600).setDpid("gems").setDpname("60 gems"));
    }

    public void enterGame() throws JSONException {
        // put returns the same JSONObject, so the three role fields chain; put can throw
        // JSONException, which enterGame passes on to its caller.
        LSCore.getInstance().reportData(new JSONObject().put("dsid", "s1").put("drid", "r1").put("drlevel", "12"));
    }

    public void logout() {
        LSCore.getInstance().logout(this);
    }

    public void exitGame() {
        LSCore.getInstance().exit(this);
    }
}
