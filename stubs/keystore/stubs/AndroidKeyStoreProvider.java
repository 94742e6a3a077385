// Stand-in for Android's "AndroidKeyStore" JCA provider, which Robolectric does not have.
package stubs;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Minimal in-memory stand-in for Android's "AndroidKeyStore" JCA provider (Robolectric has none, robolectric#1518):
 * a KeyStore that holds secret keys by alias, and an AES KeyGenerator that accepts a KeyGenParameterSpec and stores
 * the generated key under spec.getKeystoreAlias() - enough for androidx.security MasterKey + EncryptedSharedPreferences
 * (Tink then uses the key with the platform's ordinary AES/GCM Cipher). Call install() before using them.
 */
public final class AndroidKeyStoreProvider extends Provider {
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory AndroidKeyStore stand-in for Robolectric");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** (Re-)registers the provider; replaces one registered by an earlier Robolectric sandbox class loader. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] pw, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(KEYS.keySet())); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream out, char[] pw) {}
        @Override public void engineLoad(InputStream in, char[] pw) {}
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom r) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("need KeyGenParameterSpec");
            spec = (KeyGenParameterSpec) params;
            if (r != null) random = r;
        }
        @Override protected void engineInit(SecureRandom r) { throw new UnsupportedOperationException("need KeyGenParameterSpec"); }
        @Override protected void engineInit(int keySize, SecureRandom r) { throw new UnsupportedOperationException("need KeyGenParameterSpec"); }
        @Override protected SecretKey engineGenerateKey() {
            byte[] k = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            random.nextBytes(k);
            SecretKey key = new SecretKeySpec(k, "AES");
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }
}
