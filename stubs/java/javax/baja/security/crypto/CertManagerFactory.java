// Stand-in for the host framework's certificate manager factory: the station's crypto manager,
// whose system trust store is a PKCS12 key store kept in memory. It holds what the controller is
// provisioned with, made at run time by the stand-in certificate authority (TestCa): the
// authority's certificate ("acs products ca") and the controller's device certificate with its
// private key ("hon_advanced_niagara_controller", key password "changeit").
package javax.baja.security.crypto;

import com.tridium.platcrypto.core.NTrustStore;
import com.tridium.platcrypto.core.TestCa;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

public final class CertManagerFactory
{
  private CertManagerFactory() { }

  public static ICryptoManager getInstance() { return () -> TRUST_STORE; }

  public static final String CA_ALIAS = "acs products ca", DEVICE_ALIAS = "hon_advanced_niagara_controller", KEY_PASSWORD = "changeit";

  private static final NTrustStore TRUST_STORE = new NTrustStore(provisionedStore());

  private static KeyStore provisionedStore()
  {
    try
    {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      ks.load(null, null);
      KeyPair device = TestCa.newKeyPair();
      ks.setCertificateEntry(CA_ALIAS, TestCa.getCertificate());
      ks.setKeyEntry(DEVICE_ALIAS, device.getPrivate(), KEY_PASSWORD.toCharArray(),
        new Certificate[] { TestCa.issue("CN=Controller", device.getPublic()), TestCa.getCertificate() });
      return ks;
    }
    catch (Exception e)
    {
      throw new IllegalStateException("No PKCS12 key store", e);
    }
  }
}
