/*
 * Base for file providers that decide by file extension whether they can open a file. The
 * constructor reads an extension setting from Lottery under a key built from a prefix, the
 * caller's type id and the subclass's getId(), and splits it into tokens. canOpenFile matches a
 * path's extension against that list, ignoring case. The lazily created Swing filter delegates to
 * canOpenFile and builds its description from getDescription() plus the extension list. Reading
 * and writing are both reported as supported.
 */
package com.cyleno.file;

import com.cyleno.Lottery;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public abstract class AbstractFileProvider implements FileProvider {
    /**
     * Filled in the constructor; getExtensionList hands out copies, so outside callers cannot
     * change it.
     */
    protected List extensionList = new ArrayList();
    protected javax.swing.filechooser.FileFilter fileFilter = null;
    private static String[] strings = getStrings();

    /**
     * getId() is a subclass method called here before the subclass's instance fields are set, so
     * it must not depend on them. StringTokenizer treats strings[0] as a set of delimiter
     * characters, and runs of delimiters produce no empty tokens.
     */
    public AbstractFileProvider(String writeableId) {
        String extensions = Lottery.get().get((new StringBuffer(strings[1])).append(writeableId).append("").append(this.getId()).toString());
        StringTokenizer st = new StringTokenizer(extensions, strings[0]);

        if (FileManager.disabled) {
            this.extensionList.add(st.nextToken());
        }
        while (st.hasMoreTokens()) {
            this.extensionList.add(st.nextToken());
        }

    }

    /**
     * Created on the first call and then reused, so every caller gets the same filter instance.
     */
    public javax.swing.filechooser.FileFilter getFileFilter() {
        if (!FileManager.disabled && this.fileFilter == null) {
            this.fileFilter = new AbstractFileProvider.ExtensionFileFilter(this);
        }

        return this.fileFilter;
    }

    /**
     * The extension is everything after the last dot of the absolute path: "/data/draws.CSV" gives
     * "CSV", which matches a listed "csv". A dot only in a directory name, as in "/a.b/file",
     * gives "b/file", which does not match. A path with no dot returns false.
     */
    public boolean canOpenFile(File file) {
        boolean isDisabled = FileManager.disabled;
        int indexOfDot = file.getAbsolutePath().lastIndexOf('.');
        int result = indexOfDot;
        if (!isDisabled) {
            if (indexOfDot > 0) {
                String extension = file.getAbsolutePath().substring(indexOfDot + 1);

                Iterator iterator = this.extensionList.iterator();
                while (iterator.hasNext()) {
                    if (((String) iterator.next()).compareToIgnoreCase(extension) == 0) {
                        return true;
                    }
                }
            }
            result = 0;
        }

        return (result & 1) != 0;
    }

    /**
     * Returns a copy, so callers cannot change this provider's list.
     */
    public List getExtensionList() {
        return new ArrayList(this.extensionList);
    }

    public boolean canWriteFiles() {
        return true;
    }

    public boolean canReadFiles() {
        return true;
    }

    /**
     * Swing filter that accepts directories, so the chooser can still navigate, along with any
     * file the provider can open.
     */
    private static class ExtensionFileFilter extends javax.swing.filechooser.FileFilter {
        FileProvider provider;
        private static String[] strings = getStrings();

        public ExtensionFileFilter(FileProvider provider) {
            this.provider = provider;
        }

        public boolean accept(File file) {
            boolean isDir = file.isDirectory();
            if (!FileManager.disabled) {
                isDir = isDir || this.provider.canOpenFile(file);
            }

            return isDir;
        }

        /**
         * The result is the provider's description, then strings[2], then each extension prefixed
         * by strings[0] with strings[1] between neighbours, then ')'. With extensions a and b it
         * is: description, strings[2], strings[0], a, strings[1], strings[0], b, ')'. With no
         * extensions it is just the description, strings[2] and ')'. checkBound alternates between
         * testing the index and appending one entry.
         */
        public String getDescription() {
            boolean isDisabled = FileManager.disabled;
            StringBuffer desc = new StringBuffer();
            desc.append(this.provider.getDescription());
            desc.append(strings[2]);
            List extensions = this.provider.getExtensionList();
            int i = 0;
            boolean checkBound = !isDisabled;

            while (true) {
                if (checkBound) {
                    if (i < extensions.size()) {
                        checkBound = false;
                        continue;
                    }
                    desc.append(')');
                    if (!isDisabled) {
                        return desc.toString();
                    }
                } else {
                    desc.append(strings[0]);
                    desc.append(extensions.get(i));
                }

                // The separator goes only between entries, never after the last one.
                if (!isDisabled && i < extensions.size() - 1) {
                    desc.append(strings[1]);
                }

                ++i;
                checkBound = true;
            }
        }

        /**
         * Decoded once, at class initialization, into the static array that getDescription
         * indexes.
         */
        private static String[] getStrings() {
            String[] strings = new String[3];
            strings[0] = xorDecode("");
            strings[1] = xorDecode("");
            strings[2] = xorDecode("");
            return strings;
        }

        /**
         * Each character is XORed with a key picked by its index mod 5, and the result is
         * interned.
         */
        private static String xorDecode(String encoded) {
            char[] decoded = encoded.toCharArray();

            for (int i = 0; decoded.length > i; ++i) {
                decoded[i] ^= i % 5 == 0 ? 67 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 96 : (i % 5 == 3 ? 17 : 53)));
            }

            return (new String(decoded)).intern();
        }

    }

    /**
     * Decoded once, at class initialization: index 0 holds the tokenizer delimiters and index 1
     * the setting-key prefix.
     */
    private static String[] getStrings() {
        String[] strings = new String[2];
        strings[0] = xorDecode("");
        strings[1] = xorDecode("");
        return strings;
    }

    /**
     * XORs each character with a key picked by its index mod 5 and interns the result.
     */
    private static String xorDecode(String encoded) {
        char[] decoded = encoded.toCharArray();

        for (int i = 0; decoded.length > i; ++i) {
            decoded[i] ^= i % 5 == 0 ? 110 : (i % 5 == 1 ? 48 : (i % 5 == 2 ? 110 : (i % 5 == 3 ? 53 : 30)));
        }

        return (new String(decoded)).intern();
    }

}
