package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.wn.WnTicket;

/**
 * API for a winning numbers reader.
 */
public interface WnFileReader
{
    /**
     * Opens the given file for reading.
     * @param file the file to open for reading
     */
    void open(File file) throws IOException, WnDataFormatException;

    /**
     * Reports if there are more tickets to read.
     */
    boolean hasNext() throws IOException, WnDataFormatException;

    /**
     * Retrieves the next ticket.
     * @return WNTicket returns the next ticket in file
     */
    WnTicket next() throws IOException, WnDataFormatException;

    /**
     * Closes this reader.
     */
    void close() throws IOException;
}
