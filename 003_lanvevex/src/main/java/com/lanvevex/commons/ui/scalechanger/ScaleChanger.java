/*
 * Draws a vertical level-of-detail slider with a minus button on top, a plus button at the bottom
 * and a draggable cursor, and keeps an integer scale that the controls move within 0..100.
 * paintEvent rebuilds all hit rectangles from the current size, and the mouse handlers test
 * against those rectangles. Hovering sets highlight flags, pressing steps the scale or starts a
 * drag, and release or leaving the widget ends it. Every change goes through setScale, which emits
 * valueChanged only when the value really differs.
 */
package com.lanvevex.commons.ui.scalechanger;

import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QWidget;

public class ScaleChanger extends QWidget {

	private static final QColor selected1 = QColor
			.fromRgb(120, 120, 120);
	private static final QColor selected2 = QColor
			.fromRgb(160, 160, 160);
	private static final QColor selectedButton1 = QColor
			.fromRgb(140, 140, 140);
	private static final QColor selectedButton2 = QColor
			.fromRgb(180, 180, 180);
	private static final  QColor cursorPenSelected = QColor.darkGray;
	private static final QColor cursorSelected = QColor.white;

	private static final QColor tigeColor = QColor.lightGray;
	private static final QColor cursor = QColor.lightGray;

	/**
	 * halfArc is half a button's height, marginW is trimmed off the content height, and sliderW is
	 * the base unit for the track and cursor sizes.
	 */
	final int halfArc = 16;
	final int marginW = 4;
	final int sliderW = 12;
	public QSignalEmitter.Signal0 valueChanged = new QSignalEmitter.Signal0();
	
	private int scale;
	private boolean isDragged;
	private boolean isSelected;
	/**
	 * These rectangles are rebuilt on every paint and stay null until the first one, so the mouse
	 * handlers skip their hit tests before then.
	 */
	private QRect rectCursor;
	private QRect cr;
	private boolean isOverMinusButton;
	private boolean isOverPlusButton;
	private QRect rectMinus;
	private QRect rectPlus;
	private MultiScaleGrouping grouping;

	public ScaleChanger() {

		super();

		// Minimum height is three halfArc, 48 px.
		setMinimumWidth(2 * 14);
		setMinimumHeight(3 * halfArc);

		// Tracking delivers move events with no button held, which the hover highlights and cursor
		// selection depend on.
		setMouseTracking(true);

		setToolTip("Select a level of detail");

	}

	@Override
	public void mouseMoveEvent(QMouseEvent event) {
		if (rectCursor != null)
			if (rectCursor.intersects(new QRect(event.x(), event.y(), 1, 1)))
				isSelected = true;
			else
				isSelected = false;

		if (cr != null && isDragged) {
			// map the mouse position along the slider track to a 0..100 scale
			int x0 = cr.y() + marginW + 2 * (halfArc / 2);
			int h0 = cr.height() - 2 * halfArc;

			int pos = 100 * (event.y() - x0) / (h0 - (halfArc / 2) * 2);
			if (pos < 0)
				pos = 0;
			if (pos > 100)
				pos = 100;
			setScale(pos);
		}

		if (aroundMinusButton(event.x(), event.y()))
			isOverMinusButton = true;
		else 
			isOverMinusButton = false;
		
		if (aroundPlusButton(event.x(), event.y()))
			isOverPlusButton = true;
		else 
			isOverPlusButton = false;

		update();

		super.mousePressEvent(event);

	}

	/**
	 * Only the lower half of rectPlus counts, matching the lower half-ellipse drawn for the plus
	 * button.
	 */
	private boolean aroundPlusButton(int x, int y) {
		if (rectPlus == null) {
			return false;
		}
		if (x >= rectPlus.x() && x <= rectPlus.x() + rectPlus.width()
				&& y >= rectPlus.y() + rectPlus.height()/2 && y <= rectPlus.y() + rectPlus.height()) {
			return true;
		}
		return false;
	}

	/**
	 * Only the upper half of rectMinus counts, matching the upper half-ellipse drawn for the minus
	 * button.
	 */
	private boolean aroundMinusButton(int x, int y) {
		if (rectMinus == null) {
			return false;
		}
		if (x >= rectMinus.x() && x <= rectMinus.x()+ rectMinus.width()
				&& y >= rectMinus.y() && y <= rectMinus.y() + rectMinus.height()/2) {
			return true;
		}
		return false;
	}

