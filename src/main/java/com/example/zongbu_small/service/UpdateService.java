/*
 * Downloads an APK from the start intent's "updateUrl" extra to an updateApk folder on external
 * storage, then offers it for install. onStartCommand shows a progress notification and starts a
 * thread that calls startDownload, which in turn starts a thread running downloadRunnable. That
 * runnable reports to handler with message codes: 1 carries a percentage, 0 marks the end, 2 an
 * I/O failure and 4 a bad or empty address. The handler updates or cancels notification 0, stops
 * the service and, on code 0, launches the installer. apkFilePath is written by the download
 * thread and read by the handler.
 */
package com.example.zongbu_small.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.broadcast.NotificationBroadcastReceiver;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {

    // 标记
    private boolean serviceCreated; // service是否created
    private boolean downloadFinished; // 是否下载完毕 在开始下载之前 要将这个置位false

    /**
     * The download address; it is overwritten on each accepted start command from the intent
     * extra.
     */
    private String updateUrl = "";

    /**
     * Set to the service itself in the constructor; used for startActivity and for the toasts.
     */
    private Context context;
    // 文件存储
    private static String apkDirectory=""; // apk的存储目录
    /**
     * Static, written by the download thread once the directory is known, and read by installApk
     * and by the handler's install intent.
     */
    private static String apkFilePath=""; // 完整的apk文件路径

    // 通知显示
    private NotificationManager notificationManager; // 通知管理器
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;

    // 进度信息
    private int downloadProgress; // 下载进度
    /**
     * The thread started by startDownload; the field only keeps a reference to it.
     */
    private Thread downloadThread; // 下载线程


    public UpdateService(){
        this.context=this;
    }

    public void onCreate() {
        super.onCreate();
        // onStartCommand ignores start requests until this flag is set.
        serviceCreated = true;


    }

    /**
     * Delete intent for the notification: removing the notification sends a broadcast with action
     * "notification_cancelled" to NotificationBroadcastReceiver. FLAG_CANCEL_CURRENT replaces any
     * earlier pending intent with request code 0, so each build carries a fresh one.
     */
    protected PendingIntent getCancelPendingIntent() {
        Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, 0, cancelIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntentYes;

    }


    /**
     * Opens the package installer for apkFilePath, and does nothing if no file exists at that
     * path.
     */
    protected void installApk() {
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()){
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A Service is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    public IBinder onBind(Intent arg0) {

        // Start-only service: returning null means clients cannot bind to it.
        return null;
    }

    /**
     * Each accepted start with a non-null intent rebuilds the notification and launches another
     * download.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (serviceCreated) {
            // A null intent, which the system passes when it restarts a sticky service, falls
            // through to the default without downloading.
            if (intent == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            showDownloadNotification();
            // 开始下载
            updateUrl = intent.getStringExtra("updateUrl");
            // 这里就要开启线程了
            new Thread(new Runnable() {

                public void run() {
                    // Cleared before the download thread starts, so the read loop keeps running
                    // until it sees the end of the stream.
                    downloadFinished = false;
                    startDownload();
                }
            }).start();

        } else {
            return super.onStartCommand(intent, flags, startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }




    // 显示下载进度通知
    private void showDownloadNotification() {
        // Uses notification id 0; the handler later updates and cancels the same id.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setContentText("正在下载");
        notificationBuilder.setSmallIcon(R.drawable.icon_zongbu);
        notificationBuilder.setDeleteIntent(getCancelPendingIntent());
        // An indeterminate bar is shown until the first progress message brings a real percentage.
        notificationBuilder.setProgress(100, 0, true);
        notificationBuilder.setOngoing(false);
        // Replaces the content text set a few lines above.
        notificationBuilder.setContentText("正在下载:0%");

        notification = notificationBuilder.build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(0, notification);
    }
    private int displayedProgress; // 已下载的进度 用于通知显示
    /**
     * Created on the thread that constructs the service, which for a Service is the main thread.
     * Messages from the download thread are therefore handled there, where notifications and
     * toasts may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes: 0 is end of stream, 1 is progress in arg1, 2 is an I/O error, and 4 is a bad
            // address or zero length; any other code is ignored.
            switch (msg.what) {
                case 0:
                    // 下载结束
                    notificationManager.cancel(0);
                    stopSelf(); // 结束自身
                    // stopSelf only asks the service to stop, so installApk still runs afterwards
                    // within this message.
                    installApk();
                    break;
                case 1:
                    // 更新进度
                    displayedProgress = msg.arg1;

                    // Below 100 the bar is determinate: for example, arg1 = 45 draws 45 of 100.
                    if (displayedProgress < 100) {
                        notificationBuilder.setContentTitle("正在下载");
                        notificationBuilder.setContentText("开始下载");
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setSmallIcon(R.drawable.icon_zongbu);
                        notificationBuilder.setDeleteIntent(getCancelPendingIntent());
                        notificationBuilder.setProgress(100, displayedProgress, false);
                        notificationBuilder.setContentText("下载进度：" + displayedProgress + "%");
                        notification = notificationBuilder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    } else {

                        // At 100 or more, the notification becomes a tap-to-install entry whose
                        // content intent opens apkFilePath in the installer; FLAG_ONE_SHOT lets
                        // that intent fire only once.
                        CharSequence contentTitle = "下载完成，点击安装";

                        notificationBuilder.setContentText(contentTitle);

                        // 用于安装
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");

                        PendingIntent pd = PendingIntent.getActivity(UpdateService.this,
                                123, installIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        notificationBuilder.setContentIntent(pd);
                        notification = notificationBuilder.build();
                        stopSelf();
                    }
                    // Reposts under id 0, which replaces the previous notification.
                    notificationManager.notify(0, notification);
                    break;
                case 2:
                    notificationManager.cancel(0);
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    stopSelf();
                    break;
                case 4:
                    notificationManager.cancel(0);
                    Toast.makeText(context, "下载地址不存在....", Toast.LENGTH_SHORT).show();
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The last percentage sent to the handler. A progress message goes out only when the new value
     * is at least 5 above it; for example, from 40 the next message is sent at 45 or more, which
     * keeps notification updates to about 20 per download.
     */
    private int lastReportedProgress = 0;

    Runnable downloadRunnable = new Runnable() {
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = null;
                url = new URL(updateUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.connect(); // 初始化连接
                // The content length in bytes, taken from the response; zero is treated as a
                // missing file and reported as code 4.
                int length = conn.getContentLength(); // 更新文件总长度
                if (length == 0) {
                    handler.sendEmptyMessage(4);
                    return;
                }


                is = conn.getInputStream();
                // Files go to updateApk under the external storage root, and mkdirs creates that
                // folder when it is missing.
                apkDirectory= Environment.getExternalStorageDirectory()
                        .getPath().toString()+"/updateApk/"; // 外部存储中的存储位置

                File file = new File(apkDirectory);
                if (!file.exists())
                    file.mkdirs();


                // The file name is fixed, so each download overwrites the previous APK.
                apkFilePath = apkDirectory + "总部在线互助交流平台.apk";


                File ApkFile = new File(apkFilePath);

                // 开始读取
                fos = new FileOutputStream(ApkFile);
                // 读取所用的数组
                byte[] buf = new byte[1024];

                // Running total of bytes read; together with length it gives the percentage.
                int count = 0; // 已读文件
                int numread = 0;

                // 读取内容 存储到文件中
                Message sendMsg = null;
                do {
                    // A message is obtained on every pass but is sent only when the 5-point
                    // threshold below is met.
                    sendMsg = handler.obtainMessage();
                    sendMsg.what = 1;

                    // read returns up to 1024 bytes, or -1 at the end of the stream.
                    numread = is.read(buf);


                    // Float division happens before scaling: 51200 of 102400 bytes gives (51200f /
                    // 102400) × 100 = 50.
                    count += numread;
                    // 计算进度条位置
                    downloadProgress = (int) (((float) count / length) * 100);
                    // 更新进度

                    if (downloadProgress >= lastReportedProgress + 5) {
                        sendMsg.arg1 = downloadProgress;
                        handler.sendMessage(sendMsg);
                        lastReportedProgress = downloadProgress;
                    }

                    // Code 0 makes the handler cancel the notification, stop the service and
                    // install; the write below is skipped on this pass.
                    if (numread <= 0) {
                        // 下载完成
                        handler.sendEmptyMessage(0);
                        downloadFinished = true;
                        break;
                    } else { // 下载正在进行
                        fos.write(buf, 0, numread);
                    }

                } while (!downloadFinished); // 下载未完毕

                // Explicit closes on success; the finally block closes again through closeQuietly,
                // which also covers the failure paths.
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(4);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
            }
        }
    };

    /**
     * Runs downloadRunnable on its own thread; onStartCommand already calls this from a background
     * thread.
     */
    protected void startDownload() {
        downloadThread = new Thread(downloadRunnable);

        downloadThread.start();
    }

    /**
     * Closes c if it is non-null, logging rather than throwing an IOException, so a failed close
     * in finally cannot change the outcome already sent to the handler.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
