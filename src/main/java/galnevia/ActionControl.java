package galnevia;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import javax.swing.JFileChooser;

/**
 * The actions of a spectrum window: what its controls and threads ask of the device and the
 * display. Runs, calibrations, monitors and multi-runs go through ThreadControl.
 */
public class ActionControl {
  /**
   * Starts true: a window opens with ROI input on, as setPHAState leaves it.
   */
  SpectrumMVC spectrum_mvc;
  MCAController mca_control;
  FileControl file_control;
  ThreadControl thread_control;
  boolean roi_input = true;
  // the isotope library's file, where edits of the library are saved
  File isotope_file;

  public ActionControl(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    mca_control = new MCAController(mvc);
    file_control = new FileControl(mvc);
    thread_control = new ThreadControl(mvc);
  }

  // *************************************************   Devices   *****************************

  /** Every device found: UCS30s, then UCS20s, then PCI cards */
  public String[] getAllDevices(){
    // Inside a multi-device window, that window lists the devices; otherwise each link type is
    // asked here.
    if(spectrum_mvc.md_mvc != null)
      return spectrum_mvc.md_mvc.md_actions.getAllDevices();
    ArrayList<String> all = new ArrayList<String>();
    ArrayList<GenericComm> comms = new ArrayList<GenericComm>();
    comms.add(new UCS30Comm());
    if(Main.allow_UCS20) comms.add(new UCS20Comm());
    if(Main.allow_PCI) comms.add(new PCIComm());
    for(GenericComm c : comms){
      String[] d = c.getLocalDevices();
      // A link type that reports null adds nothing, so the result is never null, only empty.
      if(d != null)
        for(String s : d) all.add(s);
    }
    return all.toArray(new String[all.size()]);
  }

  /**
   * Opens a device by its listed name or its selection dialog label ("UCS30 - Serial: 1001"); a
   * leading '*' (in use elsewhere) is taken over once the user has agreed to it.
   */
  public boolean openDevice(String dev){
    if(dev == null)
      return false;
    // The dialog label "UCS30 - Serial: 1001" becomes the listed name "UCS30 1001".
    String name = dev.replace(" - Serial: ", " ");
    if(name.startsWith("*"))
      name = name.substring(1);
    GenericComm comm;
    int type;
    // The type comes from the name's prefix; any name not matched is taken as a UCS30.
    if(name.startsWith("UCS20")){ comm = new UCS20Comm(); type = MCAController.UCS20; }
    else if(name.startsWith("ICSPCI")){ comm = new PCIComm(); type = MCAController.PCI_CARD; }
    else if(name.startsWith("CW100")){ comm = new PCIComm(); type = MCAController.CW100_CARD; }
    else { comm = new UCS30Comm(); type = MCAController.UCS30; }
    // When the plain name does not open, the starred name is tried; both failing leaves the
    // current device as it was.
    if(!comm.openComm(name) && !comm.openComm("*" + name))
      return false;
    // the old link is closed, unless it is on this same device, which the new link now holds
    if(spectrum_mvc.model.device != null && !name.equals(spectrum_mvc.model.device_name))
      mca_control.closeDevice();
    // Set only after the open succeeded and the old link is closed, so a failed open changes
    // nothing.
    spectrum_mvc.model.device = comm;
    spectrum_mvc.model.device_name = name;
    mca_control.setDeviceType(type);
    // a device without its program in RAM gets the HEX file first
    if(mca_control.inRam() == 0)
      loadHexFile();
    return true;
  }

  /**
   * Sends lib/MCA.hex to the device record by record, then starts it, in its own thread with the
   * loading dialog shown; the SpectrumMVC constructors wait while loading_hex is set.
   */
  public void loadHexFile(){
    spectrum_mvc.model.loading_hex = true;
    spectrum_mvc.dialogs.ocLoadDialog();
    new Thread(){
      public void run(){
        try{
          // a record is :LLAAAATT, its data, then a checksum; only data records (TT 00) are sent
          for(String line : Files.readAllLines(new File("lib/MCA.hex").toPath())){
            line = line.trim();
            // Fields are read by position, as in ":02001000ABCD76": length "02" at 1..3, address
            // "0010" at 3..7, type "00" at 7..9, data "ABCD" up to the last two checksum
            // characters. A line shorter than 9 characters throws, which ends the load before
            // jumpToRam.
            if(line.startsWith(":") && line.substring(7, 9).equals("00"))
              mca_control.loadOpCode(line.substring(9, line.length() - 2), line.substring(3, 7), line.substring(1, 3));
          }
          mca_control.jumpToRam();
        }catch(Exception e){
          // On any error the jump to RAM is skipped, but the flag is still cleared and the dialog
          // closed below.
          System.out.println("loadHexFile: " + e.getMessage());
        }
        // cleared first: a constructor waiting on the event thread must not hold up the dialog
        synchronized(spectrum_mvc){
          spectrum_mvc.model.loading_hex = false;
        }
        spectrum_mvc.dialogs.killOCLoadDialog();
      }
    }.start();
  }

