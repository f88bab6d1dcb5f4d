/*
 * Shows a notification and keeps the app's process in the foreground while the app itself is in
 * the background, and drops it again once the app returns to the foreground. Commands arrive as
 * intent actions through handleCommand from both start entry points. The check and new-message
 * actions are debounced by one second on a main-thread Handler, and the stop action ends the
 * process. Foreground start and stop use startForeground and stopForeground, found by reflection
 * in onCreate, with setForeground plus NotificationManager as the fallback. Every notification
 * uses the resource id R.string.app_name as its notification id, so a new one replaces the
 * previous one.
 */
package com.dalritra.android.me.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.core.R;
import com.dalritra.android.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 用于前台进程，当应用退到后台时候，将应用发到通知栏
 * 
 *
 */
public class ForegroundService extends Service {
    
   
    /**
     * Parameter types for the reflective lookups; they must match the platform signatures exactly,
     * or getMethod throws NoSuchMethodException.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[] {
        boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[] {
        boolean.class};
    
  
    
    private NotificationManager mNM;
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
  
    /**
     * Argument arrays reused on every reflective call; each wrapper fills them just before
     * invoking.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    
    /**
     * Exceptions from the reflective call are caught and dropped, so a failed call gives the
     * caller no signal.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }
    
    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    void startForegroundCompat(int id, Notification notification) {
        
        // When startForeground exists, it posts the notification itself, so the manual notify
        // below is skipped.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            
            return;
        }
        
        
        // Fallback: mark the service foreground, then post the notification under the same id so
        // stopForegroundCompat can cancel it.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
        
      
        
    }
    
    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    void stopForegroundCompat(int id) {
        if (mStopForeground != null) {
            // The true argument also removes the foreground notification.
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            
            return;
        }
        
        
        // 清空通知
        mNM.cancel(id);
        
       
        // In the fallback the notification is cancelled first, then the foreground flag is
        // cleared.
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }
    
    /**
     * Actions understood by handleCommand; any other action is ignored.
     */
    public static final String ACTION_STOP = "com.dalritra.android.me.STOP";
    public static final String ACTION_NEW_MSG = "com.dalritra.android.me.NEW_ESG";
    public static final String ACTION_CHECK_FOREGROUND = "com.dalritra.android.me.CHECK_FOREGROUND";
    
    private ActivityManager activityManager;
    
   
    
