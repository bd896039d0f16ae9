/*
 * Builds the spectrum window's menu bar. Each item's listener forwards to the actions or dialogs
 * objects of the SpectrumMVC passed in, except Show ROIs, which writes the model flag and repaints
 * the panel itself. Those objects are looked up through spectrum_mvc only when an item fires, not
 * while the bar is built. The menus and items kept in fields are the ones later calls act on:
 * setEnableState greys the parts that need a device, isotopeLibraryState the Isotopes menu,
 * loadIsotopeSubMenu rebuilds the Library submenu from the model, and setModeState moves the mode
 * radio selection.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * The spectrum window's menu bar; every dialog and job of the window is reached from here.
 */
public class MCAMenu extends JMenuBar {
  /**
   * The owner that every listener reaches through; it is set once in the constructor.
   */
  SpectrumMVC spectrum_mvc;
  /**
   * Kept as fields so that whole menus can be disabled later, which also blocks every item and
   * submenu inside them.
   */
  JMenu file_menu, acquire_menu, settings_menu, mode_menu, roi_menu, calibration_menu, isotope_menu, display_menu;
  JMenu library_menu;
  /**
   * The mode choices; setModeState selects them from code when the device reports a mode.
   */
  JRadioButtonMenuItem pha_item, mcs_item, moss_item;
  /**
   * The check items whose state the listeners read back when they are clicked.
   */
  JCheckBoxMenuItem roi_input_item, show_rois_item, show_energy_item;
  /**
   * Items referenced after construction; multi_run_item and auto_cal_item are the ones toggled by
   * setEnableState.
   */
  JMenuItem save_item, export_item, multi_run_item, select_device_item, auto_cal_item, start_item;