  /** Enables a window once a device is opened in it, with the device's settings in its controls */
  public void postLaunchOpen(){
    MCAGui gui = spectrum_mvc.gui;
    gui.complex_bar.setEnableState(true);
    gui.menu.setEnableState(true);
    gui.popup_menu.setPopupEnableState(true);
    // Only when no configuration file is loaded are the controls filled from the device's own
    // settings.
    if(!file_control.loadConfigFile()){
      gui.complex_bar.sup_tool.volts.setHighVoltageValue(getHighVoltage());
      gui.complex_bar.sup_tool.volts.setVoltageState(isVoltageOn());
      gui.mca_panel.updateLLDR(getLLDR());
      gui.mca_panel.updateULDR(getULDR());
      gui.complex_bar.sup_tool.gains.setCoarseGain(getCoarseGain());
      gui.complex_bar.sup_tool.gains.setFineGain(getFineGain());
      gui.complex_bar.sup_tool.time.setPresetValue(getPresetLiveTime(), "Live");
      setModeState(getMode());
    }
    // Always runs, so the times and spectrum show the device's data whichever way the settings
    // came.
    updateGUIData();
    gui.setTitle(getTitle());
    // the tiles again, with this device marked (a switch moves the mark)
    if(gui.device_panel != null)
      gui.device_panel.updateDeviceSelection(null);
  }

  /** Frees a device that another window holds, so this window can open it */
  public void removeAllInstancesOfDevice(String dev){
    MultiDeviceMVC md = spectrum_mvc.md_mvc;
    if(md == null)
      return;
    // The same name rule as openDevice, so the starred name and the dialog label both match the
    // held device.
    String name = dev.replace(" - Serial: ", " ");
    if(name.startsWith("*"))
      name = name.substring(1);
    // the window that holds it lets go of its device link
    for(SpectrumMVC s : md.md_model.getSpectrumDevices()){
      if(s != null && s != spectrum_mvc && name.equals(s.model.getDeviceName())){
        s.actions.mca_control.closeDevice();
        s.actions.mca_control.setDeviceType(MCAController.NO_DEVICE);
      }
    }
    // Taken from the multi-device model after every holding window has closed its link.
    md.md_model.removeDevice(name);
  }

  /** File > Select Device...: opens another device in this window */
  public void selectDevice(){
    // a device chosen goes into the window's controls
    if(!spectrum_mvc.dialogs.deviceSelectionDialog(getAllDevices(), DialogView.POST_LAUNCH_SELECT_MODE))
      postLaunchOpen();
  }

  /** Opens, or shows or hides, a device's window of the multi-device window */
  public SpectrumMVC openSpectrumDevice(String dev){
    // Only for a window inside a multi-device window; without one md_mvc is null and this throws.
    return spectrum_mvc.md_mvc.md_actions.openSpectrumDevice(dev);
  }

  public SpectrumMVC setSpectrumVisible(String dev){
    return spectrum_mvc.md_mvc.md_actions.setSpectrumVisible(dev);
  }

  public void exitApplication(){
    if(spectrum_mvc.md_mvc != null)
      spectrum_mvc.md_mvc.md_actions.exitApplication();
    else
      System.exit(0);
  }

