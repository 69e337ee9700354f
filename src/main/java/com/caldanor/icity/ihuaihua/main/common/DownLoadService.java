/*
 * Downloads the update file described by the AppUpdate in the start intent and shows its progress
 * in a custom status-bar notification. onStartCommand stores that AppUpdate in app and starts the
 * request. The OkHttp FileCallBack then calls myNotification with a state code: 3 for progress, 1
 * for completion and 2 for failure. myNotification builds one shared Notification with a
 * RemoteViews layout on first use and posts every update under id 0, so each new update replaces
 * the previous one.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.bean.AppUpdate;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Call;

public class DownLoadService extends Service {
    private AppUpdate app;
    private NotificationManager nm;
    private DecimalFormat df;
    private Notification mNotification;
    private PendingIntent contentIntent;
    /**
     * Progress fractions shared with the download callback: oldRate is the value last shown, and
     * newRate is the latest one accepted.
     */
    double oldRate = 0.00d, newRate = 0.00d;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The AppUpdate must arrive under the "app" extra, because getApp reads its URL at once;
        // each start command begins another download.
        app = intent.getParcelableExtra("app");
        getApp();
        // restarted after a kill, the service gets its intent again (never a null one)
        return START_REDELIVER_INTENT;
    }

    private void getApp() {
        OkHttpUtils//
                .get()//
                .url(app.getUrl())//
                .build()//
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "gson-2.2.1.jar") {
                    @Override
                    public void onError(Call call, Exception e) {
                        myNotification(2, 0.00d, 0.00d);
                    }

                    @SuppressWarnings("static-access")
                    @Override
                    public void onResponse(File file) {
                        myNotification(1, 0.00d, 0.00d);
                        if (!file.exists()) {
                        }

                    }

                    public void inProgress(float progress, long total) {
                        // skip values printed in scientific notation
                        if ((progress + "").indexOf("E") <= 0) {
                            newRate = progress;
                            // Throttles updates to steps larger than 0.02; for example, with
                            // oldRate 0.10, a progress of 0.115 is ignored, while 0.125 posts an
                            // update and becomes the new oldRate.
                            if (newRate - oldRate > 0.02d) {
                                oldRate = newRate;
                                myNotification(3, newRate, progress);
                            }
                        }

                    }
                });
    }

    /**
     * Lazily creates the manager, the formatter, the pending intent and the notification, then
     * applies the view changes for the given state code.
     */
    private void myNotification(int state, double progress, double progress1) {
        if (nm == null) {
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (df == null) {
            df = new DecimalFormat("00");
        }
        if (contentIntent == null) {
            Intent intent = new Intent();
            contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
        // Built once and reused, so every state edits the same RemoteViews; FLAG_AUTO_CANCEL
        // removes the notification when it is tapped.
        if (mNotification == null) {
            mNotification = new Notification();
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotification.icon = R.mipmap.ic_launcher;
            mNotification.tickerText = "智慧怀化下载中";
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_progress);
            contentView.setImageViewResource(R.id.download_img, R.mipmap.ic_launcher);
            mNotification.contentView = contentView;
            mNotification.contentIntent = contentIntent;
        }
        switch (state) {
            case 0:
                // Replaces the shared notification with a fresh one that has no auto-cancel flag,
                // and posts nothing.
                mNotification = new Notification();
                mNotification.icon = R.mipmap.ic_launcher;
                mNotification.tickerText = "智慧怀化下载中..";
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_progress);
                contentView.setImageViewResource(R.id.download_img, R.mipmap.ic_launcher);
                mNotification.contentView = contentView;
                mNotification.contentIntent = contentIntent;
                break;

            case 1:
                // The view is set to 100%, but this branch posts nothing: it sends an explicit
                // broadcast to DownLoadBroadcast and then removes the id-0 notification.
                mNotification.contentView.setTextViewText(R.id.download_title, "智慧怀化下载完成");
                mNotification.contentView.setTextViewText(R.id.download_time, "100%");
                mNotification.contentView.setProgressBar(R.id.download_rate, 100, 100, false);
                Intent clickIntent = new Intent(this, DownLoadBroadcast.class);
                sendBroadcast(clickIntent);
                nm.cancel(0);
                break;
            case 2:
                mNotification.contentView.setTextViewText(R.id.download_title, "智慧怀化下载失败");
                mNotification.contentView.setTextViewText(R.id.download_time, "0%");
                mNotification.contentView.setProgressBar(R.id.download_rate, 100, 0, true);
                nm.notify(0, mNotification);
                break;
            case 3:
                // The "00" pattern pads to two digits with no decimals; for example, 0.05 gives
                // "05", 0.375 gives "38" and 1.0 gives "100".
                String per = df.format(progress * 100);
                mNotification.contentView.setTextViewText(R.id.download_title, "智慧怀化下载中...");
                mNotification.contentView.setTextViewText(R.id.download_time, per + "%");
                // The bar stays indeterminate, so only the text carries the percentage.
                mNotification.contentView.setProgressBar(R.id.download_rate, 100, 0, true);
                nm.notify(0, mNotification);
                break;
            case 4:
                mNotification.contentView.setTextViewText(R.id.download_title, "智慧怀化数据准备中");
                mNotification.contentView.setTextViewText(R.id.download_time, "0%");
                mNotification.contentView.setProgressBar(R.id.download_rate, 100, 0, true);
                nm.notify(0, mNotification);
                break;
        }
    }
}
