/*
 * Builds a form of three spin boxes for thumbnail width, height and column count, with an optional
 * preview label below them. getLayoutParameters reads the current spin values into a new
 * ImageLayoutParameters each time it is called. layoutChanged renders that object's preview image
 * into the label. Only a change in the column count triggers a redraw.
 */
package com.lanvevex.commons.ui.export;

import com.lanvevex.commons.parameters.ImageLayoutParameters;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

/**
 * Widget to choose the parameters for images layout in a large image
 */
public class ImageLayoutWidget extends QWidget {
    /**
     * Receives the rendered preview even when it was never added to the layout.
     */
    private QLabel lblShowLayout;

    private QSpinBox spinWidth;
    private QSpinBox spinHeight;
    private QSpinBox spinColumns;
    
    private QLabel lblNbColumns;
    
    /**
     * When isPreview is false, the preview label is left out of the layout, so no preview is
     * displayed.
     */
    public ImageLayoutWidget(boolean isPreview) {
        String labelWidth = com.lanvevex.commons.T.tr("ThumbnailWidth");
        String labelHeight = com.lanvevex.commons.T.tr("ThumbnailHeight");
        String labelColumns = com.lanvevex.commons.T.tr("NumberColumns");
        
        QLabel lblWidth = new QLabel(labelWidth);
        QLabel lblHeight = new QLabel(labelHeight);
        lblNbColumns = new QLabel(labelColumns);
        
        lblShowLayout = new QLabel();
        lblShowLayout.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
        lblShowLayout.setMinimumHeight(160);
        lblShowLayout.setMinimumWidth(160);
        
        spinWidth = new QSpinBox();
        spinHeight = new QSpinBox();
        spinColumns = new QSpinBox();
        
        QVBoxLayout layout = new QVBoxLayout();
        QGridLayout leftLayout = new QGridLayout();
        leftLayout.addWidget(lblWidth, 0, 0);
        leftLayout.addWidget(spinWidth, 0, 1);
        leftLayout.addWidget(lblHeight, 1, 0);
        leftLayout.addWidget(spinHeight, 1, 1);
        leftLayout.addWidget(lblNbColumns, 2, 0);
        leftLayout.addWidget(spinColumns, 2, 1);
        
        layout.addLayout(leftLayout);
        if (isPreview) layout.addWidget(lblShowLayout);
        layout.addStretch();
        
        setLayout(layout);
        
        // Width and height are kept between 50 and 500, and columns between 1 and 4.
        spinWidth.setMinimum(50);
        spinHeight.setMinimum(50);
        spinColumns.setMinimum(1);
        
        spinWidth.setMaximum(500);
        spinHeight.setMaximum(500);
        spinColumns.setMaximum(4);
        
        spinWidth.setValue(320);
        spinHeight.setValue(240);
        spinColumns.setValue(4);

        // Width and height changes are not connected, so the preview only refreshes when the
        // column count changes.
        spinColumns.valueChanged.connect(this, "layoutChanged()");

        // The default values were set before the connection existed, so no signal fired; this call
        // draws the initial preview for 320 by 240 with 4 columns.
        layoutChanged();
    }

    public void layoutChanged(){
        QImage image = getLayoutParameters().createPreviewLayout();
        lblShowLayout.setPixmap( QPixmap.fromImage(image) );
    }
    
    /**
     * Hiding the column controls also flips isOneImage in getLayoutParameters.
     */
    public void showColumns(boolean show) {
        lblNbColumns.setVisible(show);
        spinColumns.setVisible(show);
    }

    /**
     * @return the image layout parameters currently selected
     */
    public ImageLayoutParameters getLayoutParameters() {
        ImageLayoutParameters res = new ImageLayoutParameters();
        // isOneImage is true while the column spin box is not hidden.
        res.isOneImage = !spinColumns.isHidden();
        res.nbColumns = spinColumns.value();
        res.width = spinWidth.value();
        res.height = spinHeight.value();
        return res;
    }
}
