/*
 * Lets the user build an ordered chain of image processings, pick each one from a drop-down menu
 * of categories and edit its settings in a matching panel. Each menu action's handler wraps an
 * Effects name and a panel number in a Processing, which is appended to lProcessings and shown as
 * a row in listEffects; the two stay parallel, so row i describes lProcessings.get(i). Selecting a
 * row shows the panel at that number plus one in the stacked widget, whose slot zero is a
 * placeholder. Each add, delete or move ends by asking the parent to reload its preview, and the
 * get and set methods move parameters between the panels and a ProcessingParameters object.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.parameters.ProcessingParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.processings.ParamsAdvancedDescription;
import com.lanvevex.converter.conversion.page.processings.ParamsBlackWhite;
import com.lanvevex.converter.conversion.page.processings.ParamsColorBoost;
import com.lanvevex.converter.conversion.page.processings.ParamsColorBrightnessContrast;
import com.lanvevex.converter.conversion.page.processings.ParamsCompositionCrop;
import com.lanvevex.converter.conversion.page.processings.ParamsCompositionFlip;
import com.lanvevex.converter.conversion.page.processings.ParamsCompositionRotate;
import com.lanvevex.converter.conversion.page.processings.ParamsDateTime;
import com.lanvevex.converter.conversion.page.processings.ParamsDescription;
import com.lanvevex.converter.conversion.page.processings.ParamsFilterBlur;
import com.lanvevex.converter.conversion.page.processings.ParamsFilterMedian;
import com.lanvevex.converter.conversion.page.processings.ParamsFilterRefocus;
import com.lanvevex.converter.conversion.page.processings.ParamsFilterSharpen;
import com.lanvevex.converter.conversion.page.processings.ParamsHistogramEqualization;
import com.lanvevex.converter.conversion.page.processings.ParamsLegal;
import com.lanvevex.converter.conversion.page.processings.ParamsLocation;
import com.lanvevex.converter.conversion.page.processings.ParamsNoParams;
import com.lanvevex.converter.conversion.page.processings.ParamsPhotographer;
import com.lanvevex.converter.conversion.page.processings.ParamsPhotographerAddress;
import com.lanvevex.converter.conversion.page.processings.ParamsResolution;
import com.lanvevex.converter.conversion.page.processings.ParamsSepia;
import com.lanvevex.converter.conversion.page.processings.ParamsWatermark;
import com.lanvevex.converter.conversion.page.processings.ParamsWorkflow;
import com.lanvevex.converter.conversion.page.processings.ProcessingWidget;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt.ItemFlag;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QItemSelectionModel;
import com.trolltech.qt.gui.QItemSelectionModel.SelectionFlag;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QListView.Flow;
import com.trolltech.qt.gui.QListView.ViewMode;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QListWidgetItem;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The page widget; through the Page interface it also supplies this page's help text.
 */
public class AdvancedPage extends QWidget implements Page {

	/**
	 * Chain of processings in application order. Its order must mirror the rows of listEffects
	 * because delete and move use the same row number on both. It is handed out by reference from
	 * getProcessingParameters and replaced by reference in setProcessingParameters.
	 */
	private List<Processing> lProcessings;
	/**
	 * One row per processing, labelled with the processing's text; its current-item signal decides
	 * which panel is shown.
	 */
	private QListWidget listEffects;
	/**
	 * Parameter panels, built once in the constructor and shared per effect type: slot 0 holds the
	 * placeholder and slot n+1 holds the panel for the processing created with number n.
	 */
	private QStackedWidget paramsEffects;
	/**
	 * Opens the effect menu rather than acting on its own click.
	 */
	private QPushButton butAdd;
	private QPushButton butDel;
	private QPushButton butMoveDown;
	private QPushButton butMoveUp;

	/**
	 * Menu actions. Each is parented to this page and given an object name, so connectSlotsByName
	 * binds its triggered signal to the matching on_<name>_triggered handler. Each action also
	 * supplies the icon and text that its Processing carries.
	 */
	private QAction actionBlackWhite;
	private QAction actionSepia;
	private QAction actionColorBrightnessContrast;
	private QAction actionColorBoost;
	private QAction actionContrastBoost;
	private QAction actionCompositionCrop;
	private QAction actionCompositionFlip;
	private QAction actionCompositionRotate;
	private QAction actionFilterBlur;
	private QAction actionFilterRefocus;
	private QAction actionFilterSharpen;
	private QAction actionFilterMedian;
	private QAction actionWatermark;
	private QAction actionAddCopyright;
	private QAction actionAdvancedDescription;
	private QAction actionPhotographer;
	private QAction actionLocation;
	private QAction actionDescription;
	private QAction actionDateTime;
	private QAction actionPhotographerAddress;
	private QAction actionLegal;
	private QAction actionWorkflow;

