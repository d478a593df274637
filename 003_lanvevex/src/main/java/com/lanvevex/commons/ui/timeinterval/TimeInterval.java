/*
 * A Qt widget for picking a sub-range [begin, end] of an integer range [min, max]. It draws a grey
 * bar with a tick scale labelled as durations, plus two bracket handles joined by a line.
 * paintEvent lays out the track and stores it in cr, which the mouse handlers use to convert
 * between pixels and values. Hovering sets the selected flags, and a left press turns them into
 * dragged flags. Each move during a drag updates begin and end, clamps them with setLimits and
 * emits valueChanged; release or leaving the widget ends the drag.
 */
package com.lanvevex.commons.ui.timeinterval;

import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QWidget;

public class TimeInterval extends QWidget {

    private static final QColor selectedColor = QColor.red;
    private static final QColor backgroundColor = QColor.lightGray;
    private static final QColor foregroundColor = QColor.darkGray;
    /**
     * Emitted on every mouse move during a drag, whether or not begin or end actually changed.
     */
    public QSignalEmitter.Signal0 valueChanged = new QSignalEmitter.Signal0();
    private int min = 0;
    private int max;
    private int begin;
    private int end;
    /**
     * Value distance between scale labels; paintEvent may widen or narrow it to fit the label
     * text.
     */
    private int stepping = 25;
    /**
     * Track rectangle from the last paint; it stays null until the first paintEvent, and mouse
     * moves are ignored until then.
     */
    private QRect cr;
    /**
     * The selected flags track hover and turn a part red; the dragged flags are set only by a left
     * press on a selected part and cleared on release or leave.
     */
    private boolean isBeginSelected;
    private boolean isEndSelected;
    private boolean isBeginDragged;
    private boolean isEndDragged;
    private boolean isIntervalSelected;
    private boolean isIntervalDragged;
    /**
     * Pixel x at which the last whole unit of interval movement was applied.
     */
    private int originIntervalDragX;

    public TimeInterval() {
        max = 100;
        begin = min;
        end = max;
        setMouseTracking(true);
        setMinimumHeight(40);
        setToolTip("Select a time interval");
    }

    /**
     * @inheritDoc 
     * 
     */
    @Override
    public void mouseMoveEvent(final QMouseEvent evt) {
        if (cr == null) {
            return;
        }
        if (isBeginDragged || isEndDragged || isIntervalDragged) {
        } else {
            // Values map to pixels as (width + x) * value / max; e.g. a 452-pixel track at x 0
            // with begin 25 and max 100 puts the begin handle at 113.
            int beginPos = (cr.width() + cr.x()) * begin / max;
            int endPos = (cr.width() + cr.x()) * end / max;
            // Both handle flags can be set at once when the handles are within 5 pixels of each
            // other, and a press then drags both.
            boolean beginColor = Math.abs(evt.x() - beginPos) < 5;
            if (beginColor) {
                isBeginSelected = true;
            } else {
                isBeginSelected = false;
            }
            boolean endColor = Math.abs(evt.x() - endPos) < 5;
            if (endColor) {
                isEndSelected = true;
            } else {
                isEndSelected = false;
            }
            // The middle segment is hit only strictly between the handles, more than 5 pixels from
            // each, and within rows 10 to 18 of the grey bar drawn from y 8.
            boolean intervalColor = (Math.abs(evt.x() - endPos) > 5
                    && Math.abs(evt.x() - beginPos) > 5 && evt.x() > beginPos && evt.x() < endPos && evt.y() > 9 && evt.y() < 19);
            if (intervalColor) {
                isIntervalSelected = true;
            } else {
                isIntervalSelected = false;
            }
            update();
            super.mouseMoveEvent(evt);
            return;
        }
        if (isBeginDragged) {
            // Inverse of the pixel mapping with a 12-pixel offset; setLimits then clamps the
            // result.
            begin = (evt.x() - 12) * max / (cr.width() + cr.x());
            setLimits();
            valueChanged.emit();
        }
        if (isEndDragged) {
            end = (evt.x() - 12) * max / (cr.width() + cr.x());
            setLimits();
            valueChanged.emit();
        }
        if (isIntervalDragged) {
            if (begin >= min && end <= max) {
                int offsetX = evt.x() - originIntervalDragX;
                // Integer division truncates toward zero, so moves worth less than one unit leave
                // originIntervalDragX unchanged and add up until they reach a whole unit.
                int offsetT = offsetX * (max - min) / (cr.width() + cr.x());

                // A move toward an edge the interval already touches is dropped, so the interval
                // keeps its width instead of being squeezed by setLimits.
                if ((offsetT > 0 && end == max) || (offsetT < 0 && begin == min)) {
                } else {
                    begin += offsetT;
                    end += offsetT;
                }
                if (offsetT != 0)
                    originIntervalDragX = evt.x();
            }
            setLimits();
            valueChanged.emit();
        }
        update();
        super.mouseMoveEvent(evt);
    }

