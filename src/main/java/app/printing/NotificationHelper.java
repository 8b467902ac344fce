/*
 * Posts a high-priority notification that reopens SplashActivity when tapped. On API 26 and later
 * it first creates a channel whose id and name are both the restaurantName string, and the builder
 * names the same string as its channel id, so the two must stay equal for the notification to
 * appear there. Creating the channel on every call is harmless because an existing id is reused
 * rather than duplicated.
 */
package app.printing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;
import com.torravio.alacarte.SplashActivity;

public abstract class NotificationHelper {
    public  static void showLaunchNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(context.getString(R.string.restaurantName),
                        context.getString(R.string.restaurantName), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }


        Intent launchIntent;
        // Action MAIN with category LAUNCHER matches the intent the home-screen launcher sends for
        // this activity.
        launchIntent = new Intent(context, SplashActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, context.getString(R.string.restaurantName));
        mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mBuilder.setContentTitle(context.getString(R.string.restaurantName));
        mBuilder.setContentText(context.getString(R.string.functionIsRunningInBackground));
        // Priority governs only below API 26; from then on the channel's IMPORTANCE_HIGH applies.
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // From API 31 a PendingIntent must state whether it is mutable.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
        // Tapping the notification removes it as well as opening the app.
        mBuilder.setAutoCancel(true);

        // One fixed id, so a new notice replaces the previous one.
        notificationManager.notify(1, mBuilder.build());
    }
}