	@Override
	public void mousePressEvent(QMouseEvent event) {
		// Buttons step by 10 and clamp at 0 and 100, so for example scale 95 goes to 100.
		if (aroundPlusButton(event.x(), event.y())) {
			int next = scale + 10;
			if (next > 100)
				next = 100;
			setScale(next);
		}
		if (aroundMinusButton(event.x(), event.y())) {
			int back = scale - 10;
			if (back < 0)
				back = 0;
			setScale(back);
		}
		// A drag starts only if an earlier move event already put the pointer over the cursor and
		// the left button is pressed.
		if (isSelected && event.button().value() == Qt.MouseButton.LeftButton.value()) {
			isDragged = true; 
		} else {
			isDragged = false;
		}

		update();

		super.mousePressEvent(event);
	}

	@Override
	public void mouseReleaseEvent(QMouseEvent event) {
		// Both flags are cleared so the cursor drops its highlight and label.
		isDragged = false;
		isSelected = false;
		update();
		super.mouseReleaseEvent(event);
	}

	@Override
	public void leaveEvent(QEvent event) {
		isDragged = false;
		isSelected = false;
		update();
		super.leaveEvent(event);
	}

	@Override
	public void paintEvent(QPaintEvent event) {

		QPainter painter = new QPainter(this);

		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform, true);
		painter.setRenderHint(QPainter.RenderHint.TextAntialiasing, true);
		painter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing, true);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing, true);

		// cr loses marginW at the bottom, and the button rectangles are inset by sliderW / 6 = 2
		// px on each side.
		cr = contentsRect();
		cr.setHeight(cr.height() - marginW);

		rectMinus = new QRect();
		rectMinus.setX(cr.x() + sliderW / 6);
		rectMinus.setY(cr.y() + sliderW / 6);
		rectMinus.setWidth(cr.width() - sliderW / 6 - sliderW / 6);
		rectMinus.setHeight(2 * halfArc);

		rectPlus = new QRect();
		rectPlus.setX(cr.x() + sliderW / 6);
		rectPlus.setY(cr.height() - 2 * halfArc + sliderW / 6);
		rectPlus.setWidth(cr.width() - sliderW / 6 - sliderW / 6);
		rectPlus.setHeight(2 * halfArc);

		int divider = 2;
		// The 4 px wide track is centred horizontally and runs between the two buttons.
		int x1 = (cr.x() + cr.width() - sliderW / 6 - sliderW / 6) / divider
				- sliderW / 6 / divider;
		int y1 = cr.y() + sliderW / 6 + halfArc;
		int w1 = sliderW / 3;
		int h1 = cr.height() - 2 * halfArc;

		drawTige(painter, x1, y1, w1, h1);

		// The cursor travels h1 - 12; with h1 164 and y1 18, scale 50 puts its top at 18 + 50 *
		// 152 / 100 = 94.
		int halfCursor = h1 - 12;
		drawCursor(painter, x1, y1 + scale * halfCursor / 100);

		drawScaleButtons(painter, rectMinus, rectPlus);

		painter.end();

	}

	private void drawTige(QPainter painter, int x, int y, int w, int h) {
		painter.fillRect(new QRect(x, y, w, h), new QBrush(tigeColor));
	}

	/**
	 * The cursor is 26 px wide and 16 px tall, shifted 10 px left of the track; when hovered or
	 * dragged it turns white and shows a label box below it.
	 */
	private void drawCursor(QPainter painter, int x, int y) {
		painter.setRenderHint(QPainter.RenderHint.Antialiasing, false);
		rectCursor = new QRect();
		rectCursor.setX(x - sliderW + sliderW / 6);
		rectCursor.setWidth(sliderW * 2 + sliderW / 6);
		rectCursor.setY(y);
		rectCursor.setHeight(sliderW + sliderW / 3);
		if (!isDragged && !isSelected) {
			painter.fillRect(rectCursor, new QBrush(cursor));
			painter.setPen(cursorPenSelected);
			painter.drawRect(rectCursor);
		} else {

			painter.fillRect(rectCursor, new QBrush(cursorSelected));
			painter.setPen(cursorPenSelected);
			painter.drawRect(rectCursor);
			
			painter.setPen(QColor.black);

			QRectF textRect = new QRectF();
			textRect.setX(rectCursor.x());
			textRect.setY(rectCursor.y() + +sliderW + sliderW / 2);
			textRect.setWidth(rectCursor.width());
			textRect.setHeight(sliderW + sliderW / 3);

			painter.fillRect(textRect, new QBrush(QColor.white));

			painter.drawText(textRect, getInfoAboutCurrent(), getCenteredTextOption());

		}

	}
	
	/**
	 * Returns an empty label when no grouping has been set.
	 */
	private String getInfoAboutCurrent() {
		String text = "";
		if (grouping != null) {
			text += grouping.getCurrentNumberThumbs(scale);
		}
		return text;
	}


	public static QTextOption getCenteredTextOption(){
		QTextOption options = new QTextOption();
		options.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		return options;
	}

	private void drawScaleButtons(QPainter painter, QRect rectMinus2,
			QRect rectPlus) {
		painter.setRenderHint(QPainter.RenderHint.Antialiasing, true);

		int size = 3;

		// These gradients span absolute y 0 to 16, which fits the minus button at the top; the
		// plus-button gradients are anchored at rectPlus.y() instead.
		QLinearGradient grgradient0 = new QLinearGradient(new QPointF(0, 0), new QPointF(
				0, halfArc));
		grgradient0.setColorAt(0, selected1);
		grgradient0.setColorAt(1, selected2);

		QLinearGradient grgradient1 = new QLinearGradient(new QPointF(0, 0), new QPointF(
				0, halfArc));
		grgradient1.setColorAt(0, selectedButton1);
		grgradient1.setColorAt(1, selectedButton2);

		painter.setPen(selected1);

		if (isOverMinusButton) { 
			painter.setBrush(new QBrush(grgradient1));
		} else {
			painter.setBrush(new QBrush(grgradient0));
		}
		// Qt chord angles are in sixteenths of a degree: this draws the upper half of the ellipse,
		// and the plus chord starting at 180 draws the lower half.
		painter.drawChord(rectMinus2, 0, 16 * 180);

		QLinearGradient grgradient2 = new QLinearGradient(new QPointF(0, rectPlus.y()), new QPointF(
				0, rectPlus.y() + halfArc));
		grgradient2.setColorAt(0, selected1);
		grgradient2.setColorAt(1, selected2);

		QLinearGradient grgradient3 = new QLinearGradient(new QPointF(0, rectPlus.y()), new QPointF(
				0, rectPlus.y() + halfArc));
		grgradient3.setColorAt(0, selectedButton1);
		grgradient3.setColorAt(1, selectedButton2);
		
		
		if (isOverPlusButton ) { 
			painter.setBrush(new QBrush(grgradient3));
		} else {
			painter.setBrush(new QBrush(grgradient2));
		}
		 
		
		
		
		painter.drawChord(rectPlus, 16 * 180, 16 * 180);

		QPen pen = new QPen(QColor.white);
		pen.setWidth(2);
		painter.setPen(pen);

		// The minus sign sits one third of the way down, inside the upper chord.
		int x = (rectMinus2.width() + rectMinus2.x()) / 2;
		int y = (rectMinus2.height() + rectMinus2.y()) / 3 - 1;

		painter.drawLine(x - size, y, x + size, y);

		x = (rectPlus.width() + rectPlus.x()) / 2;
		// The plus sign sits two thirds of the way down, inside the lower chord.
		y = rectPlus.y() + 2 * rectPlus.height() / 3 + 2;

		painter.drawLine(x, y - size, x, y + size);
		painter.drawLine(x - size, y, x + size, y);

	}

	/**
	 * No clamping happens here; the mouse handlers clamp before calling it.
	 */
	public void setScale(int scale) {
		int old = this.scale;
		this.scale = scale;
		if (old != this.scale) valueChanged.emit();
	}

	public int scale() {
		return scale;
	}

	/**
	 * The grouping is used only to build the cursor's label text from the current scale.
	 */
	public void setSummary(MultiScaleGrouping grouping) {
		this.grouping = grouping;
	}

}