    @Override
    public void onCreate() {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        try {
            // If either modern method is missing, both are nulled and setForeground is looked up
            // instead; if that is missing too, onCreate throws IllegalStateException.
            mStartForeground = getClass().getMethod("startForeground",
                mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                mStopForegroundSignature);
            
        } catch (NoSuchMethodException e) {
            mStartForeground = mStopForeground = null;
            
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException e2) {
                throw new IllegalStateException(
                    "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
        
    }
    
    @Override
    public void onDestroy() {
        // Pending delayed runnables are removed so they cannot post a notification after the
        // service is destroyed.
        handler.removeCallbacks(checkBackgroundRunnable);
        handler.removeCallbacks(newMessageRunnable);
        stopForegroundCompat(R.string.app_name);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // onStart and onStartCommand both route to handleCommand.
        handleCommand(intent);
    }
    
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY lets the system restart the service after a kill with a null intent, which
        // handleCommand ignores.
        return Service.START_STICKY;
    }
    
    /**
     * Created with the thread that constructs the service, so the posted runnables run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    
    private void checkBackground() {
        // While the app is visible, no foreground notification is kept.
        if (isAppOnForeground()) {
            stopForegroundCompat(R.string.app_name);
            
        } else if (getUltraApplication().isInited() && !Contants.IS_Liaoning_Name && !Contants.IS_HeNan_logo && Contants.IS_Unicom_wo) {
           
        }
    }
    
    private Runnable checkBackgroundRunnable = new Runnable() {
        
        @Override
        public void run() {
            checkBackground();
        }
    };
    
    /**
     * One instance is reused: each new message overwrites its fields before it is reposted, so of
     * several messages within one second only the last is shown.
     */
    private class NewMessageRunanble implements Runnable {
        private Intent relink;
        private String title;
        private String intr;
        private Bitmap icon;
        
        private NewMessageRunanble() {
            relink = null;
        }
        
        public void setRelink(Intent relink) {
            this.relink = relink;
            // Mutates the caller's intent; the flags make tapping the notification start a new
            // task or bring the existing one forward.
            this.relink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        
        public void setTitle(String title) {
            this.title = title;
        }
        
        public void setIntr(String intr) {
            this.intr = intr;
        }
        
        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }
        
        public void run() {
            // Checked again at run time because the app may have come to the foreground during the
            // one-second delay.
            if (isAppOnForeground()) {
                stopForegroundCompat(R.string.app_name);
            } else {
                
                Intent rli = this.relink;
                if (this.relink != null) {
                    CharSequence tempTitle = this.title;
                    // A blank title falls back to a string resource, and a blank text falls back
                    // to a fixed message.
                    if (StringUtils.isBlank(title)) {
                        tempTitle = getText(R.string.notify_run_new_message);
                    }
                    
                    String tempIntr = this.intr;
                    if (StringUtils.isBlank(intr)) {
                        tempIntr = "您有新的消息";
                    }
                    
                    Notification notification = new Notification.Builder(ForegroundService.this)
                        .setSmallIcon(Contants.notifyIconRes).setTicker(tempIntr)
                        .setWhen(System.currentTimeMillis()).setContentTitle(tempTitle)
                        .setContentText(tempIntr).setLargeIcon(icon).build();
                    
                    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0,
                    // so the latest relink and its extras are the ones launched.
                    notification.contentIntent = PendingIntent.getActivity(ForegroundService.this,
                        0, rli, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    
                    // Reusing the same id replaces the notification of the previous message.
                    startForegroundCompat(R.string.app_name, notification);
                }
            }
        }
    };
    
    
    private NewMessageRunanble newMessageRunnable = new NewMessageRunanble();
    
   
    
    private Intent getLaunchIntent() {
        
        // Builds an explicit main/launcher intent for the activity class configured in Contants,
        // with new-task flags.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setComponent(new ComponentName(getApplicationContext(),
            com.dalritra.android.me.Contants.activityLauncherClass));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return i;
    }
    
    void handleCommand(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            
            if (StringUtils.isBlank(action)) {
                return;
            }
            
            if (action.equals(ACTION_CHECK_FOREGROUND)) {
                // Debounce: for example, three check intents 300 ms apart give a single check
                // about one second after the last.
                handler.removeCallbacks(checkBackgroundRunnable);
                handler.postDelayed(checkBackgroundRunnable, 1000);
            } else if (action.equals(ACTION_NEW_MSG)) {
                // Reads the extras "relink", "title", "intr" and "icon"; a message without relink
                // is dropped and nothing is scheduled.
                Intent relink = intent.getParcelableExtra("relink");
                String title = intent.getStringExtra("title");
                String intr = intent.getStringExtra("intr");
                Bitmap icon = intent.getParcelableExtra("icon");
                if (relink != null) {
                    handler.removeCallbacks(newMessageRunnable);
                    newMessageRunnable.setRelink(relink);
                    newMessageRunnable.setTitle(title);
                    newMessageRunnable.setIntr(intr);
                    newMessageRunnable.setIcon(icon);
                    handler.postDelayed(newMessageRunnable, 1000);
                }
            } else if (action.equals(ACTION_STOP)) {
                // Clears the notification and stops the service, then System.exit ends the whole
                // process.
                stopForegroundCompat(R.string.app_name);
                stopSelf();
                System.exit(0);
            }
        }
    }
    
    public boolean isAppOnForeground() {
        // getRunningAppProcesses may return null, which counts as background; only a process named
        // exactly like the package with IMPORTANCE_FOREGROUND counts as foreground.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(getPackageName())
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
    
  
    
    private final UltraMeApplication getUltraApplication() {
        // Casts the Application to the wrapper and then its inner app; any other application type
        // throws ClassCastException.
        UltraApplocationWapper wapper = (UltraApplocationWapper) this.getApplication();
        UltraMeApplication application = (UltraMeApplication) wapper.getApp();
        return application;
    }
    
}
