// Stand-in for the host framework's licence manager: no licence is held here, so every feature
// it hands out refuses its check.
package javax.baja.license;

public final class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();
  private LicenseManager() { }

  public Feature getFeature(String vendor, String feature) { return new Feature(vendor, feature); }
}
