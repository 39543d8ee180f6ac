/*
 * Exposes CSV as a ticket format for sequential reading and writing only. openFile always throws
 * and canOpenTicketFiles returns false, so callers must go through openFileReader or
 * openFileWriter. Any IOException raised while creating a reader or writer is rethrown wrapped in
 * FileSystemErrorException.
 */
package ver4.com.cyleno.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.util.UtilFactory;

/**
 * Implements csv ticket file provider.
 */
public class CsvTicketFileProvider extends AbstractFileProvider implements TicketFileProvider {

	/**
	 * Constructs the object.
	 */
	public CsvTicketFileProvider() {
		// The superclass constructor calls getId before this object is initialized, which works
		// because getId returns a constant.
		super(FileType.TICKET_TYPE.getId());
	}

	/**
	 * @see TicketFileProvider#openFile(File, String)
	 */
	public TicketFile openFile(File file, String mode) throws ApplicationException {
		throw new FileSystemErrorException(Messages.getString("CsvTicketFileProvider.cvsNotSupportedHere")); //$NON-NLS-1$
	}

	/**
	 * @see TicketFileProvider#canOpenTicketFiles()
	 */
	public boolean canOpenTicketFiles() {
		return false;
	}

	/**
	 * @see TicketFileProvider#openFileWriter(File, boolean)
	 */
	public TicketFileWriter openFileWriter(File file, boolean append) throws ApplicationException {
		try {
			// With append false the existing file is truncated by the underlying FileWriter.
			return new CsvTicketFileWriter(file, append);
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see TicketFileProvider#openFileReader(File)
	 */
	public TicketFileReader openFileReader(File file) throws ApplicationException {
		try {
			return new CsvTicketFileReader(file);
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see FileProvider#getId()
	 */
	public String getId() {
		return "csv";
	}

	/**
	 * @see FileProvider#getDescription()
	 */
	public String getDescription() {
		return Messages.getString("FileTypeDescription_CSV"); //$NON-NLS-1$
	}

	/**
	 * @see TicketFileProvider#getFileInfo(File)
	 */
	public String getFileInfo(File file) {
		// Gives only the length as a formatted byte count; no ticket count is estimated.
		return UtilFactory.bytes2String(file.length());
	}
}
