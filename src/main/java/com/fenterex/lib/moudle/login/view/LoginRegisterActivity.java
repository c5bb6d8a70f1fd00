/*
 * Hosts a full-screen login and registration dialog that shows one page view at a time inside a
 * ScrollView container, choosing the page from an integer type passed in the launching intent.
 * showPage clears the container, picks an optional slide-in animation, builds or reuses the view
 * for the requested type and records that type in pageType, which onBackPressed and the QR page
 * read. When a result for request code 1001 arrives, a single-thread scheduler polls a token query
 * for the account field up to four times and closes the activity on success. A four-finger long
 * swipe caught in dispatchTouchEvent opens a device info dialog, and onDestroy stops the countdown
 * and the poller.
 */
package com.fenterex.lib.moudle.login.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.BaseActivity;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.SettingsStore;
import com.fenterex.PhoneLoginView;
import com.fenterex.SavedAccountView;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.SdkReporter;
import com.fenterex.QrCodeView;
import com.fenterex.LoginManager;
import com.fenterex.LoginPresenter;
import com.fenterex.LoadingDialog;
import com.fenterex.LoginView;
import com.fenterex.AppFlags;
import com.fenterex.DeviceInfoDialog;
import com.fenterex.ResourceHelper;
import com.fenterex.AccountManager;
import com.fenterex.QrPresenter;
import com.fenterex.AccountLoginPresenter;
import com.fenterex.ViewScreenshotSaver;
import com.decoder.StringDecoder;
import com.fenterex.SavedAccountPresenter;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册弹窗
 */
public class LoginRegisterActivity extends BaseActivity {

    /**
     * 接收弹窗模式
     */
    public static String modeExtraKey = StringDecoder.decode(
      new byte[] {},
      new byte[] {}
    );

    /**
     * 当前页面类型
     */
    private int pageType;

    /**
     * Built once on the first visit to page type 3 and reused on every later visit.
     */
    public RegisterSuccessView successView;
    private LoginView loginView;
    /**
     * ScrollView created in onCreate; showPage returns early while this is still null.
     */
    public ViewGroup container;
    private SavedAccountView savedAccountView;
    private PhoneLoginView phoneLoginView;
    private QrCodeView qrCodeView;
    private DeviceInfoDialog deviceInfoDialog;
    /**
     * Both slide animations are built lazily on first use with the width at that moment, then
     * cached, so later width changes do not affect them.
     */
    private TranslateAnimation slideFromLeftAnim;
    private TranslateAnimation slideFromRightAnim;
    /**
     * Set by every showPage call; null when the tag is neither 1 nor 2.
     */
    Animation currentAnim;
    /**
     * 是否是主动finish的
     */
    private boolean finishing;