  /**
   * Closes the window: asks to halt a run and to turn off the high voltage, keeps the device's
   * settings, and ends the program with its last window.
   */
  public void closeWindow(){
    MultiDeviceMVC md = spectrum_mvc.md_mvc;
    // its slot in the multi-device window, -1 for none
    int slot = md == null ? -1 : Arrays.asList(md.md_model.getSpectrumDevices()).indexOf(spectrum_mvc);
    // a device window of the shown multi-device window only hides: its tile shows it again
    if(slot >= 0 && md.md_gui.isVisible()){
      spectrum_mvc.gui.setVisible(false);
      return;
    }
    if(mca_control.isConnected()){
      if(isAcquiring()){
        // Declining the halt leaves the window open with the run going.
        if(!spectrum_mvc.dialogs.haltActiveRun())
          return;
        stopRun();
      }
      if(isVoltageOn() && spectrum_mvc.dialogs.turnOffVoltageDialog())
        toggleHighVoltage(false);
      // Saved while the link is still open; closeDevice follows.
      file_control.saveConfigFile();
      mca_control.closeDevice();
    }
    if(spectrum_mvc.model != null && spectrum_mvc.model.monitor_thread != null)
      spectrum_mvc.model.monitor_thread.haltMonitor();
    spectrum_mvc.gui.dispose();
    if(spectrum_mvc.spectrum_type == SpectrumMVC.FILE_VIEW_MODE && spectrum_mvc.md_mvc != null)
      spectrum_mvc.md_mvc.md_model.removeFileViewSpectrum();
    // its slot is free again
    if(slot >= 0)
      md.md_model.getSpectrumDevices()[slot] = null;
    Main.active_window_count--;
    // The last window closing ends the program, through the multi-device window when there is one.
    if(Main.active_window_count <= 0)
      exitApplication();
  }

  public String getTitle(){
    String name = spectrum_mvc.model == null ? null : spectrum_mvc.model.getDeviceName();
    if(name == null)
      return "No Device Connected";
    return "MCA - " + name;
  }

