package galnevia;

import java.awt.Dimension;
import java.io.File;

/**
 * SpectrumMVC (spectrum model, view and control) class controls the GUIs and manipulates the data
 * changes it makes are sent back to the device 
 * 
 * Takes all manual changes and potential screen updates from the MCA 
 * 
 *
 */

public class SpectrumMVC {
	ActionControl actions;
	MultiDeviceMVC md_mvc;
	
	// GUI class
	MCAGui gui;
	// model classes
	StateValues model;
	SpectrumModel spectrum_model;
	// the view class
	DialogView dialogs;
	CommandStack commands;
	
	static final  int LIVE_MODE = 1;
	static final int FILE_VIEW_MODE = 2;
	int spectrum_type;
	

	/** 
	 * Constructor for a spectrum being taken from the computer
	 * @param open_new true if instantiating a new mca; false if loading one from a file
	 * @param first true if this is the first instance; is irrelevant in the case that a file is being opened 
	 */ 
	public SpectrumMVC( boolean open_new, boolean first, Dimension window_size, MultiDeviceMVC mvc ) {
		Main.active_window_count++;
		Main.total_windows_opened++;
		actions = new ActionControl(this);
		model = new StateValues(this);
		dialogs = new DialogView(this);
		spectrum_model = new SpectrumModel(this);
		commands = new CommandStack(this);
		md_mvc = mvc;
		// indicate this is a live spectrum taken from the computer
		spectrum_type = SpectrumMVC.LIVE_MODE;
			
		// if instantiating a new application, then query the user and connect to the device
		if( open_new ) {
			// check what devices are available to this or any other computer
			String[] devices = actions.getAllDevices();
				
			// if more than one spectrum is available then open the device selection dialog, otherwise just open the only one available 
			if( devices.length > 1 ) {
				if( first ) {
					// Returning here skips building the GUI; a new MultiDeviceMVC takes over when
					// the dialog returns true.
					if( dialogs.deviceSelectionDialog( devices, DialogView.LAUNCH_MODE )) {
						new MultiDeviceMVC();
						return;
					}
				}
				else {
					if( dialogs.deviceSelectionDialog( devices, DialogView.POST_LAUNCH_SELECT_MODE )) {
						// this window is not kept, so undo the window counts
						Main.active_window_count--;
						Main.total_windows_opened--;
						return;
					}			
				}
			}
			else if( devices.length == 1 )
				actions.openDevice( devices[0] );
		
			// some SaNTs devices might be stabilizing temperature after sitting for a while from being unplugged
			if ( actions.getTemperature() != 1000 )
				model.temp_stabilization = true;
		}
		
		// wait for the device to finish loading the HEX file
		synchronized(this){
			// Blocks the constructing thread in 50 ms steps until loading_hex is cleared; the GUI
			// is built only after that, so it shows the settings as they stand once the HEX load
			// ends.
			while( model.loading_hex )
				try {
					// Waiting on this releases its monitor, so another thread can synchronize on
					// this object and clear the flag while the loop runs.
					this.wait( 50 );
				} catch( Exception e ){}
		}
		gui = new MCAGui( actions.getTitle(), this, open_new, window_size );
		
		// if the HEX file isn't in RAM, displays a warning window
		if( actions.mca_control.isConnected()  ) {
			// A result of 0 from inRam is reported as a failed HEX load; this is only checked
			// while a device is connected.
			if( actions.mca_control.inRam()  == 0 ) {
				dialogs.warningDialog( "Failed to load the HEX file.\nSome features may be diabled.\nPlease contact Acme Instruments for a solution.", "HEX File Error" );
			}
		}
		
		// find and load the saved isotope library if it exists
		File itm;
		if (Main.dev_mode) {
			itm = new File("C:/stdev/Sam/MCAX/isotopes.itm");
		} else {
			itm = new File("lib/isotopes.itm");
		}
		if (itm.exists()) {
			actions.openIsotopeLibrary(itm);
			gui.menu.isotopeLibraryState(true);
            gui.menu.loadIsotopeSubMenu();
		} else {
			gui.menu.isotopeLibraryState(false);
		}
		
		// if no MCA records were found or it is a new spectrum, use defaults
		if( ! actions.file_control.loadConfigFile() ) {
			// if the MCA hasn't been instantiated yet, then don't try to get values from it
			if( ! actions.mca_control.isConnected() ) {
				// turn off everything that needs a device
				gui.complex_bar.setEnableState(false);
				gui.menu.setEnableState(false);
				gui.popup_menu.setPopupEnableState( false );
				// watch for a device connection in the background
				if( open_new )
					actions.launchMonitorThread( LIVE_MODE );
			}
			// otherwise read the current settings from the device
			else {
				gui.complex_bar.sup_tool.volts.setHighVoltageValue( actions.getHighVoltage() );
				gui.complex_bar.sup_tool.volts.setVoltageState( actions.isVoltageOn() );
				gui.mca_panel.updateLLDR( actions.getLLDR());
				gui.mca_panel.updateULDR( actions.getULDR() );
				gui.complex_bar.sup_tool.gains.setCoarseGain( actions.getCoarseGain() );
				gui.complex_bar.sup_tool.gains.setFineGain( actions.getFineGain() );
				gui.complex_bar.sup_tool.time.setPresetValue( actions.getPresetLiveTime(), "Live" );
				actions.updateGUIData();
				gui.setTitle(actions.getTitle());
				// check if there is an active acquisition that needs to have button adjustments
				int mode = actions.getMode();
				// Modes 1 and 2 are treated as MCS and modes 5 and 6 as Mossbauer; every other
				// value, including an unknown one, is passed to the PHA setup.
				if( mode == 1 || mode == 2 ) {
					actions.setMCSState();
				}
				else if( mode == 5 || mode == 6  ) {
					actions.setMossbauerState();
				}
				// otherwise set to spectroscopy
				else
					actions.setPHAState( mode );
			}				
		}
		else {
			// Values from the config file take precedence, so the device settings are not read
			// back into the controls in this branch.
			actions.updateGUIData();
		}
		
		// check calibration for consistency with shift to low values			
		actions.setCalibrationState();
	}
	
	
  
