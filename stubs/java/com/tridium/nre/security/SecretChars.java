// Stand-in for the host framework's secret characters: a password's characters, cleared on close.
package com.tridium.nre.security;

import java.util.Arrays;

public final class SecretChars implements AutoCloseable
{
  public static SecretChars fromString(String s) { return new SecretChars(s.toCharArray()); }
  public SecretChars(char[] chars) { this.chars = chars; }

  public char[] get() { return chars; }
  public void close() { Arrays.fill(chars, '\0'); }

  private final char[] chars;
}
