package net.melvelin.mall.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import net.melvelin.mall.R;

/**
 * One status-bar notification, updated in place, on the "download" or the "dispatch" channel
 * (created in NaApplication).
 */
public class NotificationUtils {

    private static int NEXT_ID = 1;

    private final Context mContext;
    private final NotificationManager mManager;
    private final String mChannel;
    private final int mId = NEXT_ID++;

    /**
     * @param download true for the silent download channel, false for the dispatch channel
     */
    public NotificationUtils(Context context, boolean download) {
        mContext = context.getApplicationContext();
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mChannel = download ? "download" : "dispatch";
    }

    /**
     * @param kilobytes the amount received so far; the total is unknown
     */
    public void notifyProgress(String title, int kilobytes) {
        show(builder(title, kilobytes + " KB").setProgress(0, 0, true).setOngoing(true));
    }

    public void notify(String title, String text) {
        show(builder(title, text));
    }

    /** Tapping the notification starts the intent. */
    public void notifyIntent(String title, String text, Intent intent) {
        show(builder(title, text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    public void cancelNotify() {
        mManager.cancel(mId);
    }

    private NotificationCompat.Builder builder(String title, String text) {
        return new NotificationCompat.Builder(mContext, mChannel).setSmallIcon(R.drawable.logo)
                .setContentTitle(title).setContentText(text);
    }

    private void show(NotificationCompat.Builder builder) {
        mManager.notify(mId, builder.build());
    }

    /** Whether the user allows this app's notifications. */
    public static boolean isEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's system settings, where notifications are switched on. */
    public static void goSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
