/*
 * Downloads the file for each lottery entry in the list, one after another, and reports progress
 * per entry and per byte. execute drives the loop and calls downloadFile for each entry.
 * downloadFile streams the response into the temp directory, then moves the finished file into the
 * data directory. The loop stops early when no connection is obtained or cancellation is
 * requested. The download URL and both progress messages come from the static strings table.
 */
package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.util.UrlConnectionWorker;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;

/**
 * 실제 추첨 정보를 다운로드하는 작업.
 */
class LotteryDownloadTask extends UrlConnectionWorker {
  /**
   * Holds LotteryInfo objects; execute casts each element without checking.
   */
  List entries;

  
  public LotteryDownloadTask(List entries) {
    this.entries = entries;
    // Progress text is supplied through setDescription in downloadFile rather than the default
    // label.
    setShowDefaultProgressLabel(false);
  }


  protected void execute() throws ApplicationException {
    // One step per entry, and step() runs before each download, so the step count matches the list
    // size.
    setStepCount(entries.size());
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      step();
      LotteryInfo entry = (LotteryInfo) iter.next();
      // A false result means connect returned null, which abandons all remaining entries;
      // cancellation is checked only after a file finishes.
      if (!downloadFile(entry)) break;
      if (isCancelRequested()) break;
    }
  }


  private boolean downloadFile(LotteryInfo entry) throws ApplicationException {
    try {
      setDescription(Messages.format(strings[1], entry.getName()));

      URL url = getDownloadUrl(entry);
      URLConnection conn = connect(url);
      if (conn == null) return false;

      int fileSize = conn.getContentLength();
      int totalBytes = 0;     // 누적 바이트.
      byte[] buf = new byte[4096];
      int byteCount = 0;
      InputStream in = conn.getInputStream();
      File targetFile = new File(FileManager.getTempDir(), entry.getFileName());
      // Leaves nothing behind at JVM exit if the file is never moved out of the temp directory.
      targetFile.deleteOnExit();
      OutputStream out = new FileOutputStream(targetFile);
      do {
        byteCount = in.read(buf);
        // read returns -1 at end of stream, which ends the copy.
        if (byteCount <= 0) break;

        out.write(buf, 0, byteCount);

        totalBytes += byteCount;
        if (isCancelRequested()) break;
        // The ratio is cumulative bytes over the content length: 2048 of 8192 gives 0.25.
        setDescription(Messages.format(strings[2], entry.getName(),
            UtilFactory.percentageFormat(0, (double) totalBytes / fileSize)));
      } while (true);
      in.close();
      out.close();

      // Returns true on cancel so execute's own cancel check stops the loop; the partial file
      // stays in the temp directory.
      if (isCancelRequested()) return true;
      // REPLACE_EXISTING overwrites a copy from an earlier download.
      Files.move(targetFile.toPath(), new File(FileManager.getDataDir(), entry.getFileName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;

    } catch (InterruptedIOException ex) {
      // ignore: 작업 중단됨.
      return true;
    } catch (IOException ex) {
      // Any other I/O failure ends the whole task as a FileSystemErrorException.
      throw new FileSystemErrorException(ex);
    }
  }
  

  private URL getDownloadUrl(LotteryInfo entry) throws MalformedURLException {
    // Appends the entry's file name, unescaped, to the base at index 0.
    String surl = strings[0] + entry.getFileName();
    return new URL(surl);
  }


/**
 * Index 0 is the URL base; indexes 1 and 2 are the patterns for the two progress messages.
 */
private static String[] strings;
static {
String[] strs = new String[3];
char[] c;
c = "".toCharArray();
// XORs each character with one of five key characters, chosen by its position mod 5.
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\23';
        break;
    case 1:
        c[i] ^= 'O';
        break;
    case 2:
        c[i] ^= '\34';
        break;
    case 3:
        c[i] ^= 'W';
        break;
    default:
        c[i] ^= 'q';
    }
} 
strs[0] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\23';
        break;
    case 1:
        c[i] ^= 'O';
        break;
    case 2:
        c[i] ^= '\34';
        break;
    case 3:
        c[i] ^= 'W';
        break;
    default:
        c[i] ^= 'q';
    }
} 
strs[1] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\23';
        break;
    case 1:
        c[i] ^= 'O';
        break;
    case 2:
        c[i] ^= '\34';
        break;
    case 3:
        c[i] ^= 'W';
        break;
    default:
        c[i] ^= 'q';
    }
} 
strs[2] = new String(c).intern();

strings = strs;
}
}
