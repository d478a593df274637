/* Stand-in for Qt Jambi 4 (QLineEdit): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** One line of text (at most maxLength characters); textChanged is emitted whenever the text changes. */
public class QLineEdit extends QWidget {
    public enum EchoMode implements com.trolltech.qt.QtEnumerator {
        Normal(0),
        Password(2);

        private final int value;

        EchoMode(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    public final Signal1<String> textChanged = new Signal1<String>();

    private String text = "";
    private int maxLength = 32767;
    private EchoMode echoMode = EchoMode.Normal;
    private QCompleter completer;

    public QLineEdit() {
        this((QWidget) null);
    }

    public QLineEdit(QWidget parent) {
        super(parent);
    }

    public QLineEdit(String text) {
        this(text, null);
    }

    public QLineEdit(String text, QWidget parent) {
        super(parent);
        setText(text);
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        String t = text == null ? "" : text;
        if (t.length() > maxLength) {
            t = t.substring(0, maxLength);
        }
        if (!t.equals(this.text)) {
            this.text = t;
            textChanged.emit(t);
        }
    }

    /** The text as shown: one '*' per character in Password mode. */
    public String displayText() {
        return echoMode == EchoMode.Password ? "*".repeat(text.length()) : text;
    }

    /** A shorter limit cuts the current text. */
    public void setMaxLength(int length) {
        maxLength = Math.max(0, length);
        setText(text);
    }

    public void setEchoMode(EchoMode mode) {
        echoMode = mode;
    }

    public void setCompleter(QCompleter completer) {
        this.completer = completer;
    }

    /** Selecting needs a user to see it: nothing to keep. */
    public void selectAll() {
    }
}