    /**
     * Makes the window fill the screen while the page container itself wraps its content and stays
     * centered, then shows the first page without animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window do not close the dialog.
        setFinishOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        container = new ScrollView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation only exists from API 21, so older devices skip it.
            container.setElevation(10);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        setContentView(container, params);
        // A missing extra falls back to 4, which showPage maps to the phone login page.
        pageType = getIntent().getIntExtra(modeExtraKey, 4);
        showPage(pageType, 0);
    }

    /**
     * When AppFlags.needRefresh is set, reloads the stored account and password into the
     * saved-account page if that page was ever built, then clears the flag so the reload happens
     * once per set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppFlags.needRefresh) {
            if (savedAccountView != null) {
                String account = SettingsStore.getAccount(this);
                String password = SettingsStore.getPassword(this);
                savedAccountView.updateAccount(account, password);
            }
            AppFlags.needRefresh = false;
        }
    }

    /**
     * Stops work that could outlive the activity and reports an exit that did not go through
     * finish().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneLoginView != null) {
            phoneLoginView.cancelCountDown();
        }
        // shutdownNow stops further poll runs; callbacks already in flight check isShutdown and
        // only close their dialog.
        if (pollExecutor != null && !pollExecutor.isShutdown()) {
            pollExecutor.shutdownNow();
        }
        // finishing is set only by finish(), so this branch covers destruction without a call to
        // it; code -1 is reported only when this activity's launch mode is singleTask.
        if (!finishing) {
            ActivityInfo launcherActivityInfo = DeviceInfoUtils.findOwnActivityInfo(this);
            if (launcherActivityInfo != null && launcherActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                CoreData.getInstance().getListener().login(
                  -1,
                  StringDecoder.decode(
                    new byte[] {},
                    new byte[] {}
                  )
                );
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A second 1001 result while a poller is still active is ignored, so only one poll loop
        // runs at a time.
        if (requestCode == 1001) {
            if (pollExecutor != null && !pollExecutor.isShutdown()) {
                return;
            }
            final LoadingDialog dialog = new LoadingDialog(this);
            // A fresh executor and a non-cancelable loading dialog are made for each poll loop,
            // and the attempt counter restarts at zero.
            pollExecutor = Executors.newSingleThreadScheduledExecutor();
            dialog.setCancelable(false);
            dialog.show();
            pollCount = 0;
            // 轮询登录结果，最多查询4次
            pollExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Guards a run that starts while the executor is being shut down.
                    if (pollExecutor.isShutdown()) {
                        return;
                    }
                    // The first run comes one second after scheduling, and each later one two
                    // seconds after the previous run returns; if runs return quickly, attempts
                    // land near 1, 3, 5 and 7 seconds.
                    pollCount++;
                    // Reads the public account field as it stands at each run, so it must be set
                    // before the result arrives.
                    SdkReporter.getInstance().queryToken(LoginRegisterActivity.this, account, new Callback() {
                        @Override
                        public void callback(String responseStr) {
                            // A response that arrives after polling has stopped only closes the
                            // dialog.
                            if (pollExecutor.isShutdown()) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                return;
                            }
                            try {
                                JSONObject resp = new JSONObject(responseStr);
                                // A response without the code key yields -1 and falls into the
                                // default branch.
                                int code = resp.optInt(StringDecoder.decode(new byte[] {},
                                  new byte[] {}
                                ), -1);
                                switch (code) {
                                    case 0:
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // Polling stops before the response is processed, so a
                                        // slow login step cannot overlap another query.
                                        pollExecutor.shutdownNow();
                                        try {
                                            // On a true result the activity closes and either
                                            // opens the bind-info screen, when any of the three
                                            // binding flags is set, or asks LoginManager to check
                                            // the login state; on false nothing more happens.
                                            if (AccountManager.processLoginResponse(
                                              LoginRegisterActivity.this,
                                              responseStr, null,
                                              null,
                                              false
                                            )) {
                                                SettingsStore.setEnabled(LoginRegisterActivity.this, false);
                                                dialog.dismiss();
                                                finish();
                                                if (AppFlags.needBindPhone || AppFlags.needRealName || AppFlags.needBindAccount) {
                                                    startActivity(LSBindInfoActivity.createIntent(
                                                      LoginRegisterActivity.this,
                                                      true
                                                    ));
                                                } else {
                                                    LoginManager.getInstance().checkLoginState();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any failure while processing the login only shows a
                                            // toast; polling has already been stopped.
                                            ToastUtil.mctoast(
                                              LoginRegisterActivity.this,
                                              StringDecoder.decode(
                                                new byte[] {},
                                                new byte[] {}
                                              )
                                            );
                                        }
                                        break;
                                    // Code 1 means the result is still pending, so the next
                                    // scheduled run queries again until the limit check below ends
                                    // the loop.
                                    case 1:
                                        // 继续轮询
                                        break;
                                    // Any other code, including the -1 default, shows the
                                    // response's message (or a fallback text) and ends polling.
                                    default:
                                        String loginFailMsg = resp.optString(
                                          StringDecoder.decode(
                                            new byte[] {},
                                            new byte[] {}
                                          ),
                                          StringDecoder.decode(
                                            new byte[] {},
                                            new byte[] {}
                                          )
                                        );
                                        ToastUtil.mctoast(LoginRegisterActivity.this, loginFailMsg);
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        pollExecutor.shutdownNow();
                                        break;
                                }
                            } catch (JSONException e) {
                                // An unparsable response still counts as an attempt; before the
                                // fourth one the loop just waits for the next run, and the return
                                // skips the timeout check below.
                                if (pollCount >= 4) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ToastUtil.toast(LoginRegisterActivity.this, StringDecoder.decode(
                                      new byte[] {},
                                      new byte[] {11, -39}
                                    ));
                                    pollExecutor.shutdownNow();
                                }
                                return;
                            } catch (Throwable e) {
                                // Other errors follow the same four-attempt rule but are rethrown
                                // to the caller of the callback.
                                if (pollCount >= 4) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ToastUtil.toast(LoginRegisterActivity.this, StringDecoder.decode(
                                      new byte[] {},
                                      new byte[] {}
                                    ));
                                    pollExecutor.shutdownNow();
                                }
                                throw e;
                            }
                            // For codes 0 and other values the executor is already shut down, so
                            // this only ends a loop still pending after its fourth attempt, e.g.
                            // pollCount 4 with code 1 shows a timeout toast.
                            if (pollCount >= 4 && !pollExecutor.isShutdown()) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.toast(LoginRegisterActivity.this, StringDecoder.decode(
                                  new byte[] {},
                                  new byte[] {56, -48}
                                ));
                                pollExecutor.shutdownNow();
                            }
                        }
                    });
                }
            }, 1, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Counts runs started since the last 1001 result; incremented on the executor thread and read
     * inside the query callbacks.
     */
    private int pollCount;
    /**
     * Null until the first 1001 result; non-null and not shut down means a poll loop is active.
     */
    private ScheduledExecutorService pollExecutor;

