package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Written for the app (some callers named it ImageLoader): the session statics, toasts, the wire
 * cipher every request value and reply body goes through, the saved login and the end of a session.
 */
public final class AppUtils {

    /** The logged-in account's id; "" when nobody is logged in. */
    public static String userId = "";
    public static String token;
    public static String firebaseToken;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AppUtils() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message);
    }

    /**
     * AES/CBC/PKCS5Padding with a fresh random IV; the key is the first 16 bytes of SHA-256 of the
     * setting wire_key. The token is Base64 of IV followed by the ciphertext.
     */
    public static String encrypt(String text) {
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

    public static String encode(String text) {
        return encrypt(text);
    }

    public static String sanitize(String text) {
        return encrypt(text);
    }

    /** The plain text of a token made by encrypt, or null when it is not one. */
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
                .putString("username", encrypt(username))
                .putString("password", encrypt(password))
                .commit();
    }

    /**
     * Ends the session: forgets the session values and the saved logins, then opens the login
     * screen as a new task. LoginActivity is named by class name so this class builds on its own.
     */
    public static void endSession(Context context) {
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
}
