// Stand-in for the host framework's crypto manager: the system trust store.
package javax.baja.security.crypto;

public interface ICryptoManager
{
  ITrustStore getSystemTrustStore();
}
