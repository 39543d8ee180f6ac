/*
 * Stub: a small replacement for com.svcon.jdbf.DBFReader of the JDBF library, which no Maven
 * registry serves. It reads dBase III style (.DBF) files from a stream: each record comes as an
 * Object[] with String (C, trimmed), Long (N/F without decimals), Double (N/F with decimals),
 * java.util.Date (D) or Boolean (L) values, null for blank values; deleted records are skipped.
 */
package com.svcon.jdbf;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DBFReader {

    private final DataInputStream input;
    private final List<Character> types = new ArrayList<Character>();
    private final List<Integer> lengths = new ArrayList<Integer>();
    private final List<Integer> decimals = new ArrayList<Integer>();
    private int recordsLeft;
    private byte[] next;

    public DBFReader(InputStream in) throws JDBFException {
        input = new DataInputStream(in);
        try {
            byte[] header = new byte[32];
            input.readFully(header);
            recordsLeft = (header[4] & 0xff) | (header[5] & 0xff) << 8 | (header[6] & 0xff) << 16 | (header[7] & 0xff) << 24;
            int headerLength = (header[8] & 0xff) | (header[9] & 0xff) << 8;
            int read = 32;
            byte[] field = new byte[32];
            while (true) {
                int b = input.read();
                read++;
                if (b == 0x0d || b < 0) {
                    break;
                }
                field[0] = (byte) b;
                input.readFully(field, 1, 31);
                read += 31;
                types.add((char) field[11]);
                lengths.add(field[16] & 0xff);
                decimals.add(field[17] & 0xff);
            }
            if (headerLength > read) {
                input.skipBytes(headerLength - read);
            }
            readNext();
        } catch (IOException e) {
            throw new JDBFException(e);
        }
    }

    private void readNext() throws IOException {
        next = null;
        while (recordsLeft > 0) {
            recordsLeft--;
            int length = 1;
            for (int l : lengths) {
                length += l;
            }
            byte[] record = new byte[length];
            try {
                input.readFully(record);
            } catch (EOFException e) {
                return;
            }
            if (record[0] != '*') {
                next = record;
                return;
            }
        }
    }

    public boolean hasNextRecord() {
        return null != next;
    }

    public Object[] nextRecord() throws JDBFException {
        if (null == next) {
            throw new JDBFException("No more records");
        }
        Object[] res = new Object[types.size()];
        int offset = 1;
        for (int i = 0; i < res.length; i++) {
            String value = new String(next, offset, lengths.get(i), java.nio.charset.StandardCharsets.ISO_8859_1).trim();
            offset += lengths.get(i);
            res[i] = value.isEmpty() && types.get(i) != 'C' ? null : convert(types.get(i), decimals.get(i), value);
        }
        try {
            readNext();
        } catch (IOException e) {
            throw new JDBFException(e);
        }
        return res;
    }

    private static Object convert(char type, int decimalCount, String value) throws JDBFException {
        try {
            switch (type) {
                case 'N':
                case 'F':
                    return decimalCount == 0 ? (Object) Long.valueOf(value) : (Object) Double.valueOf(value);
                case 'D':
                    return new SimpleDateFormat("yyyyMMdd").parse(value);
                case 'L':
                    return "TtYy".indexOf(value.charAt(0)) >= 0 ? Boolean.TRUE
                            : "FfNn".indexOf(value.charAt(0)) >= 0 ? Boolean.FALSE : null;
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            throw new JDBFException(e);
        } catch (ParseException e) {
            throw new JDBFException(e);
        }
    }

    public void close() throws JDBFException {
        try {
            input.close();
        } catch (IOException e) {
            throw new JDBFException(e);
        }
    }
}
