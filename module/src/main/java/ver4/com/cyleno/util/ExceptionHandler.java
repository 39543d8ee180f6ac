/*
 * Reports an uncaught throwable on stderr and in the error log, and swallows any failure raised
 * while reporting it.
 */
package ver4.com.cyleno.util;

public class ExceptionHandler {

    public void handle(Throwable exception) {
        try {
            exception.printStackTrace();
            ErrorLogger.log("Uncaught exception", exception);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
