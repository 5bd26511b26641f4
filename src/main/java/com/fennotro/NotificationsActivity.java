/*
 * Shows stored notifications and marks them all read. onCreate parses the JSON array saved under
 * notif in notif_pref and builds one NotificationItem per entry in reverse stored order, so the
 * last stored entry is at the top. It binds the list to EarningAdapter. It then writes the same
 * array back with is_read set to true on every entry.
 */
package com.fennotro;

import app.adapter.EarningAdapter;
import common.NotificationItem;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import base.ActivityBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends ActivityBase {

    public ListView notificationsListView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);

        getSupportActionBar().setTitle(R.string.notifications);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notificationsListView = findViewById(R.id.notificationsListView);

        RelativeLayout emptyView = findViewById(R.id.emptyView);
        // The layout's emptyView shows whenever no adapter is set or the list has no items,
        // including when nothing is stored.
        notificationsListView.setEmptyView(emptyView);

        ArrayList<NotificationItem> data = new ArrayList<>();

        SharedPreferences sharedPreferences = getSharedPreferences("notif_pref", MODE_PRIVATE);

        if (sharedPreferences.contains("notif")) {
            String list = sharedPreferences.getString("notif", "");

            try {
                JSONArray jsonArray = new JSONArray(list);
                // Walks from the last index down to 0, so the list shows entries in reverse of the
                // stored order.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject data_obj = jsonArray.getJSONObject(i);
                    // getString and getBoolean throw JSONException for a missing key, which ends
                    // the whole try: nothing is shown and nothing is marked read.
                    String notif_title = data_obj.getString("notif_title");
                    String notif_body = data_obj.getString("notif_body");
                    String notif_date = data_obj.getString("notif_date");
                    boolean isRead = data_obj.getBoolean("is_read");
                    String imageUrl = data_obj.getString("image_url");
                    boolean isCashback = data_obj.getBoolean("is_cashback_shown");

                    // Both formats use the default locale, so the AM/PM marker and month name
                    // follow device settings; the output drops the seconds and spells out the
                    // month.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
                    String date = "";
                    Date d;

                    try {
                        d = inputFormat.parse(notif_date);
                        date = outputFormat.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    NotificationItem notificationItem = new NotificationItem();
                    notificationItem.setDate(date);
                    notificationItem.setTitle(notif_title);
                    notificationItem.setBody(notif_body);
                    notificationItem.setImageUrl(imageUrl);

                    data.add(notificationItem);
                }

                EarningAdapter adapter = new EarningAdapter(this, R.layout.notification_item, data, 0);
                adapter.context = this;
                adapter.layoutResId = R.layout.notification_item;
                adapter.items = data;
                notificationsListView.setAdapter(adapter);

                JSONArray markReadArray = new JSONArray();
                // Entries are taken in stored order, so the saved array keeps its order; put
                // changes the objects held in jsonArray, which are then placed in the new array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject notifObj = jsonArray.getJSONObject(i);
                    notifObj.put("is_read", true);
                    markReadArray.put(notifObj);
                }

                String newList = markReadArray.toString();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("notif", newList);
                // commit writes synchronously before onCreate returns.
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
