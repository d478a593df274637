/*
 * Panel with two free-text fields, urgency and status, under translated prompts. It connects
 * changed to no parent, so editing the fields does not trigger a preview reload. getParams turns
 * the texts into a numbered field/value map marked as annotation and workflow, and setParams reads
 * only the values back.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsWorkflow extends ProcessingWidget {
    
    QLineEdit edtUrgency;
    QLineEdit edtStatus;
    
    public ParamsWorkflow() {
        String tr1 = T.tr( "EnterUrgency" );
        String tr2 = T.tr( "EnterStatus" );
        
        edtUrgency = new QLineEdit();
        edtStatus = new QLineEdit();
        
        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget( new QLabel(tr1) );
        layout.addWidget( edtUrgency );
        layout.addWidget( new QLabel(tr2) );
        layout.addWidget( edtStatus );
        layout.addStretch();
        
        this.setLayout(layout);
    }
    
    public HashMap<String,String> getParams() {
        HashMap<String,String> nlhm = new HashMap<String,String>();
        // Both fields empty means no workflow data, and the map stays empty. If just one is
        // filled, all six entries are written and the other value is "".
        if ( edtUrgency.text().isEmpty() && edtStatus.text().isEmpty() ) {
            return nlhm;
        } else {
            nlhm.put( "isAnnotation", "true" );
            nlhm.put( "workflow", "true" );
            nlhm.put( "field1", "Urgency" );
            nlhm.put( "value1", edtUrgency.text() );
            nlhm.put( "field2", "Status" );
            nlhm.put( "value2", edtStatus.text() );
        }
        return nlhm;
    }
    
    public void setParams( HashMap<String,String> params ) {
        if ( params == null ) {
            edtStatus.setText( "" ); 
            edtUrgency.setText( "" ); 
            return;
        }
        
        // The field names stored under "field1" and "field2" are not checked; only the values are
        // read, in fixed order, and a missing key clears the matching field.
        String val = params.get( "value1" );
        if ( val != null ) {
            edtUrgency.setText( val ); 
        } else {
            edtUrgency.setText( "" );
        }
        val = params.get( "value2" );
        if ( val != null ) {
            edtStatus.setText( val ); 
        } else {
            edtStatus.setText( "" );
        }
    }
}