	/**
	 * Owning conversion widget; it is passed to several panels and asked to reload the preview
	 * after changes to the chain.
	 */
	private ConvertWidget parent;
	/**
	 * Created last, so its panel takes the final stack slot, 22, which matches number 21 in its
	 * handler.
	 */
	private QAction actionResolution;

	/**
	 * Builds the widgets in a fixed order: translated labels, the add button, then for each effect
	 * an action paired with its panel, so that the n-th addWidget after the placeholder lands at
	 * slot n; after that come the menus, the edit buttons and the grid. Inserting a new effect in
	 * the middle of this sequence shifts every later slot and would require renumbering the
	 * handlers to match.
	 */
	public AdvancedPage(ConvertWidget parent) {
		this.parent = parent;
		// Texts are fetched by translation key and become button, caption, menu and action labels.
		String sAddEffects = T.tr("Add_Effect2");
		String sRemoveEffect = T.tr("Remove");
		String sMoveDown = T.tr("Move_down");
		String sMoveUp = T.tr("Move_up");
		String sEffectsList = T.tr("List_effects");
		String sParameters = T.tr("Parameters");
		String sblackwhite = T.tr("Black_White");
		String ssepia = T.tr("Sepia");
		String sbrightnesscontrast = T.tr("Brightness_Contrast");
		String scontrastboost = T.tr("ContrastBoost");
		String scrop = T.tr("Crop");
		String srotate = T.tr("Rotate");
		String sflip = T.tr("Flip");
		String sblur = T.tr("Blur");
		String ssharpen = T.tr("Sharpen");
		String smedian = T.tr("Median");
		String swatermark = T.tr("Watermark");

		String scolorprcessing = T.tr("Color_processing");
		String sfiltering = T.tr("Filtering");
		String sauthoring = T.tr("Authoring");
		String scomposition = T.tr("Composition");
		// The returned text is not stored, and no action on this page uses it.
		T.tr("Copyright");
		String sdescription = T.tr("Description");
		String slocation = T.tr("Location");
		String sdatetime = T.tr("DateTime");
		String sresolution = T.tr("Resolution");
		String slegal = T.tr("Legal");
		String sworkflow = T.tr("Workflow");

		String sphotographeraddress = T.tr("Photographer_Address");
		String sphotographer = T.tr("Photographer");
		String sadvdescription = T.tr("Advanced_Description");

		String scolorboost = T.tr("ColorBoost");
		String srefocus = T.tr("ImproveFocus");

		String sannotation = T.tr("Annotation");
		String sauthor = T.tr("Author");

		// Starts empty; with an empty chain there are no rows and the placeholder panel stays
		// visible.
		lProcessings = new ArrayList<Processing>();

		butAdd = new QPushButton(sAddEffects);
		butAdd.setIcon(new QIcon("classpath:iconshock/48/add_48.png"));
		butAdd.setMinimumWidth(160);

		paramsEffects = new QStackedWidget();
		// Placeholder at slot 0, shown until a row becomes current; it keeps every real panel one
		// slot above its processing number.
		paramsEffects.addWidget(new ParamsNoParams());

		// Slot 1, matching number 0 in on_actionBlackWhite_triggered; the same action-then-panel
		// pattern repeats for each effect below.
		actionBlackWhite = new QAction(this);
		actionBlackWhite.setObjectName("actionBlackWhite");
		actionBlackWhite.setIcon(new QIcon(Effects.BlackWhite.getIconName()));
		actionBlackWhite.setToolTip(sblackwhite);
		actionBlackWhite.setText(sblackwhite);
		paramsEffects.addWidget(new ParamsBlackWhite(parent));

		actionSepia = new QAction(this);
		actionSepia.setObjectName("actionSepia");
		actionSepia.setIcon(new QIcon(Effects.Sepia.getIconName()));
		actionSepia.setToolTip(ssepia);
		actionSepia.setText(ssepia);
		paramsEffects.addWidget(new ParamsSepia());

		actionColorBrightnessContrast = new QAction(this);
		actionColorBrightnessContrast.setObjectName("actionColorBrightnessContrast");
		actionColorBrightnessContrast.setIcon(new QIcon(Effects.ColorBrightnessContrast.getIconName()));
		actionColorBrightnessContrast.setToolTip(sbrightnesscontrast);
		actionColorBrightnessContrast.setText(sbrightnesscontrast);
		paramsEffects.addWidget(new ParamsColorBrightnessContrast(parent));

		actionColorBoost = new QAction(this);
		actionColorBoost.setObjectName("actionColorBoost");
		// Uses the SaturationEqualization entry, whose name, not a color-boost name, is what this
		// processing carries.
		actionColorBoost.setIcon(new QIcon(Effects.SaturationEqualization.getIconName()));
		actionColorBoost.setToolTip(scolorboost);
		actionColorBoost.setText(scolorboost);
		paramsEffects.addWidget(new ParamsColorBoost());

		actionContrastBoost = new QAction(this);
		actionContrastBoost.setObjectName("actionContrastBoost");
		// The contrast-boost action is likewise backed by the HistogramEqualization entry.
		actionContrastBoost.setIcon(new QIcon(Effects.HistogramEqualization.getIconName()));
		actionContrastBoost.setToolTip(scontrastboost);
		actionContrastBoost.setText(scontrastboost);
		paramsEffects.addWidget(new ParamsHistogramEqualization());

		actionCompositionCrop = new QAction(this);
		actionCompositionCrop.setObjectName("actionCompositionCrop");
		actionCompositionCrop.setIcon(new QIcon(Effects.CompositionCrop.getIconName()));
		actionCompositionCrop.setToolTip(scrop);
		actionCompositionCrop.setText(scrop);
		paramsEffects.addWidget(new ParamsCompositionCrop(parent));

		actionCompositionFlip = new QAction(this);
		actionCompositionFlip.setObjectName("actionCompositionFlip");
		actionCompositionFlip.setIcon(new QIcon(Effects.CompositionFlip.getIconName()));
		actionCompositionFlip.setToolTip(sflip);
		actionCompositionFlip.setText(sflip);
		paramsEffects.addWidget(new ParamsCompositionFlip(parent));

		actionCompositionRotate = new QAction(this);
		actionCompositionRotate.setObjectName("actionCompositionRotate");
		actionCompositionRotate.setIcon(new QIcon(Effects.CompositionRotate.getIconName()));
		actionCompositionRotate.setToolTip(srotate);
		actionCompositionRotate.setText(srotate);
		paramsEffects.addWidget(new ParamsCompositionRotate(parent));

		actionFilterBlur = new QAction(this);
		actionFilterBlur.setObjectName("actionFilterBlur");
		actionFilterBlur.setIcon(new QIcon(Effects.FilterBlur.getIconName()));
		actionFilterBlur.setToolTip(sblur);
		actionFilterBlur.setText(sblur);
		paramsEffects.addWidget(new ParamsFilterBlur(parent));

		actionFilterRefocus = new QAction(this);
		actionFilterRefocus.setObjectName("actionFilterRefocus");
		actionFilterRefocus.setIcon(new QIcon(Effects.FilterRefocus.getIconName()));
		actionFilterRefocus.setToolTip(srefocus);
		actionFilterRefocus.setText(srefocus);
		paramsEffects.addWidget(new ParamsFilterRefocus(parent));

		actionFilterSharpen = new QAction(this);
		actionFilterSharpen.setObjectName("actionFilterSharpen");
		actionFilterSharpen.setIcon(new QIcon(Effects.FilterSharpen.getIconName()));
		actionFilterSharpen.setToolTip(ssharpen);
		actionFilterSharpen.setText(ssharpen);
		paramsEffects.addWidget(new ParamsFilterSharpen(parent));

		actionFilterMedian = new QAction(this);
		actionFilterMedian.setObjectName("actionFilterMedian");
		actionFilterMedian.setIcon(new QIcon(Effects.FilterMedian.getIconName()));
		actionFilterMedian.setToolTip(smedian);
		actionFilterMedian.setText(smedian);
		paramsEffects.addWidget(new ParamsFilterMedian());

		actionWatermark = new QAction(this);
		actionWatermark.setObjectName("actionWatermark");
		actionWatermark.setIcon(new QIcon(Effects.Watermark.getIconName()));
		actionWatermark.setToolTip(swatermark);
		actionWatermark.setText(swatermark);
		paramsEffects.addWidget(new ParamsWatermark(parent));

		actionDescription = new QAction(this);
		actionDescription.setObjectName("actionDescription");
		actionDescription.setIcon(new QIcon(Effects.Description.getIconName()));
		actionDescription.setToolTip(sdescription);
		actionDescription.setText(sdescription);
		paramsEffects.addWidget(new ParamsDescription());

		actionLocation = new QAction(this);
		actionLocation.setObjectName("actionLocation");
		actionLocation.setIcon(new QIcon(Effects.Location.getIconName()));
		actionLocation.setToolTip(slocation);
		actionLocation.setText(slocation);
		paramsEffects.addWidget(new ParamsLocation());

		actionAdvancedDescription = new QAction(this);
		actionAdvancedDescription.setObjectName("actionAdvancedDescription");
		actionAdvancedDescription.setIcon(new QIcon(Effects.AdvancedDescription.getIconName()));
		actionAdvancedDescription.setToolTip(sadvdescription);
		actionAdvancedDescription.setText(sadvdescription);
		paramsEffects.addWidget(new ParamsAdvancedDescription());

		actionPhotographer = new QAction(this);
		actionPhotographer.setObjectName("actionPhotographer");
		actionPhotographer.setIcon(new QIcon(Effects.Photographer.getIconName()));
		actionPhotographer.setToolTip(sphotographer);
		actionPhotographer.setText(sphotographer);
		paramsEffects.addWidget(new ParamsPhotographer());

		actionPhotographerAddress = new QAction(this);
		actionPhotographerAddress.setObjectName("actionPhotographerAddress");
		actionPhotographerAddress.setIcon(new QIcon(Effects.PhotographerAddress.getIconName()));
		actionPhotographerAddress.setToolTip(sphotographeraddress);
		actionPhotographerAddress.setText(sphotographeraddress);
		paramsEffects.addWidget(new ParamsPhotographerAddress());

		actionDateTime = new QAction(this);
		actionDateTime.setObjectName("actionDateTime");
		actionDateTime.setIcon(new QIcon(Effects.DateTime.getIconName()));
		actionDateTime.setToolTip(sdatetime);
		actionDateTime.setText(sdatetime);
		paramsEffects.addWidget(new ParamsDateTime());

		actionLegal = new QAction(this);
		actionLegal.setObjectName("actionLegal");
		actionLegal.setIcon(new QIcon(Effects.Legal.getIconName()));
		actionLegal.setToolTip(slegal);
		actionLegal.setText(slegal);
		paramsEffects.addWidget(new ParamsLegal());

		actionWorkflow = new QAction(this);
		actionWorkflow.setObjectName("actionWorkflow");
		actionWorkflow.setIcon(new QIcon(Effects.Workflow.getIconName()));
		actionWorkflow.setToolTip(sworkflow);
		actionWorkflow.setText(sworkflow);
		paramsEffects.addWidget(new ParamsWorkflow());

		actionResolution = new QAction(this);
		actionResolution.setObjectName("actionResolution");
		actionResolution.setIcon(new QIcon(Effects.Resolution.getIconName()));
		actionResolution.setToolTip(sresolution);
		actionResolution.setText(sresolution);
		paramsEffects.addWidget(new ParamsResolution());

		// Groups the actions into submenus. Menu position does not have to match stack order; only
		// the handler numbers do. For example, Resolution is listed first in the annotation menu
		// but sits in the last slot.
		QMenu mcolors = new QMenu();
		mcolors.setTitle(scolorprcessing);
		mcolors.addAction(actionBlackWhite);
		mcolors.addAction(actionSepia);
		mcolors.addAction(actionColorBrightnessContrast);
		mcolors.addAction(actionColorBoost);
		mcolors.addAction(actionContrastBoost);

		QMenu mcomposition = new QMenu();
		mcomposition.setTitle(scomposition);
		mcomposition.addAction(actionCompositionCrop);
		mcomposition.addAction(actionCompositionFlip);
		mcomposition.addAction(actionCompositionRotate);

		QMenu mfiltering = new QMenu();
		mfiltering.setTitle(sfiltering);
		mfiltering.addAction(actionFilterBlur);
		mfiltering.addAction(actionFilterRefocus);
		mfiltering.addAction(actionFilterSharpen);
		mfiltering.addAction(actionFilterMedian);

		QMenu mauthoring = new QMenu();
		mauthoring.setTitle(sauthoring);
		mauthoring.addAction(actionWatermark);

		QMenu mannotation = new QMenu();
		mannotation.setTitle(sannotation);
		mannotation.addAction(actionResolution);
		mannotation.addAction(actionDateTime);
		mannotation.addAction(actionDescription);
		mannotation.addAction(actionLocation);
		mannotation.addAction(actionAdvancedDescription);
		mannotation.addAction(actionLegal);
		mannotation.addAction(actionWorkflow);

		QMenu mauthor = new QMenu();
		mauthor.setTitle(sauthor);
		mauthor.addAction(actionPhotographer);
		mauthor.addAction(actionPhotographerAddress);

		// The author submenu is nested inside the annotation menu, so it is shown or omitted
		// together with it.
		mannotation.addMenu(mauthor);

		QMenu mmain = new QMenu();
		mmain.addMenu(mcolors);
		mmain.addMenu(mcomposition);
		mmain.addMenu(mfiltering);
		mmain.addMenu(mauthoring);
		// The annotation submenu, and with it the author submenu, is left out when the
		// application's name equals this literal. Its actions still exist and stay connected; they
		// just cannot be reached from the menu.
		if (!"Contenta Images2PDF".equals(Main.info.name))
			mmain.addMenu(mannotation);

		// Attaching the menu makes a click on the button pop the menu up, so effects are added
		// only through the menu actions.
		butAdd.setMenu(mmain);

		butDel = new QPushButton(sRemoveEffect);
		// These object names feed connectSlotsByName, binding clicked to on_actionButDel_clicked
		// and to the two move handlers.
		butDel.setObjectName("actionButDel");
		butDel.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));

		butMoveDown = new QPushButton(sMoveDown);
		butMoveDown.setObjectName("actionButMoveDown");
		butMoveDown.setShortcut("DOWN");
		butMoveDown.setIcon(new QIcon("classpath:iconshock/48/down_48.png"));

		butMoveUp = new QPushButton(sMoveUp);
		butMoveUp.setObjectName("actionButMoveUp");
		butMoveUp.setShortcut("UP");
		butMoveUp.setIcon(new QIcon("classpath:iconshock/48/up_48.png"));

		// Rows flow top to bottom and wrap into further columns when they run out of height.
		listEffects = new QListWidget();
		listEffects.setSpacing(1);
		listEffects.setWrapping(true);
		listEffects.setViewMode(ViewMode.ListMode);
		listEffects.setFlow(Flow.TopToBottom);
		// Caps the panel column so that the list takes the remaining width.
		paramsEffects.setMaximumWidth(250);

		QHBoxLayout layoutButExec = new QHBoxLayout();
		layoutButExec.addWidget(butAdd);
		layoutButExec.addStretch();

		QHBoxLayout layoutSaveButtons = new QHBoxLayout();
		layoutSaveButtons.addWidget(butDel);
		layoutSaveButtons.addWidget(butMoveUp);
		layoutSaveButtons.addWidget(butMoveDown);
		layoutSaveButtons.addStretch();

		// Grid rows: 0 holds the add button across both columns, 1 the two captions, 2 the list
		// beside the panels, and 3 the edit buttons across both columns.
		QGridLayout mainLayout = new QGridLayout();
		mainLayout.addLayout(layoutButExec, 0, 0, 1, 2);
		mainLayout.addWidget(new QLabel(sEffectsList), 1, 0, 1, 1);
		mainLayout.addWidget(new QLabel(sParameters), 1, 1, 1, 1);
		mainLayout.addWidget(listEffects, 2, 0, 1, 1);
		mainLayout.addWidget(paramsEffects, 2, 1, 1, 1);
		mainLayout.addLayout(layoutSaveButtons, 3, 0, 1, 2);
		// setLayout reparents the buttons and the list to this page. It must run before
		// connectSlotsByName so that those children can be found by object name.
		setLayout(mainLayout);

		// Keeps the visible panel in step with the current row, including rows made current by
		// addListWidget.
		listEffects.currentItemChanged.connect(this, "changePage(QListWidgetItem , QListWidgetItem)");

		// Binds each child's signal to the on_<objectName>_<signal> method of this class; renaming
		// an object or its handler silently drops the link.
		connectSlotsByName();

		// When Main.isFree is set the whole page is disabled, so none of the handlers below can be
		// reached from it.
		if (Main.isFree) {
			setEnabled(false);
		}
	}

	/**
	 * Removes each selected row from both the chain and the list at the same index, then selects
	 * the row that has slid into that position, so delete can be pressed repeatedly. With rows A,
	 * B, C and B selected, B is removed and C, now at row 1, becomes selected. The preview is
	 * reloaded even when nothing was selected.
	 */
	@SuppressWarnings("unchecked")
	public void on_actionButDel_clicked() {
		int row;
		QItemSelectionModel selectionModel = listEffects.selectionModel();
		List<QModelIndex> selectedRows = selectionModel.selectedRows();

		// An empty selection simply skips the loop.
		if (selectedRows != null) {
			for (QModelIndex index : selectedRows) {
				row = index.row();
				lProcessings.remove(row);
				listEffects.takeItem(row);
				// Reuses the loop variable for the index now sitting at the removed row.
				index = listEffects.model().index(row, 0);
				listEffects.selectionModel().select(index, SelectionFlag.SelectCurrent);
			}
		}
		parent.loadPreviewSelected();
	}

	/**
	 * Swaps the first selected row that is not at the top with the row above it, in both the chain
	 * and the list, then reselects it at its new position. A selection already at row 0 changes
	 * nothing, but the preview is still reloaded. With chain A, B, C and C selected, the result is
	 * A, C, B with C selected at row 1, so C now runs before B.
	 */
	@SuppressWarnings("unchecked")
	public void on_actionButMoveUp_clicked() {
		int row;
		QItemSelectionModel selectionModel = listEffects.selectionModel();

		List<QModelIndex> selectedRows = selectionModel.selectedRows();
		if (selectedRows != null) {
			for (QModelIndex index : selectedRows) {
				row = index.row();
				if (row - 1 >= 0) {
					listEffects.selectionModel().clear();
					// Remove then add at row-1 puts the item ahead of its former neighbour, which
					// shifts down by one.
					Processing item = lProcessings.get(row);
					lProcessings.remove(row);
					lProcessings.add(row - 1, item);
					// The row is moved by taking and reinserting the same item object, so its icon
					// and text are kept.
					QListWidgetItem woItem = listEffects.takeItem(row);
					listEffects.insertItem(row - 1, woItem);
					index = listEffects.model().index(row - 1, 0);
					listEffects.selectionModel().select(index, SelectionFlag.SelectCurrent);
					// only the first movable row is moved
					break;
				}
			}
		}
		parent.loadPreviewSelected();
	}

	/**
	 * Mirrors the move-up handler: the first selected row that has a row below it swaps downward,
	 * and the bound comes from lProcessings.size(), which equals the row count. With chain A, B, C
	 * and A selected, the result is B, A, C.
	 */
	@SuppressWarnings("unchecked")
	public void on_actionButMoveDown_clicked() {
		int row;
		QItemSelectionModel selectionModel = listEffects.selectionModel();
		List<QModelIndex> selectedRows = selectionModel.selectedRows();

		if (selectedRows != null) {
			for (QModelIndex index : selectedRows) {
				row = index.row();
				// For a chain of size 3, row 2 fails 3 < 3 and stays where it is.
				if (row + 1 < lProcessings.size()) {
					listEffects.selectionModel().clear();
					Processing item = lProcessings.get(row);
					lProcessings.remove(row);
					lProcessings.add(row + 1, item);
					QListWidgetItem woItem = listEffects.takeItem(row);
					listEffects.insertItem(row + 1, woItem);
					index = listEffects.model().index(row + 1, 0);
					listEffects.selectionModel().select(index, SelectionFlag.SelectCurrent);
					// only the first movable row is moved
					break;
				}
			}
		}
		parent.loadPreviewSelected();
	}

	/**
	 * Appends a processing unless one with the same name is already in the chain, so this method
	 * lets each effect appear at most once. A duplicate request returns silently, with no list
	 * change and no preview reload.
	 */
	private void addEffect(Processing processing) {
		// check before if the same processing is already in the list
		for (Processing curr : lProcessings)
			if (curr.getName().equals(processing.getName()))
				return;
		lProcessings.add(processing);
		addListWidget(processing);
	}

	/**
	 * Each handler passes the effect's name, its action for the icon and text, and the panel
	 * number whose stack slot is that number plus one. The number must stay unique and in step
	 * with the constructor's addWidget order.
	 */
	public void on_actionBlackWhite_triggered() {
		addEffect(new Processing(Effects.BlackWhite.toString(), actionBlackWhite, 0));
	}

	public void on_actionSepia_triggered() {
		addEffect(new Processing(Effects.Sepia.toString(), actionSepia, 1));
	}

	public void on_actionColorBrightnessContrast_triggered() {
		addEffect(new Processing(Effects.ColorBrightnessContrast.toString(), actionColorBrightnessContrast, 2));
	}

	public void on_actionColorBoost_triggered() {
		// The name is saturationequalization even though the menu text is the color-boost label.
		addEffect(new Processing(Effects.SaturationEqualization.toString(), actionColorBoost, 3));
	}

	public void on_actionContrastBoost_triggered() {
		addEffect(new Processing(Effects.HistogramEqualization.toString(), actionContrastBoost, 4));
	}

	public void on_actionCompositionCrop_triggered() {
		addEffect(new Processing(Effects.CompositionCrop.toString(), actionCompositionCrop, 5));
	}

	public void on_actionCompositionFlip_triggered() {
		addEffect(new Processing(Effects.CompositionFlip.toString(), actionCompositionFlip, 6));
	}

	public void on_actionCompositionRotate_triggered() {
		addEffect(new Processing(Effects.CompositionRotate.toString(), actionCompositionRotate, 7));
	}

	public void on_actionFilterBlur_triggered() {
		addEffect(new Processing(Effects.FilterBlur.toString(), actionFilterBlur, 8));
	}

	public void on_actionFilterRefocus_triggered() {
		addEffect(new Processing(Effects.FilterRefocus.toString(), actionFilterRefocus, 9));
	}

	public void on_actionFilterSharpen_triggered() {
		addEffect(new Processing(Effects.FilterSharpen.toString(), actionFilterSharpen, 10));
	}

	public void on_actionFilterMedian_triggered() {
		addEffect(new Processing(Effects.FilterMedian.toString(), actionFilterMedian, 11));
	}

	public void on_actionWatermark_triggered() {
		addEffect(new Processing(Effects.Watermark.toString(), actionWatermark, 12));
	}

	public void on_actionDescription_triggered() {
		addEffect(new Processing(Effects.Description.toString(), actionDescription, 13));
	}

	public void on_actionLocation_triggered() {
		addEffect(new Processing(Effects.Location.toString(), actionLocation, 14));
	}

	public void on_actionAdvancedDescription_triggered() {
		addEffect(new Processing(Effects.AdvancedDescription.toString(), actionAdvancedDescription, 15));
	}

	public void on_actionPhotographer_triggered() {
		addEffect(new Processing(Effects.Photographer.toString(), actionPhotographer, 16));
	}

	public void on_actionPhotographerAddress_triggered() {
		addEffect(new Processing(Effects.PhotographerAddress.toString(), actionPhotographerAddress, 17));
	}

	public void on_actionDateTime_triggered() {
		addEffect(new Processing(Effects.DateTime.toString(), actionDateTime, 18));
	}

	public void on_actionLegal_triggered() {
		addEffect(new Processing(Effects.Legal.toString(), actionLegal, 19));
	}

	public void on_actionWorkflow_triggered() {
		addEffect(new Processing(Effects.Workflow.toString(), actionWorkflow, 20));

	}

	/**
	 * Number 21 is the highest; its panel is slot 22, the last one added.
	 */
	public void on_actionResolution_triggered() {
		addEffect(new Processing(Effects.Resolution.toString(), actionResolution, 21));
	}

	/**
	 * Appends a row for the new processing and makes it current with ClearAndSelect, which emits
	 * currentItemChanged so that changePage shows its panel at once; the preview is then reloaded.
	 * The new row is count minus one because addItem appends at the end.
	 */
	private void addListWidget(Processing item) {
		QListWidgetItem listItem = new QListWidgetItem();
		listItem.setIcon(item.getIcon());
		listItem.setText(item.getText());
		// Only selectable and enabled, so the label cannot be edited in place; this matters
		// because changePage finds the processing by this text.
		listItem.setFlags(ItemFlag.ItemIsSelectable, ItemFlag.ItemIsEnabled);

		listEffects.addItem(listItem);
		int row = listEffects.count() - 1;
		QItemSelectionModel selectionModel = listEffects.selectionModel();
		QModelIndex newindex = listEffects.model().index(row, 0);
		selectionModel.setCurrentIndex(newindex, SelectionFlag.ClearAndSelect);
		parent.loadPreviewSelected();
	}

	/**
	 * Rebuilds every row from lProcessings after the chain has been replaced. The item constructor
	 * that takes listEffects appends each item, so row order equals chain order. No row is made
	 * current here, so the panel stack keeps the slot it was showing.
	 */
	private void updateListWidget() {
		listEffects.clear();
		QListWidgetItem listItem;
		for (Processing item : lProcessings) {
			listItem = new QListWidgetItem(listEffects);
			listItem.setIcon(item.getIcon());
			listItem.setText(item.getText());
			listItem.setFlags(ItemFlag.ItemIsSelectable, ItemFlag.ItemIsEnabled);
		}
		parent.loadPreviewSelected();
	}

	/**
	 * Shows the panel of the processing whose text equals the new current row's text, taking the
	 * first match; the lookup goes by displayed text, not by row. A null current row, as when the
	 * list is cleared, and a row with no matching processing both leave the shown panel unchanged.
	 */
	@SuppressWarnings("unused")
	protected void changePage(QListWidgetItem current, QListWidgetItem previous) {
		if (current == null)
			return;
		Processing item = null;
		for (Processing curr : lProcessings) {
			if (current.text().equals(curr.getText())) {
				item = curr;
				break;
			}
		}

		// Plus one skips the placeholder at slot 0; for example, Watermark, number 12, shows slot
		// 13.
		if (item != null)
			paramsEffects.setCurrentIndex(item.getIndexParam() + 1);
	}

	@Override
	public String helpURL() {
		// No help link is given for this page; only the message below is provided.
		return null;
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_EFFECTS");
	}

	/**
	 * Copies the current values from each processing's panel into the processing, then returns a
	 * new ProcessingParameters whose list is this page's own list, not a copy. Later edits made on
	 * this page therefore show up in it. Each panel is shared per effect type, and this page adds
	 * each type at most once, so each processing reads its own panel.
	 */
	public ProcessingParameters getProcessingParameters() {
		ProcessingParameters params = new ProcessingParameters();
		// The cast needs the panel at each used slot to be a ProcessingWidget; slot 0, the
		// placeholder, is never asked for because numbers start at 0.
		for (Processing item : lProcessings) { // update the list
			// parameters
			item.setParams(((ProcessingWidget) paramsEffects.widget(item.getIndexParam() + 1)).getParams());
		}
		params.lProcessings = lProcessings;
		return params;
	}

	/**
	 * Adopts the given list as the chain, reattaches icons by name, pushes each stored parameter
	 * set into its panel, and rebuilds the rows. Icons must be set before updateListWidget, which
	 * copies each processing's icon into its row.
	 */
	public void setProcessingParameters(ProcessingParameters params) {
		lProcessings = params.lProcessings;
		restoreIcons(lProcessings);
		for (Processing item : lProcessings) {
			((ProcessingWidget) paramsEffects.widget(item.getIndexParam() + 1)).setParams(item.getParams());
		}
		updateListWidget();
	}

	// restore the icon in the processing objects from their effect names
	private void restoreIcons(List<Processing> lProcessings) {
		// A null list is left as it is.
		if (lProcessings == null)
			return;
		// Matching lowercases both sides, so a stored name "Sepia" finds the sepia entry; a name
		// that matches no entry keeps whatever icon it already had.
		for (Processing item : lProcessings) {
			String processName = item.getName().toLowerCase();
			for (Effects el : Effects.values()) {
				if (el.toString().toLowerCase().equals(processName)) {
					item.setIcon(new QIcon(el.getIconName()));
					break;
				}
			}
		}
	}

	private enum Effects {
		BlackWhite {
			public String toString() {
				return "blackwhite";
			}

			public String getIconName() {
				return "classpath:iconshock/48/colors_bw_48.png";
			}
		},
		Sepia {
			public String toString() {
				return "sepia";
			}

			public String getIconName() {
				return "classpath:iconshock/48/colors_sepia_48.png";
			}
		},
		ColorBrightnessContrast {
			public String toString() {
				return "colorbrightnesscontrast";
			}

			public String getIconName() {
				return "classpath:iconshock/48/color_mixer_48.png";
			}
		},
		SaturationEqualization {
			public String toString() {
				return "saturationequalization";
			}

			public String getIconName() {
				return "classpath:iconshock/48/color_mixer_48.png";
			}
		},
		HistogramEqualization {
			public String toString() {
				return "histogramequalization";
			}

			public String getIconName() {
				return "classpath:iconshock/48/photographer_48.png";
			}
		},
		CompositionCrop {
			public String toString() {
				return "crop";
			}

			public String getIconName() {
				return "classpath:iconshock/48/capture_48.png";
			}
		},
		CompositionFlip {
			public String toString() {
				return "flip";
			}

			public String getIconName() {
				return "classpath:iconshock/48/flip_vertical_48.png";
			}
		},
		CompositionRotate {
			public String toString() {
				return "rotate";
			}

			public String getIconName() {
				return "classpath:iconshock/48/rotate_90_c_48.png";
			}
		},
		FilterBlur {
			public String toString() {
				return "blur";
			}

			public String getIconName() {
				return "classpath:iconshock/48/blur_48.png";
			}
		},
		FilterRefocus {
			public String toString() {
				return "refocus";
			}

			public String getIconName() {
				return "classpath:iconshock/48/photographer_48.png";
			}
		},
		FilterSharpen {
			public String toString() {
				return "sharpen";
			}

			public String getIconName() {
				return "classpath:iconshock/48/photographer_48.png";
			}
		},
		FilterMedian {
			public String toString() {
				return "median";
			}

			public String getIconName() {
				return "classpath:iconshock/48/photographer_48.png";
			}
		},
		Watermark {
			public String toString() {
				return "watermark";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Description {
			public String toString() {
				return "description";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Location {
			public String toString() {
				return "location";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		AdvancedDescription {
			public String toString() {
				return "advanceddescription";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Photographer {
			public String toString() {
				return "photographer";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		PhotographerAddress {
			public String toString() {
				return "photographeraddress";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		DateTime {
			public String toString() {
				return "datetime";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Legal {
			public String toString() {
				return "legal";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Copyright {
			public String toString() {
				return "copyright";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Workflow {
			public String toString() {
				return "workflow";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		},
		Resolution {
			public String toString() {
				return "resolution";
			}

			public String getIconName() {
				return "classpath:iconshock/48/reporter_write_48.png";
			}
		};
		/**
		 * Fallback for the per-constant overrides; every constant above overrides it, so null
		 * would come back only from a constant added without its own override.
		 */
		public String getIconName() {
			return null;
		}
	}
}