    /**
     * Clamps begin to [min, max-1] and end to [min+1, max], then keeps end at least 4 above begin,
     * pulling begin down if end reaches max. E.g. min 0, max 100, begin 98, end 99: end becomes
     * 100 and begin 96.
     */
    private void setLimits() {
        if (begin <= min) {
            begin = min;
        }
        if (begin >= max - 1) {
            begin = max - 1;
        }
        if (end <= min + 1) {
            end = min + 1;
        }
        if (end > max) {
            end = max;
        }
        if (begin > end - 4) {
            end = Math.min(begin + 4, max);
            begin = Math.max(min, end - 4);
        }
    }

    /**
     * @inheritDoc 
     */
    @Override
    public void mousePressEvent(final QMouseEvent evt) {
        // Only the left button starts a drag; any other button clears all three dragged flags.
        if (isBeginSelected && (evt.button().value() == Qt.MouseButton.LeftButton.value())) {
            isBeginDragged = true;
        } else {
            isBeginDragged = false;
        }
        if (isEndSelected && (evt.button().value() == Qt.MouseButton.LeftButton.value())) {
            isEndDragged = true;
        } else {
            isEndDragged = false;
        }
        if (isIntervalSelected && (evt.button().value() == Qt.MouseButton.LeftButton.value())) {
            isIntervalDragged = true;
            originIntervalDragX = evt.x();
        } else {
            isIntervalDragged = false;
        }
        update();
        super.mousePressEvent(evt);
    }

    /**
     * @inheritDoc 
     */
    @Override
    public void mouseReleaseEvent(final QMouseEvent evt) {
        // Hover flags survive the release and are recomputed on the next move.
        isBeginDragged = false;
        isEndDragged = false;
        isIntervalDragged = false;
        update();
        super.mouseReleaseEvent(evt);
    }

    /**
     * @inheritDoc 
     */
    @Override
    public void leaveEvent(final QEvent evt) {
        // Leaving the widget ends any drag and clears every highlight.
        isBeginDragged = false;
        isEndDragged = false;
        isIntervalDragged = false;
        isBeginSelected = false;
        isEndSelected = false;
        isIntervalSelected = false;
        update();
    }