	/** 
	 * Constructor for viewing a spectrum from a file
	 * @param md the multi-device controller this spectrum belongs to; may be null
	 */ 
	public SpectrumMVC( MultiDeviceMVC md ) {
		// This constructor builds only actions and commands; model, dialogs, spectrum_model and
		// gui stay null until setModelsAndLaunch or setModels supplies them.
		actions = new ActionControl(this);
		Main.active_window_count++;
		Main.total_windows_opened++;
		md_mvc = md;
		// With a null controller the spectrum is not registered as a file view spectrum.
		if( md_mvc != null ) {
			md_mvc.md_model.addFileViewSpectrum();
		}
		commands = new CommandStack(this);
		// indicate this is a file view mode spectrum only data can be taken
		spectrum_type = SpectrumMVC.FILE_VIEW_MODE;
	}; 
	
	
	
	/** 
	 * Constructor for a spectrum being taken from the computer
	 * @param device the device to open; may be null
	 * @param mvc the multi-device controller this spectrum belongs to
	 */ 
	public SpectrumMVC(  String device, MultiDeviceMVC mvc ) {
		Main.active_window_count++;
		Main.total_windows_opened++;
		actions = new ActionControl(this);
		model = new StateValues(this);
		dialogs = new DialogView(this);
		spectrum_model = new SpectrumModel(this);
		md_mvc = mvc;
		commands = new CommandStack(this);
		// indicate this is a live spectrum taken from the computer
		spectrum_type = SpectrumMVC.LIVE_MODE;
			
		// With a null device no device is opened here; if none ends up connected and no config
		// file loads, device controls are disabled and a monitor thread is started.
		if( device != null )
			actions.openDevice( device );
		
		// some SaNTs devices might be stabilizing temperature after sitting for a while from being unplugged
		if ( actions.getTemperature() != 1000 )
			model.temp_stabilization = true;
		
		
		// wait for the device to finish loading the HEX file
		synchronized(this){
			while( model.loading_hex )
				try {
					this.wait( 50 );
				} catch( Exception e ){}
		}
		// Always built as a new window with no preset size, unlike the first constructor.
		gui = new MCAGui( actions.getTitle(), this, true, null );
		
		
		// find and load the saved isotope library if it exists
		File itm;
		if (Main.dev_mode) {
			itm = new File("C:/stdev/Sam/MCAX/isotopes.itm");
		} else {
			itm = new File("lib/isotopes.itm");
		}
		if (itm.exists()) {
			actions.openIsotopeLibrary(itm);
			gui.menu.isotopeLibraryState(true);
			gui.menu.loadIsotopeSubMenu();
		} else {
			gui.menu.isotopeLibraryState(false);
		}

		
		// if no MCA records were found or it is a new spectrum, use defaults
		if( ! actions.file_control.loadConfigFile() ) {
			// if the MCA hasn't been instantiated yet, then don't try to get values from it
			if( ! actions.mca_control.isConnected() ) {
				// turn off everything that needs a device
				gui.complex_bar.setEnableState(false);
				gui.menu.setEnableState(false);
				gui.popup_menu.setPopupEnableState( false );
				actions.launchMonitorThread( LIVE_MODE );
			}
			// otherwise read the current settings from the device
			else {
				gui.complex_bar.sup_tool.volts.setHighVoltageValue( actions.getHighVoltage() );
				gui.complex_bar.sup_tool.volts.setVoltageState( actions.isVoltageOn() );
				gui.mca_panel.updateLLDR( actions.getLLDR());
				gui.mca_panel.updateULDR( actions.getULDR() );
				gui.complex_bar.sup_tool.gains.setCoarseGain( actions.getCoarseGain() );
				gui.complex_bar.sup_tool.gains.setFineGain( actions.getFineGain() );
				gui.complex_bar.sup_tool.time.setPresetValue( actions.getPresetLiveTime(), "Live" );
				actions.updateGUIData();
				gui.setTitle(actions.getTitle());
				// check if there is an active acquisition that needs to have button adjustments
				int mode = actions.getMode();
				if( mode == 1 || mode == 2 ) {
					actions.setMCSState();
				}
				else if( mode == 5 || mode == 6  ) {
					actions.setMossbauerState();
				}
				// otherwise set to spectroscopy
				else
					actions.setPHAState( mode );
			}				
		}
		else {
			actions.updateGUIData();
		}
		
		// check calibration for consistency with shift to low values			
		actions.setCalibrationState();
		
		// if the HEX file isn't in RAM, displays a warning window
		if( actions.mca_control.isConnected() ) {
			// Here the HEX warning comes after the GUI and calibration are set up, whereas the
			// first constructor shows it before the isotope library and config are loaded.
			if( actions.mca_control.inRam()  == 0 ) {
				dialogs.warningDialog( "Failed to load the HEX file.\nSome features may be diabled.\nPlease contact Acme Instruments for a solution.", "HEX File Error" );
			}
		}
	}


	
	
