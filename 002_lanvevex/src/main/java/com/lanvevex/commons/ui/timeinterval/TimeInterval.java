/*
 * A Qt widget that draws a time scale with a draggable begin marker, end marker and connecting
 * bar, so the user can pick a sub-range of min..max. Plain mouse movement highlights whichever
 * part is under the pointer. A left press on a highlighted part starts a drag, and later moves
 * rewrite begin or end, clamp them through setLimits and emit valueChanged. paintEvent stores its
 * drawing rectangle in cr, which the mouse code needs to map pixels to values, so moves are
 * ignored until the first paint. Release or leaving the widget ends the drag.
 */
package com.lanvevex.commons.ui.timeinterval;

import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QWidget;

public class TimeInterval extends QWidget {
    /**
     * Emitted only by drag-driven changes in mouseMoveEvent; the public setters change begin and
     * end without emitting it.
     */
    public QSignalEmitter.Signal0 valueChanged = new QSignalEmitter.Signal0();


    /**
     * Value units between scale labels; paintEvent may double or halve it so labels fit.
     */
    private int stepping = 25;
    private int end;
    private int begin;
    private int max;
    private int min = 0;

    /**
     * Reduced drawing rectangle saved by paintEvent; null until the widget has been painted once.
     */
    private QRect cr;
    private boolean isBeginSelected;
    private boolean isEndSelected;
    private boolean isBeginDragged;
    private boolean isEndDragged;
    private static final QColor selectedColor = QColor.red;
    private static final QColor backgroundColor = QColor.lightGray;
    private static final QColor foregroundColor = QColor.darkGray;
    private boolean isIntervalSelected;
    private boolean isIntervalDragged;
    /**
     * Pointer x at which the last interval shift was applied; shifts are measured from here.
     */
    private int originIntervalDragX;

    public TimeInterval() {
        super();
        this.max = 100;
        begin = min;
        end = max;
        setMouseTracking(true);
        setMinimumHeight(40);
        setToolTip("Select a time interval");
    }

    @Override
    public void mouseMoveEvent(QMouseEvent qMouseEvent) {

        if (cr == null)
            return;
        if (!(isBeginDragged || isEndDragged || isIntervalDragged)) {
            // Value-to-pixel mapping shared with drawInterval: (width + x) * value / max, e.g.
            // width 452, x 0, max 200, begin 50 gives 113.
            int begX = ((cr.width() + cr.x()) * begin) / max;
            int endX = ((cr.width() + cr.x()) * end) / max;
            if (Math.abs(qMouseEvent.x() - begX) < 5) {
                isBeginSelected = true;
            }
            else
                isBeginSelected = false;
            if (Math.abs(qMouseEvent.x() - endX) < 5) {
                isEndSelected = true;
            }
            else
                isEndSelected = false;
            // The bar counts as hit only strictly between the markers, more than 5 pixels from
            // each, and with y between 9 and 19, inside the grey band.
            if (Math.abs(qMouseEvent.x() - endX) > 5 &&  Math.abs(qMouseEvent.x() - begX) > 5 && qMouseEvent.x() > begX
                    && qMouseEvent.x() < endX && qMouseEvent.y() > 9 && qMouseEvent.y() < 19 )
                isIntervalSelected = true;
            else
                isIntervalSelected = false;
            update();
            super.mouseMoveEvent(qMouseEvent);
            return;
        }



        if (isBeginDragged) {
            // Inverse of the paint mapping with a 12 pixel offset, e.g. x 125, width 452, max 200
            // gives (113 * 200) / 452 = 50.
            begin = ((qMouseEvent.x() - 12) * (max)) / (cr.width() + cr.x());
            setLimits();            
            valueChanged.emit();
        }
        if (isEndDragged) {
            end = ((qMouseEvent.x() - 12) * (max)) / (cr.width() + cr.x());
            setLimits();
            valueChanged.emit();
        }
        if(isIntervalDragged)
        {   if(begin>=min && end<=max)  {
                // Integer division truncates small movements to 0. The origin only advances when d
                // is nonzero, so sub-step movement accumulates instead of being lost.
                int d = ((qMouseEvent.x()-originIntervalDragX)*(max-min))/(cr.width()+cr.x());
                // The shift is skipped when pushing against an edge. This keeps the interval's
                // length instead of letting setLimits squeeze it.
                if (!((d>0 && end==max) || (d<0 && begin==min)) ) {begin+=d;end+=d;}
                if (d != 0)
                    originIntervalDragX=qMouseEvent.x();
            }

            setLimits();


            valueChanged.emit();
        }
        update();


        super.mouseMoveEvent(qMouseEvent);
    }

