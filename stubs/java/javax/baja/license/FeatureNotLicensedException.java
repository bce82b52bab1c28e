// Stand-in for the host framework's error for a feature that is not licensed.
package javax.baja.license;

public class FeatureNotLicensedException extends Exception
{
  public FeatureNotLicensedException() { super("Feature not licensed"); }
  public FeatureNotLicensedException(String feature) { super("Feature not licensed: " + feature); }
}
