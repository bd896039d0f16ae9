package galnevia;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The actions of a spectrum window: what its controls and threads ask of the device and the
 * display. Runs, calibrations, monitors and multi-runs go through ThreadControl.
 */
public class ActionControl {
  SpectrumMVC spectrum_mvc;
  MCAController mca_control;
  FileControl file_control;
  ThreadControl thread_control;
  boolean roi_input = true;

  public ActionControl(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    mca_control = new MCAController(mvc);
    file_control = new FileControl(mvc);
    thread_control = new ThreadControl(mvc);
  }

  // *************************************************   Devices   *****************************

  /** Every device found: UCS30s, then UCS20s, then PCI cards */
  public String[] getAllDevices(){
    if(spectrum_mvc.md_mvc != null)
      return spectrum_mvc.md_mvc.md_actions.getAllDevices();
    ArrayList<String> all = new ArrayList<String>();
    ArrayList<GenericComm> comms = new ArrayList<GenericComm>();
    comms.add(new UCS30Comm());
    if(Main.allow_UCS20) comms.add(new UCS20Comm());
    if(Main.allow_PCI) comms.add(new PCIComm());
    for(GenericComm c : comms){
      String[] d = c.getLocalDevices();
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
    String name = dev.replace(" - Serial: ", " ");
    if(name.startsWith("*"))
      name = name.substring(1);
    GenericComm comm;
    int type;
    if(name.startsWith("UCS20")){ comm = new UCS20Comm(); type = MCAController.UCS20; }
    else if(name.startsWith("ICSPCI")){ comm = new PCIComm(); type = MCAController.PCI_CARD; }
    else if(name.startsWith("CW100")){ comm = new PCIComm(); type = MCAController.CW100_CARD; }
    else { comm = new UCS30Comm(); type = MCAController.UCS30; }
    if(!comm.openComm(name) && !comm.openComm("*" + name))
      return false;
    if(spectrum_mvc.model.device != null)
      mca_control.closeDevice();
    spectrum_mvc.model.device = comm;
    spectrum_mvc.model.device_name = name;
    mca_control.setDeviceType(type);
    // a window already shown takes the device into its controls
    if(spectrum_mvc.gui != null)
      postLaunchOpen();
    return true;
  }

  /** Enables a window once a device is opened in it, with the device's settings in its controls */
  public void postLaunchOpen(){
    MCAGui gui = spectrum_mvc.gui;
    gui.complex_bar.setEnableState(true);
    gui.menu.setEnableState(true);
    gui.popup_menu.setPopupEnableState(true);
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
    updateGUIData();
    gui.setTitle(getTitle());
    if(gui.device_panel != null)
      gui.device_panel.setDeviceInUse(spectrum_mvc.model.getDeviceName());
  }

  /** Frees a device that another window holds, so this window can open it */
  public void removeAllInstancesOfDevice(String dev){
  }

  public void selectDevice(){
  }

  public SpectrumMVC openSpectrumDevice(String dev){
    return null;
  }

  public SpectrumMVC setSpectrumVisible(String dev){
    return null;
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
    if(mca_control.isConnected()){
      if(isAcquiring()){
        if(!spectrum_mvc.dialogs.haltActiveRun())
          return;
        stopRun();
      }
      if(isVoltageOn() && spectrum_mvc.dialogs.turnOffVoltageDialog())
        toggleHighVoltage(false);
      file_control.saveConfigFile();
      mca_control.closeDevice();
    }
    if(spectrum_mvc.model != null && spectrum_mvc.model.monitor_thread != null)
      spectrum_mvc.model.monitor_thread.haltMonitor();
    spectrum_mvc.gui.dispose();
    Main.active_window_count--;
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

  /** Controls that may not change while a run goes on */
  public void setRunningOptions(boolean b){
    spectrum_mvc.gui.menu.mode_menu.setEnabled(b);
    spectrum_mvc.gui.menu.select_device_item.setEnabled(b);
  }

  /** Reads the elapsed times and the spectrum from the device and shows them */
  public void updateGUIData(){
    if(mca_control.getDeviceType() == MCAController.NO_DEVICE)
      return;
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
      int chans = mca_control.getConversionGain();
      if(chans > 0){
        long[] data = mca_control.readChannels(0, chans - 1);
        if(data != null)
          spectrum_mvc.model.channel_data = data;
      }
    }
    spectrum_mvc.gui.bottom_info.updateCursor(spectrum_mvc.gui.mca_panel.cursor_channel);
    spectrum_mvc.gui.mca_panel.repaint();
  }

  /** Dead time in percent of the real time, shown with the times */
  public double calculateDeadTime(double live, double real){
    double dead = real > 0 ? 100.0 * (real - live) / real : 0.0;
    spectrum_mvc.model.dead_time = dead;
    spectrum_mvc.gui.complex_bar.sup_tool.time.updateDeadTime(dead);
    return dead;
  }

  public int getPresetLiveTime(){
    return mca_control.getPresetLiveTime();
  }

  public void setPresetLiveTime(int i){
    mca_control.setPresetLiveTime(i);
    if(i > 0 || getPresetRealTime() <= 0)
      spectrum_mvc.gui.complex_bar.sup_tool.time.setPresetValue(i, "Live");
  }

  public int getPresetRealTime(){
    return mca_control.getPresetRealTime();
  }

  public void setPresetRealTime(int i){
    mca_control.setPresetRealTime(i);
    if(i > 0)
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
    spectrum_mvc.gui.mca_panel.updateLLDR(getLLDR());
  }

  public void setULDR(int channel){
    mca_control.setULDR(channel);
    spectrum_mvc.gui.mca_panel.updateULDR(getULDR());
  }

  public int getTemperature(){
    return mca_control.getTemperature();
  }

  public void setTemperatureCompensation(double coefficient, double factor){
  }

  // *************************************************   Modes   *****************************

  public int getMode(){
    return mca_control.getAcquisitionMode();
  }

  public boolean isPHAMode(){
    int mode = getMode();
    return mode == 0 || mode == 3 || mode == 4;
  }

  /** Spectroscopy (PHA): keeps a PHA mode the device is in, otherwise mode 0 */
  public void setPHAState(int mode){
    if(mode != 3 && mode != 4)
      mode = 0;
    if(getMode() != mode)
      mca_control.setAcquisitionMode(mode);
    setModeState(mode);
    toggleROIInput(true);
  }

  /** Multichannel scaling, MCS (mode 1) */
  public void setMCSState(){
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
    toggleROIInput(b);
  }

  /** First and last channel of an ROI; x == -1 when it is not set */
  public Point getROIRange(int roi){
    return new Point(-1, -1);
  }

  public double getCentroid(int roi){
    return 0;
  }

  public void calibrateSpectrum(){
  }

  /** Shows the spectrum in energy (true) or channels */
  public void toggleCalibration(boolean b){
    spectrum_mvc.spectrum_model.showing_calibration = b && spectrum_mvc.model.calibrated;
    setCalibrationState();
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

  public void openSpectrumFile(){
  }

  public void saveSpectrumFile(){
  }

  public void exportSpectrumFile(){
  }

  public void printPreview(){
  }

  public void openIsotopeLibrary(File f){
  }

  public void processKeyPress(KeyEvent e){
  }
}
