/*
 * Appends error reports to "error.log", a relative path that resolves against the process's
 * working directory. Each of the three log overloads opens the file in append mode and writes a
 * shared header. The header holds the time, app version and build, Java and OS versions, and the
 * current lottery name. Each overload then writes its message and/or stack trace, a separator line
 * and two blank lines. Finally it closes the stream unless that stream is System.err.
 * setCurrentLottery changes the lottery name shown in every later header; until it is first
 * called, the header prints null.
 */
package ver4.com.cyleno.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class ErrorLogger {
    public static final String LOG_FILE_NAME = "error.log";
    /**
     * Stays null until setCurrentLottery is called, and is shared by every log call.
     */
    private static String currentLotteryName;

    private ErrorLogger() {
    }

    public static void log(String message, Throwable e) {
        PrintStream log = openLogFile();
        if (null == log) log = System.err;

        printCommonHeader(log);
        log.println("*** Message: " + message);
        // Two lines carry the same label: first the caller's text, then the throwable's own
        // message, which may print as "null".
        log.println("*** Message: " + e.getMessage());
        log.println("*** Stack: ");
        e.printStackTrace(log);

        log.println("*******************************************************");
        log.println();
        log.println();
        // System.err is left open, because closing it would silence all later console output.
        if (!log.equals(System.err)) {
            log.close();
        }
    }

    public static void log(Throwable e) {
        PrintStream log = openLogFile();
        if (null == log) log = System.err;

        printCommonHeader(log);
        log.println("*** Message: " + e.getMessage());
        log.println("*** Stack: ");
        e.printStackTrace(log);

        log.println("*******************************************************");
        log.println();
        log.println();
        if (!log.equals(System.err)) {
            log.close();
        }
    }

    public static void log(String errorMessage) {
        PrintStream log = openLogFile();
        if (null == log) log = System.err;

        printCommonHeader(log);
        log.println("*** Message: " + errorMessage);

        log.println("*******************************************************");
        log.println();
        log.println();
        if (!log.equals(System.err)) {
            log.close();
        }
    }

    private static PrintStream openLogFile() {
        try {
            // The file is reopened for each entry, and the true flag appends rather than
            // truncates. Closing the stream after each entry flushes it to disk.
            FileOutputStream stream = new FileOutputStream(new File(LOG_FILE_NAME), true);
            return new PrintStream(stream);
        } catch (FileNotFoundException e) {
            System.err.println("Error while opening log file: " + e.getMessage());
            return System.err;
        }
    }

    public static void setCurrentLottery(String lotteryName) {
        // A null name is shown as "n/a" in later headers.
        currentLotteryName = null == lotteryName ? "n/a" : lotteryName;
    }

    private static void printCommonHeader(PrintStream log) {
        log.println("*** Error " + new Date());
        // The version number is a fixed literal; only the build number is looked up at run time
        // through UtilFactory.
        log.println("*** App Version:\t4.5.5" +
                    " Build: " + UtilFactory.getBuildNumber("cyleno", ErrorLogger.class));
        log.println("*** Java Version:\t" + System.getProperty("java.version"));
        log.println("*** OS Version:\t\t" + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        log.println("*** Lottery:\t\t" + currentLotteryName);
    }
}
