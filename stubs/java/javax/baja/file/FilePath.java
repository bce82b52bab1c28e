// Stand-in for the host framework's file path: a path of names separated by '/'; one that starts
// with '!' is below the home folder of the program that runs it.
package javax.baja.file;

public final class FilePath
{
  public FilePath(String body) { this.body = body; }

  public String getBody() { return body; }
  public String toString() { return body; }

  private final String body;
}
