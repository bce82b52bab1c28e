// Stand-in for the host framework's key derivation algorithms of a station: PBKDF2 with
// HMAC-SHA256, 32-byte keys, written "salt:iterations:key" (hex salt and key).
package com.tridium.nre.auth;

import com.tridium.nre.security.KeyDerivationAlgorithmBundle;

public final class NiagaraStationAlgorithmBundle implements KeyDerivationAlgorithmBundle
{
  public static NiagaraStationAlgorithmBundle getInstance() { return INSTANCE; }
  private NiagaraStationAlgorithmBundle() { }

  public String getAlgorithmName() { return "PBKDF2WithHmacSHA256"; }
  public int getKeyLength() { return 32; }
  public int getDataElementCount() { return 3; }
  public String encode(String[] data) { return String.join(":", data); }

  public String[] decode(String encoded)
  {
    String[] data = encoded.split(":");
    if (data.length != getDataElementCount()) throw new IllegalArgumentException("Not salt:iterations:key");
    return data;
  }

  private static final NiagaraStationAlgorithmBundle INSTANCE = new NiagaraStationAlgorithmBundle();
}
