/*
 * Builds a Qt settings page for RAW decoding. It holds a checkable brightness group, a
 * white-balance group with three exclusive modes plus a preset, slider and spin temperature row, a
 * checkable denoising group, and three boost checkboxes. Each slider is paired with a spin box
 * through a pair of handlers that scale the value (brightness by 100, temperature by 10, denoising
 * 1:1) and return early once both agree, so the pair settles without looping. Changes to
 * brightness, temperature and the boosts ask the parent ConvertWidget to reload its selected
 * preview. getRAWParameters reads the widgets into a RAWParameters, and setRAWParameters writes
 * one back.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.parameters.RAWParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class RAWPage
extends QWidget implements Page
{
	/**
	 * Each constant overrides temperature() with its own value, which profileTemperatureChanged
	 * copies into spinTemperature, and toString gives the combo box label. Declaration order is
	 * also the combo index order, so reordering constants changes which index maps to which
	 * preset, including the FLASH default chosen by ordinal.
	 */
	public enum PresetsTemperature
	{
		TUNGSTEN
		{
			@Override
			public int temperature()
			{
				return 3479;
			}
			
			@Override
			public String toString()
			{
				return "Tungsten";
			}
		},
		
		FLUORESCENT
		{
			@Override
			public int temperature()
			{
				return 4183;
			}
			
			@Override
			public String toString()
			{
				return "Fluorescent";
			}
			
		},
		
		DAYLIGHT
		{
			@Override
			public int temperature()
			{
				return 5579;
			}
			
			@Override
			public String toString()
			{
				return "Daylight";
			}
		},
		
		CLOUDY
		{
			@Override
			public int temperature()
			{
				return 6419;
			}
			
			@Override
			public String toString()
			{
				return "Cloudy";
			}
		},
		
		FLASH
		{
			@Override
			public int temperature()
			{
				return 6526;
			}
			
			@Override
			public String toString()
			{
				return "Flash";
			}
		},
		
		SHADE
		{
			@Override
			public int temperature()
			{
				return 7435;
			}
			
			@Override
			public String toString()
			{
				return "Shade";
			}
		};
		
		/**
		 * Base fallback that returns 0; every constant here overrides it, so it is reached only by
		 * a constant added without its own override.
		 */
		public int temperature()
		{
			return 0;
		}
	}
	
	/**
	 * Holds brightness times 100 in the range 10..2000, mirroring spinBrightness's range of
	 * 0.1..20.
	 */
	private QSlider sldBrightness;
	private QDoubleSpinBox spinBrightness;
	/**
	 * Holds temperature times 10 in the range 20000..120000, matching spinTemperature's range of
	 * 2000..12000.
	 */
	private QSlider sldTemperature;
	private QDoubleSpinBox spinTemperature;
	private QComboBox cmbProfileTemperature;
	private QRadioButton radioUseCameraWhiteBalance;
	private QRadioButton radioColortemperature;
	private QRadioButton radioAutoWhiteBalance;
	private QGroupBox groupBoxBrightness;
	private QLabel lblProfileTemperature;
	private QLabel lblCold;
	private QLabel lblHot;
	private QLabel lblK;
	/**
	 * Its loadPreviewSelected is called to refresh the preview after a setting changes.
	 */
	private ConvertWidget parent;
	private QGroupBox groupBoxWhiteBalance;
	private QGroupBox groupBoxDenoising;
	/**
	 * The denoising slider and spin box share the range 100..1000 without scaling.
	 */
	private QSlider sldDenoisingLevel;
	private QSpinBox spinDenoisingLevel;
	private QCheckBox chkSharpness;
	private QCheckBox chkColor;
	private QCheckBox chkContrast;
	
	public RAWPage(ConvertWidget parent)
	{
		this.parent = parent;
		
		String sBrightness = com.lanvevex.commons.T.tr( "set_brightness" );
		String sDenoising = com.lanvevex.commons.T.tr( "perform_denoising" );
		String sDenoisingLevel = com.lanvevex.commons.T.tr( "denoising_level" );
		String sUseCameraSettings = com.lanvevex.commons.T.tr( "use_white_balance" );
		String sAutoWhiteBalance = com.lanvevex.commons.T.tr( "auto_white_balance" );
		String sUseColorTemperature = com.lanvevex.commons.T.tr( "manual_color_temp" );
		String sSelectWhiteBalance = com.lanvevex.commons.T.tr( "select_white_balance" );
		String sDark = com.lanvevex.commons.T.tr( "Dark" );
		String sBright = com.lanvevex.commons.T.tr( "bright" );
		String sProfileTemperature = com.lanvevex.commons.T.tr( "profile_temperature" );
		String sCold = com.lanvevex.commons.T.tr( "cold" );
		String sHot = com.lanvevex.commons.T.tr( "hot" );
		String sK = com.lanvevex.commons.T.tr( "K" );
		String sDemosaicing = com.lanvevex.commons.T.tr( "Saturation" );
		String sBoosting = com.lanvevex.commons.T.tr( "Boosting" );
		String sSharpnessBoost = com.lanvevex.commons.T.tr( "SharpnessBoost" );
		String sColorBoost = com.lanvevex.commons.T.tr( "ColorBoost" );
		String sContrastBoost = com.lanvevex.commons.T.tr( "ContrastBoost" );
		
		// --- Brightness
		groupBoxBrightness = new QGroupBox(sBrightness);
		// getRAWParameters reports this checked state as useBrightness, and it starts unchecked.
		groupBoxBrightness.setCheckable(true);
		groupBoxBrightness.setChecked(false);
		
		sldBrightness = new QSlider();
		sldBrightness.setMinimum( 10 );
		sldBrightness.setMaximum( 2000 );
		sldBrightness.setTickPosition( QSlider.TickPosition.TicksBelow );
		sldBrightness.setTickInterval(100);
		sldBrightness.setOrientation( Qt.Orientation.Horizontal );
		// Under the factor of 100, slider value 100 corresponds to the spin box's 1.0.
		sldBrightness.setValue(100);
		
		spinBrightness = new QDoubleSpinBox();
		spinBrightness.setMinimum(0.1);
		spinBrightness.setMaximum(20);
		spinBrightness.setSingleStep(0.01);
		spinBrightness.setValue(1.0);
		
		QHBoxLayout layoutBrightness = new QHBoxLayout();
		layoutBrightness.addWidget(new QLabel(sDark));
		layoutBrightness.addWidget(sldBrightness);
		layoutBrightness.addWidget(new QLabel(sBright));
		layoutBrightness.addWidget(spinBrightness);
		groupBoxBrightness.setLayout(layoutBrightness);
		
		// -- White Balance
		cmbProfileTemperature = new QComboBox();
		// Items are added in enum order so the combo index equals the ordinal, which
		// profileTemperatureChanged relies on.
		for( PresetsTemperature temp : PresetsTemperature.values() )
			cmbProfileTemperature.addItem( temp.toString() );
		
		sldTemperature = new QSlider();
		sldTemperature.setMinimum( 20000 );
		sldTemperature.setMaximum( 120000 );
		sldTemperature.setTickPosition( QSlider.TickPosition.TicksBelow );
		sldTemperature.setTickInterval( 4000 );
		sldTemperature.setOrientation( Qt.Orientation.Horizontal );
		
		spinTemperature = new QDoubleSpinBox();
		spinTemperature.setMinimum( 2000 );
		// No start value is set here; selecting the FLASH preset at the end of the constructor
		// fills it in.
		spinTemperature.setMaximum( 12000 );
		
		lblProfileTemperature = new QLabel( sProfileTemperature );
		lblCold = new QLabel( sCold );
		lblHot = new QLabel( sHot );
		lblK = new QLabel( sK );
		
		QHBoxLayout layoutProfileTemperature = new QHBoxLayout();
		layoutProfileTemperature.addWidget( lblProfileTemperature );
		layoutProfileTemperature.addWidget( cmbProfileTemperature );
		
		QHBoxLayout layoutSetTemperature = new QHBoxLayout();
		layoutSetTemperature.addWidget( lblCold );
		layoutSetTemperature.addWidget( sldTemperature );
		layoutSetTemperature.addWidget( lblHot );
		layoutSetTemperature.addWidget( spinTemperature );
		layoutSetTemperature.addWidget( lblK );
		
		radioUseCameraWhiteBalance = new QRadioButton( sUseCameraSettings );
		radioAutoWhiteBalance = new QRadioButton( sAutoWhiteBalance );
		// After setLayout the three radios share groupBoxWhiteBalance as parent, so Qt's
		// auto-exclusivity lets only one be checked at a time.
		radioColortemperature = new QRadioButton( sUseColorTemperature );

		groupBoxWhiteBalance = new QGroupBox( sSelectWhiteBalance );
		// The box is not checkable, because one of the three radios always decides the
		// white-balance mode.
		groupBoxWhiteBalance.setCheckable( false );

		QVBoxLayout layoutWhiteBalance = new QVBoxLayout();
		layoutWhiteBalance.addWidget( radioUseCameraWhiteBalance );
		layoutWhiteBalance.addWidget( radioAutoWhiteBalance );
		layoutWhiteBalance.addWidget( radioColortemperature );
		layoutWhiteBalance.addLayout( layoutProfileTemperature );
		layoutWhiteBalance.addLayout( layoutSetTemperature);
		groupBoxWhiteBalance.setLayout( layoutWhiteBalance );
		
		// -- Denoising
		sldDenoisingLevel = new QSlider();
		sldDenoisingLevel.setMinimum( 100 );
		sldDenoisingLevel.setMaximum( 1000 );
		sldDenoisingLevel.setSingleStep( 25 );
		sldDenoisingLevel.setOrientation(Qt.Orientation.Horizontal);

		spinDenoisingLevel = new QSpinBox();
		spinDenoisingLevel.setRange(100, 1000);
		spinDenoisingLevel.setSingleStep( 25 );

		groupBoxDenoising = new QGroupBox(sDenoising);
		groupBoxDenoising.setCheckable(true);
		groupBoxDenoising.setChecked(false);
		
		QHBoxLayout layoutDenoising = new QHBoxLayout();
		layoutDenoising.addWidget(new QLabel(sDenoisingLevel));
		layoutDenoising.addWidget(sldDenoisingLevel);
		layoutDenoising.addWidget(spinDenoisingLevel);
		groupBoxDenoising.setLayout(layoutDenoising);
		
		chkSharpness = new QCheckBox( sSharpnessBoost );
		chkColor = new QCheckBox( sColorBoost );
		chkContrast = new QCheckBox( sContrastBoost );
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget( groupBoxBrightness );
		mainLayout.addWidget( groupBoxWhiteBalance );
		mainLayout.addWidget( groupBoxDenoising );
		
		QGroupBox groupboxDemosaicing = new QGroupBox( sBoosting );
		groupboxDemosaicing.setCheckable( false );
		QHBoxLayout layoutDemosaicing = new QHBoxLayout();
		layoutDemosaicing.addWidget( chkSharpness );
		layoutDemosaicing.addWidget( chkColor );
		layoutDemosaicing.addWidget( chkContrast );
		groupboxDemosaicing.setLayout( layoutDemosaicing );
		// Added after the denoising group, so the boost checkboxes appear last, above the stretch.
		mainLayout.addWidget( groupboxDemosaicing );
		mainLayout.addStretch();
		setLayout(mainLayout);

		// -- signal
		groupBoxBrightness.toggled.connect(this, "updatePreview()");
		chkSharpness.toggled.connect(this, "updatePreview()");
		chkColor.toggled.connect(this, "updatePreview()");
		chkContrast.toggled.connect(this, "updatePreview()");
		// With tracking off, a drag emits valueChanged only on release, so the preview reloads
		// once per drag rather than for each intermediate position.
		sldBrightness.setTracking(false);
		sldBrightness.valueChanged.connect(this, "sldBrightnessChanged(Integer)");
		spinBrightness.valueChanged.connect(this, "spinBrightnessChanged(Double)");
		
		sldTemperature.setTracking( false );
		sldTemperature.valueChanged.connect( this, "sldTemperatureChanged(Integer)" );
		spinTemperature.valueChanged.connect( this, "spinTemperatureChanged(Double)" );
		
		sldDenoisingLevel.valueChanged.connect(this, "sldDenoisingLevelChanged(Integer)");
		// The denoising handlers only sync each other and never reload the preview.
		spinDenoisingLevel.valueChanged.connect(this, "spinDenoisingLevelChanged(Integer)");
		
		// toggled fires both for the radio losing the check and the one gaining it, and each call
		// re-reads which mode is active.
		radioUseCameraWhiteBalance.toggled.connect( this, "radioWhiteBalance()" );
		radioAutoWhiteBalance.toggled.connect( this, "radioWhiteBalance()" );
		radioColortemperature.toggled.connect( this, "radioWhiteBalance()" );
	
		cmbProfileTemperature.currentIndexChanged.connect( this, "profileTemperatureChanged(Integer)");
		
		// -- set default settings
		radioUseCameraWhiteBalance.setChecked(true);
		cmbProfileTemperature.setCurrentIndex(PresetsTemperature.FLASH.ordinal());
		
		// When Main.isFree is set, the whole page and its children are disabled, so no setting can
		// be changed.
		if(Main.isFree)
			this.setEnabled( false );
	}

	public void updatePreview()
	{
		parent.loadPreviewSelected();
	}
	
	public void profileTemperatureChanged(Integer value)
	{
		// The index is used directly as an ordinal. For example, index 2 gives DAYLIGHT and puts
		// 5579 in the spin box, whose handler then moves the slider.
		PresetsTemperature temp = PresetsTemperature.values()[value];
		spinTemperature.setValue( temp.temperature() );
	}
	
	public void radioWhiteBalance()
	{
		// The temperature controls are enabled only in manual color temperature mode.
		enableColorTemperature(radioColortemperature.isChecked());
	}
	
	private void enableColorTemperature(boolean enable)
	{
		cmbProfileTemperature.setEnabled( enable );
		sldTemperature.setEnabled( enable );
		spinTemperature.setEnabled( enable );
		lblProfileTemperature.setEnabled( enable );
		lblCold.setEnabled( enable );
		lblHot.setEnabled( enable );
		lblK.setEnabled( enable );
	}
	
	/**
	 * Converts slider units to the spin scale, so 150 becomes 1.5. The early return ends the echo:
	 * setting the spin fires spinBrightnessChanged, which finds 150 already on the slider and
	 * returns, so the preview reloads once, from here.
	 */
	public void sldBrightnessChanged( Integer value )
	{
		double dValue = value/100.0;
		if( dValue == spinBrightness.value( ) )
			return;
		spinBrightness.setValue( dValue );
		parent.loadPreviewSelected( );
	}
	
	public void spinBrightnessChanged( Double value )
	{
		// The cast truncates to slider units, so 1.25 gives 125. Setting the slider fires
		// sldBrightnessChanged, which sees 1.25 already in the spin and returns.
		int iValue = (int) (value * 100);
		if( iValue == sldBrightness.value( ) )
			return;
		sldBrightness.setValue( iValue );
		parent.loadPreviewSelected( );
	}
	
	public void sldTemperatureChanged( Integer value )
	{
		// This uses the same echo stop as brightness but with a factor of 10, so slider 65260
		// gives 6526.0.
		double dValue = value/10.0;
		if( dValue == spinTemperature.value( ) )
			return;
		spinTemperature.setValue( dValue );
		parent.loadPreviewSelected( );
	}
	
	public void spinTemperatureChanged( Double value )
	{
		// Spin value 5579 becomes slider value 55790. The spin value is the one getRAWParameters
		// returns as temperature.
		int iValue = (int) (value * 10);
		if( iValue == sldTemperature.value( ) )
			return;
		sldTemperature.setValue( iValue );
		parent.loadPreviewSelected( );
	}
	
	public void sldDenoisingLevelChanged(Integer value)
	{
		int iValue = value.intValue();
		if( iValue == spinDenoisingLevel.value( ) )
			return;
		// Syncs the spin box only; there is no preview reload.
		spinDenoisingLevel.setValue( iValue );
	}
	
	public void spinDenoisingLevelChanged(Integer value)
	{
		int iValue = value.intValue();
		if( iValue == sldDenoisingLevel.value( ) )
			return;
		sldDenoisingLevel.setValue( iValue );
	}
	
	public RAWParameters getRAWParameters()
	{
		// The mode is encoded as 0 for camera white balance, 1 for auto, and 2 for manual
		// temperature. Because the radios are exclusive, at most one of the later checks matches.
		int cameraWhiteBalance = 0;
		if( radioAutoWhiteBalance.isChecked() )
			cameraWhiteBalance = 1;
		if( radioColortemperature.isChecked() )
			cameraWhiteBalance = 2;
		
		RAWParameters params = new RAWParameters();
		params.cameraWhiteBalance = cameraWhiteBalance;
		// Temperature and brightness are read from the spin boxes, and the denoising level from
		// the slider.
		params.temperature = spinTemperature.value();
		params.useBrightness = groupBoxBrightness.isChecked();
		params.brightness = spinBrightness.value();
		params.doDenoising = groupBoxDenoising.isChecked();
		params.denoisingLevel = sldDenoisingLevel.value();
		params.colorBoosting = chkColor.isChecked();
		params.contrastBoosting = chkContrast.isChecked();
		params.sharpnessBoosting = chkSharpness.isChecked();
		return params;
	}
	
	public void setRAWParameters( RAWParameters params )
	{
		// Any value other than 0 or 1 selects manual temperature.
		switch( params.cameraWhiteBalance )
		{
			case 0:
				radioUseCameraWhiteBalance.setChecked( true );
				break;
			case 1:
				radioAutoWhiteBalance.setChecked( true );
				break;
			default:
				radioColortemperature.setChecked( true );
				break;
		}
		// Each value is set on the widget whose handler syncs its partner. When a value changes,
		// the temperature and brightness spins also move their sliders and reload the preview, and
		// the denoising slider updates its spin.
		spinTemperature.setValue( params.temperature );
		groupBoxBrightness.setChecked( params.useBrightness );
		spinBrightness.setValue( params.brightness );
		groupBoxDenoising.setChecked( params.doDenoising );
		sldDenoisingLevel.setValue( params.denoisingLevel );
		chkColor.setChecked( params.colorBoosting );
		chkContrast.setChecked( params.contrastBoosting );
		chkSharpness.setChecked( params.sharpnessBoosting );
	}
	
	@Override
	public String helpURL()
	{
		// Appends the configured language to the help page address.
		return "http://www.photo-tool.example/guidedtour_raw.php?language=" + CommonConfig.instance().language();
	}
	
	@Override
	public String helpMessage()
	{
        return com.lanvevex.commons.T.tr( "EXPLANATION_RAW" );
	}
	
}
