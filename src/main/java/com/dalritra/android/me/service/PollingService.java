/*
 * Runs a background service that polls for messages on a timer and listens for an in-app
 * broadcast. On creation it makes one Timer and schedules a task that asks the application's
 * message poll manager for message IDs for the configured user phone. It also registers a
 * non-exported receiver for ACTION. On destroy it cancels the tasks and timer and unregisters the
 * receiver, so both last exactly as long as the service.
 */
package com.dalritra.android.me.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;

import java.util.Timer;
import java.util.TimerTask;

public class PollingService extends Service {
    public static final String ACTION = "COM.ULTRAME.POLLSERVICE.MISSIONBROADCAST";

    private Timer timer;
    private TimerTask missionTimerTask;
    private TimerTask messageTimerTask;

    /**
     * Poll period in milliseconds: 1000 * 60 * 10 = 600000, which is ten minutes.
     */
    final private int MESSAGE_DELAYTIME = 1000*60*10;


    public PollingService() {

    }

    public void onCreate() {
        timer = new Timer();
        reStartMissionTimerTask();
        startMessageTimerTask();
        initBroadCast();
        super.onCreate();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStart(Intent intent, int startId) {        super.onStart(intent,startId);    }

    public void onDestroy() {
        stopTimerTask();//停止定时器
        unregisterReceiver(ChannelDataChangeReceiver);
        super.onDestroy();
    }
    private void startMessageTimerTask(){
        messageTimerTask = new TimerTask()
        {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                UltraMeApplication app = (UltraMeApplication)((UltraApplocationWapper)getApplication()).getApp();
                app.getAppMessagePollManager().StartGetMessageIDPollRun("all",app.getConfig().getUserPhone(""),"");
            }
        };
        // A zero delay makes the first poll run at once. After that, Timer uses fixed-delay
        // timing, so each run starts ten minutes after the previous one actually ran.
        timer.schedule(messageTimerTask, 0, MESSAGE_DELAYTIME);
    }

    // Mission polling is currently disabled; this is intentionally a no-op.
    private void reStartMissionTimerTask() {
    }

    /**
     * Each field is nulled after it is cancelled, so a second call does nothing.
     */
    private void stopTimerTask() {
        if (missionTimerTask != null) {
            missionTimerTask.cancel();
            missionTimerTask = null;
        }
        if (messageTimerTask != null) {
            messageTimerTask.cancel();
            messageTimerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private BroadcastReceiver ChannelDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { // 当接收到通知后，在这里处理
            reStartMissionTimerTask();
        }
    };

    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach this receiver.
        registerReceiver(ChannelDataChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
}
