package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * JWT payload decoding, the AES key kept in the Android keystore for the access token, and the
 * database key kept in preferences.
 */
public class CryptoUtils {

    public static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /** The JSON payload of a JWT: its second part, base64url decoded. */
    public static String decodePayload(String jwt) {
        String payload = jwt.split("\\.")[1];
        return new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The initials of a name for a round name badge ("Ben Test" gives "BT"); "" without a name. */
    public static String iconTextFor(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            for (String part : name.trim().split("\\s+")) {
                if (!part.isEmpty() && initials.length() < 2) {
                    initials.append(Character.toUpperCase(part.charAt(0)));
                }
            }
        }
        return initials.toString();
    }

    /** A badge colour that stays the same for the same key: one of a few dark, opaque colours. */
    public static int colorFor(String key) {
        int[] colors = {0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828, 0xFF00695C, 0xFF4E342E};
        return colors[Math.abs((key == null ? 0 : key.hashCode()) % colors.length)];
    }

    /** URL-encodes a value for a URL template (UTF-8). */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void generateKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("MF_Proxy_AccessTokenkey",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        generator.generateKey();
    }

    /** AES/GCM: the base64 IV and the base64 cipher text, joined by ":". */
    public static String encrypt(String text, SecretKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /** The 64-byte database key, made once and kept in preferences. */
    public static byte[] getKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.myfitapp.key", Context.MODE_PRIVATE);
        String stored = preferences.getString("realm_key", null);
        if (stored == null) {
            byte[] key = new byte[64];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            preferences.edit().putString("realm_key", stored).commit();
        }
        return Base64.decode(stored, Base64.NO_WRAP);
    }

    /** The whole stream as UTF-8 text; what was read before an error, once it fails. */
    public static String readStreamAsString(java.io.InputStream in) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Links a content page opens itself (in the browser, mail or phone app): web, mail and phone links. */
    public static boolean shouldHandleUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mailto:") || url.startsWith("tel:"));
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
