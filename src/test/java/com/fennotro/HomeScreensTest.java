/*
 * Walks through HomeActivity's notification badge and list, the news list, the terms link on the
 * login screen and the first-start language choice, under Robolectric. Tests seed state through
 * the notif_pref and language_pref preferences or saved login credentials, then start screens with
 * helpers from LoginTest. Each started intent is followed with awaitNext and open, and results go
 * back through receiveResult where a screen was started for one. Locale.setDefault is put back to
 * US after every test because the language test switches the app to Hindi.
 */
package com.fennotro;

import static com.fennotro.LoginTest.awaitNext;
import static com.fennotro.LoginTest.open;
import static com.fennotro.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.AppUtils;
import app.home.AppConfig;
import com.fennotro.data.MessagingService;
import com.google.firebase.messaging.RemoteMessage;
import common.NotificationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Backend;

/** The home shell's notification bell and the notifications list, the news list, the terms page and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void englishAgain() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void bellCountsUnreadNotificationsAndOpensThem() throws Exception {
        Backend.signIn();
        // Three stored notifications, the first already read, leave two unread. Dates are
        // day/month/year with a 12-hour time.
        context.getSharedPreferences("notif_pref", 0).edit().putString("notif", "["
                + notification(1, "Offer", "01/12/2026 09:00:00 AM", true) + ","
                + notification(2, "Recharge done", "15/12/2026 06:30:00 PM", false) + ","
                + notification(3, "Wallet topped up", "16/12/2026 10:05:00 AM", false) + "]").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("IsNotification", false)).setup();
        HomeActivity home = controller.get();
        // The badge is read only after getNotificationBadge stops returning null.
        Backend.await(() -> home.getNotificationBadge() != null);
        assertEquals("2", home.getNotificationBadge().getText().toString());
        assertEquals(View.VISIBLE, home.getNotificationBadge().getVisibility());

        ((View) home.getNotificationBadge().getParent()).performClick();
        // Other starts may come before the notifications screen, so intents are taken off the
        // queue until it appears.
        Intent next = awaitNext(home);
        while (!next.getComponent().getClassName().equals(NotificationsActivity.class.getName())) {
            next = awaitNext(home);
        }
        NotificationsActivity list = open(NotificationsActivity.class, next);
        ListView rows = list.notificationsListView;
        // All three rows show, newest first. The 16 Dec item leads, with its stored "16/12/2026
        // 10:05:00 AM" shown as "16 Dec 2026 10:05 AM".
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Wallet topped up", ((NotificationItem) rows.getAdapter().getItem(0)).getTitle());
        assertEquals("16 Dec 2026 10:05 AM", ((NotificationItem) rows.getAdapter().getItem(0)).getDate());
        // Opening the list rewrites the stored array with every entry marked read.
        JSONArray stored = new JSONArray(context.getSharedPreferences("notif_pref", 0).getString("notif", ""));
        for (int i = 0; i < stored.length(); i++) {
            assertTrue(stored.getJSONObject(i).getBoolean("is_read"));
        }

        // Pausing and resuming the shell makes it count again; with nothing unread, the badge
        // reads 0 and is hidden.
        controller.pause().resume();
        Backend.await(() -> home.getNotificationBadge().getVisibility() == View.GONE);
        assertEquals("0", home.getNotificationBadge().getText().toString());

        // back steps through the tabs to home
        HomeActivity.bottomNavigationView.setSelectedItemId(R.id.profile);
        // Back from the profile tab selects the home tab.
        home.onBackPressed();
        assertEquals(R.id.home, HomeActivity.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void receivedMessageShowsInTheBadgeAndItsNotificationOpensTheList() throws Exception {
        Backend.start();
        // With credentials and a language saved, the start leads to PIN entry below.
        AppUtils.saveLoginCredentials(context, Backend.MOBILE, Backend.PASSWORD);
        context.getSharedPreferences("language_pref", 0).edit().putString("language_code", "en").commit();
        // as the device's messaging service hands on a message of a subscribed topic
        Robolectric.setupService(MessagingService.class).onMessageReceived(
                new RemoteMessage("Recharge done", "Rs 10 to 9811122233", new HashMap<>()));

        // The first posted notification carries the message title. Its content intent, relaunched
        // through MainActivity, leads to EnterPIN and then, once the PIN is typed, to
        // HomeActivity.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Recharge done", shadowOf(posted).getContentTitle().toString());
        MainActivity main = LoginTest.launch(shadowOf(posted.contentIntent).getSavedIntent());
        EnterPIN pin = open(EnterPIN.class, awaitNext(main));
        type(pin.keyboard, Backend.PIN);
        HomeActivity home = open(HomeActivity.class, awaitNext(pin));
        Backend.await(() -> home.getNotificationBadge() != null);
        // The received message counts as one unread notification.
        assertEquals("1", home.getNotificationBadge().getText().toString());

        // The shell's next start is the notifications screen. It holds only the received message,
        // and its date is checked only for being non-empty.
        NotificationsActivity list = open(NotificationsActivity.class, awaitNext(home));
        NotificationItem row = (NotificationItem) list.notificationsListView.getAdapter().getItem(0);
        assertEquals(1, list.notificationsListView.getAdapter().getCount());
        assertEquals("Rs 10 to 9811122233", row.getBody());
        assertTrue(row.getDate().length() > 0);
    }

    @Test
    public void newsListShowsTheTickerItems() {
        ArrayList<NotificationItem> news = new ArrayList<>();
        NotificationItem item = new NotificationItem();
        // The row shows the htmlCode as rendered text, so the bold tags do not appear.
        item.htmlCode = "<b>Cashback</b> on DTH recharges";
        news.add(item);
        NewsList screen = open(NewsList.class, new Intent(context, NewsList.class).putExtra("NewsList", news));
        ListView rows = screen.newsListView;
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Cashback on DTH recharges", ((TextView) row.findViewById(R.id.rowTitle)).getText().toString());
        assertEquals(screen.getString(R.string.news), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void termsLinkOpensTheWebPage() throws Exception {
        LoginActivity login = LoginTest.loginScreen("", "");
        Spanned terms = (Spanned) login.termsCheckBox.getText();
        // Clicking the first clickable span in the terms checkbox text opens WebViewActivity.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(login.termsCheckBox);
        WebViewActivity page = open(WebViewActivity.class, awaitNext(login));
        assertEquals(page.getString(R.string.terms_and_conditions), page.getSupportActionBar().getTitle());
        // The page loads AppConfig's terms URL with JavaScript turned on.
        assertEquals(AppConfig.termsConditionsUrl, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void firstStartAsksTheLanguageAndKeepsIt() throws Exception {
        Backend.start();
        // Back on the choice closes the start screen and saves nothing: the next start asks again
        MainActivity first = LoginTest.launch();
        Intent declined = awaitNext(first);
        // Back on ChooseLanguage finishes it, and its result code and intent go to MainActivity,
        // which then finishes too.
        ChooseLanguage back = open(ChooseLanguage.class, declined);
        back.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(back.isFinishing());
        shadowOf(first).receiveResult(declined, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertTrue(first.isFinishing());
        assertFalse(context.getSharedPreferences("language_pref", 0).contains("language_code"));

        MainActivity main = LoginTest.launch();
        Intent ask = awaitNext(main);
        assertEquals(ChooseLanguage.class.getName(), ask.getComponent().getClassName());
        // The choice is started for a result with request code 1.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        ChooseLanguage screen = open(ChooseLanguage.class, ask);
        // English is preselected. Choosing Hindi and saving stores "hi" and returns RESULT_OK.
        assertTrue(screen.englishButton.isChecked());
        screen.hindiButton.performClick();
        screen.findViewById(R.id.saveLanguageButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("hi", context.getSharedPreferences("language_pref", 0).getString("language_code", ""));
        // With the result in, MainActivity goes on to login, whose resources now use the hi
        // locale.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        LoginActivity login = open(LoginActivity.class, awaitNext(main));
        assertEquals("hi", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("लॉग इन", ((TextView) login.findViewById(R.id.loginbutton)).getText().toString());

        // the next start comes up in the device's language, goes straight on and shows the saved one
        RuntimeEnvironment.setQualifiers("en-rUS");
        main = LoginTest.launch();
        Intent next = awaitNext(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        login = open(LoginActivity.class, next);
        assertEquals("hi", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("लॉग इन", ((TextView) login.findViewById(R.id.loginbutton)).getText().toString());
        // A ChooseLanguage opened afresh preselects the saved language.
        assertTrue(open(ChooseLanguage.class, new Intent(context, ChooseLanguage.class)).hindiButton.isChecked());
    }

    private static String notification(int id, String title, String date, boolean read) {
        // Builds one stored notification as JSON text. For example, notification(2, "Recharge
        // done", "15/12/2026 06:30:00 PM", false) gives id 2, the body "Details of Recharge done"
        // and is_read false.
        return "{\"id\":" + id + ",\"notif_title\":\"" + title + "\",\"notif_body\":\"Details of " + title + "\",\"notif_date\":\""
                + date + "\",\"is_read\":" + read + ",\"image_url\":\"\",\"is_cashback_shown\":true}";
    }
}
