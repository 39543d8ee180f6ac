/*
 * File provider for CSV ticket files that reads and writes them through CsvTicketFileReader and
 * CsvTicketFileWriter but cannot open them as TicketFile objects. Its id, passed along with the
 * ticket type id to the base constructor, selects which extension setting is loaded.
 */
package com.cyleno.file;
import ver4.com.cyleno.file.FileType;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.IOException;

public class CsvTicketFileProvider extends AbstractFileProvider implements TicketFileProvider {
    private static String[] strings = getStrings();

    /**
     * The base constructor calls getId(), which works here because it reads only the static
     * strings array, set before any instance exists.
     */
    public CsvTicketFileProvider() {
        super(FileType.TICKET_TYPE.getId());
    }

    /**
     * Always throws, consistent with canOpenTicketFiles() returning false, so callers need to
     * check that first.
     */
    public TicketFile openFile(File file, String name) throws ApplicationException {
        throw new FileSystemErrorException(Messages.getString(strings[0]));
    }

    public boolean canOpenTicketFiles() {
        return false;
    }

    /**
     * An IOException from opening the file is rethrown as FileSystemErrorException, with the
     * IOException as its cause.
     */
    public TicketFileWriter openFileWriter(File file, boolean append) throws ApplicationException {
        try {
            return new CsvTicketFileWriter(file, append);
        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }
    }

    public TicketFileReader openFileReader(File file) throws ApplicationException {
        try {
            return new CsvTicketFileReader(file);
        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }
    }

    public String getId() {
        return strings[1];
    }

    public String getDescription() {
        return Messages.getString(strings[2]);
    }

    /**
     * Formats the file length in bytes; File.length() returns 0 for a file that does not exist.
     */
    public String getFileInfo(File file) {
        return UtilFactory.bytes2String(file.length());
    }

    private static String[] getStrings() {
        String[] strings = new String[3];
        strings[0] = xorDecode("");
        strings[1] = xorDecode("");
        strings[2] = xorDecode("");
        return strings;
    }

    /**
     * XORs each character with one of five keys chosen by its index mod 5 and interns the result.
     */
    private static String xorDecode(String encoded) {
        char[] decoded = encoded.toCharArray();

        for (int i = 0; decoded.length > i; ++i) {
            decoded[i] ^= i % 5 == 0 ? 12 : (i % 5 == 1 ? 124 : (i % 5 == 2 ? 123 : (i % 5 == 3 ? 56 : 94)));
        }

        return (new String(decoded)).intern();
    }

}
