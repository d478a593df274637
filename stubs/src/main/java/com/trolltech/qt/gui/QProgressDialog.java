/* Stand-in for Qt Jambi 4 (QProgressDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/**
 * Holds its label, range and value. canceled (the cancel button) marks it canceled and hides it;
 * reaching the maximum hides it, as Qt's auto reset and auto close do.
 */
public class QProgressDialog extends QDialog {
    public final Signal0 canceled = new Signal0();

    private String labelText = "";
    private String cancelButtonText = "Cancel";
    private int minimum;
    private int maximum = 100;
    private int value = -1;
    private int minimumDuration = 4000;
    private boolean wasCanceled;

    public QProgressDialog() {
        this(null);
    }

    public QProgressDialog(QWidget parent) {
        super(parent);
        canceled.connect(this, "cancel()");
    }

    public QProgressDialog(String labelText, String cancelButtonText, int minimum, int maximum) {
        this(labelText, cancelButtonText, minimum, maximum, null);
    }

    public QProgressDialog(String labelText, String cancelButtonText, int minimum, int maximum, QWidget parent) {
        this(parent);
        setLabelText(labelText);
        setCancelButtonText(cancelButtonText);
        setRange(minimum, maximum);
    }

    public void setLabelText(String text) {
        labelText = text == null ? "" : text;
    }

    /** A null text means no cancel button. */
    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }

    public void setMinimum(int minimum) {
        setRange(minimum, Math.max(minimum, maximum));
    }

    public void setMaximum(int maximum) {
        setRange(Math.min(minimum, maximum), maximum);
    }

    public void setRange(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = Math.max(minimum, maximum);
    }

    public void setValue(int value) {
        this.value = value;
        if (value == maximum) {
            hide();
        }
    }

    public void setMinimumDuration(int ms) {
        minimumDuration = ms;
    }

    public boolean wasCanceled() {
        return wasCanceled;
    }

    /** What the cancel button does: the dialog is canceled and goes away. */
    public void cancel() {
        wasCanceled = true;
        hide();
    }
}
