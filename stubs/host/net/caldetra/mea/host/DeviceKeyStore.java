/*
 * Keys live only in this process's memory, and the private keys are ordinary exportable software
 * keys, unlike the device store, where keys stay in secure storage and cannot be exported; load
 * and store do nothing here.
 */
package net.caldetra.mea.host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host stand-in for the device's key store ("AndroidKeyStore"), which Robolectric does not have:
 * RSA key pairs generated under an alias and kept in memory for the process, as util/KeyStoreHelper
 * asks for them. The device's hardware protection is not rebuilt.
 */
public final class DeviceKeyStore extends Provider {

    private static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    public DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "Host stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** A certificate that only carries its public key (the key store's entries need one). */
    private static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public byte[] getEncoded() { return key.getEncoded(); }
        /**
         * Verification never fails here, unlike a real X.509 certificate, which checks its
         * signature.
         */
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "certificate of " + key.getAlgorithm() + " key"; }
        @Override public PublicKey getPublicKey() { return key; }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Always 2048 bits: the spec's key size and its other settings are ignored,
                // whereas the device's generator follows the spec.
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                ENTRIES.put(alias, new Object[]{pair.getPrivate(), new Certificate[]{new KeyCertificate(pair.getPublic())}, new Date()});
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter protection) {
            Object[] e = ENTRIES.get(alias);
            return e == null ? null : new java.security.KeyStore.PrivateKeyEntry((PrivateKey) e[0], (Certificate[]) e[1]);
        }
        @Override public Key engineGetKey(String alias, char[] password) { Object[] e = ENTRIES.get(alias); return e == null ? null : (PrivateKey) e[0]; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { Object[] e = ENTRIES.get(alias); return e == null ? null : (Certificate[]) e[1]; }
        @Override public Certificate engineGetCertificate(String alias) { Certificate[] c = engineGetCertificateChain(alias); return c == null ? null : c[0]; }
        @Override public Date engineGetCreationDate(String alias) { Object[] e = ENTRIES.get(alias); return e == null ? null : (Date) e[2]; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { ENTRIES.put(alias, new Object[]{key, chain, new Date()}); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
