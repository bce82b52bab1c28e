// Stand-in for the host framework's interface of text that has a localized form.
package javax.baja.sys;

public interface Localizable
{
  String toString(Context cx);
}
