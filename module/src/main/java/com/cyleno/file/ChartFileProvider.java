/*
 * Describes the chart file type to the provider framework: the constructor passes
 * FileType.CHART_TYPE's id to AbstractFileProvider. The id and the localized description come from
 * a two-entry string table built once when the class loads.
 */
package com.cyleno.file;
import ver4.com.cyleno.file.FileType;

import com.cyleno.Messages;

class ChartFileProvider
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
                    key = 110;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 26;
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
                    key = 110;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }

    public ChartFileProvider() {
        super(FileType.CHART_TYPE.getId());
    }

    public String getId() {
        // The second table entry is the id, and the first is the message key that getDescription
        // looks up.
        return strings[1];
    }

    public String getDescription() {
        return Messages.getString(strings[0]);
    }
}
