package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ApiRequest;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import common.CustomerDetails;

/**
 * Written for the app (some callers named it ImageLoader): the session statics, toasts, the wire
 * cipher every request value and reply body goes through, the saved login and the end of a session,
 * and the small view, image and locale helpers the screens share.
 */
public final class AppUtils {

    /** The logged-in account's id; "" when nobody is logged in. */
    public static String userId = "";
    public static String token;
    public static String firebaseToken;
    /** The logged-in customer, from the home details reply. */
    public static CustomerDetails customer;
    public static ArrayList notifications = new ArrayList();
    public static ArrayList news = new ArrayList();
    public static final String TAG = "AppUtils";
    public static String text = "";

    /** Values kept for the session's payments. */
    public static final class SessionData {
        /** Starts the note of each add-money payment. */
        public static String prefix = "TXN";
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private AppUtils() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * AES/CBC/PKCS5Padding with a fresh random IV; the key is the first 16 bytes of SHA-256 of the
     * setting wire_key. The token is Base64 of IV followed by the ciphertext.
     */
    public static String encode(String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of a token made by encode, or null when it is not one. */
    public static String decrypt(String token) {
        try {
            byte[] in = Base64.getDecoder().decode(token.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(ApiUrls.setting("wire_key").getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    /** Keeps the login (encrypted, as MainActivity reads it back) for the next start. */
    public static void saveLoginCredentials(Context context, String username, String password) {
        context.getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit()
                .putString("username", encode(username))
                .putString("password", encode(password))
                .commit();
    }

    /**
     * Ends the session: asks the server to end it (LOGOUT_URL with end_session, as data.Application's
     * background logout posts it without), forgets the session values and the saved logins, then opens
     * the login screen as a new task. LoginActivity is named by class name so this class builds on its own.
     */
    public static void endSession(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("end_session", encode("1"));
        new ApiRequest(context, context instanceof Activity ? (Activity) context : null, ApiUrls.LOGOUT_URL, params, (response, error) -> {
        }, false).send();
        userId = "";
        token = null;
        for (String name : new String[] {"login_pref", "google_login_pref"}) {
            SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferences.edit().clear().commit();
        }
        Intent intent = new Intent().setClassName(context, "com.fennotro.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Indian mobile numbers: ten digits, the first 6 to 9. */
    public static boolean isValidMobile(String number) {
        return number.matches("[6-9][0-9]{9}");
    }

    /** Loads the image at url into the view. */
    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /** Sets the label's text in bold. */
    public static void applyFont(TextView view) {
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
    }

    /** Turns each named part of the view's text into a link that runs its listener. */
    @SafeVarargs
    public static void makeClickable(TextView view, Pair<String, View.OnClickListener>... links) {
        SpannableString text = new SpannableString(view.getText());
        for (Pair<String, View.OnClickListener> link : links) {
            int start = text.toString().indexOf(link.first);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    link.second.onClick(widget);
                }
            }, start, start + link.first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Switches the app's resources to the language code (en, hi, mr; "" for the default). */
    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Opens the app's page in the store. */
    public static void openRateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The loaded logo of the operator with this id in a list of OperatorInfo, or null. */
    public static Bitmap findOperatorImage(String operatorId, ArrayList operators) {
        for (Object operator : operators) {
            if (((OperatorInfo) operator).id.equals(operatorId)) {
                return ((OperatorInfo) operator).image;
            }
        }
        return null;
    }

    /** The image as PNG bytes for an Intent extra; null when there is no image. */
    public static byte[] toImageParam(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Shows a cashback notification once: the dialog opens and the entry with this id in notif_pref
     * is marked is_cashback_shown, so the next resume skips it.
     */
    public static void showCashback(Activity activity, NotificationCallback callback, String title, String body, int id) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(body).setPositiveButton(android.R.string.ok, null).show();
        SharedPreferences preferences = activity.getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
        try {
            JSONArray notifications = new JSONArray(preferences.getString("notif", "[]"));
            for (int i = 0; i < notifications.length(); i++) {
                JSONObject notification = notifications.getJSONObject(i);
                if (notification.getInt("id") == id) {
                    notification.put("is_cashback_shown", true);
                }
            }
            preferences.edit().putString("notif", notifications.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
