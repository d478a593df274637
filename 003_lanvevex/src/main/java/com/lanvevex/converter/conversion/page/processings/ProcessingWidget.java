/*
 * Abstract base for the effect settings panels. Each subclass exposes its values as a string map
 * through getParams, restores them through setParams, and calls changed() after an edit to emit
 * the changed signal that listeners connect to. The setParam overloads turn a stored string into a
 * slider value or a check state, falling back to a given default.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QAbstractSlider;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.HashMap;

public abstract class ProcessingWidget extends QWidget {
    
    /**
     * Translated once per instance, when the field is initialised.
     */
    String strInfoSaved = T.tr( "InfoSavedMetadata" );
    
    public ProcessingWidget() {
    }
    
    public QSignalEmitter.Signal0 changed = new QSignalEmitter.Signal0();
    public void changed() {
        changed.emit();
    }
    
    // tells that the parameters are kept in the image's metadata
    public void addMetadataText( QVBoxLayout lay ) {
        QTextBrowser info = new QTextBrowser();
        info.setHtml( strInfoSaved );
        info.setMaximumHeight( 48 );
        lay.addWidget( info );
    }
    
    public abstract HashMap<String,String> getParams();
    
    public abstract void setParams( HashMap<String,String> params );
    
    /**
     * A null map, a missing key, or text that Integer.valueOf rejects (such as "12.5" or " 7")
     * sets the default. Any integer goes to the slider, which clamps it to its range.
     */
    protected void setParam( HashMap<String,String> nlhm, String key, QAbstractSlider slider , int defaultVal ) {
        if ( nlhm == null || nlhm.get( key ) == null ) {
            slider.setValue( defaultVal );
        } else {
            String val = nlhm.get( key );
            try {
                slider.setValue( Integer.valueOf( val ) );
            } catch ( NumberFormatException e ) {
                slider.setValue( defaultVal );
            }
        }
    }
    
    /**
     * Boolean.valueOf never throws: "true" in any case checks the button and any other text
     * unchecks it, so the default applies only to a null map or a missing key.
     */
    protected void setParam( HashMap<String,String> nlhm, String key, QRadioButton entry, boolean defaultVal ) {
        if ( nlhm == null || nlhm.get( key ) == null ) {
            entry.setChecked( defaultVal );
        } else {
            String val = nlhm.get( key );
            try {
                entry.setChecked( Boolean.valueOf( val ) );
            } catch ( NumberFormatException e ) {
                entry.setChecked( defaultVal );
            }
        }
    }
    
    /**
     * Same parsing as the radio button overload: "TRUE" checks, "yes" unchecks, and an absent key
     * uses the default.
     */
    protected void setParam( HashMap<String,String> nlhm, String key, QCheckBox entry, boolean defaultVal ) {
        if ( nlhm == null || nlhm.get( key ) == null ) {
            entry.setChecked( defaultVal );
        } else {
            String val = nlhm.get( key );
            try {
                entry.setChecked( Boolean.valueOf( val ) );
            } catch ( NumberFormatException e ) {
                entry.setChecked( defaultVal );
            }
        }
    }
}
