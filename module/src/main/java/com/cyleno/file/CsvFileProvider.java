/*
 * Supplies the CSV provider's description and file info on top of CsvTicketFileProvider. The
 * description is a localized message whose key is decoded once at class load, and the file info is
 * only the file's length passed through UtilFactory.bytes2String.
 */
package com.cyleno.file;

import com.cyleno.Messages;
import com.cyleno.util.UtilFactory;

import java.io.File;

class CsvFileProvider
        extends CsvTicketFileProvider {

    static private String descriptionKey;

    // decode the description key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        descriptionKey = new String(chars).intern();
    }

    public CsvFileProvider() {
    }

    public String getDescription() {
        return Messages.getString(descriptionKey);
    }

    public String getFileInfo(File file) {
        return UtilFactory.bytes2String(file.length());
    }

}
