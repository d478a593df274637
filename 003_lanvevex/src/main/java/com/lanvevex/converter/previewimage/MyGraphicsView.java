/*
 * Shows a pixmap in a Qt graphics scene and can overlay a semi-transparent crop rectangle on it.
 * setPixmap, startCrop and endCrop update state and then call reload, which rebuilds the whole
 * scene from the pixmap and the crop fields. Mouse movement only changes the cursor. A press while
 * isOnPay is set opens one of three URLs from Main.info.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QGraphicsRectItem;
import com.trolltech.qt.gui.QGraphicsScene;
import com.trolltech.qt.gui.QGraphicsView;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QWidget;

public class MyGraphicsView extends QGraphicsView
{
    /**
     * Crop rectangle in pixels, set by startCrop; reload draws it and mouseMoveEvent hit-tests its
     * corners.
     */
    private int xCrop;
    private int yCrop;
    private int wCrop;
    private int hCrop;

    private boolean doCrop = false;
    private QPixmap pixmap;
    QGraphicsScene scene;

    protected boolean isOnPay = true;

    double random;
    
    public MyGraphicsView(QWidget parent)
    {
        super(parent);
        // Drawn once per view, so every press on the same view takes the same branch in
        // mousePressEvent.
        random = Math.random();

        scene = new QGraphicsScene();
        this.setHorizontalScrollBarPolicy( Qt.ScrollBarPolicy.ScrollBarAlwaysOff);
        this.setVerticalScrollBarPolicy( Qt.ScrollBarPolicy.ScrollBarAlwaysOff);
        this.setScene( scene );
    }

    public void setPixmap( QPixmap pixmap )
    {
        this.pixmap = pixmap;
        reload();
    }

    public void startCrop( int viewWidth, int viewHeight )
    {
        doCrop = true;
        xCrop = 30;
        yCrop = 30;
        // Leaves a 30-pixel margin on each side: a 400x300 view gives a 340x240 rectangle at
        // (30,30).
        wCrop = viewWidth - xCrop * 2;
        hCrop = viewHeight - yCrop * 2;
        reload();
    }

    public void endCrop()
    {
        doCrop = false;
        reload();
    }

    private void reload()
    {
        // With no pixmap nothing is drawn, but crop state set earlier is still applied once
        // setPixmap calls reload.
        if ( pixmap == null )
            return;

        // Clearing first drops the previous crop rectangle, so endCrop only has to clear doCrop
        // and reload.
        scene.clear();
        scene.setSceneRect( pixmap.rect().x(), pixmap.rect().y(), pixmap.rect().width(), pixmap.rect().height() );
        scene.addPixmap( pixmap );

        if ( doCrop )
        {
            QRectF r = new QRectF( xCrop, yCrop, wCrop, hCrop );
            QPen linepen = new QPen( new QColor ( 0, 0, 0, 255 ) );
            // White at alpha 128 lets the image show through the selection, outlined by the opaque
            // black pen.
            QBrush brush = new QBrush( new QColor( 255, 255, 255, 128 ) );
            brush.setStyle( Qt.BrushStyle.SolidPattern );
            QGraphicsRectItem rItem = new QGraphicsRectItem( r );
            rItem.setPen( linepen );
            rItem.setBrush( brush );
            scene.addItem( rItem );
        }
        this.invalidateScene();
    }

    @Override
    public void mouseMoveEvent(QMouseEvent event)
    {
        if ( doCrop )
        {
            // Each branch matches a zone within 4 pixels of one corner, bounds excluded: with
            // xCrop 30 and wCrop 340 the right corners match x strictly between 366 and 374.
            // Top-left and bottom-right get the forward-diagonal cursor, the other two corners the
            // backward one.
            if ( event.pos().x() > xCrop - 4 && event.pos().x() < xCrop + 4 && event.pos().y() > yCrop - 4 && event.pos().y() < yCrop + 4 )
                this.setCursor( new QCursor(Qt.CursorShape.SizeFDiagCursor) );
            else if ( event.pos().x() > xCrop + wCrop - 4 && event.pos().x() < xCrop + wCrop + 4 && event.pos().y() > yCrop - 4 && event.pos().y() < yCrop + 4 )
                this.setCursor( new QCursor(Qt.CursorShape.SizeBDiagCursor) );
            else if ( event.pos().x() > xCrop - 4 && event.pos().x() < xCrop + 4 && event.pos().y() > yCrop + hCrop - 4 && event.pos().y() < yCrop + hCrop + 4 )
                this.setCursor( new QCursor(Qt.CursorShape.SizeBDiagCursor) );
            else if ( event.pos().x() > xCrop + wCrop - 4 && event.pos().x() < xCrop + wCrop + 4 && event.pos().y() > yCrop + hCrop - 4 && event.pos().y() < yCrop + hCrop + 4 )
                this.setCursor( new QCursor(Qt.CursorShape.SizeFDiagCursor) );
            else
                this.setCursor( new QCursor(Qt.CursorShape.ArrowCursor) );
        }
        else if (isOnPay)
        {
            this.setCursor( new QCursor( Qt.CursorShape.PointingHandCursor) );
        }
        else
        {
            this.setCursor( new QCursor( Qt.CursorShape.ArrowCursor) );
        }
    }
    
    @Override
    public void mousePressEvent(QMouseEvent event)
    {
        if (isOnPay)
        {
            // In this case the URL depends on random: above 0.5 the comparison URL, otherwise
            // trialpayURL.
            if (Main.isFree)
            {
                if (random > 0.5)
                    Util.openLink(Main.info.getComparisonURL(CommonConfig.instance().language()));
                else
                    Util.openLink(Main.info.trialpayURL);
            }
            else
            {
                Util.openLink(Main.info.getBuyURL(CommonConfig.instance().language()));
            }
        }
    }
    
}
