// Stand-in for the host framework's trust store: certificates by alias.
package javax.baja.security.crypto;

import java.security.KeyStoreException;
import java.security.cert.Certificate;

public interface ITrustStore
{
  boolean containsAlias(String alias) throws KeyStoreException;
  Certificate getCertificate(String alias) throws KeyStoreException;
}