    /**
     * Clamps begin to min..max-1 and end to min+1..max, then enforces a gap of at least 4: with
     * min 0 and max 200, begin 198 and end 199 become 196 and 200.
     */
    private void setLimits() {
        if (begin <= min)
            begin = min;
        if (begin >= max - 1)
            begin = max - 1;
        if (end <= min + 1)
            end = min + 1;
        if (end > max)
            end = max;
        if (begin > end - 4) {
            end = Math.min(begin + 4, max);
            begin = Math.max(end - 4, min);
        }
    }


    @Override
    public void mousePressEvent(QMouseEvent qMouseEvent) {

        // A press with another button, or away from every highlighted part, clears the
        // corresponding drag flag.
        if(isBeginSelected && qMouseEvent.button().value()==Qt.MouseButton.LeftButton.value())
            isBeginDragged=true;
        else
            isBeginDragged=false;
        if(isEndSelected && qMouseEvent.button().value()==Qt.MouseButton.LeftButton.value())
            isEndDragged=true;
        else
            isEndDragged=false;
        if(isIntervalSelected && qMouseEvent.button().value()==Qt.MouseButton.LeftButton.value()){
            isIntervalDragged=true;
            originIntervalDragX=qMouseEvent.x();
        }
        else
        {
            isIntervalDragged=false;

        }
        update();
        super.mousePressEvent(qMouseEvent);
    }

    @Override
    public void mouseReleaseEvent(QMouseEvent qMouseEvent) {
        isBeginDragged = false;
        isEndDragged = false;
        isIntervalDragged=false;
        update();
        super.mouseReleaseEvent(qMouseEvent);
    }

    @Override
    public void leaveEvent(QEvent event) {
        isBeginDragged = false;
        isEndDragged = false;
        isIntervalDragged = false;
        isBeginSelected = false;
        isEndSelected = false;
        isIntervalSelected = false;
        update();
    }

