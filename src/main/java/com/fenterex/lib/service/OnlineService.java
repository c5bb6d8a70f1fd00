/*
 * Background service that posts periodic reports to HostRotator.onlineTimeUrl while the screen is
 * active. onCreate derives the report interval from the stored token value and registers
 * ScreenStateReceiver; onStartCommand parses the JSON extra and, for a role-entry event, sends a
 * first report and schedules reportRunnable. The runnable re-posts itself every reportInterval
 * while screenOn holds, the receiver stops or restarts that loop, and a Handler message sends a
 * catch-up report when more than 60 seconds have passed. Timestamps are Unix seconds; the interval
 * is milliseconds.
 */
package com.fenterex.lib.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenterex.ExitHelper;
import com.fenterex.HostRotator;
import com.fenterex.ApiClient;
import com.fenterex.SettingsStore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineService extends Service {
    public boolean screenOn = false;
    private JSONObject reportJson;
    private long reportInterval = 0;
    private String extraData = "";
    private ScreenStateReceiver screenReceiver = null;
    private long lastReportTime = 0;
    private long previousReportTime = 0;
    private long currentReportTime = 0;
    private Handler handler;
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            // Once screenOn is false the runnable neither reports nor re-posts, which ends the
            // loop until the receiver posts it again.
            if (OnlineService.this.screenOn) {
                OnlineService.this.currentReportTime = System.currentTimeMillis() / 1000;
                sendReport();
                if (OnlineService.this.reportInterval > 0) {
                    OnlineService.this.getHandler().postDelayed(OnlineService.this.reportRunnable, OnlineService.this.reportInterval);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();


        String levelTime = SettingsStore.getTokenValue(this);
        if (!"".equals(levelTime)) {
            // The stored value must be numeric text, or parseInt throws here.
            int levelNum = Integer.parseInt(levelTime);
            if (levelNum > 40) {
                // Above 40 this gives 5 minutes plus 5 more per step beyond 41: 41 gives 60000*5 =
                // 300000 ms, 43 gives 60000*15 = 900000 ms. At 40 or below the interval stays 0,
                // which blocks reporting in onStartCommand.
                this.reportInterval = 60000 * (((levelNum - 41) * 5) + 5);
            }
        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.screenReceiver = new ScreenStateReceiver();

        registerReceiver(this.screenReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        // getHandler creates the handler on demand, so this call never sees null.
        getHandler().removeCallbacks(this.reportRunnable);

    }

    @Override
    @SuppressLint({"WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {



        // A null intent or missing extras throws inside this block and is swallowed by the empty
        // catch, leaving the service running without reports.
        try {

            this.extraData = intent.getExtras().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            if (this.extraData != null && !"".equals(this.extraData) && this.reportInterval > 0) {
                this.screenOn = true;

                try {
                    this.reportJson = new JSONObject(this.extraData);
                    // Only the role-entry event starts reporting; other events set screenOn but
                    // schedule nothing.
                    if (LSEventData.EVENT_ENTER_ROLEINFO == this.reportJson.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // lastReportTime is set only here, so every later report carries this
                        // start time next to the current one.
                        this.lastReportTime = System.currentTimeMillis() / 1000;
                        sendReport();
                        getHandler().postDelayed(this.reportRunnable, this.reportInterval);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        // The default Service return asks the system to restart the service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        ExitHelper.getInstance().handleExit(4);
    }

    private void sendReport() {
        if (this.reportJson != null) {
            // The same reportJson is changed on each call; put overwrites the three fields, so old
            // values do not pile up.
            JSONObject json = this.reportJson;
            String currentTime = "" + this.currentReportTime;
            String lastTime = "" + this.lastReportTime;
            Callback callback = new Callback() {
                @Override
                public void callback(String result) {


                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            };
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SettingsStore.getTokenValue(this));
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), lastTime);
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException above only prints, and the post still goes out; the callback only
            // logs the result.
            ApiClient.getInstance().post(this, HostRotator.onlineTimeUrl, json, callback, false, 0);
        }
    }

    public Handler getHandler() {
        if (this.handler == null) {
            // Bound to the Looper of the thread that first calls getHandler. Runnables posted with
            // postDelayed bypass this callback; only messages such as the receiver's
            // sendEmptyMessage reach it.
            this.handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    OnlineService.this.previousReportTime = OnlineService.this.currentReportTime;
                    OnlineService.this.currentReportTime = System.currentTimeMillis() / 1000;
                    // Example: previous 1000 s and now 1050 s gives 50, so nothing is sent; now
                    // 1070 s gives 70, so a report goes out.
                    if (OnlineService.this.currentReportTime - OnlineService.this.previousReportTime <= 60) {
                        return false;
                    }
                    OnlineService.this.sendReport();
                    return false;
                }
            });
        }
        return this.handler;
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first two registered actions both mark the screen inactive; only the first also
            // cancels the pending runnable.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction()) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {


                OnlineService.this.screenOn = false;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
                    OnlineService.this.getHandler().removeCallbacks(OnlineService.this.reportRunnable);
                }
                // Either of those actions then runs the 60-second check in the handler callback.
                OnlineService.this.getHandler().sendEmptyMessage(0);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction())) {


                OnlineService.this.screenOn = true;
                // Removing first keeps a single pending runnable, so repeated broadcasts cannot
                // start parallel report loops.
                OnlineService.this.getHandler().removeCallbacks(OnlineService.this.reportRunnable);
                OnlineService.this.getHandler().postDelayed(OnlineService.this.reportRunnable, OnlineService.this.reportInterval);
            }
        }
    }
}
