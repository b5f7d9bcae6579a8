// Replacement for Keyczar's key (org.keyczar), which no registry serves: one version's secret,
// written as JSON by toString(), with the encryption it does.
package org.keyczar;

import org.keyczar.exceptions.KeyczarException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class KeyczarKey {

    /** Size of the key hash that starts each ciphertext and names the key that made it. */
    static final int HASH_SIZE = 4;

    abstract byte[] getMaterial();

    abstract byte[] encrypt(byte[] plain) throws KeyczarException;

    /** Decrypts the body that follows the ciphertext's header. */
    abstract byte[] decrypt(byte[] body) throws KeyczarException;

    final byte[] hash() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getMaterial());
            return Arrays.copyOf(digest, HASH_SIZE);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
