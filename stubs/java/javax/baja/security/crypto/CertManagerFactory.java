// Stand-in for the host framework's certificate manager factory: the station's crypto manager,
// whose system trust store is a PKCS12 key store kept in memory (empty until certificates and keys
// are put in it).
package javax.baja.security.crypto;

import com.tridium.platcrypto.core.NTrustStore;

import java.security.KeyStore;

public final class CertManagerFactory
{
  private CertManagerFactory() { }

  public static ICryptoManager getInstance() { return () -> TRUST_STORE; }

  private static final NTrustStore TRUST_STORE = new NTrustStore(emptyStore());

  private static KeyStore emptyStore()
  {
    try
    {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      ks.load(null, null);
      return ks;
    }
    catch (Exception e)
    {
      throw new IllegalStateException("No PKCS12 key store", e);
    }
  }
}
