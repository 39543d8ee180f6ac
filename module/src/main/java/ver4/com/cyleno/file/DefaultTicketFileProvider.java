package ver4.com.cyleno.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.UtilFactory;

/**
 * Default ticket file type.
 * This is a binary file of tickets, each stored in ticket byte size bytes.
 */
class DefaultTicketFileProvider extends AbstractFileProvider implements TicketFileProvider {

	/**
	 * Constructs the object.
	 */
	public DefaultTicketFileProvider() {
		super(FileType.TICKET_TYPE.getId());
	}

	/**
	 * @see TicketFileProvider#openFile(File, String)
	 */
	public TicketFile openFile(File file, String mode) throws ApplicationException {
		try {
			return new DefaultTicketFile(file, mode);
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see TicketFileProvider#canOpenTicketFiles()
	 */
	public boolean canOpenTicketFiles() {
		return true;
	}

	/**
	 * @see TicketFileProvider#openFileWriter(File, boolean)
	 */
	public TicketFileWriter openFileWriter(File file, boolean append) throws ApplicationException {
		try {
			return new DefaultTicketFileWriter(file, append);
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see TicketFileProvider#openFileReader(File)
	 */
	public TicketFileReader openFileReader(File file) throws ApplicationException {
		try {
			return new DefaultTicketFileReader(file);
		} catch (IOException ioE) {
			throw new FileSystemErrorException(ioE);
		}
	}

	/**
	 * @see FileProvider#getId()
	 */
	public String getId() {
		return "default";
	}

	/**
	 * @see FileProvider#getDescription()
	 */
	public String getDescription() {
		return Messages.getString("FileTypeDescription_Ticket"); //$NON-NLS-1$
	}

	/**
	 * Describes the file by its estimated ticket count and its size.
	 * @see TicketFileProvider#getFileInfo(File)
	 */
	public String getFileInfo(File file) {
		Ticket ticket = Lottery.get().createTicket();
		long ticketCount = file.length() / ticket.getByteSize();
		return ticketCount + Messages.format("DefaultTicketFileType.tickets", UtilFactory.bytes2String(file.length()));
	}
}
