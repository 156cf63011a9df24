// Stand-in for the device key store (the AndroidKeyStore JCA provider that MasterKey needs), a
// device part that Robolectric lacks. Installed by KeyStoreApplication in every Robolectric run.
package ru.dravirio.stubs.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Smallest in-memory "AndroidKeyStore" JCA provider that MasterKey (security-crypto) and Tink's
 * AndroidKeystoreKmsClient need under Robolectric: KeyStore type "AndroidKeyStore" and
 * KeyGenerator "AES" (initialised with a KeyGenParameterSpec). Keys are plain AES SecretKeySpecs,
 * so Cipher "AES/GCM/NoPadding" from the JDK/Conscrypt does the actual encryption.
 */
public final class FakeAndroidKeyStore {
  public static final String NAME = "AndroidKeyStore";

  private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

  private FakeAndroidKeyStore() {}

  /**
   * (Re)installs the provider with an empty key store; call before anything builds a MasterKey
   * (KeyStoreApplication does, once per run or test). JVM-wide, like the real one.
   */
  public static synchronized void install() {
    KEYS.clear();
    Security.removeProvider(NAME);
    // Appended last: callers name "AndroidKeyStore" explicitly, nobody else gets this provider.
    Security.addProvider(new FakeProvider());
  }

  public static boolean containsAlias(String alias) {
    return KEYS.containsKey(alias);
  }

  private static final class FakeProvider extends Provider {
    FakeProvider() {
      super(NAME, "1.0", "in-memory AndroidKeyStore stand-in for JVM tests");
      putService(new Service(this, "KeyStore", NAME, FakeKeyStoreSpi.class.getName(), null, null) {
        @Override public Object newInstance(Object constructorParameter) {
          return new FakeKeyStoreSpi();
        }
      });
      putService(new Service(this, "KeyGenerator", "AES", AesKeyGeneratorSpi.class.getName(), null, null) {
        @Override public Object newInstance(Object constructorParameter) {
          return new AesKeyGeneratorSpi();
        }
      });
    }
  }

  /** KeyGenerator.getInstance("AES", "AndroidKeyStore").init(KeyGenParameterSpec). */
  private static final class AesKeyGeneratorSpi extends KeyGeneratorSpi {
    private final SecureRandom random = new SecureRandom();
    private String alias;
    private int keySizeBits = 256;

    @Override protected void engineInit(SecureRandom ignored) {
      throw new UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec");
    }

    @Override protected void engineInit(int keySize, SecureRandom ignored) {
      throw new UnsupportedOperationException("AndroidKeyStore keys need a KeyGenParameterSpec");
    }

    @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom ignored)
        throws InvalidAlgorithmParameterException {
      // android.security.keystore.KeyGenParameterSpec, read reflectively: the instance may come
      // from another Robolectric sandbox class loader than the one that installed the provider.
      try {
        alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
        int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
        if (size > 0) keySizeBits = size;
      } catch (ReflectiveOperationException e) {
        throw new InvalidAlgorithmParameterException("expected a KeyGenParameterSpec, got " + spec, e);
      }
    }

    @Override protected SecretKey engineGenerateKey() {
      if (alias == null) throw new IllegalStateException("not initialised");
      byte[] material = new byte[keySizeBits / 8];
      random.nextBytes(material);
      SecretKey key = new SecretKeySpec(material, "AES");
      KEYS.put(alias, key);
      return key;
    }
  }

  /** KeyStore.getInstance("AndroidKeyStore"): secret-key entries only, no passwords. */
  private static final class FakeKeyStoreSpi extends KeyStoreSpi {
    @Override public Key engineGetKey(String alias, char[] password) {
      return KEYS.get(alias);
    }

    @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
      SecretKey key = KEYS.get(alias);
      return key == null ? null : new KeyStore.SecretKeyEntry(key);
    }

    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      if (!(key instanceof SecretKey)) throw new UnsupportedOperationException("secret keys only");
      KEYS.put(alias, (SecretKey) key);
    }

    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public int engineSize() { return KEYS.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    @Override public void engineLoad(InputStream stream, char[] password) { /* nothing to load */ }
  }
}
