// Replacement for Keyczar's AES key (org.keyczar), which no registry serves: AES in GCM mode
// through javax.crypto, so each ciphertext is also checked for tampering on decryption.
package org.keyczar;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.exceptions.KeyczarException;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesKey extends KeyczarKey {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_SIZE = 12;
    private static final int TAG_BITS = 128;
    private static final int CODING = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] material;

    private AesKey(byte[] material) throws KeyczarException {
        if (material.length != 16 && material.length != 24 && material.length != 32) {
            throw new KeyczarException("Unsupported AES key size: " + material.length * 8);
        }
        this.material = material;
    }

    static AesKey generate(int size) throws KeyczarException {
        byte[] material = new byte[size / 8];
        RANDOM.nextBytes(material);
        return new AesKey(material);
    }

    /**
     * Keyczar's own AES key JSON also carries an HMAC key, which this read neither needs nor
     * checks.
     */
    static AesKey read(JSONObject json) throws KeyczarException {
        try {
            return new AesKey(Base64.decode(json.getString("aesKeyString"), CODING));
        } catch (JSONException | IllegalArgumentException e) {
            throw new KeyczarException("Unreadable AES key", e);
        }
    }

    @Override
    byte[] getMaterial() {
        return material;
    }

    @Override
    byte[] encrypt(byte[] plain) throws KeyczarException {
        byte[] iv = new byte[IV_SIZE];
        RANDOM.nextBytes(iv);
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain);
            // The body is the 12-byte IV followed by the ciphertext and 16-byte GCM tag; Keyczar's
            // AES key uses CBC with an HMAC signature and a key-hash header, so ciphertexts from
            // the two cannot be exchanged.
            byte[] body = Arrays.copyOf(iv, IV_SIZE + sealed.length);
            System.arraycopy(sealed, 0, body, IV_SIZE, sealed.length);
            return body;
        } catch (GeneralSecurityException e) {
            throw new KeyczarException("Encryption failed", e);
        }
    }

    @Override
    byte[] decrypt(byte[] body) throws KeyczarException {
        if (body.length < IV_SIZE + TAG_BITS / 8) {
            throw new KeyczarException("Ciphertext too short");
        }
        try {
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(body, IV_SIZE))
                    .doFinal(body, IV_SIZE, body.length - IV_SIZE);
        } catch (GeneralSecurityException e) {
            throw new KeyczarException("Decryption failed", e);
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(material, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("aesKeyString", Base64.encodeToString(material, CODING))
                    .put("mode", "GCM")
                    .put("size", material.length * 8)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
