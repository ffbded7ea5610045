/*
 * Downloads a URL on its own thread into the app's SD-card directory, then installs or opens the
 * file. run() prepares a Looper, resolves the target file, and either starts the OkHttp download
 * or asks on the UI thread before replacing an existing file; Looper.loop() keeps the thread alive
 * until a callback or the dialog quits that looper. The callback thread writes the progress field,
 * a Timer pushes it to the notification every 500 ms, and the listener gets it per chunk. On
 * success, downloadDone() launches the installer for an .apk or builds a viewer intent otherwise.
 */
package net.melvelin.mall.job.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.job.base.JobBaseThread;
import net.melvelin.mall.utils.NotificationUtils;
import net.melvelin.mall.utils.ResourceUtils;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadJob extends JobBaseThread {

    /**
     * Context for toasts, dialogs, FileProvider lookups and started activities; also finished
     * after an .apk download.
     */
    private BaseActivity mActivity = null;

    private String url = null;
    /**
     * File name inside the download folder; its extension decides between installing and viewing.
     */
    private String name = null;
    private File downloadFile = null;
    /**
     * When true, an existing file is deleted without asking.
     */
    private boolean force = false;
    private boolean autoOpen = false;

    /**
     * Only the six-argument constructor changes this; the others leave it true.
     */
    private boolean showNotification = true;

    /**
     * Stays null unless showNotification was true when the download started, so every use is
     * null-checked.
     */
    private NotificationUtils notification;

    private DownloadJobListener downloadJobListner;

    /**
     * Written by the download loop, read by the timer task; holds kilobytes received, not a
     * percent.
     */
    private int percentage = 0;
    /** The looper of the thread running the job, quit when the job ends. */
    private Looper looper;
    /**
     * Started only once the response body opens, and cancelled on every ending path so its thread
     * stops.
     */
    private Timer percentageTimer = new Timer();
    private TimerTask percentageTask = new TimerTask() {
        @Override
        public void run() {
            if (notification != null) {
                notification.notifyProgress(name, percentage);
            }
        }
    };

    /**
     * Defaults to force = false and, through the next constructor, autoOpen = true.
     */
    public DownloadJob(BaseActivity activity, String url, String fileName) {
        this(activity, url, fileName, false);
    }

    public DownloadJob(BaseActivity activity, String url, String fileName,
                       boolean force) {
        this(activity, url, fileName, force, true);
    }

    public DownloadJob(BaseActivity activity, String url, String fileName,
                       boolean force, boolean autoOpen) {
        this.mActivity = activity;
        this.url = url;
        this.name = fileName;
        this.force = force;
        this.autoOpen = autoOpen;
    }

    public DownloadJob(BaseActivity activity, String url, String fileName,
                       boolean force, boolean autoOpen, boolean showNotify) {
        this.mActivity = activity;
        this.url = url;
        this.name = fileName;
        this.force = force;
        this.autoOpen = autoOpen;
        this.showNotification = showNotify;
    }

    /**
     * Set before start() so even the missing-folder error reaches it; null means no callbacks.
     */
    public void setDownloadJobListner(
            DownloadJobListener downloadJobListner) {
        this.downloadJobListner = downloadJobListner;
    }

    @Override
    public void run() {
        // The thread needs its own Looper because run() parks in Looper.loop() while the download
        // or dialog runs elsewhere.
        Looper.prepare();
        // Kept in a field so the OkHttp callback and the dialog buttons, which run on other
        // threads, can quit it.
        looper = Looper.myLooper();
        String folder = ResourceUtils.getSDCardFileDirectory(mActivity);
        // Returns before Looper.loop(), so the thread ends at once.
        if (TextUtils.isEmpty(folder)) {
            if (downloadJobListner != null) {
                downloadJobListner.onError("找不到文件目录, 文件下载失败");
            }
            showToastMessage("找不到文件目录, 文件下载失败");
            percentageTimer.cancel();
            return;
        }
        downloadFile = new File(folder, name);
        if (downloadFile.exists()) {
            if (force) {
                downloadFile.delete();
                startDownload(downloadFile);
            } else {
                // The dialog's buttons decide what follows; until then this thread idles in the
                // loop below.
                showDialogMessage("文件已存在，删除原文件并下载?");
            }
        } else {
            startDownload(downloadFile);
        }
        // Blocks until looper.quit() is called from a callback or button.
        Looper.loop();
    }

    private void startDownload(final File saveFile) {
        try {
            System.out.println("【==== 文件下载URL ====】" + url);
            if (showNotification) {
                notification = new NotificationUtils(mActivity, true);
            }
            // Each of connect, read and write gets a 60-second timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url).build();
            // newBuilder().build() yields a client with the same timeouts; enqueue returns at once
            // and the callbacks run on an OkHttp thread.
            client.newBuilder().build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (downloadJobListner != null) {
                        downloadJobListner.onError("网络异常，文件下载失败: " + e.getMessage());
                    }
                    if (notification != null) {
                        notification.notify("网络异常，文件下载失败", e.getMessage());
                    }
                    percentageTimer.cancel();
                    looper.quit();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // an error answer (e.g. 404) is a failed download, not the file
                    if (!response.isSuccessful()) {
                        response.close();
                        // Reuses the failure path; a 404 reaches the listener as "HTTP 404".
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // a read or write that fails ends the download as a failure, with both streams closed
                    try (InputStream inputStream = response.body().byteStream();
                         OutputStream outputStream = new FileOutputStream(saveFile)) {
                        // First tick runs immediately, then every 500 ms until cancelled.
                        percentageTimer.schedule(percentageTask, 0, 500);
                        int available, count = 0;
                        byte[] buffer = new byte[1024];
                        // read() fills up to 1024 bytes and returns -1 at end of stream; only the
                        // bytes read are written.
                        while ((available = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, available);
                            count += available;
                            // progress is reported in kilobytes received
                            percentage = count / 1000;
                            if (downloadJobListner != null) {
                                downloadJobListner.onLoading(percentage);
                            }
                        }
                        outputStream.flush();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Stops further progress ticks before the completion notice is posted.
                    percentageTimer.cancel();
                    if (notification != null) {
                        notification.notify(name, "文件下载完成");
                    }
                    downloadDone();
                    if (notification != null) {
                        notification.cancelNotify();
                    }
                    if (downloadJobListner != null) {
                        downloadJobListner.onDone(saveFile.getAbsolutePath());
                    }
                    // Ends the job thread after all completion callbacks have run.
                    looper.quit();
                }
            });
        } catch (Exception e) {
            if (downloadJobListner != null) {
                downloadJobListner.onError("网络异常，文件下载失败: " + e.getMessage());
            }
            if (notification != null) {
                notification.notify("网络异常，文件下载失败", e.getMessage());
            }
            percentageTimer.cancel();
            looper.quit();
        }
    }

    /**
     * Posted to the UI-thread handler because the toast must be shown from the main thread.
     */
    private void showToastMessage(final String message) {
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog is built and shown on the UI thread; its buttons decide the fate of the waiting
     * job thread.
     */
    private void showDialogMessage(final String message) {
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
                b.setTitle("应用提示");
                b.setMessage(message);
                b.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // With the file gone, the rerun of run() goes straight to
                                // startDownload().
                                downloadFile.delete();
                                dialog.dismiss();
                                // the download runs again on a new thread; this one ends
                                looper.quit();
                                // The new thread runs this same job; its run() prepares a fresh
                                // Looper and overwrites the looper field.
                                new Thread(DownloadJob.this).start();
                            }
                        });
                b.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Declining ends the job with no download and no listener
                                // callback.
                                percentageTimer.cancel();
                                looper.quit();
                            }
                        });
                b.show();
            }
        });
    }

    /**
     * Called on the OkHttp callback thread after the file is fully written; the UI work below is
     * posted to the main handler.
     */
    private void downloadDone() {
        final Intent intent = new Intent();
        if (name.endsWith(".apk")) {
            if (notification != null) {
                notification.cancelNotify();
            }
            // True for any non-null activity, so only a null activity skips this.
            if (mActivity instanceof BaseActivity) {
                mActivity.delayFinish(1200);
            }
            // The installer starts 1000 ms from now, before the 1200 ms passed to delayFinish.
            NaApplication.getUIThreadHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // getUriForFile needs a FileProvider whose authority equals the
                            // package name; if none matches it throws and the catch below alerts
                            // the user.
                            Uri apkUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), downloadFile);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            // Lets the installer read the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            mActivity.startActivity(intent);
                        } else {
                            intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.intent.action.VIEW");
                            mActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        mActivity.alertMessage("无法安装更新，请到文件管理中安装");
                        e.printStackTrace();
                    }
                }

            }, 1000);
        } else {
            autoOpen();
            // For "report.PDF" this gives "PDF"; a name without a dot gives the whole name, since
            // lastIndexOf returns -1.
            String fileType = name.substring(name.lastIndexOf(".") + 1,
                    name.length());
            // other apps get the file through the FileProvider: a file:// Uri throws on Android 7+
            setDataAndTypeForIntent(intent, ResourceUtils.getUriFromFile(mActivity, downloadFile), fileType);
            // Lets the app opened from the notification read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (notification != null) {
                notification.notifyIntent("文件下载完成", "点击打开", intent);
            }
        }
    }

    /**
     * Only acts when autoOpen is set; opens the file in a viewer 1000 ms after the download
     * finishes.
     */
    private void autoOpen() {
        if (autoOpen) {
            if (mActivity instanceof Activity) {
                // A finishing activity gets no viewer launched from it.
                if (mActivity.isFinishing()) {
                    return;
                }
            }
            NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (notification != null) {
                        notification.cancelNotify();
                    }
                    Intent intent = new Intent();
                    String fileType = name.substring(name.lastIndexOf(".") + 1,
                            name.length());
                    setDataAndTypeForIntent(intent, ResourceUtils.getUriFromFile(mActivity, downloadFile),
                            fileType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mActivity.startActivity(intent);
                }
            }, 1000);
        }
    }

    private void setDataAndTypeForIntent(Intent intent, Uri uri, String type) {
        if (type != null && !"".equals(type)) {
            if ("jpg".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type)
                    || "png".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
            } else if ("mp3".equalsIgnoreCase(type)
                    || "wma".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "audio/*");
            } else if ("mp4".equalsIgnoreCase(type)
                    || "3gp".equalsIgnoreCase(type)
                    || "wmv".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
            } else if ("doc".equalsIgnoreCase(type)
                    || "docx".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/msword");
            } else if ("xls".equalsIgnoreCase(type)
                    || "xlsx".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if ("ppt".equalsIgnoreCase(type)
                    || "pptx".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if ("pdf".equalsIgnoreCase(type)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/*");
            }
        }
    }
}
