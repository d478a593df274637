/* Stand-in for JDIC (org.jdesktop.jdic.desktop.DesktopException), written from the calls Contenta Converter makes. */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

    private static final long serialVersionUID = 1L;

    public DesktopException(String message) {
        super(message);
    }
}
