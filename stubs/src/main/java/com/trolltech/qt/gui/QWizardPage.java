/* Stand-in for Qt Jambi 4 (QWizardPage): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.LinkedHashMap;
import java.util.Map;

/** A page of a QWizard, with the fields it registers. */
public class QWizardPage extends QWidget {
    QWizard wizard;
    final Map<String, QWidget> fields = new LinkedHashMap<String, QWidget>();

    public QWizardPage() {
    }

    /** Called when the wizard comes to this page. */
    public void initializePage() {
    }

    protected void registerField(String name, QWidget widget) {
        fields.put(name, widget);
    }

    /** Fields are shared by all the pages of the wizard. */
    protected Object field(String name) {
        if (wizard != null) {
            return wizard.field(name);
        }
        return fields.containsKey(name) ? QWizard.value(fields.get(name)) : null;
    }
}