    /**
     * @inheritDoc 
     */
    @Override
    public void paintEvent(final QPaintEvent evt) {
        QPainter p = new QPainter(this);
        p.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform, true);
        p.setRenderHint(QPainter.RenderHint.TextAntialiasing, true);
        p.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing, true);
        p.setRenderHint(QPainter.RenderHint.Antialiasing, true);
        QRect cr = contentsRect();
        // The track is 48 pixels narrower than the contents rect, and this same rectangle is what
        // the mouse handlers map against.
        cr.setWidth(cr.width() - 48);
        this.cr = cr;
        p.fillRect(cr.x(), 8, cr.width() + 1, 12, new QBrush(backgroundColor));
        p.setPen(QColor.black);
        int x;
        // Pixels covered by one stepping of value, at least 1.
        int scaleSpacing = Math.max(1, (cr.width() + cr.x()) * stepping / max);
        final int baseSpacing = scaleSpacing;

        // The width of the zero-duration label serves as the width estimate for every label.
        String scaleText = Util.convertDurationInSecondsToString(0L);
        int txtwidth = new QFontMetrics(p.font()).width(scaleText);

        // Doubles the spacing up to three times until a label plus a 10-pixel gap fits, then
        // halves it once if twice that still fits. E.g. base 113 with label width 120 needs 130,
        // so spacing becomes 226 and labels advance by 50 when stepping is 25.
        if (scaleSpacing < txtwidth + 10) {
            scaleSpacing *= 2;
            if (scaleSpacing < txtwidth + 10) {
                scaleSpacing *= 2;
                if (scaleSpacing < txtwidth + 10) {
                    scaleSpacing *= 2;
                }
            }
        }
        if (2 * (txtwidth + 10) < scaleSpacing) {
            scaleSpacing /= 2;
        }
        int channelsOrTime = min;
        // Ticks run from the track's left edge to width + x inclusive; each label value advances
        // by stepping scaled by the same factor as the spacing.
        for (x = cr.x(); x <= cr.width() + cr.x(); x += scaleSpacing) {
            drawScale(p, channelsOrTime, x);
            channelsOrTime += stepping * scaleSpacing / baseSpacing;
        }
        drawInterval(p, cr);
        p.end();
    }

    private void drawInterval(QPainter p, QRect cr) {
        int beginPos = (cr.width() + cr.x()) * begin / max;
        int endPos = (cr.width() + cr.x()) * end / max;
        p.save();
        QPen pen = new QPen();
        pen.setWidth(3);
        if (isBeginSelected) {
            pen.setColor(selectedColor);
        } else {
            pen.setColor(foregroundColor);
        }
        p.setPen(pen);
        p.setRenderHint(QPainter.RenderHint.Antialiasing, false);
        // Each handle is a vertical line from y 0 to 26 with 4-pixel serifs at both ends pointing
        // into the interval.
        p.drawLine(beginPos, 26, beginPos, 0);
        p.drawLine(beginPos, 0, beginPos + 4, 0);
        p.drawLine(beginPos, 26, beginPos + 4, 26);
        if (isEndSelected) {
            pen.setColor(selectedColor);
        } else {
            pen.setColor(foregroundColor);
        }
        p.setPen(pen);
        p.drawLine(endPos, 26, endPos, 0);
        p.drawLine(endPos, 0, endPos - 4, 0);
        p.drawLine(endPos, 26, endPos - 4, 26);
        if (isIntervalSelected) {
            pen.setColor(selectedColor);
        } else {
            pen.setColor(foregroundColor);
        }
        pen.setWidth(1);
        p.setPen(pen);
        // The connecting line sits at y 14, mid-height of the grey bar, inset 3 pixels from each
        // handle.
        p.drawLine(beginPos + 3, 14, endPos - 3, 14);
        p.setRenderHint(QPainter.RenderHint.Antialiasing, true);
        p.restore();
    }

    private void drawScale(QPainter p, int t, int x) {
        // The tick hangs just below the bar, and its label baseline is at y 36.
        p.drawLine(x, 20, x, 24);
        String s = Util.convertDurationInSecondsToString(t);
        p.drawText(x, 36, s);
    }

    /**
     * Takes effect on the next paint; no repaint is requested here.
     */
    public void setStepping(int stepping) {
        this.stepping = stepping;
    }

    /**
     * Stored as given, without setLimits or valueChanged, then repainted.
     */
    public void setEnd(int end) {
        this.end = end;
        update();
    }

    public void setBeginning(int beginning) {
        this.begin = beginning;
        update();
    }

    /**
     * max is the divisor in every pixel mapping and must not be 0; no repaint is requested.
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
     * Selects the whole duration, with labels every fifth of it. Max and stepping are floored at
     * 1, so a zero duration gives max 1, end 0 and stepping 1.
     */
    public void init(MultiScaleGrouping grouping) {
        this.setMinimum(0);
        this.setMaximum(Math.max(1, grouping.duration()));
        this.setBeginning(0);
        this.setEnd(grouping.duration());
        this.setStepping(Math.max(1, grouping.duration() / 5));
    }
}
