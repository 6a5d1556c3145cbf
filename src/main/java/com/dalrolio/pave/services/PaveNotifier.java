/*
 * Wraps NotificationCompat.Builder in a build-then-publish sequence. buildNotification creates the
 * builder, setContentIntent and addAction adjust it, and publish posts it and then discards it.
 * Until buildNotification runs again, later calls do nothing.
 */
package com.dalrolio.pave.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

public class PaveNotifier {
    private static int notifications = 0;
    private static NotificationManager manager;
    private NotificationCompat.Builder notificationBuilder = null;

    static{
        // The manager is fetched once, when the class loads, from the application context, so
        // every instance shares it whatever context is passed to buildNotification.
        manager = (NotificationManager) Pave.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void buildNotification(Context context, String content) {
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.whitepave72)
                .setColor(context.getResources().getColor(R.color.pave_teal))
                .setContentTitle(Pave.getContext().getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle()
                .setBigContentTitle(context.getString(R.string.app_name))
                .bigText(content));
    }

    public void addAction(int icon, String title, PendingIntent intent) {
        if (notificationBuilder != null) {
            notificationBuilder.addAction(icon, title, intent);
        }
    }

    public void setContentIntent(PendingIntent intent){
        if (notificationBuilder != null) {
            notificationBuilder.setContentIntent(intent);
        }
    }

    public void publish() {
        if (notificationBuilder != null) {
            // The ID is the current time in milliseconds cut to an int, so notifications published
            // at different moments get different IDs and stack instead of replacing each other.
            manager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
            notificationBuilder = null;
            notifications++;
        }
    }
}