  /** The current time, for the MCS start stamp (ThreadControl.MCS_TIME) or a saved run */
  public String getTime(int type){
    // The MCS stamp has only the time of day; every other type gets the date as well.
    if(type == ThreadControl.MCS_TIME)
      return new SimpleDateFormat("HH:mm:ss").format(new Date());
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  public void launchMonitorThread(int mode){
    thread_control.launchMonitorThread(mode);
  }

  // *************************************************   Runs   *****************************

  public void startRun(){
    thread_control.startRun();
  }

  public void stopRun(){
    thread_control.stopRun();
  }

  public void setupRun(){
    thread_control.setupRun();
  }

  public boolean isAcquiring(){
    return mca_control.isAcquiringData();
  }

  /** Clears counts and times */
  public void erase(){
    mca_control.eraseData();
    updateGUIData();
  }

  /** Erase from the window, once the user confirms it */
  public void confirmErase(){
    if(spectrum_mvc.dialogs.clearData())
      erase();
    spectrum_mvc.gui.regainFocus();
  }

  /** Controls that may not change while a run goes on; Start is off as the Start button is */
  public void setRunningOptions(boolean b){
    MCAMenu menu = spectrum_mvc.gui.menu;
    menu.mode_menu.setEnabled(b);
    menu.select_device_item.setEnabled(b);
    menu.start_item.setEnabled(b);
    menu.auto_cal_item.setEnabled(b);
  }

  /** Reads the elapsed times and the spectrum from the device and shows them */
  public void updateGUIData(){
    if(mca_control.getDeviceType() == MCAController.NO_DEVICE)
      return;
    // Read once, so the shown times and the dead time come from the same pair of readings.
    double live = mca_control.getLiveTime(), real = mca_control.getRealTime();
    SupplementalToolBar sup = spectrum_mvc.gui.complex_bar.sup_tool;
    sup.time.updateLiveTime(live);
    sup.time.updateRealTime(real);
    calculateDeadTime(live, real);
    if(sup.moss.isVisible())
      sup.moss.updatePasses(mca_control.getElapsedPasses());
    updateSpectrum();
  }

  /** Reads the channels from the device, when there is one, and redraws the spectrum */
  public void updateSpectrum(){
    if(mca_control.getDeviceType() != MCAController.NO_DEVICE){
      // The conversion gain is the number of channels: 1024 reads channels 0..1023. A value of 0
      // or less reads nothing.
      int chans = mca_control.getConversionGain();
      if(chans > 0){
        long[] data = mca_control.readChannels(0, chans - 1);
        // A failed read keeps the spectrum last shown.
        if(data != null)
          spectrum_mvc.model.channel_data = data;
      }
    }
    spectrum_mvc.gui.bottom_info.updateCursor(spectrum_mvc.gui.mca_panel.cursor_channel);
    spectrum_mvc.gui.mca_panel.repaint();
  }

  /** Dead time in percent of the real time, shown with the times */
  public double calculateDeadTime(double live, double real){
    // Example: real 10 s, live 9 s gives 10 %. A real time of 0 gives 0 rather than dividing by
    // it.
    double dead = real > 0 ? 100.0 * (real - live) / real : 0.0;
    spectrum_mvc.gui.complex_bar.sup_tool.time.updateDeadTime(dead);
    return dead;
  }

  public int getPresetLiveTime(){
    return mca_control.getPresetLiveTime();
  }

  public void setPresetLiveTime(int i){
    mca_control.setPresetLiveTime(i);
    // The preset is shown as Live when it is set, or when no real preset is set either; clearing
    // it keeps a set real preset on show.
    if(i > 0 || getPresetRealTime() <= 0)
      spectrum_mvc.gui.complex_bar.sup_tool.time.setPresetValue(i, "Live");
  }

  public int getPresetRealTime(){
    return mca_control.getPresetRealTime();
  }

  public void setPresetRealTime(int i){
    mca_control.setPresetRealTime(i);
    // The same rule as setPresetLiveTime, with the roles swapped.
    if(i > 0 || getPresetLiveTime() <= 0)
      spectrum_mvc.gui.complex_bar.sup_tool.time.setPresetValue(i, "Real");
  }

  public double getElapsedRealTime(){
    return mca_control.getRealTime();
  }

  // *************************************************   Voltage and gains   *****************************

  public int getHighVoltage(){
    return mca_control.getVoltageValue();
  }

  public void setHighVoltage(int i){
    mca_control.setVoltageValue(i);
  }

  public boolean isVoltageOn(){
    return mca_control.isVoltageOn();
  }

  public void toggleHighVoltage(boolean b){
    mca_control.setVoltage(b);
    if(spectrum_mvc.gui != null)
      spectrum_mvc.gui.complex_bar.sup_tool.volts.setVoltageState(b);
  }

  public int getCoarseGain(){
    return mca_control.getCoarseGain();
  }

  public void setCoarseGain(int i){
    mca_control.setCoarseGain(i);
  }

  public int getFineGain(){
    return mca_control.getFineGain();
  }

  public void setFineGain(int i){
    mca_control.setFineGain(i);
  }

  /** The fine gain multiplier of a register value: x1.0 to x2.5 over 0..255 */
  public Double calculateFineGainValue(int value){
    // Example: 0 gives x1.0, 128 gives x1.75, 255 gives about x2.494.
    return 1.0 + 1.5 * value / 256.0;
  }

  public int getLLDR(){
    return mca_control.getLLDR();
  }

  public int getULDR(){
    return mca_control.getULDR();
  }

  /** Sets the lower discriminator (popup menu) and shows what the device took */
  public void setLLDR(int channel){
    mca_control.setLLDR(channel);
    // Reads back the value, so the panel shows what the device took, not what was asked.
    spectrum_mvc.gui.mca_panel.updateLLDR(getLLDR());
  }

  public void setULDR(int channel){
    mca_control.setULDR(channel);
    spectrum_mvc.gui.mca_panel.updateULDR(getULDR());
  }

  public int getTemperature(){
    return mca_control.getTemperature();
  }

  /** Sends the results of a temperature calibration to the device */
  public void setTemperatureCompensation(double coefficient, double factor){
    mca_control.setStabilizationFactor(factor);
    mca_control.setStabilizationCoefficient(coefficient);
  }

  // *************************************************   Modes   *****************************

  public int getMode(){
    return mca_control.getAcquisitionMode();
  }

  public boolean isPHAMode(){
    int mode = getMode();
    // Modes 0, 3 and 4 are PHA; 1 and 2 are MCS; 5 and 6 are Mossbauer, as setModeState splits
    // them.
    return mode == 0 || mode == 3 || mode == 4;
  }

  /** Spectroscopy (PHA): keeps a PHA mode the device is in, otherwise mode 0 */
  public void setPHAState(int mode){
    // Any mode other than 3 or 4 falls back to 0.
    if(mode != 3 && mode != 4)
      mode = 0;
    if(getMode() != mode)
      mca_control.setAcquisitionMode(mode);
    setModeState(mode);
    toggleROIInput(true);
  }

  /** Multichannel scaling, MCS (mode 1) */
  public void setMCSState(){
    // Mode 2 is kept as well, so only a non-MCS mode is switched to 1.
    if(getMode() != 1 && getMode() != 2)
      mca_control.setAcquisitionMode(1);
    setModeState(getMode());
    spectrum_mvc.gui.complex_bar.sup_tool.mcs.setDwellInput(mca_control.getDwellTime());
    toggleROIInput(false);
  }

  /** Mossbauer (mode 5) */
  public void setMossbauerState(){
    if(getMode() != 5 && getMode() != 6)
      mca_control.setAcquisitionMode(5);
    setModeState(getMode());
    spectrum_mvc.gui.complex_bar.sup_tool.moss.setDwellTime(mca_control.getDwellTime());
    spectrum_mvc.gui.complex_bar.sup_tool.moss.updatePasses(mca_control.getElapsedPasses());
    toggleROIInput(false);
  }

  /** Shows a mode in the menu, the tool bar sections and the information line */
  protected void setModeState(int mode){
    MCAGui gui = spectrum_mvc.gui;
    gui.menu.setModeState(mode);
    gui.complex_bar.sup_tool.setAddsByMode(mode);
    // Energy is hidden for the MCS and Mossbauer modes.
    gui.bottom_info.setPHAState(!(mode == 1 || mode == 2 || mode == 5 || mode == 6));
  }

  // *************************************************   ROIs and calibration   *****************************

  public void toggleROIInput(boolean b){
    roi_input = b;
    if(spectrum_mvc.gui != null)
      spectrum_mvc.gui.menu.roi_input_item.setSelected(b);
  }

  /** ROI input from the menu; not while data is acquired */
  public void requestROIInput(boolean b){
    if(b && isAcquiring()){
      toggleROIInput(false);
      spectrum_mvc.dialogs.roiWarningDialog();
      return;
    }
    toggleROIInput(b);
  }

  /** First and last channel of an ROI; x == -1 when it is not set */
  public Point getROIRange(int roi){
    Point p = new Point(-1, -1);
    // channel_data interleaves pairs: counts at 2c, ROI number at 2c + 1, 0 meaning none. Example:
    // {5,0, 7,1, 9,1} puts ROI 1 on channels 1..2.
    long[] data = spectrum_mvc.model.channel_data;
    // An odd last element has no ROI entry and is skipped.
    for(int c = 0; 2 * c + 1 < data.length; c++)
      if(data[2 * c + 1] == roi){
        // x takes the first marked channel, y the last; channels between them may belong to
        // another ROI.
        if(p.x == -1)
          p.x = c;
        p.y = c;
      }
    return p;
  }

  /** The ROI numbers marked in the spectrum */
  public TreeSet<Integer> getROINumbers(){
    TreeSet<Integer> rois = new TreeSet<Integer>();
    long[] data = spectrum_mvc.model.channel_data;
    for(int c = 0; 2 * c + 1 < data.length; c++)
      if(data[2 * c + 1] != 0)
        rois.add((int)data[2 * c + 1]);
    return rois;
  }

  /**
   * Gross counts of an ROI's channels, and net counts: gross minus a linear background drawn
   * between the counts of its first and last channel.
   */
  public double[] getROICounts(int roi){
    Point p = getROIRange(roi);
    if(p.x == -1)
      return new double[]{0, 0};
    long[] data = spectrum_mvc.model.channel_data;
    double gross = 0;
    for(int c = p.x; c <= p.y; c++)
      if(data[2 * c + 1] == roi)
        gross += data[2 * c];
    // Trapezoid under the ROI: first channel 10 counts, last 30, over 5 channels gives (10 + 30) *
    // 5 / 2 = 100. The width is the whole range, including channels of other ROIs.
    double background = (data[2 * p.x] + data[2 * p.y]) * (p.y - p.x + 1) / 2.0;
    return new double[]{gross, gross - background};
  }

  /**
   * Centroid of an ROI: the mean channel weighted by gross counts; the middle of the ROI when it
   * is empty, -1 when it is not set.
   */
  public double getCentroid(int roi){
    Point p = getROIRange(roi);
    if(p.x == -1)
      return -1;
    long[] data = spectrum_mvc.model.channel_data;
    double sum = 0, moment = 0;
    for(int c = p.x; c <= p.y; c++)
      if(data[2 * c + 1] == roi){
        sum += data[2 * c];
        moment += (double)c * data[2 * c];
      }
    // Example: channels 10 and 12 with 1 and 3 counts give (10 + 36) / 4 = 11.5.
    return sum > 0 ? moment / sum : (p.x + p.y) / 2.0;
  }

  /** Fits energy = offset + slope * channel through calibration points 1 and 2, then shows energy */
  public void calibrateSpectrum(){
    StateValues sv = spectrum_mvc.model;
    // Points 1 and 2 are used; index 0 is not read here.
    double d_channel = sv.cal_channel[2] - sv.cal_channel[1];
    double slope = (sv.cal_energy[2] - sv.cal_energy[1]) / d_channel;
    // The division cannot throw for doubles, so equal channels are caught by d_channel == 0.
    // Example: (100, 122 keV) and (600, 662 keV) give slope 1.08 and offset 14.
    if(d_channel == 0 || slope <= 0){
      spectrum_mvc.dialogs.warningDialog("The energy must rise from one calibration point to the other", "Calibration");
      return;
    }
    sv.cal_slope = slope;
    sv.cal_offset = sv.cal_energy[1] - slope * sv.cal_channel[1];
    sv.calibrated = true;
    toggleCalibration(true);
  }

  /** Shows the spectrum in energy (true) or channels */
  public void toggleCalibration(boolean b){
    // Energy is only shown once a calibration exists, whatever is asked.
    spectrum_mvc.spectrum_model.showing_calibration = b && spectrum_mvc.model.calibrated;
    setCalibrationState();
    spectrum_mvc.gui.bottom_info.updateCursor(spectrum_mvc.gui.mca_panel.cursor_channel);
    spectrum_mvc.gui.mca_panel.repaint();
  }

  /** Keeps the Show Energy menu item in step with the calibration */
  public void setCalibrationState(){
    MCAMenu menu = spectrum_mvc.gui.menu;
    menu.show_energy_item.setEnabled(spectrum_mvc.model.calibrated);
    menu.show_energy_item.setSelected(spectrum_mvc.spectrum_model.isShowingCalibration());
  }

  public boolean isAutoCalibrateRunning(){
    return thread_control.isAutoCalibrateRunning();
  }

  // *************************************************   Files, isotopes, keys   *****************************

  /** Opens a saved spectrum in a new file view window */
  public void openSpectrumFile(){
    JFileChooser fc = new JFileChooser();
    if(fc.showOpenDialog(spectrum_mvc.gui) != JFileChooser.APPROVE_OPTION)
      return;
    File f = fc.getSelectedFile();
    StateValues sv = new StateValues(spectrum_mvc);
    SpectrumModel sm = new SpectrumModel(spectrum_mvc);
    try{
      // The spectrum goes into fresh models first, so a file that fails to read opens no window.
      file_control.readSpectrum(f, sv, sm);
    }catch(Exception e){
      spectrum_mvc.dialogs.warningDialog(f.getName() + " is not a spectrum file.", "Open Spectrum");
      return;
    }
    SpectrumMVC view = new SpectrumMVC(spectrum_mvc.md_mvc);
    // The models were built for this window and now point to the new one before it launches.
    sv.spectrum_mvc = view;
    sm.spectrum_mvc = view;
    view.setModelsAndLaunch(sv, sm, f.getName());
  }

  public void saveSpectrumFile(){
    File f = chooseSaveFile(".spu");
    if(f != null)
      file_control.saveSpectrum(f);
  }

  public void exportSpectrumFile(){
    File f = chooseSaveFile(".tsv");
    if(f != null)
      file_control.separatedFile(20, f);
  }

  /** A file to write from a save dialog, with the extension added when it is missing */
  File chooseSaveFile(String ext){
    JFileChooser fc = new JFileChooser();
    if(fc.showSaveDialog(spectrum_mvc.gui) != JFileChooser.APPROVE_OPTION)
      return null;
    File f = fc.getSelectedFile();
    // The check is case sensitive: "a.SPU" becomes "a.SPU.spu".
    if(!f.getName().endsWith(ext))
      f = new File(f.getPath() + ext);
    return f;
  }

  /** Previews the spectrum panel's image for printing */
  public void printPreview(){
    MCAPanel p = spectrum_mvc.gui.mca_panel;
    // Needs the panel laid out; a width or height of 0 makes this constructor throw.
    BufferedImage image = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    p.paint(g);
    g.dispose();
    spectrum_mvc.dialogs.printPreviewDialog(image, p.getWidth(), p.getHeight());
  }

  /** Reads the isotope library: a line an isotope, its name then energy (keV) and abundance pairs, tab separated */
  public void openIsotopeLibrary(File f){
    isotope_file = f;
    ArrayList<IsotopeData> library = new ArrayList<IsotopeData>();
    try{
      BufferedReader in = new BufferedReader(new FileReader(f));
      String line;
      while((line = in.readLine()) != null){
        // The -1 limit keeps trailing empty fields. A line whose first field is blank is skipped.
        String[] s = line.split("\t", -1);
        if(s[0].trim().length() == 0)
          continue;
        IsotopeData iso = new IsotopeData(s[0]);
        // Fields are taken in pairs; a last energy without an abundance is dropped.
        for(int i = 1; i + 1 < s.length; i += 2){
          // A field that is not a number throws, which ends the read; the isotopes read before it
          // are kept.
          iso.peaks.add(Double.valueOf(s[i]));
          iso.abundances.add(s[i + 1]);
        }
        library.add(iso);
      }
      in.close();
    }catch(Exception e){
      System.out.println("openIsotopeLibrary: " + e.getMessage());
    }
    // Always replaces the library, even after an error; a file that cannot be opened leaves it
    // empty.
    spectrum_mvc.model.isotope_library = library;
  }

  /** Writes the isotope library back to its file */
  public void saveIsotopeLibrary(){
    try{
      Writer out = new FileWriter(isotope_file);
      for(IsotopeData iso : spectrum_mvc.model.isotope_library){
        out.write(iso.name);
        for(int i = 0; i < iso.peaks.size(); i++)
          out.write("\t" + iso.peaks.get(i) + "\t" + iso.abundances.get(i));
        out.write("\n");
      }
      out.close();
    }catch(Exception e){
      spectrum_mvc.dialogs.warningDialog("Could not save the isotope library:\n" + e.getMessage(), "Isotope Library");
    }
  }

  /** Marks an isotope's peaks on the spectrum, or takes its marks off */
  public void markIsotope(IsotopeData iso, boolean b){
    // Removed first, so an isotope is never listed twice; marking it again moves it to the end.
    // AutoCalibrate uses the first marked isotope.
    spectrum_mvc.model.marked_isotopes.remove(iso);
    if(b)
      spectrum_mvc.model.marked_isotopes.add(iso);
    spectrum_mvc.gui.menu.loadIsotopeSubMenu();
    spectrum_mvc.gui.mca_panel.repaint();
  }

  /**
   * The window's keys, passed on by the tool bar: F2 Start, F3 Stop and F4 Erase, as the Acquire
   * menu does while it is enabled; the left and right arrows move the cursor channel.
   */
  public void processKeyPress(KeyEvent e){
    MCAPanel panel = spectrum_mvc.gui.mca_panel;
    boolean acquire = spectrum_mvc.gui.menu.acquire_menu.isEnabled();
    switch(e.getKeyCode()){
      // F2 also needs the Start item enabled, which setRunningOptions turns off during a run.
      case KeyEvent.VK_F2: if(acquire && spectrum_mvc.gui.menu.start_item.isEnabled()) startRun(); break;
      case KeyEvent.VK_F3: if(acquire) stopRun(); break;
      case KeyEvent.VK_F4: if(acquire) confirmErase(); break;
      case KeyEvent.VK_LEFT: panel.setCursorChannel(panel.cursor_channel - 1); break;
      case KeyEvent.VK_RIGHT: panel.setCursorChannel(panel.cursor_channel + 1); break;
      // Other keys are not consumed and go on to the rest of the window.
      default: return;
    }
    // taken here, so the menu's accelerator does not act on it again
    e.consume();
  }
}
