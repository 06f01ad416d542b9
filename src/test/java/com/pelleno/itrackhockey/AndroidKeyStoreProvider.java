/*
 * One provider instance owns a map from alias to AES key; its Generator fills the map and its
 * Store reads it, so keys live exactly as long as that installed provider. install() swaps in a
 * new instance, which is how each test starts with no keys. Only generated secret keys are
 * handled: certificate methods return null or false, and importing or saving keys throws.
 */
package com.pelleno.itrackhockey;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's "AndroidKeyStore" for Robolectric, which has none: AES keys made by
 * KeyGenerator.getInstance("AES", "AndroidKeyStore") with a KeyGenParameterSpec are kept under
 * the spec's alias and handed out by KeyStore.getInstance("AndroidKeyStore") as secret-key
 * entries; the app's ciphers then encrypt with them as on a device.
 */
final class AndroidKeyStoreProvider extends Provider {

    /**
     * Shared by the Generator and the Store, so both must be inner classes of this instance;
     * generating again under an alias replaces the old key.
     */
    private final Map<String, SecretKey> keys = new HashMap<>();

    private AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android key store for Robolectric");
        // newInstance is overridden because the JCA would otherwise build the class from its name,
        // and an inner class cannot be built without its outer instance.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        // KeyGenerator.getInstance("AES", "AndroidKeyStore") resolves to this service.
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    /** Installs a new, empty key store in place of an earlier test's. */
    static void install() {
        // Security.addProvider does nothing when a provider of the same name is installed, so the
        // earlier one has to be removed first; removing when none exists does nothing.
        java.security.Security.removeProvider("AndroidKeyStore");
        java.security.Security.addProvider(new AndroidKeyStoreProvider());
    }

    private final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Any spec other than KeyGenParameterSpec fails here with a ClassCastException; the
            // alias is what the generated key is stored under.
            alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Both inits without a spec are refused, so a key can only be made under an alias from
            // a spec.
            throw new IllegalStateException("the Android key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Each call makes a fresh 32-byte (256-bit) random key and stores it under the alias
            // from the last init.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            keys.put(alias, key);
            return key;
        }
    }

    private final class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // The protection parameter is ignored; an unknown alias gives null, which
            // KeyStore.getEntry passes back to its caller.
            return keys.containsKey(alias) ? new KeyStore.SecretKeyEntry(keys.get(alias)) : null;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, as the keys are kept in memory without protection.
            return keys.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Keys enter the map only through the Generator.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            // Nothing is saved; keys exist only in the map.
            throw new UnsupportedOperationException();
        }
    }
}