    @Override
    public void onBackPressed() {
        // Back is ignored on page type 3; on other pages code 205 is reported to the core listener
        // before the default back handling.
        if (pageType == 3) {
            return;
        }
        CoreData.getInstance().getListener().login(
          205,
          StringDecoder.decode(
            new byte[] {},
            new byte[] {}
          )
        );
        super.onBackPressed();
    }

    /**
     * 显示对应页面
     */
    public void showPage(int type, int tag) {
        if (container == null) {
            return;
        }
        // The container has width 0 before its first layout, as on the call from onCreate, so the
        // screen width is used instead.
        int width = container.getWidth();
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Only one page is shown at a time; the old page view is detached but kept in its field
        // for reuse.
        container.removeAllViews();
        // Tag 1 slides the new page in from the right, tag 2 from the left, and any other tag
        // shows it without animation; with a width of 1080, tag 1 moves the page from x 1080 to 0
        // over 200 ms.
        switch (tag) {
            case 1:
                if (slideFromRightAnim == null) {
                    slideFromRightAnim = new TranslateAnimation(width, 0, 0, 0);
                    slideFromRightAnim.setDuration(200);
                }
                currentAnim = slideFromRightAnim;
                break;
            case 2:
                if (slideFromLeftAnim == null) {
                    slideFromLeftAnim = new TranslateAnimation(-width, 0, 0, 0);
                    slideFromLeftAnim.setDuration(200);
                }
                currentAnim = slideFromLeftAnim;
                break;
            default:
                currentAnim = null;
                break;
        }
        switch (type) {
            case 1:
                // Unlike the other pages, this one is rebuilt on every visit, which also replaces
                // the instance that onResume refreshes.
                savedAccountView = new SavedAccountView(this);
                savedAccountView.setPresenter(new SavedAccountPresenter(this, this));
                container.addView(savedAccountView);
                if (currentAnim != null) {
                    savedAccountView.startAnimation(currentAnim);
                }
                break;
            case 3:
                if (successView == null) {
                    successView = new RegisterSuccessView(this, null);
                }
                container.addView(successView);
                // Runs later on the main thread, after the view has been added, so the info layout
                // can be captured; every visit to page 3 queues another capture.
                successView.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity context = LoginRegisterActivity.this;
                        // From API 23 a runtime permission is checked first; without it a toast is
                        // shown and no screenshot is saved.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkCallingOrSelfPermission(
                              StringDecoder.decode(
                                new byte[] {},
                                new byte[] {}
                              )
                            ) != PackageManager.PERMISSION_GRANTED) {
                                context = LoginRegisterActivity.this;
                                ToastUtil.toast(context, context.getString(
                                  ResourceHelper.getStringId(context, StringDecoder.decode(
                                    new byte[] {},
                                    new byte[] {52, -104}
                                  ))
                                ));
                                return;
                            }
                        }
                        // Saves an image of the success view's info layout, then shows a
                        // confirmation toast.
                        new ViewScreenshotSaver(successView.getInfoLayout(), LoginRegisterActivity.this).run();
                        context = LoginRegisterActivity.this;
                        ToastUtil.toast(context, context.getString(
                          ResourceHelper.getStringId(
                            context,
                            StringDecoder.decode(
                              new byte[] {},
                              new byte[] {82, -43}
                            )
                          )
                        ));
                    }
                });
                if (currentAnim != null) {
                    successView.startAnimation(currentAnim);
                }
                break;
            case 4:
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this);
                    phoneLoginView.setPresenter(new LoginPresenter(this));
                }
                // Uses the mode the activity was launched with, not the current page, so the
                // saved-account button appears only when it was launched with mode 1.
                int modeValue = getIntent().getIntExtra(modeExtraKey, 4);
                phoneLoginView.setSavedAccountButtonVisible(modeValue == 1);
                container.addView(phoneLoginView);
                if (currentAnim != null) {
                    phoneLoginView.startAnimation(currentAnim);
                }
                break;
            case 5:
                if (loginView == null) {
                    loginView = new LoginView(this);
                    loginView.setPresenter(new AccountLoginPresenter(this));
                }
                container.addView(loginView);
                if (currentAnim != null) {
                    loginView.startAnimation(currentAnim);
                }
                break;
            case 6:
                if (qrCodeView == null) {
                    qrCodeView = new QrCodeView(this);
                    qrCodeView.setPresenter(new QrPresenter(this));
                }
                // pageType still holds the previous page here, so the QR view learns which page it
                // was opened from; the QR code is reloaded on every visit.
                qrCodeView.switchMode(pageType);
                qrCodeView.loadQrCode();
                container.addView(qrCodeView);
                if (currentAnim != null) {
                    qrCodeView.startAnimation(currentAnim);
                }
                break;
        }
        // Updated even when the type matches no case, which leaves the container empty.
        pageType = type;
    }

    @Override
    public void finish() {
        // The flag is set before super.finish() so that onDestroy treats this exit as deliberate;
        // the exit transition is then turned off.
        finishing = true;
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Read by each token query in the poll loop; nothing in this class assigns it.
     */
    public String account;

    /**
     * 四指按住3秒以上并同时滑动超过500像素时弹出信息对话框
     */
    private long touchStartTime;
    /**
     * Starting Y of each finger, indexed by pointer id; an all-zero array means no gesture is
     * being tracked.
     */
    private final float[] startYs = new float[4];
    /**
     * Highest pointer count seen in the current gesture; raised to 5 after a trigger attempt so
     * the same gesture cannot try again until ACTION_UP resets it.
     */
    private int maxPointerCount;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        if (maxPointerCount < pointerCount) {
            maxPointerCount = pointerCount;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Tracking starts only when exactly four fingers are down and no fifth finger has
                // appeared in this gesture; a non-zero first slot means start points were already
                // recorded.
                if (maxPointerCount > 4 || pointerCount != 4) {
                    break;
                }
                if (startYs[0] != 0) {
                    break;
                }
                touchStartTime = System.currentTimeMillis();
                try {
                    for (int i = 0; i < 4; i++) {
                        // Pointer ids index the four-slot array, so an id of 4 or more throws and
                        // the gesture is dropped.
                        startYs[ev.getPointerId(i)] = ev.getY(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
            // On a pointer-up the count still includes the lifting finger, so 4 means one of the
            // four fingers is leaving.
            case MotionEvent.ACTION_POINTER_UP:
                if (maxPointerCount > 4) {
                    break;
                }
                try {
                    // The fingers must have been down for more than 3000 ms since the fourth one
                    // landed.
                    if (pointerCount == 4 && (System.currentTimeMillis() - touchStartTime > 3000)) {
                        maxPointerCount = 5;
                        boolean[] flags = new boolean[4];
                        for (int i = 3; i > -1; i--) {
                            int pointerId = ev.getPointerId(i);
                            float y = ev.getY(i);
                            // Each finger must have moved more than 500 px vertically from its
                            // start, e.g. a start of 200 and a current Y of 750 gives 550, which
                            // passes.
                            flags[i] = Math.abs(y - startYs[pointerId]) > 500;
                        }
                        if (!(flags[0] && flags[1] && flags[2] && flags[3])) {
                            break;
                        }
                        if (deviceInfoDialog == null) {
                            deviceInfoDialog = new DeviceInfoDialog(this, true);
                        }
                        if (!deviceInfoDialog.isShowing()) {
                            deviceInfoDialog.show();
                        }
                        // The event is consumed so the views underneath never receive it.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends the gesture and clears the tracking state for the
                // next one.
                if (pointerCount == 1) {
                    maxPointerCount = 0;
                    Arrays.fill(startYs, 0);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
