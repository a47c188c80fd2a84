/*
 * Runs as a foreground service whose one job is to start the token renewal thread in
 * Authentication. It shows a low-importance notification to stay in the foreground, and it refuses
 * binding.
 */
package com.ixrania.surfie.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.poccadotapps.ixrania.R;

/**
 * Foreground service that keeps the API token fresh: it runs Authentication's token thread, which
 * renews the token whenever it comes close to its end.
 */
public class IxraNiaInentService extends Service {

    private static final String CHANNEL_ID = "com.poccadotapps.ixrania.TOKEN";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Notification channels exist only from Android 8.0, so older versions build the
        // notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.token_service_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The notification goes up before the token thread starts, so the service is already in
        // the foreground when that work begins.
        startForeground(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.notification_alert)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.token_service_text)).build());
        // Runs on every start request, so each repeated start asks for the thread again.
        Authentication.getInstance().createGetTokenThread();
        // START_STICKY makes the system recreate the service after killing it and call this method
        // again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
