/*
 * Acts as the game-facing SDK entry point. It implements ILSApi and forwards most calls to a
 * platform object held in the static sdkapi, usually by posting a numbered message to a
 * main-looper Handler or a task to the DispatchThread executor so platform code runs on the
 * expected thread. Startup runs init, then message 1, then the privacy dialog when no platform
 * exists yet, then requestPermissions, then initSdk. Listeners added through addCallback are
 * fanned out by one proxy stored in CoreData, which the handler uses to report login and pay
 * failures. reportData logs role events, reports user info and, through message 200, broadcasts
 * the action and starts the online service once a role is entered.
 */
package com.fenterex.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.RoleEvent;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.service.OnlineService;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.PermissionsRequestTipsDialog;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.lib.views.weidgets.WebViewDialog;
import com.fenterex.lib.views.weidgets.FloatPopup;
import com.fenterex.FloatWindowManager;
import com.fenterex.SettingsStore;
import com.fenterex.HostRotator;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.SdkReporter;
import com.fenterex.SdkInitController;
import com.fenterex.UserInfo;
import com.fenterex.LoginManager;
import com.fenterex.DeviceFlags;
import com.fenterex.ThreadUtils;
import com.fenterex.WebDialogRegistry;
import com.fenterex.AppFlags;
import com.fenterex.SavedAccountStorage;
import com.fenterex.PrefsHelper;
import com.fenterex.ApiClient;
import com.fenterex.RateDialog;
import com.fenterex.PermissionHelper;
import com.fenterex.DeviceIdentity;
import com.fenterex.ExitManager;
import com.stringdecoder.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class GameCore implements ILSApi {

    /**
     * Platform implementation shared by every instance. While it is null, handler cases fall back
     * to failure callbacks or the privacy dialog. onDestroy resets it to null, so a later init
     * repeats the privacy and permission path.
     */
    public static ILSApi      sdkapi = null;
    /**
     * Decoded once at class load and only returned by getSDKVersion.
     */
    private static final String sdkVersion = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static SDKCommonParams sdkCommonParams;


    /**
     * Copy-on-write lets the fan-out proxy iterate while listeners are added or removed from other
     * threads without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LSListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only when message 200 carries the enter-role action. A non-null value tells onRestart
     * and onStop that the online service was started and should get their broadcasts.
     */
    private Intent                      onlineServiceIntent = null;
    private final Handler handler             = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LSOrder                     order;
            Context                     context;
            switch (msg.what) {
                case 1:
                    // If a platform already exists, a repeated init re-initialises it directly and
                    // skips the privacy and permission steps.
                    if (sdkapi != null) {
                        ((BasePlatform) sdkapi).initPlatform(getAppContext(GameCore.this));
                    } else {
                        PrivacyPolicyDialog.show(getAppContext(GameCore.this), new PrivacyPolicyDialog.Callback() {
                            @Override
                            public void onAgreed() {
                                // Device flags and ids are gathered on the CPU executor so they
                                // stay off the main thread, while the permission step starts at
                                // once on the main thread; the two are not ordered relative to
                                // each other.
                                ThreadUtils
                                    .getCpuExecutor()
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {

                                            DeviceFlags.init(getAppContext(GameCore.this));
                                            DeviceIdentity.fetchIds(getAppContext(GameCore.this));
                                        }
                                    });
                                requestPermissions(GameCore.this);
                            }

                            @Override
                            public void onDenied() {
                                // Refusing the policy asks the game to exit through the fan-out
                                // listener, so addCallback must have run before init because
                                // getListener is used here without a null check.
                                CoreData.getInstance().getListener().exit();
                            }
                        });
                    }
                    break;

                case 100:
                    // pay() stores the order in the message Bundle under the same decoded key and
                    // puts the calling Context in msg.obj.
                    order = (LSOrder) msg.getData().getSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    context = (Context) msg.obj;
                    // Each failure branch in this case shows a toast and reports paySuccess with
                    // code -1, the failure code used throughout this handler.
                    if (order == null) {
                        ToastUtil.toast(context,StringDecoder.decode(new byte[]{}, new byte[]{}));
                        CoreData.getInstance()
                            .getListener()
                            .paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    // The order is stored in CoreData before the login check, so it stays recorded
                    // even when the payment is rejected for lack of login.
                    CoreData.getInstance().setOrder(order);
                    if (!isLogin(context)) {
                        ToastUtil.toast(context,StringDecoder.decode(new byte[]{}, new byte[]{}));
                        CoreData.getInstance()
                            .getListener()
                            .paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    // The return skips the shared failure report below; that report runs only when
                    // no platform exists.
                    if (sdkapi != null) {
                        sdkapi.pay(context, order);
                        return;
                    }
                    ToastUtil.toast(getAppContext(GameCore.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    CoreData.getInstance()
                        .getListener()
                        .paySuccess(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    break;
                case 201:
                    if (sdkapi != null) {
                        sdkapi.logAction(getAppContext(GameCore.this), (LSLogActionData) msg.obj);
                    }
                    break;
                case 200:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (sdkapi != null) {
                        sdkapi.reportData(jsonObject);
                    }

                    // The action is read again from the same JSON field that reportData switched
                    // on, and it is sent as an extra to ProgressWebView receivers; setPackage
                    // limits the broadcast to this app.
                    int action = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Context appContext = getAppContext(GameCore.this);
                    if (appContext != null) {
                        Intent intent = new Intent(ProgressWebView.broadcastAction);
                        intent.setPackage(appContext.getPackageName());
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), action);
                        appContext.sendBroadcast(intent);
                    }
                    // Each enter-role report starts OnlineService with the full JSON as an extra,
                    // replaces onlineServiceIntent and lets RateDialog decide whether to show.
                    if (action == LSEventData.EVENT_ENTER_ROLEINFO) {
//                        在线客服
                        onlineServiceIntent = new Intent(getAppContext(GameCore.this), OnlineService.class);
                        onlineServiceIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject.toString());
                        getAppContext(GameCore.this).startService(onlineServiceIntent);
                        RateDialog.showIfNeeded(getAppContext(GameCore.this), jsonObject);
                    }

                    break;

                case 10:
                    // Login needs both a platform and a Context in msg.obj. Otherwise the game
                    // gets login(-1, ...), but only if a listener is registered.
                    if (sdkapi != null && msg.obj instanceof Context) {
                        sdkapi.login((Context) msg.obj);
                    } else {
                        if (CoreData.getInstance().getListener() != null) {
                            CoreData.getInstance()
                                .getListener()
                                .login(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                    break;

                case 11:
                    // logout() checks sdkapi before posting. This second check covers sdkapi being
                    // cleared by onDestroy between posting and handling.
                    if (sdkapi != null && msg.obj instanceof Context) {
                        sdkapi.logout((Context) msg.obj);
                    }
                    break;
            }
        }
    };
    /* package */ final DispatchThread executor = new DispatchThread();

    /**
     * The stored flag defaults to true. When set, two permissions are checked, plus a third below
     * Android Q, and granted ones are dropped. If any remain, PermissionCallback takes over from
     * the tips dialog. When none remain, or the flag is false, initSdk runs at once.
     */
    static void requestPermissions(final GameCore gameCore) {
        if (PrefsHelper.getBoolean(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), true)) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // Iterator.remove is used because removing from an ArrayList inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (PermissionHelper.getInstance().hasPermission(CoreData.getInstance().getContext(), permission)) {
                    iterator.remove();
                }
            }

            if (!permissions.isEmpty()) {
                PermissionsRequestTipsDialog.show(CoreData.getInstance().getContext(), new PermissionCallback(gameCore, permissions));
                return;
            }
        }
        gameCore.initSdk();
    }

    /**
     * The argument is ignored. The result is CoreData's context, which init and setContext
     * refresh.
     */
    static Context getAppContext(GameCore gameCore) {
        return CoreData.getInstance().getContext();
    }


    public static void paySecondRequest(Context context,String url,HashMap<String,String> params,Callback callback) {
        ApiClient.getInstance().request(context,url, params, callback, true, true);
    }
    
    /**
     * Sends params to HostRotator.pathE with no callback. Any exception is printed and swallowed,
     * so the caller never sees a failure.
     */
    public void ael(JSONObject params) {
        try {
            ApiClient.getInstance().request(CoreData.getInstance().getContext(), HostRotator.pathE, params, null, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * The context is ignored; the result is the current AppFlags.payShowEnabled value.
     */
    public static boolean getSDKPayShow(Context context) {
        return AppFlags.payShowEnabled;
    }

    /**
     * Casts to Activity, so a non-Activity context throws ClassCastException. HostRotator.init
     * runs before message 1 is queued, so host setup comes before any platform init or privacy
     * flow.
     */
    @Override
    @Deprecated
    public void init(Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        CoreData.getInstance().refreshSDKActivity((Activity) context);
        HostRotator.init(context);
        handler.sendEmptyMessage(1);
    }

    public static String getSDKDev(Context context) {
        return DeviceInfoUtils.getDevId(context);
    }

    /**
     * Each user getter returns null while CoreData holds no user, and the Context argument is
     * unused.
     */
    @Nullable
    public static String getToken(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getToken();
        }
        return null;
    }

    @Nullable
    public static String getUserId(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getUid();
        }
        return null;
    }

    @Nullable
    public static String getUserName(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getNick();
        }
        return null;
    }

    @NonNull
    public static String getRefer(Context context) {
        return AppFlags.getRefer(context);
    }

    /**
     * The server request to pathAd plus the event id is sent even when no platform exists. Message
     * 201 then hands the same data to the platform on the main thread.
     */
    @Override
    @AnyThread
    public void logAction(Context context, LSLogActionData data) {
        ApiClient.getInstance().request(context,HostRotator.pathAd + data.getEid(), data.toJSONObject(), true);
        handler.obtainMessage(201, data).sendToTarget();
    }

    /**
     * Only the platform call goes through the executor. The online-service broadcast is sent right
     * away from the calling thread, so it can arrive before the platform callback.
     */
    @Override
    public void onRestart() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onRestart();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });

        if (onlineServiceIntent != null) {
            getAppContext(GameCore.this).sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        }
    }

    @Override
    public void onStop() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onStop();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
        if (onlineServiceIntent != null) {
            getAppContext(GameCore.this).sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    /**
     * Each GameCore starts its own dispatch thread at construction.
     */
    public GameCore() {
        executor.start();
    }

    /**
     * Non-Activity contexts are ignored, leaving the previous Activity in CoreData.
     */
    @Override
    public void setContext(Context context) {
        if (context instanceof Activity) {
            CoreData.getInstance().refreshSDKActivity((Activity) context);
        }
    }

    /**
     * Every action except exit is logged as a RoleEvent, even unknown ones, which get no eid and
     * are not reported. Exit skips logging but keeps needReport true. Examples: the create action
     * gets LOG_EID_CREATE and is logged and reported; an unknown action is logged only; exit is
     * reported only.
     */
    @Override
    @AnyThread
    public void reportData(JSONObject info) {
        boolean needReport = true;
        int action = info.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (action != LSEventData.EVENT_EXIT) {
            RoleEvent event = new RoleEvent(info);
            switch (action) {
                case LSEventData.EVENT_CREATE_ROLEINFO:
                    event.setEid(RoleEvent.LOG_EID_CREATE);
                    break;
                case LSEventData.EVENT_ENTER_ROLEINFO:
                    event.setEid(RoleEvent.LOG_EID_ENTER);
                    break;
                case LSEventData.EVENT_UPDATE_ROLEINFO:
                    event.setEid(RoleEvent.LOG_EID_ROLE).setType(1);
                    break;
                default:
                    needReport = false;
            }
            logAction(CoreData.getInstance().getContext(), event);
        }

        // Reported events go to SdkReporter, to the handler as message 200, and to ActionLogImp.
        if (needReport) {
            SdkReporter.getInstance().postUserInfo(CoreData.getInstance().getContext(), info, null);
            handler.obtainMessage(200, info).sendToTarget();

            // A failure in the ActionLogImp report is printed and does not undo the earlier steps.
            try {
                ActionLogImp.report(new LSEventData(info));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIconCallback(IconCallback callback) {
        CoreData.getInstance().setIconCallback(callback);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onNewIntent(intent);
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }


    /**
     * The PlatformInitializer bound to this instance is installed before SdkInitController.init,
     * so the controller can call back into it. Then the grant state of one permission is logged
     * with request code 1024.
     */
    @MainThread
    final void initSdk() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        SdkInitController.getInstance().initializer = new PlatformInitializer(this);
        SdkInitController.getInstance().init(CoreData.getInstance().getContext());
        String[] permissions = {StringDecoder.decode(new byte[]{}, new byte[]{})};
        ActionLogImp.logPermission(1024, permissions,
                new int[]{CoreData.getInstance().getContext().checkPermission(permissions[0], android.os.Process.myPid(), android.os.Process.myUid())}
        );
    }

    /**
     * Delegates to init(Context), so the same Activity cast and message 1 path apply.
     */
    @Override
    @AnyThread
    public void init(Activity activity) {
        init((Context) activity);
    }

    @Override
    public void onStart() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onStart();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * The order must be Serializable because it travels in the message Bundle. All checks happen
     * later in handler case 100.
     */
    @Override
    @AnyThread
    public void pay(Context context, LSOrder order) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Message msg = handler.obtainMessage(100, context);
        msg.getData().putSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}), order);
        msg.sendToTarget();
    }

    /**
     * Returns false while no platform exists; otherwise the platform decides.
     */
    @Override
    public boolean isLogin(Context context) {

        if (sdkapi != null) {
            return sdkapi.isLogin(context);
        }
        return false;
    }

    // 自动登录：优先使用已保存的账号密码
    public void l(final Context context) {

        // 之前已经成功登录操作 记录了
        String savedAccount = SettingsStore.getAccount(context);
        String savedPassword = SettingsStore.getPassword(context);
        // Fallback order: first the stored account and password pair when both are non-empty.
        // Next, the last entry in the saved account list, which is written back to SettingsStore
        // so the next call takes the first branch. Last, a guest login with six random digits.
        if (!"".equals(savedAccount) && !"".equals(savedPassword)) {
            LoginManager.getInstance().loginWithPassword(context, savedAccount, savedPassword, (LoginRegisterActivity) null);
        } else {
            ArrayList<UserInfo> allUserInfo = (ArrayList) SavedAccountStorage.loadAccounts(context);
            if (allUserInfo.size() > 0) {
                String account = allUserInfo.get(allUserInfo.size() - 1).getAccount();
                String password = allUserInfo.get(allUserInfo.size() - 1).getPassword();
                SettingsStore.setAccount(context, account);
                SettingsStore.setPassword(context, password);
                LoginManager.getInstance().loginWithPassword(context, account, password, (LoginRegisterActivity) null);
            } else {
                LoginManager.getInstance().guestLogin(context, DeviceInfoUtils.getRandomDigits(6), (LoginRegisterActivity) null);
            }

        }

    }

    @Override
    @AnyThread
    public void login(Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The context rides in msg.obj. Case 10 needs it to be a Context, or it reports login
        // failure.
        handler.obtainMessage(10, context).sendToTarget();
    }

    /**
     * Only signal 0 does anything. SparseArray.get(0) looks up key 0, not the first index, and the
     * dialog is shown through the handler so it opens on the main thread.
     */
    public void clickIcon(final int signal) {
        if (signal == 0) {
            final SparseArray<WebViewDialog> icons = WebDialogRegistry.getInstance().getIcons(WebDialogRegistry.Kind.ICON);
            if (icons != null && icons.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        icons.get(0).show();
                    }
                });
            }
        }
    }


    /**
     * With no platform, the logout is dropped without any callback to the game.
     */
    @Override
    @AnyThread
    public void logout(Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (sdkapi != null) {
            handler.obtainMessage(11, context).sendToTarget();
        }
    }

    /**
     * Null and duplicate listeners are ignored. The proxy is created only while CoreData has no
     * listener. It calls the invoked method on each registered listener in turn and returns null.
     * After onDestroy clears the list, the old proxy stays in CoreData and serves listeners added
     * later.
     */
    @Override
    public void addCallback(LSListener listener) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        if (CoreData.getInstance().getListener() == null) {
            LSListener callback = (LSListener) Proxy.newProxyInstance(
                    LSListener.class.getClassLoader(),
                    new Class<?>[]{LSListener.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws IllegalAccessException, InvocationTargetException {
                            for (LSListener listener : listeners) {
                                method.invoke(listener, args);
                            }
                            return null;
                        }
                    });
            CoreData.getInstance().setListener(callback);
        }
    }

    /**
     * Returns true only if the listener was registered.
     */
    public boolean removeCallback(LSListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Factory that subclasses implement to build the platform for the given game data and
     * listener.
     */
    public abstract ILSApi getPlatform(Context context, GameData gameData, LSListener listener);

    @Override
    public void onPause() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onPause();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onResume() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onResume();
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * The platform is destroyed on the calling thread, not through the executor. Then shared state
     * is cleared. removeCallbacksAndMessages(null) drops queued pay, login and report messages so
     * they never reach the platform.
     */
    @Override
    public void onDestroy() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (sdkapi != null) {
            sdkapi.onDestroy();
        }
        GameCore.sdkapi = null;
        listeners.clear();
        FloatPopup.getInstance().release();
        FloatWindowManager.getInstance().destroy();
        WebDialogRegistry.getInstance().clearIcons();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Exit handling is delegated to ExitManager and does not go through the platform.
     */
    @Override
    public void exit(Context ctx) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ExitManager.getInstance().exit(ctx);
    }

    /**
     * Parameters are final so the posted task can capture them. The platform receives them only if
     * sdkapi is still set when the task runs.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onActivityResult(requestCode, resultCode, data);
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.post(new DispatchThread.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });

    }
}
