/*
 * Fetches a lottery list as text from a URL chosen by the default locale's language, and appends
 * one LotteryInfo per complete record to the shared entries list. execute first reads the whole
 * response into a buffer, advancing progress by characters read because the total size is unknown.
 * It then parses the buffer in records of nine lines. The file name taken from a record is the one
 * LotteryDownloadTask later appends to its download URL.
 */
package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.util.UrlConnectionWorker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

/**
 * 추첨 정보 리스트를 다운로드하는 작업.
 */
class LotteryListTask extends UrlConnectionWorker {
  /**
   * Receives the parsed LotteryInfo objects; existing contents are kept and new ones are appended.
   */
  List entries;

  
public LotteryListTask(List entries) {
    this.entries = entries;
  }

  
  protected void execute() throws ApplicationException {
    try {
      URL url = null;
      try {
        url = new URL(getLocalizedUrl());
      } catch (MalformedURLException ex) {
        // The URL comes only from the strings table, so a malformed one counts as an internal
        // error rather than a user one.
        throw new InternalSystemErrorException(ex);
      }

      URLConnection conn = connect(url);
      // With no connection, execute returns and entries is left unchanged.
      if (conn == null) return;

      // The initial capacity is 15 KB; the buffer grows if the response is longer.
      StringBuffer sbuf = new StringBuffer(15 * 1024);    // 15KB
      char[] buf = new char[4096];
      int charCount = 0;

      // Without an explicit charset, the platform default charset decodes the bytes.
      InputStreamReader reader = new InputStreamReader(conn.getInputStream());
      do {
        charCount = reader.read(buf);      
        if (charCount <= 0) break;
        sbuf.append(buf, 0, charCount);
        // Progress advances by the number of characters read, not bytes.
        step(charCount);
      } while (true);
      reader.close();

      // Parsing starts only after the full response is buffered.
      BufferedReader linereader = new BufferedReader(new StringReader(sbuf.toString()));
      String line;
      // A record is nine lines: name, date, time, prize, tries, two skipped lines, a path and a
      // final line. A null anywhere drops that incomplete trailing record.
      do {
        line = linereader.readLine();
        if (line == null) break;
        String name = line;

        String date = linereader.readLine();
        if (date == null) break;

        String time = linereader.readLine();
        if (time == null) break;

        String prize = linereader.readLine();
        if (prize == null) break;

        String tries = linereader.readLine();
        if (tries == null) break;

        // two lines that are not used
        if (linereader.readLine() == null) break;
        if (linereader.readLine() == null) break;

        String idx = linereader.readLine();
        if (idx == null) break;

        // Only the last path component is kept as the file name.
        idx = getFileName(idx);
        String inf = linereader.readLine();
        // This ninth line is read only to consume it.
        if (inf == null) break;

        // Constructor order differs from line order: name, tries, prize, date, time.
        LotteryInfo entry = new LotteryInfo(name, tries, prize, date, time);
        entry.setFileName(idx);
        entries.add(entry);
      } while (true);
      reader.close();

    } catch (InterruptedIOException ex) {
      // ignore: 작업 중단됨.
    } catch (IOException ex) {
      // Other I/O failures surface as FileSystemErrorException.
      throw new FileSystemErrorException(ex);
    }
  }

  
  /**
   * Always indeterminate, because the content length is not used to size the steps.
   */
  public boolean isIndeterminate() {
    return true;
  }

  
  public String getDescription() {
    // The text is looked up through Messages using the key at index 5.
    return Messages.getString(strings[5]);
  }


  private String getFileName(String pathname) {
    // Handles both separators: for "dir/sub/a.dat", pos is 7, giving "a.dat".
    int pos = Math.max(pathname.lastIndexOf('/'), pathname.lastIndexOf('\\'));
    String name = (pos < 0) ? pathname : pathname.substring(pos + 1);
    // "." and ".." become empty so they cannot name a directory when the name is later joined to a
    // path.
    if (name.equals(".") || name.equals("..")) return "";
    return name;
  }

  
  private String getLocalizedUrl() {
    Locale loc = Locale.getDefault();
    String url = strings[0];
    // Either language code selects suffix 2; any other language gets suffix 1.
    if (loc.getLanguage().equals(strings[4]) 
        || loc.getLanguage().equals(strings[3])) {
      url += strings[2];
    } else {
      url += strings[1];
    }
    return url;
  }


/**
 * Holds the base URL (0), two URL suffixes (1, 2), two language codes (3, 4) and a message key
 * (5).
 */
private static String[] strings;
static {
String[] strs = new String[6];
char[] c;
c = "".toCharArray();
// This uses the same position-mod-5 XOR as the download task, but with different key characters.
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\24';
        break;
    case 1:
        c[i] ^= '\14';
        break;
    case 2:
        c[i] ^= 'E';
        break;
    case 3:
        c[i] ^= '6';
        break;
    default:
        c[i] ^= 'o';
    }
} 
strs[0] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\24';
        break;
    case 1:
        c[i] ^= '\14';
        break;
    case 2:
        c[i] ^= 'E';
        break;
    case 3:
        c[i] ^= '6';
        break;
    default:
        c[i] ^= 'o';
    }
} 
strs[1] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\24';
        break;
    case 1:
        c[i] ^= '\14';
        break;
    case 2:
        c[i] ^= 'E';
        break;
    case 3:
        c[i] ^= '6';
        break;
    default:
        c[i] ^= 'o';
    }
} 
strs[2] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\24';
        break;
    case 1:
        c[i] ^= '\14';
        break;
    case 2:
        c[i] ^= 'E';
        break;
    case 3:
        c[i] ^= '6';
        break;
    default:
        c[i] ^= 'o';
    }
} 
strs[3] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\24';
        break;
    case 1:
        c[i] ^= '\14';
        break;
    case 2:
        c[i] ^= 'E';
        break;
    case 3:
        c[i] ^= '6';
        break;
    default:
        c[i] ^= 'o';
    }
} 
strs[4] = new String(c).intern();

c = "".toCharArray();
for (int i = 0, length; i < (length = c.length) ; i++) {
    switch (i % 5) {
    case 0:
        c[i] ^= '\24';
        break;
    case 1:
        c[i] ^= '\14';
        break;
    case 2:
        c[i] ^= 'E';
        break;
    case 3:
        c[i] ^= '6';
        break;
    default:
        c[i] ^= 'o';
    }
} 
strs[5] = new String(c).intern();

strings = strs;
}
}
