/*
 * Shows loaded images as a wrapping grid of thumbnails in a Qt list view, backed by an image
 * loader whose data feeds a thumb model, which is wrapped in a sort/filter proxy. Load requests
 * for filenames, groups, bookmarks and summaries go to the loader. The view observes the loader,
 * and on each notification it resizes its grid and scrolls to the top. While loading runs,
 * scrolling tells the loader which rows are on screen. Arrow keys move the selection with
 * wrap-around, and thumbnail sizes come from the shared config singleton, which loadSummary may
 * change before resizeViews reapplies them.
 */
package com.lanvevex.commons.ui.thumbview;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.collection.Bookmark;
import com.lanvevex.commons.collection.ColorHisto;
import com.lanvevex.commons.collection.Group;
import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.lanvevex.commons.collection.People;
import com.lanvevex.commons.imageloading.ImageLoader;
import com.lanvevex.commons.imageloading.ImageLoaderData;
import com.lanvevex.commons.imageloading.ImageLoaderModel;
import com.lanvevex.commons.imageloading.SortFilterProxyModel;
import com.lanvevex.commons.imageloading.ThumbModel;
import com.lanvevex.commons.observer.Observer;
import com.lanvevex.commons.observer.Subject;
import com.lanvevex.commons.products.ProductInfo;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.QUrl;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QContextMenuEvent;
import com.trolltech.qt.gui.QDropEvent;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QItemSelectionModel;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QListView;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the loader's observer as well as the view. Row numbers from view indexes are used
 * directly as positions in the loader's data.
 */
public class ThumbView extends QListView implements Observer {

	public QMenu popup;
	private ImageLoader imageLoader = null;
	private ImageLoaderData data = null;
	private ThumbModel imageListModel;
	private SortFilterProxyModel proxyThumbModel;
	/**
	 * Key codes are cached as ints because keyPressEvent compares them against the int returned by
	 * event.key().
	 */
	final int intUp = Qt.Key.Key_Up.value();
	final int intDown = Qt.Key.Key_Down.value();
	final int intRight = Qt.Key.Key_Right.value();
	final int intLeft = Qt.Key.Key_Left.value();
	final int intEnter = Qt.Key.Key_Enter.value();
	final int intReturn = Qt.Key.Key_Return.value();

	/**
	 * Order matters here. The thumb model must exist before resizeViews, which writes thumbnail
	 * sizes into it. The proxy must wrap that model before it is set on the view. Only the source
	 * model is handed to the loader, so the loader never sees proxy rows.
	 */
	public ThumbView(QWidget widget, ProductInfo prod) {
		super(widget);
		popup = new QMenu(this);
		imageLoader = new ImageLoader();
		data = imageLoader.getData();
		imageListModel = new ThumbModel(data);
		imageListModel.setThumbsW(CommonConfig.instance().getThumbW());
		imageListModel.setThumbsH(CommonConfig.instance().getThumbH());

		proxyThumbModel = new SortFilterProxyModel(this, data);
		proxyThumbModel.setSourceModel(imageListModel);
		setModel(proxyThumbModel);

		resizeViews();

		List<ImageLoaderModel> models = new ArrayList<ImageLoaderModel>();
		models.add(imageListModel);
		imageLoader.setModels(models);

		imageLoader.addObserver(this);
		popup = new QMenu(this);
		initialize();
		this.sizePolicy().setVerticalPolicy(QSizePolicy.Policy.Expanding);
		this.sizePolicy().setHorizontalPolicy(QSizePolicy.Policy.Expanding);

	}

	public void contextMenuEvent(QContextMenuEvent e) {

		popup.exec(e.globalPos());
	}

	public String getPathFromQmi(QModelIndex qmi) {
		return data.pixmap(qmi.row()).getPath();
	}

	/**
	 * Configures an icon-mode grid of uniform cells laid out in batches of 30. Cells are 16 pixels
	 * taller than a thumbnail, matching resizeViews. The view accepts drops only, and scrollbar
	 * movement is routed to scrolled().
	 */
	public void initialize() {

		setSelectionBehavior(QAbstractItemView.SelectionBehavior.SelectItems);
		setSelectionMode(QAbstractItemView.SelectionMode.ExtendedSelection);

		setVerticalScrollMode(QAbstractItemView.ScrollMode.ScrollPerPixel);

		setFlow(Flow.LeftToRight);
		setLayoutMode(LayoutMode.Batched);
		setBatchSize(30);

		setResizeMode(ResizeMode.Adjust);

		setViewMode(ViewMode.IconMode);

		setMovement(Movement.Static);

		setSelectionRectVisible(false);
		setUniformItemSizes(true);
		setWordWrap(true);
		setWrapping(true);

		setSpacing(3);

		setGridSize(new QSize(CommonConfig.instance().getThumbW(), CommonConfig
				.instance().getThumbH() + 16));// to change

		setDropIndicatorShown(true);
		setDragDropMode(DragDropMode.DropOnly);

		setAcceptDrops(true);

		verticalScrollBar().valueChanged.connect(this, "scrolled()");
	}

