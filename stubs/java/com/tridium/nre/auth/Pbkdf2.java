// Stand-in for the host framework's PBKDF2 key derivation, over the JDK's.
package com.tridium.nre.auth;

import com.tridium.nre.security.KeyDerivationAlgorithmBundle;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Pbkdf2
{
  private Pbkdf2() { }

  public static byte[] deriveKey(byte[] salt, int iterations, char[] password, KeyDerivationAlgorithmBundle bundle) throws GeneralSecurityException
  {
    PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bundle.getKeyLength() * 8);
    try
    {
      return SecretKeyFactory.getInstance(bundle.getAlgorithmName()).generateSecret(spec).getEncoded();
    }
    finally
    {
      spec.clearPassword();
    }
  }

  public static byte[] deriveKey(byte[] salt, int iterations, String password, KeyDerivationAlgorithmBundle bundle) throws GeneralSecurityException
  {
    return deriveKey(salt, iterations, password.toCharArray(), bundle);
  }

  /** A cache of derived keys the project makes and keeps; nothing is cached here, each key is derived anew. */
  public static final class EncodingCalculationCache
  {
    public EncodingCalculationCache(int size) { }
  }
}
