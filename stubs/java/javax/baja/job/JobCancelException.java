// Stand-in for the host framework's exception of a canceled job.
package javax.baja.job;

public class JobCancelException extends RuntimeException
{
  public JobCancelException() { }
}
