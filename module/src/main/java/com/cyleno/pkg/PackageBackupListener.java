package com.cyleno.pkg;

/**
 * An object implementing this interface will be informed in the method
 * packageBackupChanged about modifications to a PackageBackup instance.
 */
public interface PackageBackupListener
{
	/**
	 * Is called by the PackageBackup instance this object has registered for
	 * if a modification occurs.
	 * @param pkgBackup Never null.
	 */
	public void packageBackupChanged(PackageBackup pkgBackup);
}
