// Stand-in for the certificate authority of the devices' maker, which issues the controller's device
// certificate and the HMI's: an EC key pair (P-256) and a self-signed certificate made at run time
// with BouncyCastle, and certificates it signs for the public keys it is given. Nothing of it is
// kept on disk. Loading it puts the "BC" provider in place, as the platform does.
package com.tridium.platcrypto.core;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class TestCa
{
  private TestCa() { }

  /** A new EC key pair on the P-256 curve. */
  public static KeyPair newKeyPair()
  {
    try
    {
      KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
      g.initialize(new ECGenParameterSpec("secp256r1"));
      return g.generateKeyPair();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("No EC key pair", e);
    }
  }

  public static X509Certificate getCertificate() { return CA_CERT; }

  /** A certificate of the subject ("CN=...") for the key, signed by this authority. */
  public static X509Certificate issue(String subject, PublicKey key) { return sign(NAME, new X500Name(subject), key, CA_KEYS); }

  private static X509Certificate sign(X500Name issuer, X500Name subject, PublicKey key, KeyPair signer)
  {
    try
    {
      long now = System.currentTimeMillis();
      JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(SERIAL.incrementAndGet()),
        new Date(now - 60000L), new Date(now + 365L * 24 * 3600 * 1000), subject, key);
      return new JcaX509CertificateConverter().setProvider("BC")
        .getCertificate(b.build(new JcaContentSignerBuilder("SHA256withECDSA").setProvider("BC").build(signer.getPrivate())));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot issue a certificate of " + subject, e);
    }
  }

  static { Security.addProvider(new BouncyCastleProvider()); }
  private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
  private static final X500Name NAME = new X500Name("CN=Test CA");
  private static final KeyPair CA_KEYS = newKeyPair();
  private static final X509Certificate CA_CERT = sign(NAME, NAME, CA_KEYS.getPublic(), CA_KEYS);
}