	/**
	 * Initializes the models and view for a spectrum and launches a new window
	 * @param sv
	 * @param sm
	 * @param title
	 */
	public void setModelsAndLaunch( StateValues sv, SpectrumModel sm, String title ) {
		// store the given models
		model = sv;
		dialogs = new DialogView( this );
		spectrum_model = sm;
		
		// The GUI is built before the saved settings below are applied, since those calls write
		// into its controls.
		gui = new MCAGui( actions.getTitle(), this, false );
		gui.setTitle( title );
		
		// match the calibration display to the saved spectrum
		actions.toggleCalibration( sm.isShowingCalibration() );
		// The calibration flag is applied before the redraw so the spectrum is drawn in the saved
		// units.
		actions.updateSpectrum();

		// check for a valid isotope library and input from a file if one exists
		if( model.getIsotopeLibrary() == null ) {
			File itm;
			if( Main.dev_mode )
				itm = new File( "C:/stdev/Sam/MCAX/isotopes.itm" );
			else
				itm = new File( "lib/isotopes.itm" );
			if( itm.exists() )
				actions.openIsotopeLibrary( itm );
		}
		
		// indicate whether a library is loaded and load the saved defaults
		gui.menu.isotopeLibraryState( model.getIsotopeLibrary() != null );
		if( model.getIsotopeLibrary() != null )
			gui.menu.loadIsotopeSubMenu();
		// The saved high voltage is doubled for display, e.g. a saved 600 is shown as 1200.
		gui.complex_bar.sup_tool.volts.setHighVoltageValue( sm.getSavedHighVoltage().intValue() * 2 );
		gui.complex_bar.sup_tool.gains.setCoarseGain( sm.getSavedCoarseGain().intValue() );
		gui.complex_bar.sup_tool.gains.setFineGain( sm.getSavedFineGain() );

		// put saved values in the times and acquisition inputs
		gui.complex_bar.sup_tool.time.updateLiveTime( sm.getSavedElapsedLiveTime() );
		gui.complex_bar.sup_tool.time.updateRealTime( sm.getSavedElapsedRealTime() );
		gui.complex_bar.sup_tool.mcs.setStartTime( sm.getSavedStartTime() );
		gui.complex_bar.sup_tool.mcs.setDwellInput( sm.getSavedDwellTime() ); 
		// The dwell and pass inputs are disabled because a file view cannot start an acquisition.
		gui.complex_bar.sup_tool.mcs.toggleDwellInput( false );
		gui.complex_bar.sup_tool.moss.setDwellTime( sm.getSavedDwellTime() );
		gui.complex_bar.sup_tool.moss.updatePasses( sm.getSavedElapsedPasses() );
		gui.complex_bar.sup_tool.moss.toggleInputs( false );
		gui.complex_bar.sup_tool.setAddsByMode( sm.getSavedAcquisitionMode() );
		

		int mode = sm.getSavedAcquisitionMode();
		// turn off modes that don't apply to the file view
		if( mode == 2 || mode == 1 || mode == 6 || mode == 5 )  {
			gui.bottom_info.setPHAState( false );	
		}
	}
	

	
	
	
	// *************************************************		Other Setters  		*****************************
	/**
	 * Sets the models and updates the GUI for them
	 * @param sv
	 * @param sm
	 * @param title
	 */
	public void setModels( StateValues sv, SpectrumModel sm, String title ) {
		// store the given models
		model = sv;
		// Replaces the models on an existing window; gui must already exist, so this applies only
		// after setModelsAndLaunch or a live constructor.
		spectrum_model = sm;
		gui.setTitle( title );

		// match the calibration display to the saved spectrum
		actions.toggleCalibration( sm.isShowingCalibration() );
		actions.updateSpectrum();
	}
}
