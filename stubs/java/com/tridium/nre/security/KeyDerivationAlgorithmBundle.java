// Stand-in for the host framework's key derivation algorithm bundle: the algorithm, the length of
// the keys it derives, and how a derived key's data elements (salt, iterations, key) are written
// as one string and read back.
package com.tridium.nre.security;

public interface KeyDerivationAlgorithmBundle
{
  String getAlgorithmName();
  int getKeyLength();
  int getDataElementCount();
  String encode(String[] data);
  String[] decode(String encoded);
}
