/*
 * Callback given the package's ticket count whenever its content changes.
 */
package ver4.com.cyleno.pkg;

public interface PackageContentListener
{
	public void packageContentChanged(long ticketCount);
}
