/*
 * Writes tickets as text, one line per ticket: main numbers first, then bonus numbers. Every value
 * is zero-padded to at least two digits and joined by the separator from
 * UtilFactory.getCSVSeparator, and each line ends with a line separator read from a system
 * property. Output goes through a BufferedWriter, so nothing is sure to be on disk until close.
 */
package com.cyleno.file;

import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class CsvTicketFileWriter
        implements TicketFileWriter {

    String
            separator, lineSeparator;

    private BufferedWriter writer = null;

    private File file = null;

    static private String strings;

    // decode the property name
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
    }

    public CsvTicketFileWriter(File file, boolean overwrite)
            throws IOException {
        // The flag is FileWriter's append argument: true appends to the existing text, and false
        // truncates it.
        this.writer = new BufferedWriter(new FileWriter(file, overwrite));
        this.file = file;
        // The property name comes from the value decoded above, with keys cycling by index modulo
        // 5.
        this.lineSeparator = System.getProperty(strings);
        this.separator = UtilFactory.getCSVSeparator();
    }

    public void close()
            throws IOException {
        writer.close();
        file = null;
    }

    public void write(Ticket ticket)
            throws IOException {
        StringBuffer out = new StringBuffer();
        int z;
        int count = ticket.getTicketNumberCount();
        int bc = ticket.getBonusNumberCount();
        for (z = 0; ; z++) {
            if (z >= count) {
                break;
            }
            if (ticket.getNumberAt(z) < 10) {
                out.append('0');
            }
            out.append(ticket.getNumberAt(z));
            // A separator follows each main number except the last, unless bonus numbers come
            // after it. Numbers 3, 15 and 42 with bonus 7 and separator ";" give "03;15;42;07".
            if (z < count - 1 || bc > 0) {
                out.append(separator);
            }
        }
        for (z = 0; ; z++) {
            if (z >= bc) {
                break;
            }
            if (ticket.getBonusAt(z) < 10) {
                out.append('0');
            }
            out.append(ticket.getBonusAt(z));
            if (z < bc - 1) {
                out.append(separator);
            }
        }
        out.append(lineSeparator);

        writer.write(out.toString());
    }

    public File getFile() {
        return file;
    }

}
