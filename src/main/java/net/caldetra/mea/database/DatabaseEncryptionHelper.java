/*
 * Supplies the database encryption key and creates it on first use. getKey decrypts the key stored
 * in GlobalPreferences through KeyStoreHelper; when nothing is stored, generateKey produces a
 * random AES key in Base64, and its KeyStoreHelper-encrypted form is saved.
 */
package net.caldetra.mea.database;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.KeyStoreHelper;

public class DatabaseEncryptionHelper {
    private static final String TAG = "DatabaseEncryptionHelper";
    private static final int DEFAULT_KEY_LENGTH = 256;

    /**
     * Returns the plain key; when the stored preference is empty, the decrypted value is dropped
     * and a fresh key is generated, saved encrypted, and returned.
     */
    public static String getKey() {
        String key = KeyStoreHelper.decryptString(GlobalPreferences.getInstance().getDatabaseKey());

        if (GlobalPreferences.getInstance().getDatabaseKey().equals("")) {
            key = generateKey();
            GlobalPreferences.getInstance().setDatabaseKey(KeyStoreHelper.encryptString(key));
        }

        return key;
    }

    /**
     * The 32 key bytes encode to 44 Base64 characters on one line; null is returned if AES is
     * unavailable.
     */
    private static String generateKey() {

        try {
            SecretKey secret = internalGenerateKey();
            byte[] encodedKey = secret.getEncoded();
            String keyString = Base64.encodeToString(encodedKey, Base64.NO_WRAP);
            // encodedKey should be stored in preferences in this manner
            return keyString;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static SecretKey internalGenerateKey() throws NoSuchAlgorithmException {
        // KeyStoreHelper.createKey runs before the AES key is made, ahead of getKey encrypting
        // that key.
        KeyStoreHelper.createKey();

        SecureRandom rand = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // We will use a 256-bit key for high security
        keyGenerator.init(DEFAULT_KEY_LENGTH, rand);
        return keyGenerator.generateKey();
    }
}
