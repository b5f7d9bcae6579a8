// Replacement for Keyczar's Crypter (org.keyczar), which no registry serves: encrypts with the
// primary key of a set and decrypts with whichever version's hash the ciphertext names.
// Ciphertext: one format byte, the key's 4-byte hash, then the key's own output.
package org.keyczar;

import org.keyczar.enums.KeyPurpose;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;

import java.util.Arrays;

public class Crypter extends Keyczar {
    private static final byte FORMAT_VERSION = 0;
    private static final int HEADER_SIZE = 1 + KeyczarKey.HASH_SIZE;

    public Crypter(KeyczarReader reader) throws KeyczarException {
        super(reader);
        if (metadata.getPurpose() != KeyPurpose.DECRYPT_AND_ENCRYPT) {
            throw new KeyczarException("Key set cannot encrypt and decrypt");
        }
    }

    public byte[] encrypt(byte[] plain) throws KeyczarException {
        KeyczarKey key = getPrimaryKey();
        byte[] body = key.encrypt(plain);
        byte[] out = new byte[HEADER_SIZE + body.length];
        out[0] = FORMAT_VERSION;
        System.arraycopy(key.hash(), 0, out, 1, KeyczarKey.HASH_SIZE);
        System.arraycopy(body, 0, out, HEADER_SIZE, body.length);
        return out;
    }

    public byte[] decrypt(byte[] ciphertext) throws KeyczarException {
        if (ciphertext == null || ciphertext.length < HEADER_SIZE || ciphertext[0] != FORMAT_VERSION) {
            throw new KeyczarException("Not a ciphertext of this format");
        }
        byte[] hash = Arrays.copyOfRange(ciphertext, 1, HEADER_SIZE);
        for (KeyczarKey key : versionMap.values()) {
            if (Arrays.equals(hash, key.hash())) {
                return key.decrypt(Arrays.copyOfRange(ciphertext, HEADER_SIZE, ciphertext.length));
            }
        }
        throw new KeyczarException("No key for this ciphertext");
    }
}
