/*
 * Lays out a scrollable metadata editor of eight parameter panels (legal, date/time, location,
 * workflow, description, advanced description, photographer and photographer address), each under
 * a TitleToolbar heading. getParams gathers every panel's values into one MetadataParameters, and
 * setParams pushes them back panel by panel. The date/time heading is checkable: its state becomes
 * doDates and, through dateTimeGroupChecked, decides whether the date/time panel is enabled.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.MetadataParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.processings.ParamsAdvancedDescription;
import com.lanvevex.converter.conversion.page.processings.ParamsDateTime;
import com.lanvevex.converter.conversion.page.processings.ParamsDescription;
import com.lanvevex.converter.conversion.page.processings.ParamsLegal;
import com.lanvevex.converter.conversion.page.processings.ParamsLocation;
import com.lanvevex.converter.conversion.page.processings.ParamsPhotographer;
import com.lanvevex.converter.conversion.page.processings.ParamsPhotographerAddress;
import com.lanvevex.converter.conversion.page.processings.ParamsWorkflow;
import com.lanvevex.converter.previewimage.TitleToolbar;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class MetadataPage extends QWidget implements Page {

	String strInfoSaved = T.tr("InfoSavedMetadata");

	/**
	 * Public so other objects can connect to it; changed() emits it with no arguments.
	 */
	public QSignalEmitter.Signal0 changed = new QSignalEmitter.Signal0();

	public void changed() {
		changed.emit();
	}

	private ParamsDescription paramsDescription;
	private ParamsLocation paramsLocation;
	private ParamsAdvancedDescription ParamsAdvancedDescription;
	private ParamsPhotographer paramsPhotographer;
	private ParamsPhotographerAddress paramsPhotographerAddress;

	private ParamsDateTime paramsDateTime;
	private ParamsLegal paramsLegal;
	private ParamsWorkflow paramsWorkflow;
	private TitleToolbar dateToolbar;

	public MetadataPage(final ConvertWidget parent) {
		String Description = T.tr("Description");

		String Location = T.tr("Location");

		String DateTime = T.tr("DateTime");

		String Legal = T.tr("Legal");

		String Workflow = T.tr("Workflow");
		String Photographer_Address = T.tr("Photographer_Address");
		String Photographer = T.tr("Photographer");
		T.tr("Edit_metadata");
		String Advanced_Description = T.tr("Advanced_Description");

		paramsLegal = new ParamsLegal();
		paramsDescription = new ParamsDescription();
		paramsLocation = new ParamsLocation();
		ParamsAdvancedDescription = new ParamsAdvancedDescription();
		paramsPhotographer = new ParamsPhotographer();
		paramsPhotographerAddress = new ParamsPhotographerAddress();
		paramsDateTime = new ParamsDateTime();
		paramsWorkflow = new ParamsWorkflow();
		// Unlike the other headings, this one is kept in a field, because getParams, setParams,
		// doDateTime and dateTimeGroupChecked all read or set its checked state.
		dateToolbar = new TitleToolbar(this, DateTime, true);

		// Rows 0 to 3 pair two sections side by side in columns 0 and 1. From row 4 on, each
		// heading and panel spans both columns.
		QGridLayout mainLayout = new QGridLayout();
		mainLayout.addWidget(new TitleToolbar(Legal), 0, 0, 1, 1);
		mainLayout.addWidget(dateToolbar, 0, 1, 1, 1);
		mainLayout.addWidget(paramsLegal, 1, 0, 1, 1);
		mainLayout.addWidget(paramsDateTime, 1, 1, 1, 1);

		mainLayout.addWidget(new TitleToolbar(Location), 2, 0, 1, 1);
		mainLayout.addWidget(new TitleToolbar(Workflow), 2, 1, 1, 1);
		mainLayout.addWidget(paramsLocation, 3, 0, 1, 1);
		mainLayout.addWidget(paramsWorkflow, 3, 1, 1, 1);

		mainLayout
				.addWidget(new TitleToolbar(Description), 4, 0, 1, 2);

		mainLayout.addWidget(paramsDescription, 5, 0, 1, 2);
		mainLayout.addWidget(
				new TitleToolbar(Advanced_Description), 6, 0, 1, 2);
		mainLayout.addWidget(ParamsAdvancedDescription, 7, 0, 1, 2);

		mainLayout.addWidget(new TitleToolbar(Photographer), 8, 0, 1, 2);
		mainLayout.addWidget(paramsPhotographer, 9, 0, 1, 2);

		mainLayout.addWidget(
				new TitleToolbar(Photographer_Address), 10, 0, 1, 2);
		mainLayout.addWidget(paramsPhotographerAddress, 11, 0, 1, 2);

		// The grid lives inside a resizable scroll area, so the inner widget tracks the viewport
		// width and the tall form scrolls vertically.
		QWidget scrollWidget = new QWidget();
		scrollWidget.setSizePolicy(new QSizePolicy(
				QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding));

		scrollWidget.setLayout(mainLayout);
		QScrollArea scrollArea = new QScrollArea();
		scrollArea.setWidget(scrollWidget);
		scrollArea.setWidgetResizable(true);

		QVBoxLayout layoutFinal = new QVBoxLayout();
		layoutFinal.addWidget(scrollArea);

		setLayout(layoutFinal);

		// Brings the date/time panel's enabled state into line with the heading's initial checked
		// state.
		dateTimeGroupChecked();
	}

	@Override
	public String helpURL() {
		// Picks the help page by platform: the Mac variant when Util.isMac is true, the Windows
		// one otherwise.
		if (Util.isMac()) {
			return "http://www.imagetool.example/guidedtour_mac.php";
		}
		return "http://www.imagetool.example/guidedtour_win.php";

	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_METADATA");
	}

	/**
	 * Sets the same flag that getParams reports as doDates and doDateTime returns.
	 */
	public void setDoDateTime(boolean bool) {
		dateToolbar.setChecked(bool);
	}

	/**
	 * Builds a new object on each call. Date/time values are collected even when the heading is
	 * unchecked, so users of the result must check doDates.
	 */
	public MetadataParameters getParams() {
		MetadataParameters result = new MetadataParameters();
		result.legalParams = paramsLegal.getParams();
		result.locationParams = paramsLocation.getParams();
		result.descriptionParams = paramsDescription.getParams();
		result.advdescriptionParams = ParamsAdvancedDescription
				.getParams();
		result.photographerParams = paramsPhotographer
				.getParams();
		result.photographerAddressParams = paramsPhotographerAddress
				.getParams();
		result.dateTimeParams = paramsDateTime.getParams();
		result.workflowParams = paramsWorkflow.getParams();

		result.doDates = dateToolbar.isChecked();

		return result;
	}

	/**
	 * A null argument leaves every field as it is. Otherwise the heading state is applied first,
	 * then each panel in turn.
	 */
	public void setParams(MetadataParameters params) {
		if (params == null) {
			return;
		}
		dateToolbar.setChecked(params.doDates);
		paramsLegal.setParams(params.legalParams);
		paramsLocation.setParams(params.locationParams);
		paramsDescription.setParams(params.descriptionParams);
		ParamsAdvancedDescription
				.setParams(params.advdescriptionParams);
		paramsPhotographer.setParams(params.photographerParams);
		paramsPhotographerAddress
				.setParams(params.photographerAddressParams);
		paramsDateTime.setParams(params.dateTimeParams);
		paramsWorkflow.setParams(params.workflowParams);
	}

	/**
	 * Enables the date/time panel exactly when its heading is checked, and disables it otherwise.
	 */
	public void dateTimeGroupChecked() {
		paramsDateTime.setEnabled(dateToolbar.isChecked());
	}

	public boolean doDateTime() {
		return dateToolbar.isChecked();
	}

}
