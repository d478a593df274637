/* Stand-in for JDIC (org.jdesktop.jdic.desktop.Message): a mail message, written from the calls Contenta Converter makes. */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Message {

    private String subject;
    private String body;
    private List<String> attachments = new ArrayList<String>();

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * @param attachments paths of the files to attach
     * @throws IOException if one of the files cannot be read
     */
    public void setAttachments(List<String> attachments) throws IOException {
        for (String path : attachments) {
            File file = new File(path);
            if (!file.isFile() || !file.canRead()) {
                throw new IOException("Cannot read attachment " + path);
            }
        }
        this.attachments = new ArrayList<String>(attachments);
    }

    String getSubject() {
        return subject;
    }

    String getBody() {
        return body;
    }

    List<String> getAttachments() {
        return attachments;
    }
}
