package com.ixsanex.sdk.crypto;

import android.util.Base64;

import com.ixsanex.sdk.utils.SdkPreferences;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored access token with AES-GCM. The key is generated once and kept in the same
 * private SDK preferences as the token, so this only keeps the token from being stored as plain
 * text; anyone who can read those preferences can also decrypt it.
 */
public class CryptoHelper {
    public static final String KEY_PREFERENCE = "TOKEN_KEY";
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    public static final int IV_LENGTH = 12;
    public static final int TAG_LENGTH_BITS = 128;

    public static final CryptoHelper instance = new CryptoHelper();
    public SecretKey key;

    public static CryptoHelper getInstance() {
        return instance;
    }

    /**
     * Returns Base64 of the random IV followed by the cipher text; null and empty text are
     * returned as they are.
     */
    public String encrypt(String plainText) {
        if (plainText == null || plainText.isEmpty()) {
            return plainText;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));
            ByteBuffer buffer = ByteBuffer.allocate(iv.length + cipherText.length);
            buffer.put(iv).put(cipherText);
            return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Access token could not be encrypted", e);
        }
    }

    /**
     * Reverses encrypt. Null and empty text are returned as they are; text that does not decrypt
     * with the stored key (for example after the key was lost) gives an empty string, which the
     * server then rejects as an unknown token.
     */
    public String decrypt(String encryptedText) {
        if (encryptedText == null || encryptedText.isEmpty()) {
            return encryptedText;
        }
        try {
            byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the key from the SDK preferences, generating and saving a new 256-bit key on first
     * use.
     */
    private synchronized SecretKey getKey() throws Exception {
        if (key != null) {
            return key;
        }
        SdkPreferences preferences = SdkPreferences.getInstance();
        String stored = preferences.preferences.getString(KEY_PREFERENCE, null);
        if (preferences.isKeyGenerated() && stored != null) {
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
            preferences.editor.putString(KEY_PREFERENCE, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
            preferences.saveKeyGenerated(true);
        }
        return key;
    }
}
