/*
 * Registers the binary ticket file type and hands out three ways to access such files:
 * RandomAccessTicketFile for positioned reads and writes, BufferedTicketFileWriter for sequential
 * output and BufferedTicketFileReader for sequential input. Each factory catches an IOException
 * raised while opening and rethrows it as FileSystemErrorException. The id, a description key and
 * a format pattern come from a three-entry string table decoded at class load.
 */
package com.cyleno.file;
import ver4.com.cyleno.file.FileType;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.IOException;

class DefaultTicketFileProvider
        extends AbstractFileProvider
        implements TicketFileProvider {

    static private String[] strings;

    // decode the string table
    static {
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[2] = new String(chars).intern();
        strings = decoded;
    }

    public DefaultTicketFileProvider() {
        super(FileType.TICKET_TYPE.getId());
    }

    public TicketFile openFile(File file, String modes)
            throws ApplicationException {
        try {
            // The mode string goes straight to RandomAccessFile, which in the standard library
            // accepts values such as "r" and "rw".
            return new RandomAccessTicketFile(file, modes);
        } catch (IOException ex) {
            throw new FileSystemErrorException(ex);
        }
    }

    @Override
    public boolean canOpenTicketFiles() {
        return true;
    }

    public TicketFileWriter openFileWriter(File file, boolean overwrite)
            throws ApplicationException {
        try {
            return new BufferedTicketFileWriter(file, overwrite);
        } catch (IOException ex) {
            throw new FileSystemErrorException(ex);
        }
    }

    public TicketFileReader openFileReader(File file)
            throws ApplicationException {
        try {
            return new BufferedTicketFileReader(file);
        } catch (IOException ex) {
            throw new FileSystemErrorException(ex);
        }
    }

    public String getId() {
        // The middle entry is the id, the first is the pattern used by getFileInfo, and the third
        // is the description key.
        return strings[1];
    }

    public String getDescription() {
        return Messages.getString(strings[2]);
    }

    public String getFileInfo(File file) {
        // The ticket count uses the byte size of a ticket for the current lottery. Integer
        // division drops a trailing partial ticket, so a 1000-byte file of 12-byte tickets reports
        // 83.
        Ticket ticket = Lottery.get().createTicket();
        long tickets = file.length() / ticket.getByteSize();

        // The count is followed directly by the formatted size text with no separator added here,
        // so any spacing must come from the message pattern.
        return new StringBuffer(String.valueOf(tickets)).append(Messages.format(strings[0], UtilFactory.bytes2String(file.length()))).toString();

    }
}
