package com.cyleno.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Helper functionality for this application.
 *
 */
public final class Postman {

    private static Postman theInstance;

    private Postman() {
    }

    public static Postman getDefault() {
        // Created lazily under the class lock, so concurrent callers share one instance.
        synchronized (Postman.class) {
            if (null == theInstance) {
                theInstance = new Postman();
            }
            return theInstance;
        }
    }

    /**
     * Returns whether mail handling is supported on this platform.
     *
     * @return whether mail handling is supported on this platform.
     */
    public boolean isSupported() {
        // getDesktop throws on platforms without Desktop support, so that is checked first.
        if (java.awt.Desktop.isDesktopSupported()) {
            return java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.MAIL);
        }
        return false;
    }

    /**
     * Opens an email editor on behalf of user's preferred mail application.
     * 
     * @param to comma, space or semicolon separated addresses of recipients.
     * @param subject the string which is preset to the mail subject (URL
     * escaping is not needed).
     * @param body the string which is preset the mail body (URL escaping is
     * needed).
     * @throws URISyntaxException if malformed URI.
     * @throws IOException if the <code>Action.MAIL</code> action is not
     * supported on the current platform.
     */
    public void mailTo(String to, String subject, String body) throws URISyntaxException, IOException {
        if (!isSupported()) {
            throw new IOException(org.openide.util.NbBundle.getMessage(Postman.class, "Err_EmailNotSupported"));
        }
        // Only %, #, spaces and & are encoded in the subject; & would otherwise end the subject
        // parameter.
        subject = subject.replace("%", "%25");
        subject = subject.replace("#", "%23");
        subject = subject.replaceAll(" ", "%20");
        subject = subject.replace("&", "%26");
        // Addresses go in unencoded. Characters the URI constructor rejects raise
        // URISyntaxException.
        String uriText = "mailto:" + to + "?subject=" + subject + "&body=";
        uriText += makeMailToSafe(body);
        URI uri = new URI(uriText);
        java.awt.Desktop.getDesktop().mail(uri);
    }

    /**
     * Opens an email editor on behalf of user's preferred mail application. In
     * case of exceptions notifies the user
     *
     * @param to comma, space or semicolon separated addresses of recipients.
     * @param subject the string which is preset to the mail subject (URL
     * escaping is not needed).
     * @param body the string which is preset the mail body (URL escaping is
     * needed).
     */
    public void safeMailTo(String to, String subject, String body) {
        // Both failures become an error dialog instead of being thrown.
        try {
            mailTo(to, subject, body);
        } catch (java.net.URISyntaxException | IOException e) {
            org.openide.NotifyDescriptor nd = new org.openide.NotifyDescriptor.Message(
                org.openide.util.NbBundle.getMessage(Postman.class, "Err_CannotOpenEmail"), org.openide.NotifyDescriptor.ERROR_MESSAGE);
            org.openide.DialogDisplayer.getDefault().notify(nd);
        }
    }

    /**
     * Percent-encodes characters that would split the body into parameters or break the URI, and
     * line breaks, so they reach the mail editor as text. % is encoded first; the other encoded forms
     * contain only % and hex digits, which later replacements do not touch.
     */
    private static String makeMailToSafe(String text) {
        // 25 %
        text = text.replace("%", "%25");
        // 23 #
        text = text.replace("#", "%23");
        // 20 space
        text = text.replaceAll(" ", "%20");
        // 3B ;
        text = text.replace(";", "%3B");
        // 26 &
        text = text.replace("&", "%26");
        // 3F ?
        text = text.replace("?", "%3F");
        // 3D =
        text = text.replace("=", "%3D");
        // 3A :
        text = text.replace(":", "%3A");
        // 5C \
        text = text.replace("\\", "%5C");
        // 2F /
        text = text.replace("/", "%2F");
        // 7C |
        text = text.replace("|", "%7C");
        // 0D Carriage Return
        text = text.replace("\r", "%0D");
        // 0A Line Feed
        text = text.replace("\n", "%0A");
        return text;
    }
}