  public MCAMenu(SpectrumMVC mvc){
    spectrum_mvc = mvc;

    file_menu = new JMenu("File");
    item(file_menu, "Open Spectrum...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.openSpectrumFile(); }
    });
    save_item = item(file_menu, "Save Spectrum...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.saveSpectrumFile(); }
    });
    export_item = item(file_menu, "Export Spectrum (.tsv)...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.exportSpectrumFile(); }
    });
    item(file_menu, "Print Preview...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.printPreview(); }
    });
    file_menu.addSeparator();
    multi_run_item = item(file_menu, "Multi-Run...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.multiRunSetupDialog(); }
    });
    select_device_item = item(file_menu, "Select Device...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.selectDevice(); }
    });
    file_menu.addSeparator();
    item(file_menu, "Close", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.closeWindow(); }
    });

    acquire_menu = new JMenu("Acquire");
    // the keys that ActionControl.processKeyPress also takes
    start_item = item(acquire_menu, "Start", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.startRun(); }
    });
    // F2 with no modifier key; the Stop and Erase items below get F3 and F4 in the same way.
    start_item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    // item() returns the new item, so the accelerator can be chained onto it without a field.
    item(acquire_menu, "Stop", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.stopRun(); }
    }).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
    item(acquire_menu, "Erase", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.confirmErase(); }
    }).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

    settings_menu = new JMenu("Settings");
    item(settings_menu, "Preset Time...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.presetTimeDialog(); }
    });
    item(settings_menu, "Preset Integral...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.integralDialog(); }
    });
    item(settings_menu, "Voltage Settings...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.voltageSettingsDialog(); }
    });
    mode_menu = new JMenu("Mode");
    // The ButtonGroup keeps exactly one mode checked at a time; PHA starts as the checked one.
    ButtonGroup modes = new ButtonGroup();
    pha_item = new JRadioButtonMenuItem("PHA", true);
    mcs_item = new JRadioButtonMenuItem("MCS");
    moss_item = new JRadioButtonMenuItem("Mossbauer");
    // These run only on user clicks. setSelected from setModeState fires no ActionEvent, so
    // showing the device's mode does not send the state back to it.
    pha_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.setPHAState(0); }
    });
    mcs_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.setMCSState(); }
    });
    moss_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.setMossbauerState(); }
    });
    for(JRadioButtonMenuItem m : new JRadioButtonMenuItem[]{pha_item, mcs_item, moss_item}){
      modes.add(m);
      mode_menu.add(m);
    }
    // Mode is nested in Settings, so disabling settings_menu in setEnableState also blocks mode
    // changes.
    settings_menu.add(mode_menu);
    // the dwell dialog of the mode shown: MCS (1) or Mossbauer
    item(settings_menu, "Dwell Time...", new ActionListener(){
      // The Mossbauer item is read at click time. With PHA or MCS selected, 1 is passed.
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.dwellDialog(moss_item.isSelected() ? DwellDialog.MOSSBAUER : 1); }
    });
    // A local menu, not a field, so it can only be disabled through settings_menu.
    JMenu temp_menu = new JMenu("Temperature Compensation");
    item(temp_menu, "Temperature Calibrate...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.temperatureStabilizationSetupDialog(); }
    });
    item(temp_menu, "Parameters...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.temperatureStabilizationParametersDialog(); }
    });
    settings_menu.add(temp_menu);

    roi_menu = new JMenu("ROI");
    // Starts checked; the listener passes the item's new check state to the actions.
    roi_input_item = new JCheckBoxMenuItem("ROI Input", true);
    roi_input_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.requestROIInput(roi_input_item.isSelected()); }
    });
    roi_menu.add(roi_input_item);
    show_rois_item = new JCheckBoxMenuItem("Show ROIs", true);
    show_rois_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The model flag is changed directly, then a repaint is needed because nothing else
        // redraws the panel.
        spectrum_mvc.spectrum_model.showing_rois = show_rois_item.isSelected();
        spectrum_mvc.gui.mca_panel.repaint();
      }
    });
    roi_menu.add(show_rois_item);
    item(roi_menu, "ROIs...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.roiDialog(); }
    });
    item(roi_menu, "ROI Output...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.roiOutputDialog(); }
    });

    calibration_menu = new JMenu("Calibration");
    item(calibration_menu, "Calibrate (2 Points)...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.calibratePoints(1, 2); }
    });
    auto_cal_item = item(calibration_menu, "Auto Calibrate...", new ActionListener(){
      // Auto calibration is started through the thread control rather than through a dialog.
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.thread_control.autoCalibrate(); }
    });
    // Unlike the ROI items, it starts unchecked, so channels are shown until the user turns it on.
    show_energy_item = new JCheckBoxMenuItem("Show Energy");
    show_energy_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.toggleCalibration(show_energy_item.isSelected()); }
    });
    calibration_menu.add(show_energy_item);

    isotope_menu = new JMenu("Isotopes");
    library_menu = new JMenu("Library");
    // Stays empty until loadIsotopeSubMenu fills it.
    isotope_menu.add(library_menu);
    item(isotope_menu, "Select Isotopes...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.isotopeSelectionDialog(); }
    });
    item(isotope_menu, "Edit Library...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.isotopeEditDialog(); }
    });

    display_menu = new JMenu("Display");
    item(display_menu, "Label...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.labelDialog(); }
    });
    item(display_menu, "Colors...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.ColorDialog(); }
    });
    item(display_menu, "Spectrum Colors...", new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.dialogs.spectrumColorDialog(); }
    });

    // The order of this array is the order on the bar. mode_menu and library_menu are left out
    // because they sit inside Settings and Isotopes.
    for(JMenu m : new JMenu[]{file_menu, acquire_menu, settings_menu, roi_menu, calibration_menu, isotope_menu, display_menu})
      add(m);
  }

  /**
   * Creates the item, attaches the listener, appends it to the menu and returns it for a field or
   * an accelerator.
   */
  protected JMenuItem item(JMenu menu, String text, ActionListener l){
    JMenuItem i = new JMenuItem(text);
    i.addActionListener(l);
    menu.add(i);
    return i;
  }

  /** Turns the menus that need a device on or off */
  public void setEnableState(boolean b){
    // The Acquire and Settings menus are switched as wholes, but only single items of File, ROI
    // and Calibration, so opening, saving and display stay usable without a device.
    acquire_menu.setEnabled(b);
    settings_menu.setEnabled(b);
    roi_input_item.setEnabled(b);
    multi_run_item.setEnabled(b);
    auto_cal_item.setEnabled(b);
  }

  /** The isotope menus, usable only with a library */
  public void isotopeLibraryState(boolean b){
    // Covers the Library submenu too, since it is inside this menu.
    isotope_menu.setEnabled(b);
  }

  /** Fills the Library submenu with the isotopes of the library, checked when marked */
  public void loadIsotopeSubMenu(){
    // Cleared first so that repeated calls don't duplicate entries. The check marks copy
    // marked_isotopes as it is now, so later changes only show after another call.
    library_menu.removeAll();
    for(final IsotopeData iso : spectrum_mvc.model.getIsotopeLibrary()){
      // Both are final so that the listener can capture the isotope and its own item.
      final JCheckBoxMenuItem i = new JCheckBoxMenuItem(iso.name, spectrum_mvc.model.marked_isotopes.contains(iso));
      i.addActionListener(new ActionListener(){
        // Sends the item's new check state; the item already shows it, so nothing here redraws it.
        public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.markIsotope(iso, i.isSelected()); }
      });
      library_menu.add(i);
    }
  }

  /** Shows the acquisition mode: 1, 2 MCS; 5, 6 Mossbauer; otherwise PHA */
  public void setModeState(int mode){
    // For example, mode 2 checks MCS, 6 checks Mossbauer, and 0 or 3 checks PHA. The group
    // unchecks the other two, and no listener fires.
    if(mode == 1 || mode == 2)
      mcs_item.setSelected(true);
    else if(mode == 5 || mode == 6)
      moss_item.setSelected(true);
    else
      pha_item.setSelected(true);
  }
}
