/*
 * Describes the statistics export file type: the constructor registers
 * FileType.STATS_EXPORT_TYPE's id with AbstractFileProvider. The id and the localized description
 * come from a two-entry string table decoded at class load, and canReadFiles answers false.
 */
package com.cyleno.file;
import ver4.com.cyleno.file.FileType;

import com.cyleno.Messages;

class StatsExportFileProvider
        extends AbstractFileProvider {

    static private String[] strings;

    // decode the string table
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 93;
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
                    key = 125;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }

    public StatsExportFileProvider() {
        super(FileType.STATS_EXPORT_TYPE.getId());
    }

    public String getId() {
        // The second entry is the id, and the first is the message key that getDescription
        // resolves.
        return strings[1];
    }

    public String getDescription() {
        return Messages.getString(strings[0]);
    }

    public boolean canReadFiles() {
        // Always false, so this provider reports that it cannot read files of its type.
        return false;
    }
}