    @Override
    public void paintEvent(QPaintEvent qPaintEvent) {

        QPainter painter = new QPainter(this);
        painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform, true);
        painter.setRenderHint(QPainter.RenderHint.TextAntialiasing, true);
        painter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing, true);
        painter.setRenderHint(QPainter.RenderHint.Antialiasing, true);
        QRect rect = contentsRect();
        // 48 pixels are removed from the right, and cr keeps this reduced rectangle so the mouse
        // mapping matches what is drawn.
        rect.setWidth(rect.width() - 48);

        cr = rect;

        painter.fillRect(rect.x(),  8,  rect.width() + 1, 12, new QBrush(backgroundColor));
        painter.setPen(QColor.black);
        // Pixels spanned by stepping value units, e.g. width 452, stepping 25, max 200 gives 56.
        int step = ((rect.width() + rect.x()) * stepping) / max;
        int valueStep = stepping;
        // The width of the formatted zero duration serves as the label width estimate.
        String str = Util.convertDurationInSecondsToString(0L);
        int width = new QFontMetrics(painter.font()).width(str);

        // widen the scale step until the labels no longer overlap
        if (step < width + 10) {
            // Doubling happens at most three times, so very narrow widgets may still overlap
            // labels.
            step = step * 2;
            valueStep = valueStep * 2;
            if (step < width + 10) {
                step = step * 2;
                valueStep = valueStep * 2;
                if (step < width + 10) {
                     step = step * 2;
                     valueStep = valueStep * 2;
                }
            }
        }

        // With a label width of 40 the threshold is 100: a step of 56 stays, while 120 would drop
        // to 60.
        if (2 * (width + 10) < step) {
            step = step / 2;
            valueStep = valueStep / 2;
        }

        // A step of 0 would never advance the loop below.
        if (step < 1)
            step = 1;

        int p = min;
        // Labels start at min and advance by valueStep per tick.
        for (int i = rect.x(); i <= rect.width() + rect.x(); i += step) {
            drawScale(painter, p, i);
            p += valueStep;
        }
        drawInterval(painter, rect);

        painter.end();
    }

    private void drawInterval(QPainter painter, QRect rect) {
        int begX = ((rect.width() + rect.x()) * begin) / max;
        int endX = ((rect.width() + rect.x()) * end) / max;
        painter.save();

        QPen pen = new QPen();
        pen.setWidth(3);


        if (isBeginSelected)
            pen.setColor(selectedColor);
        else
            pen.setColor(foregroundColor);
        painter.setPen(pen);
        // Antialiasing is off for the crisp 3 pixel marker lines and switched back on before
        // restore.
        painter.setRenderHint(QPainter.RenderHint.Antialiasing, false);
        // Each marker is a vertical line from 0 to 26 with 4 pixel ends pointing into the
        // interval.
        painter.drawLine(begX, 26, begX, 0);
        painter.drawLine(begX, 0, begX + 4, 0);
        painter.drawLine(begX, 26, begX + 4, 26);

        if (isEndSelected)
            pen.setColor(selectedColor);
        else
            pen.setColor(foregroundColor);
        painter.setPen(pen);
        painter.drawLine(endX, 26, endX, 0);
        painter.drawLine(endX, 0, endX - 4, 0);
        painter.drawLine(endX, 26, endX - 4, 26);

        if (isIntervalSelected)
            pen.setColor(selectedColor);
        else
            pen.setColor(foregroundColor);
        pen.setWidth(1);
        painter.setPen(pen);
        painter.drawLine(begX + 3, 14, endX - 3, 14);

        painter.setRenderHint(QPainter.RenderHint.Antialiasing, true);
        painter.restore();
    }

    private void drawScale(QPainter painter, int value, int i) {
        painter.drawLine(i, 20, i, 24);

        // The label is drawn below its tick, starting at the tick's x.
        painter.drawText(i, 36, Util.convertDurationInSecondsToString(value));
    }

    /**
     * No repaint or clamping here; the new value shows at the next paint.
     */
    public void setStepping(int stepping) {
        this.stepping = stepping;
    }

    /**
     * Neither setEnd nor setBeginning clamps or emits valueChanged; both only request a repaint.
     */
    public void setEnd(int end) {
        this.end = end;
        update();
    }

    public void setBeginning(int beg) {
        this.begin = beg;
        update();
    }

    /**
     * setMaximum and setMinimum leave begin and end untouched and do not repaint.
     */
    public void setMaximum(int max) {
        this.max = max;
    }

    public void setMinimum(int min) {
        this.min = min;
    }        


    public int begin() {
        return begin;
    }

    public int end() {
        return end;
    }

    public int maximum() {
        return max;
    }

    /**
     * Maximum is at least 1 because max is a divisor in every mapping. Stepping of duration / 5
     * gives about five labelled steps, at least 1. A zero duration gives max 1, end 0 and stepping
     * 1.
     */
    public void init(MultiScaleGrouping gr) {
        setMinimum(0);
        setMaximum(Math.max(1, gr.duration()));
        setBeginning(0);
        setEnd(gr.duration());

        setStepping(Math.max(1, gr.duration() / 5));

    }

    /**
     * Standalone demo showing a 0..200 scale with 50..155 selected.
     */
    public static void main(String args[]) {
        QApplication.initialize(args);
        TimeInterval tint = new TimeInterval();
        tint.setMinimum(0);
        tint.setMaximum(200);
        tint.setBeginning(50);
        tint.setEnd(155);
        tint.setStepping(25);
        tint.show();
        QApplication.exec();
    }
}
