package com.fennotro.data;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fennotro.MainActivity;
import com.fennotro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the messages of the topics the app subscribes to: each one is added to notif_pref, where
 * HomeActivity counts the unread ones and NotificationsActivity lists them, and shown as a notification
 * that opens MainActivity with IsNotification, so the app comes up on the notifications list.
 */
public class MessagingService extends FirebaseMessagingService {

    public static final String CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String title = message.getNotification().getTitle();
        String body = message.getNotification().getBody();
        String imageUrl = message.getData().get("image_url");

        SharedPreferences preferences = getSharedPreferences("notif_pref", MODE_PRIVATE);
        try {
            JSONArray notifications = new JSONArray(preferences.getString("notif", "[]"));
            // Nothing removes an entry, so the count gives each new one its own id.
            int id = notifications.length() + 1;
            JSONObject notification = new JSONObject();
            notification.put("id", id);
            notification.put("notif_title", title);
            notification.put("notif_body", body);
            // The form NotificationsActivity parses.
            notification.put("notif_date", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(new Date()));
            notification.put("is_read", false);
            notification.put("image_url", imageUrl == null ? "" : imageUrl);
            notification.put("is_cashback_shown", false);
            notifications.put(notification);
            preferences.edit().putString("notif", notifications.toString()).commit();
            show(id, title, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void show(int id, String title, String body) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("IsNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
