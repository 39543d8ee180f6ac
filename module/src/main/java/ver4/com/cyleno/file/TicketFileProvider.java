/*
 * Adds ticket access to FileProvider: a positioned TicketFile opened with a mode string
 * (FileManager passes "rw"), an appending or fresh writer, a reader and an info string.
 */
package ver4.com.cyleno.file;

import java.io.File;

import ver4.com.cyleno.exception.ApplicationException;

public interface TicketFileProvider extends FileProvider {

	public TicketFile openFile( File file, String mode) throws ApplicationException;
	public TicketFileWriter openFileWriter( File file, boolean append) throws ApplicationException;
	public TicketFileReader openFileReader( File file) throws ApplicationException;
	public String getFileInfo( File file);
	public boolean canOpenTicketFiles();
}
