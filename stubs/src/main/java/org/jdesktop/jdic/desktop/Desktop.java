/* Stand-in for JDIC (org.jdesktop.jdic.desktop.Desktop): hands on to java.awt.Desktop, written from the calls Contenta Converter makes. */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class Desktop {

    /**
     * Opens the file with the application the system associates with it.
     * 
     * @throws UnsupportedOperationException if the system cannot open files (e.g. headless)
     */
    public static void open(File file) throws DesktopException {
        java.awt.Desktop desktop = desktop(java.awt.Desktop.Action.OPEN);
        try {
            desktop.open(file);
        } catch (IOException | IllegalArgumentException e) {
            throw new DesktopException(e.getMessage());
        }
    }

    /**
     * Opens a new message in the user's mail client.
     * 
     * @throws UnsupportedOperationException if the system has no mail client
     *         (e.g. headless), or the message has attachments (a mailto link
     *         cannot carry them)
     */
    public static void mail(Message message) throws DesktopException {
        java.awt.Desktop desktop = desktop(java.awt.Desktop.Action.MAIL);
        if (!message.getAttachments().isEmpty()) {
            throw new UnsupportedOperationException("Attachments cannot be handed to the mail client");
        }
        StringBuilder uri = new StringBuilder("mailto:");
        String separator = "?";
        if (message.getSubject() != null) {
            uri.append(separator).append("subject=").append(encode(message.getSubject()));
            separator = "&";
        }
        if (message.getBody() != null) {
            uri.append(separator).append("body=").append(encode(message.getBody()));
        }
        try {
            desktop.mail(new URI(uri.toString()));
        } catch (IOException | URISyntaxException e) {
            throw new DesktopException(e.getMessage());
        }
    }

    private static java.awt.Desktop desktop(java.awt.Desktop.Action action) {
        if (!java.awt.Desktop.isDesktopSupported() || !java.awt.Desktop.getDesktop().isSupported(action)) {
            throw new UnsupportedOperationException("The desktop does not support " + action);
        }
        return java.awt.Desktop.getDesktop();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
