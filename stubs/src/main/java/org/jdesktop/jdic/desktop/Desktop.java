/* Stand-in for JDIC (org.jdesktop.jdic.desktop.Desktop): hands on to java.awt.Desktop, written from the calls Contenta Converter makes. */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Where the system has no desktop for an action (headless, no viewer, browser or mail client), plays one plainly so
 * that the program runs on: open and browse print what they would show; mail writes the message into a new folder
 * of the outbox (the folder the system property jdic.outbox names, by default ~/.contenta/outbox, under the
 * program's temp folder): message.txt with the subject, the attached files' names and the body, and a copy of
 * each attached file; it prints where.
 */
public class Desktop {

    /**
     * Opens the file with the application the system associates with it.
     */
    public static void open(File file) throws DesktopException {
        if (!supported(java.awt.Desktop.Action.OPEN)) {
            if (!file.exists()) {
                throw new DesktopException("No such file: " + file);
            }
            System.out.println("Desktop: open " + file.getAbsolutePath());
            return;
        }
        java.awt.Desktop desktop = desktop(java.awt.Desktop.Action.OPEN);
        try {
            desktop.open(file);
        } catch (IOException | IllegalArgumentException e) {
            throw new DesktopException(e.getMessage());
        }
    }

    /** Shows the page in the user's browser. */
    public static void browse(URL url) throws DesktopException {
        if (!supported(java.awt.Desktop.Action.BROWSE)) {
            System.out.println("Desktop: browse " + url);
            return;
        }
        try {
            desktop(java.awt.Desktop.Action.BROWSE).browse(url.toURI());
        } catch (IOException | URISyntaxException e) {
            throw new DesktopException(e.getMessage());
        }
    }

    /**
     * Opens a new message in the user's mail client.
     * 
     * @throws UnsupportedOperationException if the message has attachments
     *         (a mailto link cannot carry them) for a mail client of the system
     */
    public static void mail(Message message) throws DesktopException {
        if (!supported(java.awt.Desktop.Action.MAIL)) {
            outbox(message);
            return;
        }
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

    private static void outbox(Message message) throws DesktopException {
        String outbox = System.getProperty("jdic.outbox",
                new File(System.getProperty("user.home"), ".contenta/outbox").getPath());
        try {
            Path folder = Files.createTempDirectory(Files.createDirectories(Path.of(outbox)), "message");
            String subject = message.getSubject() == null ? "" : message.getSubject();
            StringBuilder text = new StringBuilder("Subject: " + subject);
            for (String attachment : message.getAttachments()) {
                Path file = Path.of(attachment);
                Files.copy(file, folder.resolve(file.getFileName()));
                text.append("\nAttachment: ").append(file.getFileName());
            }
            text.append("\n\n").append(message.getBody() == null ? "" : message.getBody());
            Files.write(folder.resolve("message.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println("Desktop: mail written to " + folder);
        } catch (IOException e) {
            throw new DesktopException(e.getMessage());
        }
    }

    private static boolean supported(java.awt.Desktop.Action action) {
        return java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(action);
    }

    private static java.awt.Desktop desktop(java.awt.Desktop.Action action) {
        if (!supported(action)) {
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
