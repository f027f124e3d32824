/*
 * Queues APK download requests that arrive as in-app broadcasts and hands them to DownLoadService
 * one at a time, each with its own notification id. The queue is four parallel lists (URLs,
 * positions, notification ids, task ids) whose index 0 is the download now running; requests that
 * cannot start yet get a "waiting" notification. onStartCommand must run before any broadcast,
 * since it creates the lists and registers the receiver; onCreate sets notificationManager, which
 * showDownloadNotification needs. Static helpers name cached APKs by URL hash and day and delete
 * files from other days.
 */
package com.taltedex.calendar.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MD5;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownLoadManagerService extends Service {

    /**
     * Broadcast action that adds a URL to the queue; the intent carries downloadUrl and may carry
     * position, autoDownload and task_id.
     */
    public static final String ACTION_DOWNLOAD_URL = "DouDouDownloadUrl.com.taltedex.calendar";
    public static final String ACTION_REMOVE_DOWNLOAD_URL = "DouDouDownloadUrl.com.taltedex.calendar.remove";
    public static final String ACTION_DOWNLOAD_CANCEL = "DOWNLOAD_CANCELL.com.taltedex.calendar";// 下载取消广播
    public static final String ACTION_PACKAGE_ADD = "com.taltedex.calendar.PAKCAGE_ADD"; // 安装成功广播
    public static final String ACTION_DYNAMIC = "com.taltedex.calendar.dynamic";
    public static final String ACTION_FAIL = "com.taltedex.calendar.fail"; // 下载失败广播

    /**
     * Created and registered once, in the first onStartCommand; onDestroy unregisters it only when
     * the queue is empty.
     */
    private DownLoadManagerReceiver receiver;
    /**
     * The queue head; stays null until onStartCommand runs, so a broadcast before that would fail
     * on the null lists.
     */
    private List<String> downloadUrls = null;
    /**
     * Counts every request ever queued; its value after the increment becomes that request's
     * notification id, so ids go 1, 2, 3 and are never reused.
     */
    private int downloadCount = 0;
    private NotificationManager notificationManager;
    /**
     * Kept in step with downloadUrls and positions: each add appends to all three and each removal
     * takes the same index from all three.
     */
    private List<Integer> notificationIds;
    private List<Integer> positions;
    /**
     * Built once in onCreate and reused; each start overwrites its extras, so a task_id from an
     * earlier request stays if the new head has none.
     */
    private Intent downloadIntent;
    /**
     * True while DownLoadService has the queue head; cleared only when a completion or stop leaves
     * the queue empty.
     */
    private boolean downloading;
    /**
     * Grows only when a request carries task_id, so it can be shorter than the other lists; every
     * access checks its size first.
     */
    private List<String> taskIds;

    /**
     * One flag for the whole queue: the last request that carries autoDownload sets it for all
     * later starts.
     */
    boolean autoDownload = false;

    /**
     * Looks for today's cached file for this URL: the name is the MD5 of the URL's UTF-8 bytes,
     * then "$#&", then today's date as yyyy-MM-dd, then ".apk", for example
     * "<hash>$#&<yyyy-MM-dd>.apk". A file saved on an earlier day no longer matches, so the method
     * returns "" rather than null when nothing is found.
     */
    public static String getApkPathForUrl(Context context, String downloadUrl) {
        String urlMd5 = MD5.encode(downloadUrl.getBytes(Charset.forName("UTF-8")));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayString = formatter.format(new Date());
        String apkName = urlMd5 + "$#&" + todayString + ".apk";

        File apkDir = getApkDir(context);
        if (apkDir != null) {
            File[] apks = apkDir.listFiles();
            if (apks != null) {
                for (File tmp : apks) {
                    if (apkName.equals(tmp.getName())) {
                        return tmp.getAbsolutePath();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Uses the app's external files dir when storage is mounted and its internal files dir
     * otherwise, both with "/apk" added, and creates the folder if needed without checking whether
     * mkdirs succeeded.
     */
    public static File getApkDir(Context context) {
        String sdStatus = Environment.getExternalStorageState();
        String savePath;
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            savePath = context.getFilesDir() + "/apk";
        } else {
            savePath = context.getExternalFilesDir(null) + "/apk";
        }
        File apkFile = new File(savePath);
        if (!apkFile.exists() || !apkFile.isDirectory()) {
            apkFile.mkdirs();
        }
        return apkFile;
    }

    /**
     * Keeps only files named by getApkPathForUrl's pattern whose date is today; every other file
     * in the folder is deleted. Each file has its own try, so one failure does not stop the loop.
     */
    public static void deleteStaleApks(Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayString = formatter.format(new Date());
        File[] apks = getApkDir(context).listFiles();
        if (apks != null && apks.length > 0)
            for (File tmp : apks) {
                try {
                    String name = tmp.getName();
                    if (name.contains("$#&") && name.endsWith(".apk")) {
                        // Takes the text between the last "$#&" (3 chars) and the 4-char ".apk",
                        // so "<hash>$#&<day>.apk" yields "<day>".
                        String date = name.substring(name.lastIndexOf("$#&") + 3, name.length() - 4);

                        if (!todayString.equals(date)) {
                            tmp.delete();
                        }
                    } else {
                        tmp.delete();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
    }

    /**
     * Posts a "waiting" notice for a queued download under id ID, with a progress bar at 0 of 100;
     * it needs notificationManager, which onCreate sets.
     */
    public void showDownloadNotification(Context context, String downloadUrl, int ID) {
        NotificationCompat.Builder mBuilder;
        Notification notification = null;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        contentView.setProgressBar(R.id.pb, 100, 0, false);
        contentView.setTextViewText(R.id.tv_message, DownLoadManagerService.this.getString(R.string.download_wait) + "...");
        contentView.setTextViewText(R.id.bt, DownLoadManagerService.this.getString(R.string.download_wait_ing));
        contentView.setImageViewResource(R.id.iv, R.mipmap.main_icon);
        contentView.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou_ing) + "...");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // High-importance channel with vibration and sound off, so waiting notices show
            // without making noise.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            //震动
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            //设置是否应在锁定屏幕上显示此频道的通知
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(mChannel);


            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setChannelId(CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.main_icon)
                    .setCustomContentView(contentView)
                    .setTicker(DownLoadManagerService.this.getString(R.string.download_wait) + "...");
            notification = builder.build();
        } else {
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setOngoing(true);
            mBuilder.setSmallIcon(R.mipmap.main_icon);
            mBuilder.setContent(contentView);
            mBuilder.setTicker(DownLoadManagerService.this.getString(R.string.download_wait) + "...");
            notification = mBuilder.build();
        }
        // FLAG_NO_CLEAR and setOngoing keep the notice from being swiped away; it goes only when
        // the queue cancels its id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(ID, notification);// id是手機上的通知的id

    }

    @Override
    public void onCreate() {
        // Every download run goes through this one Intent aimed at DownLoadService.
        downloadIntent = new Intent(this, DownLoadService.class);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On API 18 and up the service goes foreground under R.id.download_service_id with a text
        // notice and then starts GrayInnerService, which posts under the same id and cancels it
        // after 100 ms; below 18 a blank Notification is used.
        if (Build.VERSION.SDK_INT >= 18) {

            NotificationManager notificationManager = null;
            String SERVICE_CHANNEL_ID = CHANNEL_ID;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel SERVICE_CHANNEL = new NotificationChannel(SERVICE_CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(SERVICE_CHANNEL);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, SERVICE_CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.main_icon);
            builder.setContentText("该通知为服务通知，您可以在通知设置隐藏该条通知");
            startForeground(R.id.download_service_id, builder.build());
            Intent gaySkyIntent = new Intent(this, DownLoadManagerService.GrayInnerService.class);
            startService(gaySkyIntent);
        } else {
            startForeground(R.id.download_service_id, new Notification());
        }


        super.onCreate();
    }

    /**
     * Static nested service: it takes the foreground with a bare notification under the manager's
     * id, then after 100 ms leaves the foreground, cancels that id and stops itself.
     */
    public static class GrayInnerService extends Service {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Static context, so the channel comes from the class fields CHANNEL_ID and
                // CHANNEL_NAME.
                String SERVICE_CHANNEL_ID = CHANNEL_ID;
                NotificationChannel SERVICE_CHANNEL = new NotificationChannel(SERVICE_CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(SERVICE_CHANNEL);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.main_icon);
            startForeground(R.id.download_service_id, builder.build());


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(R.id.download_service_id);
                    stopSelf();
                }
            }, 100);

        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public void onDestroy() {

        // With pending downloads the service starts itself again and skips both super.onDestroy
        // and unregistering, so the receiver keeps its queue; only an empty queue is torn down.
        if (downloadUrls == null || downloadUrls.size() <= 0) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            super.onDestroy();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, DownLoadManagerService.class));
            } else {
                startService(new Intent(this, DownLoadManagerService.class));
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs once: later start commands find the lists and receiver set and just return
        // START_STICKY.
        if (downloadUrls == null || receiver == null) {

            downloadUrls = new ArrayList<>();
            positions = new ArrayList<>();
            taskIds = new ArrayList<>();

            notificationIds = new ArrayList<>();
            receiver = new DownLoadManagerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DOWNLOAD_URL);
            intentFilter.addAction("com.taltedex.calendar.download.complete");
            intentFilter.addAction(ACTION_REMOVE_DOWNLOAD_URL);
            intentFilter.addAction("com.taltedex.calendar.stop.download");
            // RECEIVER_NOT_EXPORTED limits these actions to broadcasts sent from this app.
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class DownLoadManagerReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DOWNLOAD_URL.equals(action)) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                downloadUrls.add(downloadUrl);
                // Without a position extra the request gets 10.
                int position = intent.getIntExtra("position", 10);
                positions.add(position);
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }

                if (intent.hasExtra("task_id")) {
                    String taskId = intent.getStringExtra("task_id");
                    taskIds.add(taskId);
                }

                downloadCount += 1;
                notificationIds.add(downloadCount);
                boolean keepDown = DownLoadService.keepDownloading;
                // Starts right away only when nothing is running and
                // DownLoadService.keepDownloading allows it; it then starts the queue head, which
                // is the new URL only when the queue was empty. Otherwise the request waits with
                // its own notice.
                if (!downloading && keepDown) {
                    downloading = true;
                    downloadIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    downloadIntent.putExtra("NOTIFICATION_ID", (Serializable) notificationIds.get(0));
                    downloadIntent.putExtra("position", positions.get(0));
                    downloadIntent.putExtra("autoDownload", autoDownload);

                    if (taskIds != null && taskIds.size() > 0) {
                        downloadIntent.putExtra("task_id", taskIds.get(0));
                    }
                    DownLoadService.keepDownloading = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(downloadIntent);
                    } else {
                        startService(downloadIntent);
                    }
                } else {
                    showDownloadNotification(DownLoadManagerService.this, downloadUrl, downloadCount);
                }
            } else if ("com.taltedex.calendar.download.complete".equals(action)) {
                String status = intent.getStringExtra("stopService");
                // Only "false" or "over" pop the head and move on; any other stopService value
                // leaves the queue unchanged.
                if ("false".equals(status) || "over".equals(status)) {
                    downloadUrls.remove(0);
                    notificationIds.remove(0);
                    positions.remove(0);

                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                    if (downloadUrls != null && downloadUrls.size() > 0) {
                        downloading = true;
                        downloadIntent.putExtra("downloadUrl", downloadUrls.get(0));
                        downloadIntent.putExtra("NOTIFICATION_ID", (Serializable) notificationIds.get(0));
                        downloadIntent.putExtra("position", positions.get(0));
                        downloadIntent.putExtra("autoDownload", autoDownload);

                        if (taskIds != null && taskIds.size() > 0) {
                            downloadIntent.putExtra("task_id", taskIds.get(0));
                        }
                        DownLoadService.keepDownloading = true;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(downloadIntent);
                        } else {
                            startService(downloadIntent);
                        }

                    } else {
                        // 队列已空，之后的下载请求可以直接开始
                        downloading = false;
                    }
                }
            } else if (DownLoadManagerService.ACTION_REMOVE_DOWNLOAD_URL.equals(action)) {
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    String remoteUrl = intent.getStringExtra("downloadUrl");
                    // Removing the running head only clears DownLoadService.keepDownloading and
                    // leaves the lists alone; a queued entry is removed at the first index where
                    // its URL appears, its waiting notice is cancelled, and a cancel broadcast
                    // carries its stored position.
                    if (downloadUrls.contains(remoteUrl)) {
                        String firstUrl = downloadUrls.get(0);
                        if (firstUrl.equals(remoteUrl)) {
                            DownLoadService.keepDownloading = false;
                            return;
                        }

                        int index = downloadUrls.indexOf(remoteUrl);
                        downloadUrls.remove(index);
                        Integer notyficationID = notificationIds.remove(index);
                        notificationManager.cancel(notyficationID);
                        Integer position = positions.remove(index);
                        if (taskIds != null && index < taskIds.size()) {
                            taskIds.remove(index);
                        }

                        Intent intent1 = new Intent(ACTION_DOWNLOAD_CANCEL);
                        intent1.putExtra("position", position);
                        sendBroadcast(intent1);

                        return;
                    }
                }

                // A URL that is not queued still gets a cancel broadcast, with the intent's
                // position or 0.
                int position = intent.getIntExtra("position", 0);

                Intent intent1 = new Intent(ACTION_DOWNLOAD_CANCEL);
                intent1.putExtra("position", position);
                sendBroadcast(intent1);
            } else if ("com.taltedex.calendar.stop.download".equals(action)) {
                // Drops the head and cancels its notice even though no completion broadcast
                // arrived, then starts the next entry the same way a completion does.
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloadUrls.remove(0);
                    Integer notyficationID = notificationIds.remove(0);
                    notificationManager.cancel(notyficationID);
                    positions.remove(0);

                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                }

                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloading = true;
                    downloadIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    downloadIntent.putExtra("NOTIFICATION_ID", (Serializable) notificationIds.get(0));
                    downloadIntent.putExtra("position", positions.get(0));
                    downloadIntent.putExtra("autoDownload", autoDownload);

                    if (taskIds != null && taskIds.size() > 0) {
                        downloadIntent.putExtra("task_id", taskIds.get(0));
                    }

                    DownLoadService.keepDownloading = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(downloadIntent);
                    } else {
                        startService(downloadIntent);
                    }

                } else {
                    // An empty queue re-enables DownLoadService.keepDownloading, so the next
                    // request starts at once.
                    DownLoadService.keepDownloading = true;
                    downloading = false;
                }
            }
        }
    }

    /**
     * Public, mutable and static; both nested services and the notices use this one channel id,
     * created with low importance in onCreate and GrayInnerService and with high importance in
     * showDownloadNotification.
     */
    public static String CHANNEL_ID = "com.taltedex.calendar.server";
    public static String CHANNEL_NAME = "玛雅日历";

}
