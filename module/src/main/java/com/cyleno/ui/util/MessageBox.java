/*
 * Shows information, error and yes/no dialogs over the main window's frame, titled with the
 * program title. message and error move onto the Swing event thread when called from another
 * thread. Error text passes through getErrorMessage, which reads the deepest cause, and then
 * through wrapLines, which limits its size. A static block fills the strings table that these
 * methods use as message keys and separators.
 */
package com.cyleno.ui.util;

import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ui.MainWindow;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MessageBox {
  /**
   * Entries 0 and 1 are message keys for Messages. Entry 2 is appended where wrapLines cuts the
   * text off. Entry 3 joins a message to its cause's text.
   */
  private static String[] strings;

  static {
    // Each of the four entries is built by XORing a literal's characters with the repeating key
    // 40, 11, 32, 96, 7 and interning the result.
    String[] strArray = new String[4];
    char[] chars;
    int length;
    int i;
    int k;


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 40;
        break;
      case 1:
        k = 11;
        break;
      case 2:
        k = 32;
        break;
      case 3:
        k = 96;
        break;
      default:
        k = 7;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[0] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 40;
        break;
      case 1:
        k = 11;
        break;
      case 2:
        k = 32;
        break;
      case 3:
        k = 96;
        break;
      default:
        k = 7;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[1] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 40;
        break;
      case 1:
        k = 11;
        break;
      case 2:
        k = 32;
        break;
      case 3:
        k = 96;
        break;
      default:
        k = 7;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[2] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 40;
        break;
      case 1:
        k = 11;
        break;
      case 2:
        k = 32;
        break;
      case 3:
        k = 96;
        break;
      default:
        k = 7;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[3] = new String(chars).intern();

    strings = strArray;
  }

  private MessageBox() {}

  public static void message(final String message) {
    // On the event thread the dialog is shown directly, because invokeAndWait throws an Error when
    // called from that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      JOptionPane.showMessageDialog(
        getParentComponent(), 
        message, 
        Main.get()
          .getTitle(), 
        JOptionPane.INFORMATION_MESSAGE);
    }

    else {
      try {
        // invokeAndWait blocks the calling thread until the user closes the dialog.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(
              MessageBox.getParentComponent(), 
              message, 
              Main.get()
                .getTitle(), 
              JOptionPane.INFORMATION_MESSAGE);
          }
        });
      }
      catch (InterruptedException e) {
        // Restores the interrupt flag and writes the message to stderr, since the dialog may never
        // have appeared.
        Thread.currentThread().interrupt();
        System.err.println(message);
      }
      catch (InvocationTargetException e) {
        // The dialog code itself threw; the message and the underlying cause go to stderr.
        System.err.println(message);
        e.getCause().printStackTrace();
      }
    }
  }

  public static void error(String message) {
    // The text is shortened once, before branching, so both paths show the same text.
    final String msg = wrapLines(message);
    if (SwingUtilities.isEventDispatchThread()) {
      JOptionPane.showMessageDialog(
        getParentComponent(), 
        msg, 
        Main.get()
          .getTitle(), 
        JOptionPane.ERROR_MESSAGE);
    }

    else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(
              MessageBox.getParentComponent(), 
              msg, 
              Main.get()
                .getTitle(), 
              JOptionPane.ERROR_MESSAGE);
          }
        });
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        System.err.println(msg);
      }
      catch (InvocationTargetException e) {
        System.err.println(msg);
        e.getCause().printStackTrace();
      }
    }
  }

  public static void error(String message, Throwable exception)
  {
    String strErrorMsg = getErrorMessage(exception);

    // When no text can be derived from the exception, only the caller's message is shown.
    if (strErrorMsg != null) {
      message = message + strings[3] + strErrorMsg;
    }
    error(message);
  }

  public static void criticalError(String message, Throwable exception) {
    error(message, exception);
    // The exit code -1 follows the error dialog. Off the event thread, error blocks until the
    // dialog is closed, so the exit comes after the user dismisses it.
    Main.get().exit(-1);
  }

  private static String getErrorMessage(Throwable exc) {
    // Walks the cause chain to its end, so for a wrapped exception the innermost one supplies the
    // text.
    while (exc.getCause() != null) {
      exc = exc.getCause();
    }
    String strMessage = exc.getLocalizedMessage();
    if (exc instanceof OutOfMemoryError) {
      // An out-of-memory error gets a fixed localized message instead of its own text.
      strMessage = Messages.getString(strings[0]);
    }
    if (strMessage == null) {
      exc.getMessage();
    }

    if ((strMessage != null) && (exc instanceof FileNotFoundException))
    {
      // A missing-file message is prefixed with a localized lead-in.
      strMessage = Messages.getString(strings[1]) + 
        strMessage;
    }

    return strMessage;
  }

  public static int askYesNo(String message)
  {
    // Returns the JOptionPane result, such as YES_OPTION or NO_OPTION, or CLOSED_OPTION when the
    // dialog is dismissed. Unlike message and error, this method does not move onto the event
    // thread itself.
    return JOptionPane.showConfirmDialog(
      getParentComponent(), 
      message, 
      Main.get()
        .getTitle(), 
      JOptionPane.YES_NO_OPTION);
  }

  public static int askYesNoCancel(String message)
  {
    return JOptionPane.showConfirmDialog(
      getParentComponent(), 
      message, 
      Main.get()
        .getTitle(), 
      JOptionPane.YES_NO_CANCEL_OPTION);
  }

  static Component getParentComponent()
  {
    MainWindow mainWindow = MainWindow.get();
    // With no main window the dialog gets a null parent, and JOptionPane then places it using its
    // default frame.
    return (mainWindow == null) ? null : mainWindow.getFrame();
  }

  // Copies the message, cutting it off after too many lines or an overlong line.
  private static String wrapLines(String message) {
    // Copies the message character by character, counting newlines and characters per line. A line
    // that is too long is cut, not wrapped, and the rest of the text is dropped.
    StringBuffer sb = new StringBuffer(1024);
    int nLineLength = 0;
    int nLines = 0;
    int i = 0;
    while (i < message.length()) {
      sb.append(message.charAt(i));
      // The newline is appended before this check, so the text is kept through the 16th newline,
      // followed by the cut-off marker.
      if (message.charAt(i) == '\012') {
        nLineLength = 0;
        if (++nLines > 15) {
          sb.append(strings[2]);
          break;
        }
      }
      // A newline also counts toward the next line's length. A 200-character first line keeps 151
      // characters, while later lines keep 150.
      if (++nLineLength > 150) {
        sb.append(strings[2]);
        break;
      }
      i++;
    }

    return sb.toString();
  }
}
