/*
 * A panel lets the user pick page orientation, resolution, page size, images per page and gap for
 * a paged export, and can draw a preview of the resulting grid. Any change to a control runs
 * layoutChanged, which rebuilds a PageLayoutParameters from the current selections, renders its
 * preview into a label and then emits the public layoutChanged signal for listeners such as the
 * export dialog. setLayoutParameters does the reverse mapping by matching item texts, which in
 * turn fires the same refresh for each control whose index changes.
 */
package com.lanvevex.commons.ui.export;

import com.lanvevex.commons.api.ExportAPI;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

/** 
 * Widget to choose the parameters for the layout of images in a page
 */
public class PageLayoutWidget extends QWidget {
    /**
     * Emitted after the preview is refreshed; it shares its name with the method, and the
     * string-based connects below target the method.
     */
    public QSignalEmitter.Signal0 layoutChanged = new QSignalEmitter.Signal0();
    // Configuration widgets
    private QComboBox cmbOrientation;
    private QComboBox cmbNbImagePerPage;
    private QComboBox cmbPageSize;
    private QSlider sldGap;
    private QLabel lblShowLayout;
    private QComboBox cmbResolution;
    
    public PageLayoutWidget(boolean isPreview, boolean isSandis) {
        String labelPortrait = com.lanvevex.commons.T.tr("Portrait");
        String labelLandscape = com.lanvevex.commons.T.tr("Landscape");
        String labelOrientation = com.lanvevex.commons.T.tr("PageOrientation");
        String labelResolution = com.lanvevex.commons.T.tr("Resolution");
        String labelPageSize = com.lanvevex.commons.T.tr("PageSize");
        String labelImagePerPage = com.lanvevex.commons.T.tr("NumberImagesPerPage");
        String labelGap = com.lanvevex.commons.T.tr("Gap");
        
        // Index 0 must stay Portrait, because getLayoutParameters and setLayoutParameters treat
        // index 0 as portrait and any other index as landscape.
        cmbOrientation = new QComboBox();
        cmbOrientation.addItem(labelPortrait);
        cmbOrientation.addItem(labelLandscape);

        cmbResolution = new QComboBox();
        cmbResolution.addItem("72");       
        cmbResolution.addItem("150");
        cmbResolution.addItem("300");
        cmbResolution.addItem("600");
        
        cmbNbImagePerPage = new QComboBox();
        cmbNbImagePerPage.addItem("1");
        cmbNbImagePerPage.addItem("2");
        cmbNbImagePerPage.addItem("4");
        cmbNbImagePerPage.addItem("6");
        cmbNbImagePerPage.addItem("9");
        cmbNbImagePerPage.addItem("12");
        cmbNbImagePerPage.addItem("16");
        cmbNbImagePerPage.addItem("20");
        cmbNbImagePerPage.addItem("25");
        cmbNbImagePerPage.addItem("30");
        cmbNbImagePerPage.addItem("36");
        cmbNbImagePerPage.addItem("42");
        cmbNbImagePerPage.addItem("49");
        cmbNbImagePerPage.addItem("56");
        cmbNbImagePerPage.addItem("64");
        // Index 2 selects "4" images per page as the default.
        cmbNbImagePerPage.setCurrentIndex(2);
        
        cmbPageSize = new QComboBox();
        // The item list comes from ExportAPI, with the alternative list used when isSandis is
        // true.
        for(String size : (List<String>) (isSandis? ExportAPI.getSandisPageSizes():ExportAPI.getPageSizes())){
            cmbPageSize.addItem(size);
        }
        
        // The slider's 0 to 100 range is divided by 1000 in getLayoutParameters, so the default 3
        // gives a gap of 0.003 and the maximum gives 0.1.
        sldGap = new QSlider();
        sldGap.setMinimum(0);
        sldGap.setMaximum(100);
        sldGap.setValue(3);
        sldGap.setOrientation(Qt.Orientation.Horizontal);
        
        lblShowLayout = new QLabel();
        lblShowLayout.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
        lblShowLayout.setMinimumHeight(160);
        lblShowLayout.setMinimumWidth(160);
        
        QLabel lblOrientation = new QLabel(labelOrientation);
        QLabel lblResolution = new QLabel(labelResolution);
        QLabel lblPageSizeLab = new QLabel(labelPageSize);
        QLabel lblNbImagesPPLab = new QLabel(labelImagePerPage);
        QLabel lblGapLabel = new QLabel(labelGap);
        
        QVBoxLayout layout = new QVBoxLayout();
        QGridLayout leftLayout = new QGridLayout();
        leftLayout.addWidget(lblOrientation, 0, 0);
        leftLayout.addWidget(cmbOrientation, 0, 1);
        leftLayout.addWidget(lblResolution, 1, 0);
        leftLayout.addWidget(cmbResolution, 1, 1);
        leftLayout.addWidget(lblPageSizeLab, 2, 0);
        leftLayout.addWidget(cmbPageSize, 2, 1);
        leftLayout.addWidget(lblNbImagesPPLab, 3, 0);
        leftLayout.addWidget(cmbNbImagePerPage, 3, 1);
        leftLayout.addWidget(lblGapLabel, 4, 0);
        leftLayout.addWidget(sldGap, 4, 1);
        layout.addLayout(leftLayout);
        // The preview label is always created and updated in layoutChanged, but it is added to the
        // layout only when previews are wanted.
        if (isPreview) layout.addWidget(lblShowLayout);
        layout.addStretch();
        setLayout(layout);
        
        // Connected last so that no refresh runs while the controls are still being filled.
        cmbResolution.currentIndexChanged.connect(this, "layoutChanged()");
        cmbPageSize.currentIndexChanged.connect(this, "layoutChanged()");
        sldGap.valueChanged.connect(this, "layoutChanged()");
        cmbOrientation.currentIndexChanged.connect(this, "layoutChanged()");
        cmbNbImagePerPage.currentIndexChanged.connect(this, "layoutChanged()");
    }
    
