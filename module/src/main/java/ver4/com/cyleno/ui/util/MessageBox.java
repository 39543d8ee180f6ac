package ver4.com.cyleno.ui.util;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ui.MainWindow;

/**
 * Utility for displaying messages to the user.<br>
 * Notice that this class is UI-related and has swing dependencies!
 * 
 */
public class MessageBox {
    
    /**
     * Private default constructor, utility class.
     */
    private MessageBox() {
        /* utility */
    }
    
    /**
     * Shows an informative message.<br>
     * When called from outside the event dispatch thread, the dialog is
     * shown on that thread and the call waits for it.
     * 
     * @param message The message to show.
     */
    public static void message(final String message) {
        // invokeAndWait cannot be called on the event dispatch thread, hence the direct call here.
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(
                    getParent(), 
                    message, 
                    Main.get().getTitle(), 
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The caller blocks until the dialog is dismissed. On an interrupt or a failure inside
            // the dialog the message goes to stderr and the interrupt status is kept.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getParent(),
                                message, 
                                Main.get().getTitle(), 
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                System.err.println(message);
            } catch (InvocationTargetException e) {
                System.err.println(message);
                e.getCause().printStackTrace();
            }
        }
    }
    

    /**
     * Shows an error's message.
     * 
     * @param message (possibly) multi-line prepared error message.
     */
    public static void error(final String message) {
        // Only error messages are truncated; message() shows its text as given. The message must
        // not be null.
        final String truncatedMessage = truncateMessageForScreenDisplay(message);

        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(
                    getParent(), 
                    truncatedMessage, 
                    Main.get().getTitle(), 
                    JOptionPane.ERROR_MESSAGE);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getParent(), 
                                truncatedMessage, 
                                Main.get().getTitle(), 
                                JOptionPane.ERROR_MESSAGE);
                    }
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                System.err.println(truncatedMessage);
            } catch (InvocationTargetException e) {
                System.err.println(truncatedMessage);
                e.getCause().printStackTrace();
            }
        }
    }

    /**
     * Shows an error message, which triggered an exception.<br>
     * Only the nested exception's message is shown since full trace is overkill..
     * 
     * @param message     the error message.
     * @param exception   the triggered exception.
     */
    public static void error(String message, Throwable exception) {
        // The root cause's message is appended after a blank line; the original message alone is
        // shown when none is found.
        String errorMessage = extractErrorMessage(exception);
        if (null != errorMessage) {
            message += "\n\n" + errorMessage;
        }
        error(message);
    }

    /**
     * Shows an error message, which triggered an exception. 
     * The application is aborted immediately due to the critical nature of the
     * message.<br>
     * Only the nested exception's message is shown since full trace is overkill.
     * 
     * @param message     the error message.
     * @param exception   the triggered exception.
     */
    public static void criticalError(String message, Throwable exception) {
        error(message, exception);

        // Exit runs only after the user dismisses the error dialog, because error blocks until
        // then.
        Main.get().exit(-1);
    }

    /**
     * Extracts an error message from the exception.
     * The message to be used is the one of the exception's lowest nested level.
     * 
     * @param exception the triggered exception.
     * @return (possibly null) message
     */
    private static String extractErrorMessage(Throwable exception) {
        // at the end of the chain is the best error info
        while (null != exception.getCause()) {
            // The deepest cause is used, since wrapping exceptions tend to carry generic text.
            exception = exception.getCause();
        }

        String message = exception.getLocalizedMessage();
        if (exception instanceof OutOfMemoryError) {
            // An out-of-memory error is shown with a fixed localized text instead of its own
            // message.
            message = Messages.getString("MessageBox.OutOfMemory");
        }
        
        if (null == message) {
            exception.getMessage();
        }

        // A file-not-found message gets a localized prefix, which is applied only when there is a
        // message.
        if (null != message
                && exception instanceof FileNotFoundException) {
            message = Messages.getString("MessageBox.FileNotFound")
                    + message;
        }
        return message;
    }

    /**
     * Asks yes/no from the user.
     * 
     * @param message   question for the "sure to..." notion..
     * @return One of JOptionPane.YES_OPTION, JOptionPane.NO_OPTION
     */
    public static int askYesNo(String message) {
        // Modal and run on the calling thread. Closing the window instead of answering returns
        // JOptionPane.CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(
                getParent(), message, Main.get().getTitle(), JOptionPane.YES_NO_OPTION);
    }
    
    /**
     * Asks yes/no/cancel from the user.
     * 
     * @param message   question for the "sure to..." notion..
     * @return One of JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION
     */
    public static int askYesNoCancel(String message) {
        return JOptionPane.showConfirmDialog(
                getParent(), message, Main.get().getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
    }
    
    /**
     * Gets the parent component (frame) of the messages currently on.
     * @return the main frame of the application
     * @see MainWindow#getFrame()
     */
    static Component getParent() {
        // With no main window the parent is null, and JOptionPane then centres the dialog on its
        // default frame.
        MainWindow main = MainWindow.get();
        Component parent = null;
        if (null != main)
            parent = main.getFrame();
        return parent;
    }
    
    /**
     * Truncates positions beyond the 15-th line and beyond the first 150 characters of a line.
     * 
     * @param msg message to be truncated
     * @return possibly truncated message 
     */
    private static String truncateMessageForScreenDisplay(String msg) {
        // Truncation stops the whole message, not just the offending line, and the marker is
        // appended once. A 20-line message keeps 16 lines, with the marker after the 16th newline.
        // Because the newline itself counts, a later line keeps 150 characters, while the first
        // keeps 151.
        StringBuilder res = new StringBuilder(1024);
        int charCounter = 0;
        int lineCounter = 0;
        for (int i=0; i<msg.length(); ++i) {
            res.append(msg.charAt(i));
            if (msg.charAt(i) == '\n') {
                charCounter = 0;
                ++lineCounter;
                if (lineCounter > 15) {
                    res.append(" ... <truncated>");
                    break;
                }
            }
            ++charCounter;
            if (charCounter > 150) {
                res.append(" ... <truncated>");
                break;
            }
        }
        return res.toString();
    }
}
