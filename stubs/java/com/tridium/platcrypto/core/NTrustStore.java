// Stand-in for the host framework's trust store over a JDK key store.
package com.tridium.platcrypto.core;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.baja.security.crypto.ITrustStore;

public class NTrustStore implements ITrustStore
{
  public NTrustStore(KeyStore keyStore) { this.keyStore = keyStore; }

  public KeyStore getKeyStore() { return keyStore; }
  public boolean containsAlias(String alias) throws KeyStoreException { return keyStore.containsAlias(alias); }
  public Certificate getCertificate(String alias) throws KeyStoreException { return keyStore.getCertificate(alias); }

  private final KeyStore keyStore;
}
