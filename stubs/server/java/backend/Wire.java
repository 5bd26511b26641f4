package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The replacement backend's (stubs/server) side of the wire cipher the app's AppUtils.encode/decrypt use:
 * AES/CBC/PKCS5Padding, key = first 16 bytes of SHA-256 of the setting wire_key, a fresh random IV per
 * message, token = Base64(IV || ciphertext) of UTF-8 text.
 */
final class Wire {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final SecretKeySpec key;

    Wire(String wireKey) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(wireKey.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] token = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, token, 16, body.length);
            return Base64.getEncoder().encodeToString(token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a token, or null when it is not one (null, bad Base64, wrong key or padding). */
    String decrypt(String token) {
        try {
            byte[] raw = Base64.getDecoder().decode(token);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(raw, 0, 16));
            return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
