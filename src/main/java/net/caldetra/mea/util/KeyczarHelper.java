/*
 * Encrypts and decrypts byte arrays through one lazily built Keyczar Crypter held in a static
 * field. The key material is either generated fresh or rebuilt from JSON saved in
 * GlobalPreferences. In both cases readerFromKeyczar writes it back to the preferences with its
 * aesKeyString field encrypted by KeyStoreHelper, so reading the stored key requires the Android
 * Keystore pair. Calls flow from createKey through generateKeyczarReader and the private createKey
 * to readerFromKeyczar, which hands the Crypter an in-memory reader.
 */
package net.caldetra.mea.util;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.settings.GlobalPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.Crypter;
import org.keyczar.DefaultKeyType;
import org.keyczar.GenericKeyczar;
import org.keyczar.KeyMetadata;
import org.keyczar.KeyVersion;
import org.keyczar.KeyczarKey;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.enums.KeyStatus;
import org.keyczar.enums.RsaPadding;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;
import org.keyczar.keyparams.RsaKeyParameters;

public class KeyczarHelper {

    private static final int DEFAULT_KEY_LENGTH = 256;
    private static Crypter mCrypter;

    /**
     * Builds a new Crypter every time it is called; the two byte-array methods call it only while
     * mCrypter is still null.
     */
    public static void createKey() throws KeyczarException {
        mCrypter = new Crypter(generateKeyczarReader(DefaultKeyType.AES,
                KeyPurpose.DECRYPT_AND_ENCRYPT,
                DEFAULT_KEY_LENGTH));
    }

    public static byte[] getEncryptedByteArray(byte[] bytesToEncrypt) throws KeyczarException {
        if(mCrypter == null) {
            createKey();
        }

        return mCrypter.encrypt(bytesToEncrypt);
    }

    public static byte[] getDecryptedByteArray(byte[] bytesToDecrypt) throws KeyczarException {
        if(mCrypter == null) {
            createKey();
        }

        return mCrypter.decrypt(bytesToDecrypt);
    }

    private static GenericKeyczar createKey(DefaultKeyType keyType,
                                            KeyPurpose purpose,
                                            final int size) throws KeyczarException {
        KeyMetadata metadata = new KeyMetadata("Key", purpose, keyType);
        // An empty preference means no saved key, so a new primary version is generated with the
        // requested size, 256 bits from the public createKey.
        if(GlobalPreferences.getInstance().getKeyczarKey().isEmpty()) {
            MemoryKeyReader reader = new MemoryKeyReader(metadata, null);

            GenericKeyczar genericKeyczar = new GenericKeyczar(reader);
            // The anonymous parameters supply only the padding and the key size, the latter taken
            // from the caller's size argument.
            genericKeyczar.addVersion(KeyStatus.PRIMARY, new RsaKeyParameters() {
                @Override
                public RsaPadding getRsaPadding() {
                    return RsaPadding.OAEP;
                }



                @Override
                public int getKeySize() {
                    return size;
                }
            });

            return genericKeyczar;
        }
        else{
            try {
                JSONObject prefsJOBject = new JSONObject(GlobalPreferences.getInstance().getKeyczarKey());
                // The stored key string is decrypted with the Keystore pair. If that fails,
                // KeyStoreHelper returns an empty string, and that empty string is put in as the
                // key string.
                String decryptedKeyString = KeyStoreHelper.decryptString(
                        prefsJOBject.getJSONObject("Key").getString("aesKeyString"));
                prefsJOBject.getJSONObject("Key").put("aesKeyString", decryptedKeyString);
                DBJsonReader dbReader = new DBJsonReader(prefsJOBject.toString());

                return new GenericKeyczar(dbReader);

            } catch (JSONException e) {
                Log.ex(e);
            }
        }

        // Reached only when the stored preference JSON can't be parsed.
        return null;
    }

    private static KeyczarReader generateKeyczarReader(DefaultKeyType keyType,
                                                       KeyPurpose purpose,
                                                       int size) throws KeyczarException {
        return readerFromKeyczar(createKey(keyType, purpose, size));
    }

    /**
     * Serialises each version's key under the single "Key" name together with the metadata, swaps
     * aesKeyString for its Keystore-encrypted form and saves the result. Even a key just loaded
     * from preferences is therefore re-encrypted and stored again on every createKey.
     */
    private static KeyczarReader readerFromKeyczar(GenericKeyczar keyczar) {
        Map<Integer, KeyczarKey> keys = new HashMap<Integer, KeyczarKey>();
        String jsonDataString = "{";
        for (KeyVersion v : keyczar.getVersions()) {
            keys.put(v.getVersionNumber(), keyczar.getKey(v));
            jsonDataString += "\"Key\":"+keyczar.getKey(v)+",";
        }
        jsonDataString += "\"MetaData\":"+keyczar.getMetadata().toString()+"}";

        try {
            JSONObject prefjson = new JSONObject(jsonDataString);
            String encryptKeyString= KeyStoreHelper.encryptString(prefjson.getJSONObject("Key").getString("aesKeyString"));
            prefjson.getJSONObject("Key").put("aesKeyString", encryptKeyString);
            GlobalPreferences.getInstance().setKeyczarKey(prefjson.toString());
        } catch (JSONException e) {
            Log.ex(e);
        }



        return new MemoryKeyReader(keyczar.getMetadata(), keys);
    }

    /**
     * Serves key and metadata JSON from memory; a version absent from the map, or a null map,
     * makes getKey throw a NullPointerException.
     */
    private final static class MemoryKeyReader implements KeyczarReader {
        private final KeyMetadata metadata;
        private final Map<Integer, KeyczarKey> keys;

        private MemoryKeyReader(KeyMetadata metadata, Map<Integer, KeyczarKey> keys) {
            this.metadata = metadata;
            this.keys = keys;
        }

        @Override
        public String getKey(int version) {
            return keys.get(version).toString();
        }

        @Override
        public String getKey() throws KeyczarException {
            return keys.get(metadata.getPrimaryVersion().getVersionNumber()).toString();
        }

        @Override
        public String getMetadata() {
            return metadata.toString();
        }
    }
}