	public void setScrollingAtPosition(int percent) {

	}

	/**
	 * Probes a point 10 pixels inside the viewport's top-left corner to find the first visible
	 * item, and returns -1 when no index is found there.
	 */
	public int getRowAtCurrentPosition() {

		QModelIndex qmi = indexAt(this.viewport().rect().topLeft()
				.add(new QPoint(10, 10)));

		return qmi == null ? -1 : qmi.row();
	}

	/**
	 * Marks a block of rows, starting at the first visible one, as on screen. The block size is
	 * thumbnails per row times one more than the number of rows that fit, using integer division.
	 * For example, an 800x600 viewport with 160x120 thumbnails gives 5 * (1 + 5) = 30 rows.
	 * Nothing is sent when no row is found or when the loader is idle.
	 */
	public void scrolled() {
		if (imageLoader.isLoading()) {
			// tell the loader which rows are on screen so they get loaded first
			List<Integer> currentVisible = new ArrayList<Integer>();
			int row = getRowAtCurrentPosition();
			if (row == -1)
				return;
			int width = viewport().rect().width();
			int widthThum = CommonConfig.instance().getThumbW();
			int height = viewport().rect().height();
			int heightThum = CommonConfig.instance().getThumbH();
			int nbPerRow = (width / widthThum) * (1 + (height / heightThum));
			for (int i = row; i < row + nbPerRow; i++) {
				currentVisible.add(i);
			}
			imageLoader.setCurrentVisible(currentVisible);
		}
	}

	/**
	 * Arrow keys delegate to the on_*_triggered methods. Other keys, apart from Enter and Return,
	 * are ignored.
	 */
	public void keyPressEvent(QKeyEvent event) {

		if (event.key() == intUp) {
			this.on_up_triggered();
		} else if (event.key() == intDown) {
			this.on_down_triggered();
		} else if (event.key() == intRight) {
			this.on_right_triggered();
		} else if (event.key() == intLeft) {
			this.on_left_triggered();
		} else if (event.key() == intEnter || event.key() == intReturn) {
			List<QModelIndex> qmindexes = selectionModel().selectedIndexes();

			for (int i = 0; i < 1 && i < qmindexes.size(); i++) {
				QModelIndex qmindex = qmindexes.get(i);
			}

		}
	}

