/* Stand-in for Qt Jambi 4 (QTextEdit): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Holds its text, plain or rich; toPlainText gives the text of rich content without its markup. */
public class QTextEdit extends QAbstractScrollArea {
    private static final Pattern TAG = Pattern.compile("<\\s*[/!]?\\s*[a-zA-Z][^>]*>");

    private String text = "";
    private boolean rich;
    private boolean readOnly;
    private int textInteractionFlags;
    private double fontPointSize;

    public QTextEdit() {
    }

    public QTextEdit(String text) {
        setText(text);
    }

    /** Rich text when it looks like markup, plain text otherwise, as Qt guesses it. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        rich = TAG.matcher(this.text).find();
    }

    public void setHtml(String html) {
        text = html == null ? "" : html;
        rich = true;
    }

    public String toPlainText() {
        return rich ? plain(text) : text;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setTextInteractionFlags(Qt.TextInteractionFlag... flags) {
        int value = 0;
        for (Qt.TextInteractionFlag f : flags) {
            value |= f.value();
        }
        textInteractionFlags = value;
    }

    public double fontPointSize() {
        return fontPointSize;
    }

    public void setFontPointSize(double size) {
        fontPointSize = size;
    }

    /**
     * Each call gives a new cursor tied to no text, whose charFormat is a fresh default format,
     * unlike Qt, where the copy sits at the edit's cursor position and reports the format there.
     */
    public QTextCursor textCursor() {
        return new QTextCursor();
    }

    private static String plain(String html) {
        String s = html.replaceAll("(?is)<(head|style|script)\\b.*?</\\1\\s*>", "");
        s = s.replaceAll("\\s+", " ");
        s = s.replaceAll("(?i)<br\\s*/?>", "\n");
        s = s.replaceAll("(?i)</(p|div|tr|li|h[1-6])\\s*>", "\n");
        s = TAG.matcher(s).replaceAll("");
        s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", "\u00a0");
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        }
        m.appendTail(out);
        s = out.toString().replace("&amp;", "&");
        s = s.replaceAll(" *\n *", "\n");
        return s.trim();
    }
}
