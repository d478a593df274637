/*
 * Clickable 3x3 grid of video keyframes, or a text banner shown before any video when the
 * configuration reports the copy as unregistered. showPreview loads keyframes through
 * VideoSummarizationAPI and composes them into one cached pixmap, which resizeEvent rebuilds
 * whenever the label size changes. mouseMoveEvent overlays a light highlight on the hovered cell
 * and remembers it for addBookmark. A left click maps the position to a cell index and sends it to
 * the host's browse. isOnPay stays true until showPreview runs and blocks those clicks until then.
 */
package com.lanvevex.commons.ui.videoplayer;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.Drawing;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.api.VideoSummarizationAPI;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QContextMenuEvent;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QResizeEvent;
import com.trolltech.qt.gui.QTextOption;

import java.util.List;

public class VideoPreview extends QLabel {

	private VideoParentInterface ui;

	/**
	 * True until the first showPreview; it gates resetPixmap and browse clicks.
	 */
	private boolean isOnPay = true;

	private List<QPixmap> previews;

	private QPixmap preview;

	private String buyURL;

	/**
	 * Index 0 to 8 of the last highlighted cell; starts at 0.
	 */
	private int previousKeyframe;

	public QMenu popup = new QMenu(this);

	private String filename;

	public VideoPreview(final VideoParentInterface parent, String buyURL) {
		ui = parent;

		this.buyURL = buyURL;

		popup = new QMenu(this);

		setMouseTracking(true);
		setMinimumWidth(200);
		setMinimumHeight(200);
		setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));

		// The banner is drawn at the label's size at construction time; registered users start
		// with an empty label.
		if (CommonConfig.instance().isRegistered() == false) {
			initPixmap();
		}
	}

	public void addBookmark() {
		long timeStamp = getTimeStampFromKeyframe(previousKeyframe);
		String pathKeyframe = getPathKeyframe(previousKeyframe);
		ui.bookmark(timeStamp, pathKeyframe);
	}

	/**
	 * The file number is one below the cell index, so cell 4 maps to preview3.png in the preview
	 * directory of the current file; needs filename set by showPreview.
	 */
	private String getPathKeyframe(final int previousKeyframe) {
		final String previewDirFromFilename = IndexingAPI.getPreviewDirFromFilename(filename);
		return previewDirFromFilename + "/preview" + (previousKeyframe - 1)
				+ ".png";
	}

	private long getTimeStampFromKeyframe(int previousKeyframe) {
		return 0;
	}

	/**
	 * Rebuilds the grid only once a preview exists and the shown pixmap no longer matches the
	 * label size; the rebuild drops any hover highlight.
	 */
	protected void resizeEvent(QResizeEvent event) {
		if (preview != null) {
			if (pixmap() == null || pixmap().width() != width()
					|| pixmap().height() != height()) {
				makePreview();
				setPixmap(preview);
			}
		}
		super.resizeEvent(event);
	}

	private void initPixmap() {

		Util.tic();
		setPixmap(makeBanner());
		Util.toc("initPixmap");
	}

	/**
	 * Only while no video has been shown: replaces the banner with a new image of the label's size
	 * on which nothing is drawn.
	 */
	public void resetPixmap() {
		if (isOnPay) {
			QImage background = new QImage(width(), height(),
					QImage.Format.Format_ARGB32);
			QPainter p = Drawing.getAntiAliasingPainter(background);
			p.end();

			setPixmap(QPixmap.fromImage(background));
		}
	}

	public void showPreview(String filename) {
		this.filename = filename;
		isOnPay = false;

		previews = VideoSummarizationAPI.buildPreviews(filename);

		makePreview();

		setPixmap(preview);
		update();

	}

	/**
	 * Exactly nine keyframes are required; any other count, or none, yields a plain black pixmap.
	 */
	private void makePreview() {
		int previewCount = 9;

		if (previews == null || previews.size() != previewCount) {
			preview = new QPixmap(width(), height());
			QPainter painter = new QPainter(preview);
			painter.fillRect(0, 0, width(), height(), QColor.black);
			painter.end();

			return;
		}

		// Cell size is integer-divided, so a 301x240 label gives 100x80 cells and the last pixel
		// column lies outside every cell.
		int width = width() / 3;
		int height = height() / 3;

		preview = new QPixmap(width() ,height());

		QPainter painter = new QPainter(preview);

		// Lay the keyframes out as a 3x3 grid
		for (int idx = 0; idx < previewCount; idx++) {
			QPixmap keyframe = previews.get(idx);
			// Row-major placement: in a 300x240 label, idx 5 gives column 2, row 1, so target
			// (200, 80, 100, 80).
			QRect target = new QRect(idx % 3 * width, idx / 3 * height, width,
					height);

			if (!keyframe.isNull())
				painter.drawPixmap(target, keyframe);
		}

		painter.end();

	}

	public void mousePressEvent(QMouseEvent event) {
		if (event.button().value() == Qt.MouseButton.LeftButton.value()) {
			QPoint posClicked = event.pos();
			// Same mapping as the grid, evaluated left to right: in a 300x240 label a click at
			// (250, 100) gives 750/300 = 2 plus (300/240)*3 = 3, so cell 5.
			int keyframeIndex = posClicked.x() * 3 / width() + posClicked.y()
					* 3 / height() * 3;
			if (!isOnPay) {
				ui.browse(keyframeIndex);
			}
			// Left clicks are accepted even while isOnPay, so they are consumed without reaching
			// browse.
			event.accept();
		}
	}

	public void contextMenuEvent(QContextMenuEvent ev) {
	}

	/**
	 * Mouse tracking is on, so this runs on plain hover; the highlight is drawn on a copy, leaving
	 * the cached preview clean for the next move.
	 */
	public void mouseMoveEvent(QMouseEvent event) {
		QPoint posClicked = event.pos();
		int colWidth = width() / 3;
		int rowHeight = height() / 3;
		int col = posClicked.x() * 3 / width();

		int row = posClicked.y() * 3 / height();

		int idx = col + row * 3;
		
		// Repaints only when the hovered cell changes, not on every mouse move.
		if (preview != null && idx != previousKeyframe) {
			QPixmap pixmap = new QPixmap(width(), height());
			QPainter painter = new QPainter(pixmap);
			painter.drawPixmap(0, 0, preview);
			painter.fillRect(col * colWidth, row * rowHeight, colWidth,
					rowHeight, QColor.fromRgb(255, 255, 255, 30));
			painter.end();

			setPixmap(pixmap);
			update();
			previousKeyframe = idx;
		}
	}

	/**
	 * Positions are scaled from a 200x200 reference: at 400 pixels wide the margin is 18*400/200 =
	 * 36. The text blocks below then move by fixed pixel steps (70 down, then 220 right and 70
	 * down, then 25 per line) that do not scale.
	 */
	private QPixmap makeBanner() {

		QFont biggerFont = new QFont();
		biggerFont.setBold(true);
		biggerFont.setPixelSize(28);
		biggerFont.setFamily("Verdana");
		biggerFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);

		QFont tinyFont = new QFont();
		tinyFont.setBold(false);
		tinyFont.setPixelSize(20);
		tinyFont.setFamily("Verdana");
		tinyFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);

		QTextOption option = new QTextOption();
		option.setAlignment(Qt.AlignmentFlag.AlignHCenter,
				Qt.AlignmentFlag.AlignTop);
		
		QTextOption option2 = new QTextOption();
		option2.setAlignment(Qt.AlignmentFlag.AlignLeft,
				Qt.AlignmentFlag.AlignTop);

		int margin = 18 * width() / 200;
		int hmargin = 44 * height() / 200;
		QRectF rectButton = new QRectF(140 * width() / 200,
				160 * height() / 200, 55 * width() / 200, 20 * height() / 200);
		
		QImage back = new QImage("classpath:videoscreenbackground.png");

		QImage background = new QImage(width(), height(),
				QImage.Format.Format_ARGB32);
		QPainter p = Drawing.getAntiAliasingPainter(background);

		// The background image is stretched to fill the whole label.
		p.drawImage(new QRect(0,0,width(),height()), back);

		p.setPen(QColor.white);
		p.setFont(tinyFont);

		p.setBrush(QColor.fromRgb(230, 230, 230));

		p.setPen(QColor.white);
		p.setFont(biggerFont);
				
		QRectF tabRect = new QRectF(margin,hmargin-40,width() * 175 / 200,height() * 50/200);
		p.drawText(tabRect,"Find your precious moments in gigabytes of videos",option);
		
		p.setFont(tinyFont);
		
		String text = "Add your videos and soon you will be able to:";
		QRectF tabRect2 = tabRect.translated(0, 70);
		p.drawText(tabRect2,text,option2);

		String text1 = "- Find the right file faster";
		QRectF tabRect3 = tabRect2.translated(220, 70);
		p.drawText(tabRect3,text1,option2);
		
		String text2 = "- Find the right scene faster";
		QRectF tabRect4 = tabRect3.translated(0, 25);
		p.drawText(tabRect4,text2,option2);
		
		String text3 = "- Bookmark your precious moments";
		QRectF tabRect5 = tabRect4.translated(0, 25);
		p.drawText(tabRect5,text3,option2);
		
		String text4 = "- Sync from your iPhone or Android";
		QRectF tabRect6 = tabRect5.translated(0, 25);
		p.drawText(tabRect6,text4,option2);
		
		String text5 = "- Share interesting short clips";
		QRectF tabRect7 = tabRect6.translated(0, 25);
		p.drawText(tabRect7,text5,option2);
		
		String text6 = "- and much more...";
		QRectF tabRect8 = tabRect7.translated(0, 25);
		p.drawText(tabRect8,text6,option2);
		
		p.end();

		return QPixmap.fromImage(background);
	}
}