    /**
     * Builds fresh parameters from the controls, renders their preview image into the label, and
     * only then notifies listeners.
     */
    public void layoutChanged(){
        QImage image = getLayoutParameters().createPreviewLayout();
        lblShowLayout.setPixmap( QPixmap.fromImage(image) );
        layoutChanged.emit();
    }

    /**
     * @return the page layout parameters currently selected
     */
    public PageLayoutParameters getLayoutParameters(){
        PageLayoutParameters res = new PageLayoutParameters();
        // Item texts are parsed with Integer.valueOf, which works because every images-per-page
        // and resolution item is a plain number.
        res.isPortrait = (cmbOrientation.currentIndex() == 0);
        res.nbImagesPerPage = Integer.valueOf(cmbNbImagePerPage.currentText());
        res.pageSize = cmbPageSize.currentText();
        res.resolution = Integer.valueOf(cmbResolution.currentText());
        // The float division turns slider steps into a fraction, e.g. 25 gives 0.025.
        res.spacebetweencolumns = sldGap.value()/1000f;
        return res;
    }

    /**
     * Each index change made here fires layoutChanged, so the preview may be redrawn several times
     * during one call.
     */
    public void setLayoutParameters(PageLayoutParameters result) {
        if (result.isPortrait)
            cmbOrientation.setCurrentIndex(0);
        else
            cmbOrientation.setCurrentIndex(1);
        // An images-per-page value or page size with no matching item leaves that combo's current
        // selection unchanged.
        for (int i=0; i<cmbNbImagePerPage.count(); i++){
            String itemText = cmbNbImagePerPage.itemText(i);
            if (itemText.equals(""+result.nbImagesPerPage)){
                cmbNbImagePerPage.setCurrentIndex(i);
                break;
            }
        }
        for (int i=0; i<cmbPageSize.count(); i++){
            String itemText = cmbPageSize.itemText(i);
            if (itemText.equals(result.pageSize)){
                cmbPageSize.setCurrentIndex(i);
                break;
            }
        }
        // Select the matching resolution, defaulting to the first one
        int resolutionIndex = 0;
        for (int i=0; i<cmbResolution.count(); i++){
            if (cmbResolution.itemText(i).equals(""+result.resolution)){
                resolutionIndex = i;
                break;
            }
        }
        cmbResolution.setCurrentIndex(resolutionIndex);
        // The gap is converted back by multiplying by 1000 and truncating, e.g. 0.025 gives 25.
        // QSlider clamps the result to 0 to 100.
        sldGap.setValue( (int)(result.spacebetweencolumns*1000f) );
    }
}
