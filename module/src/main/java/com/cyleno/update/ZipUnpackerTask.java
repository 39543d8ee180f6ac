/*
 * Extracts every file entry of a zip archive into the application home directory while reporting
 * to an UpdateProgressFrame, then deletes the archive. run sets the progress maximum to the entry
 * count and advances one step per entry, skipping directories. For each file it checks that the
 * resolved path stays inside the home directory, creates the parent directories and copies the
 * bytes in 16 KiB chunks. The first IOException stops extraction at that entry and shows an error
 * status and dialog; files already written stay in place. The finally block closes the archive and
 * enables closing the frame on success and failure alike.
 */
package com.cyleno.update;

import com.cyleno.Messages;
import com.cyleno.file.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

class ZipUnpackerTask implements Runnable {

    private File zipFile;
    private UpdateProgressFrame frame;

    public ZipUnpackerTask(UpdateProgressFrame frame, File zipFile) {
        this.zipFile = zipFile;
        this.frame = frame;
    }

    public void run() {
        byte buff[] = new byte[16384];

        // Root for extraction; each entry name is resolved relative to it.
        File homeDir = FileManager.getHomeDir();

        ZipFile zip = null;

        try {
            zip = new ZipFile(zipFile);
            // size() counts directory entries too, and progress is incremented before the
            // directory check, so the bar still reaches its maximum. For example, 3 directories
            // plus 9 files give a maximum of 12 and 12 increments.
            frame.setProgressMax(zip.size());

            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                frame.incrementProgress();
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }

                // strings[0] and strings[5] are format patterns filled with the entry name, shown
                // before and after each copy.
                frame.setStatus(
                    Messages.format(strings[0], entry.getName()));

                File outFile = new File(homeDir, entry.getName());
                // A name such as ../x canonicalizes outside the home directory. Throwing here
                // jumps to the catch below and ends the whole extraction, not just this entry.
                if (!isInsideDir(homeDir, outFile)) {
                    throw new IOException(entry.getName());
                }
                // If directory creation fails, the FileOutputStream below throws an IOException
                // and extraction stops there.
                outFile.getParentFile().mkdirs();

                InputStream is = zip.getInputStream(entry);
                // An existing file at the same path is overwritten.
                OutputStream os = new FileOutputStream(outFile);

                int bytesRead = 0;
                while ((bytesRead = is.read(buff)) > 0) {
                    os.write(buff, 0, bytesRead);
                }
                is.close();
                os.close();

                frame.setStatus(
                    Messages.format(strings[5], entry.getName()));
            }

            // The completion status is set only after every entry has been handled. If the archive
            // cannot be deleted now, deleteOnExit removes it when the JVM ends.
            frame.setStatus(Messages.getString(strings[3]));
            if (zipFile.delete() == false) {
                zipFile.deleteOnExit();
            }

        } catch (IOException e) {
            // strings[1] gives the status text, strings[2] the dialog message and strings[4] the
            // dialog title. The dialog is modal and holds this worker thread until dismissed.
            frame.setStatus(Messages.getString(strings[1]));
            JOptionPane.showMessageDialog(
                frame,
                Messages.getString(strings[2]),
                Messages.getString(strings[4]),
                JOptionPane.ERROR_MESSAGE);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e1) {
                    // A close failure is swallowed so that enableClose below still runs.
                    ;
                }
            }
            // Runs after success and failure alike, so the user can always close the frame, and
            // closing it exits the process.
            frame.enableClose();
        }
    }

    /**
     * Canonical paths resolve . and .. segments before the prefix test. The appended separator
     * stops a sibling sharing the prefix from passing: dir /home/app gives /home/app/, which is
     * not a prefix of /home/app2/x.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private static String strings[];

    static
    {
        // Six slots, each built by XORing chars with 0x5e, 0x58, 0x10, 0x50 or 0x4c, chosen by the
        // char's index mod 5.
        String decryptedstrings[] = new String[6];
        String s = "".intern();
        char ac[] = s.toCharArray();
        int size = ac.length;
        for(int i = 0; i < size; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 0x5e);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 0x58);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 0x10);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x50);
                break;

            default:
                ac[i] = (char)(c ^ 0x4c);
                break;
            }
        }

        String s1 = (new String(ac)).intern();
        int i1 = size;
        decryptedstrings[0] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int j1 = 0; j1 < size; j1++)
        {
            char c1 = ac[j1];
            switch(j1 % 5)
            {
            case 0: // '\0'
                ac[j1] = (char)(c1 ^ 0x5e);
                break;

            case 1: // '\001'
                ac[j1] = (char)(c1 ^ 0x58);
                break;

            case 2: // '\002'
                ac[j1] = (char)(c1 ^ 0x10);
                break;

            case 3: // '\003'
                ac[j1] = (char)(c1 ^ 0x50);
                break;

            default:
                ac[j1] = (char)(c1 ^ 0x4c);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[1] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int k1 = 0; k1 < size; k1++)
        {
            char c2 = ac[k1];
            switch(k1 % 5)
            {
            case 0: // '\0'
                ac[k1] = (char)(c2 ^ 0x5e);
                break;

            case 1: // '\001'
                ac[k1] = (char)(c2 ^ 0x58);
                break;

            case 2: // '\002'
                ac[k1] = (char)(c2 ^ 0x10);
                break;

            case 3: // '\003'
                ac[k1] = (char)(c2 ^ 0x50);
                break;

            default:
                ac[k1] = (char)(c2 ^ 0x4c);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[2] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int l1 = 0; l1 < size; l1++)
        {
            char c3 = ac[l1];
            switch(l1 % 5)
            {
            case 0: // '\0'
                ac[l1] = (char)(c3 ^ 0x5e);
                break;

            case 1: // '\001'
                ac[l1] = (char)(c3 ^ 0x58);
                break;

            case 2: // '\002'
                ac[l1] = (char)(c3 ^ 0x10);
                break;

            case 3: // '\003'
                ac[l1] = (char)(c3 ^ 0x50);
                break;

            default:
                ac[l1] = (char)(c3 ^ 0x4c);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[3] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int i2 = 0; i2 < size; i2++)
        {
            char c4 = ac[i2];
            switch(i2 % 5)
            {
            case 0: // '\0'
                ac[i2] = (char)(c4 ^ 0x5e);
                break;

            case 1: // '\001'
                ac[i2] = (char)(c4 ^ 0x58);
                break;

            case 2: // '\002'
                ac[i2] = (char)(c4 ^ 0x10);
                break;

            case 3: // '\003'
                ac[i2] = (char)(c4 ^ 0x50);
                break;

            default:
                ac[i2] = (char)(c4 ^ 0x4c);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[4] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int j2 = 0; j2 < size; j2++)
        {
            char c5 = ac[j2];
            switch(j2 % 5)
            {
            case 0: // '\0'
                ac[j2] = (char)(c5 ^ 0x5e);
                break;

            case 1: // '\001'
                ac[j2] = (char)(c5 ^ 0x58);
                break;

            case 2: // '\002'
                ac[j2] = (char)(c5 ^ 0x10);
                break;

            case 3: // '\003'
                ac[j2] = (char)(c5 ^ 0x50);
                break;

            default:
                ac[j2] = (char)(c5 ^ 0x4c);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[5] = s1;
        strings = decryptedstrings;
    }
}