	/**
	 * Moves each selected index one row back, and row 0 wraps to the last row (data.size() - 1).
	 * Because setCurrentIndex uses ClearAndSelect, only the last processed index's neighbour stays
	 * selected when several were selected.
	 */
	private void on_left_triggered() {
		List<QModelIndex> qmindexes = selectionModel().selectedIndexes();
		QModelIndex qmindex, child;
		for (int i = 0; i < qmindexes.size(); i++) {

			qmindex = qmindexes.get(i);
			int row = qmindex.row();

			if (row > 0) {
				child = qmindexes.get(i).sibling((row - 1), 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
			} else {
				child = qmindexes.get(i).sibling((data.size() - 1), 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
			}
		}
	}

	/**
	 * Mirror of on_left_triggered. Each selected index moves one row forward, and the last row
	 * wraps to row 0.
	 */
	private void on_right_triggered() {
		List<QModelIndex> qmindexes = selectionModel().selectedIndexes();
		QModelIndex qmindex, child;
		for (int i = 0; i < qmindexes.size(); i++) {

			qmindex = qmindexes.get(i);
			int row = qmindex.row();

			if (row < data.size() - 1) {
				child = qmindexes.get(i).sibling((row + 1), 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
			} else {
				child = qmindexes.get(i).sibling(0, 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
			}
		}
	}

	/**
	 * Moves down one visual row by adding the number of thumbnails that fit across the viewport.
	 * Rows within the last nbPerRow positions wrap to row % nbPerRow. For example, with 23 items
	 * and 5 per row, row 19 is not below 18, so it wraps to 4. The viewport must be at least one
	 * thumbnail wide, since nbPerRow 0 makes the modulo throw.
	 */
	private void on_down_triggered() {
		int nbPerRow = (int) (this.viewport().rect().width() / CommonConfig
				.instance().getThumbW());

		List<QModelIndex> qmindexes = selectionModel().selectedIndexes();
		QModelIndex qmindex, child;
		for (int i = 0; i < qmindexes.size(); i++) {
			qmindex = qmindexes.get(i);
			int row = qmindex.row();
			if (row < data.size() - nbPerRow) {
				child = qmindexes.get(i).sibling((row + nbPerRow), 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
			} else {
				// wrap around to the same column in the first row
				child = qmindexes.get(i).sibling(row % nbPerRow, 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
				this.scrollTo(child);
			}
		}
	}

	/**
	 * Moves up one visual row. Rows in the first visual row wrap to data.size() + row - nbPerRow.
	 * For example, with 23 items and 5 per row, row 2 goes to 20. The view then scrolls so the
	 * wrapped target is visible.
	 */
	private void on_up_triggered() {
		int nbPerRow = (int) (this.viewport().rect().width() / CommonConfig
				.instance().getThumbW());
		List<QModelIndex> qmindexes = selectionModel().selectedIndexes();
		QModelIndex qmindex, child;
		for (int i = 0; i < qmindexes.size(); i++) {
			qmindex = qmindexes.get(i);
			int row = qmindex.row();
			if (row >= nbPerRow) {
				child = qmindexes.get(i).sibling((row - nbPerRow), 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
			} else {
				// wrap around to the end of the list
				child = qmindexes.get(i).sibling(
						data.size() + (row - nbPerRow), 0);
				selectionModel().select(qmindex,
						QItemSelectionModel.SelectionFlag.Clear);
				selectionModel().select(child,
						QItemSelectionModel.SelectionFlag.Select);
				selectionModel().setCurrentIndex(child,
						QItemSelectionModel.SelectionFlag.ClearAndSelect);
				this.scrollTo(child);
			}
		}
	}

	/**
	 * Reapplies the config's thumbnail size to the grid, with 16 extra pixels of height, and to
	 * the thumb model. Call it after any change to the config's thumbnail width or height.
	 */
	public void resizeViews() {
		int thumbSize = CommonConfig.instance().getThumbH();
		int thumbWidth = CommonConfig.instance().getThumbW();
		setGridSize(new QSize(thumbWidth, thumbSize + 16));// to change
		imageListModel.setThumbsW(thumbWidth);
		imageListModel.setThumbsH(thumbSize);
	}

	/**
	 * Called by the loader, since the constructor registered this view as its observer.
	 */
	@Override
	public void update(Subject o) {

		resizeViews();
		scrollToTop();

	}

	public void loadByFilenames(List<String> filenames) {
		imageLoader.loadByFilenames(filenames);
	}

	public void loadByPeople(List<People> people) {

	}

	public void loadGroups(List<Group> groups) {
		imageLoader.loadByGroups(groups);
	}

	public void loadByBookmarks(List<Bookmark> bookmarks) {
		imageLoader.loadByBookmarks(bookmarks);
	}

	/**
	 * Drops are handled only when they carry URLs. A drag coming from one of this view's children
	 * is turned into a move, and any other drag accepts the proposed action.
	 */
	public void dropEvent(QDropEvent e) {
        if (e.mimeData().hasUrls()) {
        	List<QUrl> lurl = e.mimeData().urls();
        	System.out.println(lurl.get(0).toLocalFile());
        	
        	if (this.children().contains(e.source())) {  
                    e.setDropAction(Qt.DropAction.MoveAction);  
                    e.accept();  
            } else {  
                    e.acceptProposedAction();  
            } 
            
        } else {
            e.ignore();
        }
	}

	/**
	 * Loads the colour histogram of the first selected image and shows its text in a new, separate
	 * browser window.
	 */
	public void showFeature() {
		if (this.selectionModel().hasSelection()) {
			List<QModelIndex> selected = this.selectionModel().selection()
					.indexes();
			ColorHisto hCurrent = IndexingAPI
					.loadColorHisto(getPathFromQmi(selected.get(0)));
			String features = hCurrent.toString();
	        QTextBrowser browser = new QTextBrowser();
	        browser.setText("<H3>Features</H3>" + features);
	        browser.show();
		}
	}

	/**
	 * Needs at least two selected indexes and compares the histograms of the first two in
	 * selection order. The result is shown as a number in a new browser window.
	 */
	public void calculateSimilarity() {
		if (this.selectionModel().hasSelection()) {
			List<QModelIndex> selected = this.selectionModel().selection()
					.indexes();
			if (selected.size() < 2)
				return;
			ColorHisto histo1 = IndexingAPI
					.loadColorHisto(getPathFromQmi(selected.get(0)));
			ColorHisto histo2 = IndexingAPI
					.loadColorHisto(getPathFromQmi(selected.get(1)));
			String similarity = "" + ColorHisto.compareHistograms(histo1, histo2);
			QTextBrowser browser = new QTextBrowser();
	        browser.setText("<H3>Similarity</H3>" + similarity);
	        browser.show();
		}
	}

	public long getTimeStampFromQmi(QModelIndex qmi) {
		return data.pixmap(qmi.row()).getTimestamp();
	}

	/**
	 * Uses the row before the current one, clamped at 0. For example, current rows 0 and 1 both
	 * read row 0. Returns 0 when there is no selection model.
	 */
	public long getCurrentTimeStamp() {
		if (this.selectionModel() != null
				&& this.selectionModel().currentIndex() != null) {
			int row = this.selectionModel().currentIndex().row() - 1;
			if (row < 0) {
				row = 0;
			}
			return data.pixmap(row).getTimestamp();
		}
		return 0;
	}

	/**
	 * Same as getCurrentTimeStamp, but reads the current row itself, with a negative row clamped
	 * to 0.
	 */
	public long getTrueCurrentTimeStamp() {
		if (this.selectionModel() != null
				&& this.selectionModel().currentIndex() != null) {
			int row = this.selectionModel().currentIndex().row();
			if (row < 0) {
				row = 0;
			}
			return data.pixmap(row).getTimestamp();
		}
		return 0;
	}

	/**
	 * Returns the full path of the current row, or null when there is no selection model.
	 */
	public String getPathThumbnail() {
		if (this.selectionModel() != null
				&& this.selectionModel().currentIndex() != null) {
			int row = this.selectionModel().currentIndex().row();
			if (row < 0) {
				row = 0;
			}
			return data.pixmap(row).fullpath();
		}
		return null;
	}

	/**
	 * The loader is always given the summary, even when the group list at the configured scale and
	 * time range turns out empty. After that, the first group's centroid thumbnail decides the
	 * aspect ratio used for all thumbnails.
	 */
	public void loadSummary(MultiScaleGrouping multiscale) {

		if (multiscale == null)
			return;

		imageLoader.loadBySummary(multiscale);

		List<Group> groups = multiscale.getGroupAtScale(
				CommonConfig.instance().getScale(),
				CommonConfig.instance().getBeginning(),
				CommonConfig.instance().getEnd());

		if (groups == null || groups.size() == 0)
			return;

		// adapt the thumbnail height to the aspect ratio of the first centroid
		QImage image = ImageAPI.loadThumbnail(groups.get(0).getCentroidPath(),
				false);
		// A missing or zero-size image falls back to a ratio of 1, which also keeps the division
		// below from dividing by zero.
		double ratio;
		if (image == null || image.width() == 0 || image.height() == 0) {
			ratio = 1;
		} else {
			ratio = (double) image.width() / (double) image.height();
		}
		// The new ratio is stored even when unchanged. Only a change recomputes the height from
		// the width. For example, a 300x200 centroid gives 1.5, so a width of 150 yields a height
		// of 100, which is then reapplied to the grid.
		double oldRatio = CommonConfig.instance().aspectRatio();
		CommonConfig.instance().setAspectRatio(ratio);

		if (ratio != 0 && ratio != oldRatio) {
			int width = CommonConfig.instance().getThumbW();
			int height = (int) (width / CommonConfig.instance().aspectRatio());
			CommonConfig.instance().setThumbH(height);
			resizeViews();
		}
	}

	/**
	 * Asks the loader to rebuild its group list, presumably after the configured scale changes.
	 */
	public void changeScale() {
		imageLoader.changeGroupList();
	}

	/**
	 * Counts items in the loader's data, not rows left visible by the proxy.
	 */
	public int getNbThumbs() {
		return data.size();
	}

	public List<String> getSelected() {
		return null;
	}

	public List<Group> getGroups() {
		return imageLoader.getGroups();
	}
}
