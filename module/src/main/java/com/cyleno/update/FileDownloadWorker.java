/*
 * Copies the content behind a URL into a local file as a cancellable UrlConnectionWorker, counting
 * progress in bytes. execute opens the connection through the inherited connect and uses the
 * content length as the step count. It then copies in 16 KiB chunks, advancing downloaded and the
 * current step after each chunk. getProgressLabel formats downloaded against the step count for
 * the status line. A cancelled download has its partial file deleted.
 */
package com.cyleno.update;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.util.UrlConnectionWorker;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;

class FileDownloadWorker  extends UrlConnectionWorker {
    URL url;
    File target;
    /**
     * Running byte total, written by execute and read by getProgressLabel. It starts at 0 and is
     * never reset, so each instance serves one download.
     */
    int downloaded = 0;

    public FileDownloadWorker(URL url, File target) {
        this.url = url;
        this.target = target;
    }

    /**
     * method that executes the logic of the worker
     * note: each implementation is responsible to set the progress
     *       e.g. by  <code>setStepCount</code> and <code>setCurrentStep</code>
     *       or <code>increamentCurrentStep</code>
     *
     * @throws ApplicationException any normal exceptions
     */
    protected void execute() throws ApplicationException {
        try {
            URLConnection conn = connect(url);
            // When connect yields no connection, the method returns before the target file is
            // created or truncated.
            if (conn == null) return;
            // URLConnection.getContentLength returns -1 when the server sends no length, and that
            // value then becomes the step count.
            setStepCount(conn.getContentLength()); // file size

            byte buff[] = new byte[16384];

            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream (target);

            int bytesRead = 0;
            // read returns -1 at end of stream, which ends the loop.
            while( (bytesRead = is.read(buff)) > 0 ) {
                fos.write(buff, 0, bytesRead);
                this.downloaded += bytesRead;
                // Cancellation is checked after the chunk is written and counted, so the last
                // chunk still lands in the file but its progress step is skipped. For a 40000-byte
                // file the steps are 16384, 32768, then 40000.
                if (this.isCancelRequested()) break;
                this.setCurrentStep(this.downloaded);
            }

            fos.close();
            is.close();

            if (this.isCancelRequested()) {
                // deleteOnExit is registered as well, so the partial file is also removed at JVM
                // exit if delete could not remove it now.
                target.delete();
                target.deleteOnExit();
            }
        } catch (InterruptedIOException iioe) {
            //not necessarily a problem, just stop the transaction
        } catch (IOException e) {
            // Any other IOException, including failure to open the target for writing, is wrapped
            // in FileSystemErrorException. InterruptedIOException is a subclass, so the catch
            // before this one ends execute quietly instead.
            throw new FileSystemErrorException(e);
        }
    }

    /**
     * provides the name of the worker
     * @return String name of worker
     */
    public String getDescription() {
        return Messages.getString(strings[1]);//$NON-NLS-1$
    }

    /**
     * provides a short message describing the current progress of
     * the processing (aka the status message)
     *
     * @return String description of the progress
     */
    public String getProgressLabel() {
        // Joins three parts: the downloaded size, the strings[0] separator, and the total step
        // count. Both sizes are formatted by UtilFactory.MBs2String. The capacity of 20 is only a
        // starting size, and the buffer grows as needed.
        StringBuffer buff = new StringBuffer(20);
        buff.append(UtilFactory.MBs2String(downloaded));
        buff.append(strings[0]);//$NON-NLS-1$
        buff.append(UtilFactory.MBs2String(this.getStepCount()));
        return buff.toString();
    }

    private static String strings[];

    static
    {
        // Same scheme as elsewhere: each char is XORed with 4, 0x50, 3, 0x4d or 0x45, chosen by
        // its index mod 5. Both slots are filled this way.
        String decryptedstrings[] = new String[2];
        String s = "".intern();
        char ac[] = s.toCharArray();
        int size = ac.length;
        for(int i = 0; i < size; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 4);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 0x50);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 3);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x4d);
                break;

            default:
                ac[i] = (char)(c ^ 0x45);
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
                ac[j1] = (char)(c1 ^ 4);
                break;

            case 1: // '\001'
                ac[j1] = (char)(c1 ^ 0x50);
                break;

            case 2: // '\002'
                ac[j1] = (char)(c1 ^ 3);
                break;

            case 3: // '\003'
                ac[j1] = (char)(c1 ^ 0x4d);
                break;

            default:
                ac[j1] = (char)(c1 ^ 0x45);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[1] = s1;
        strings = decryptedstrings;
    }
}
