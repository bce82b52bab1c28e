// Stand-in for the host framework's licensed feature: never licensed here, so check() always throws.
package javax.baja.license;

public final class Feature
{
  Feature(String vendor, String name) { this.vendor = vendor; this.name = name; }

  public String getVendorName() { return vendor; }
  public String getFeatureName() { return name; }
  /**
   * Always true in this stub, whatever the feature; the framework's Feature reports whether the
   * licence has passed its expiry.
   */
  public boolean isExpired() { return true; }
  /** An attribute of the licence: none is held. */
  public String get(String attribute) { return null; }
  public void check() throws FeatureNotLicensedException { throw new FeatureNotLicensedException(vendor + ":" + name); }

  private final String vendor, name;
}
