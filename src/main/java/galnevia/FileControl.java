/*
 * Connects the open device and the two models to files. The settings file is a Properties file
 * under the user's home, named after the device. loadConfigFile sends its values to the device and
 * the tool bar, and saveConfigFile writes the device's current values; both do nothing without a
 * connected device. A spectrum file is a header line, a fixed sequence of key=value lines, then
 * one tab-separated line per channel. readSpectrum expects exactly the order saveSpectrum writes,
 * so any key added, removed or moved in one must be matched in the other. The export writes a
 * table that readSpectrum cannot read back.
 */
package galnevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Spectrum files, exports and the settings kept for each device.
 */
public class FileControl {
  SpectrumMVC spectrum_mvc;
  // first line of a spectrum file
  static final String SPU_HEADER = "MCA Spectrum File";

  public FileControl(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  /** The settings file of the open device, one per device name */
  File configFile(){
    return new File(System.getProperty("user.home") + "/.mca/" + spectrum_mvc.model.getDeviceName() + ".cfg");
  }

  /** Applies the settings saved for the open device; false when it has none */
  public boolean loadConfigFile(){
    ActionControl a = spectrum_mvc.actions;
    if(!a.mca_control.isConnected() || !configFile().exists())
      return false;
    Properties p = new Properties();
    try{
      FileReader r = new FileReader(configFile());
      p.load(r);
      r.close();
      // getProperty gives null for a missing key, and Integer.parseInt then throws
      // NumberFormatException, which is caught below as an unread file. These four values are all
      // parsed before anything is sent, so a bad one leaves the device untouched.
      int hv = Integer.parseInt(p.getProperty("HighVoltage"));
      int coarse = Integer.parseInt(p.getProperty("CoarseGain"));
      int fine = Integer.parseInt(p.getProperty("FineGain"));
      int mode = Integer.parseInt(p.getProperty("Mode"));
      // to the device, then to the controls
      a.setHighVoltage(hv);
      a.setCoarseGain(coarse);
      a.setFineGain(fine);
      SupplementalToolBar sup = spectrum_mvc.gui.complex_bar.sup_tool;
      sup.volts.setHighVoltageValue(hv);
      sup.volts.setVoltageState(a.isVoltageOn());
      sup.gains.setCoarseGain(coarse);
      sup.gains.setFineGain(fine);
      // These keys are parsed only after the voltage and gains have been sent. A missing LLD, ULD
      // or preset value therefore returns false with those first settings already applied.
      a.setLLDR(Integer.parseInt(p.getProperty("LLD")));
      a.setULDR(Integer.parseInt(p.getProperty("ULD")));
      a.setPresetLiveTime(Integer.parseInt(p.getProperty("PresetLive")));
      a.setPresetRealTime(Integer.parseInt(p.getProperty("PresetReal")));
      a.mca_control.setAcquisitionMode(mode);
      // Modes 1 and 2 select the MCS state, 5 and 6 the Mossbauer state, and every other value
      // goes to the PHA state unchanged. The mode reaches the controller before the state call.
      if(mode == 1 || mode == 2)
        a.setMCSState();
      else if(mode == 5 || mode == 6)
        a.setMossbauerState();
      else
        a.setPHAState(mode);
    }catch(Exception e){
      System.out.println("Config file not read: " + e);
      return false;
    }
    return true;
  }

  /** Keeps the open device's settings for its next opening */
  public void saveConfigFile(){
    ActionControl a = spectrum_mvc.actions;
    if(!a.mca_control.isConnected())
      return;
    Properties p = new Properties();
    p.setProperty("HighVoltage", "" + a.getHighVoltage());
    p.setProperty("CoarseGain", "" + a.getCoarseGain());
    p.setProperty("FineGain", "" + a.getFineGain());
    p.setProperty("LLD", "" + a.getLLDR());
    p.setProperty("ULD", "" + a.getULDR());
    p.setProperty("PresetLive", "" + a.getPresetLiveTime());
    p.setProperty("PresetReal", "" + a.getPresetRealTime());
    p.setProperty("Mode", "" + a.getMode());
    try{
      // The .mca directory may not exist at the first save; mkdirs creates it and does nothing
      // when it exists.
      configFile().getParentFile().mkdirs();
      FileWriter w = new FileWriter(configFile());
      p.store(w, "MCA settings of " + spectrum_mvc.model.getDeviceName());
      w.close();
    }catch(IOException e){
      System.out.println("Config file not saved: " + e);
    }
  }

  /**
   * Writes the spectrum as text: the saved device values, calibration, then each channel's count
   * and ROI number. A window with a device takes the saved values from it first.
   */
  public void saveSpectrum(File f){
    StateValues sv = spectrum_mvc.model;
    SpectrumModel sm = spectrum_mvc.spectrum_model;
    MCAController mc = spectrum_mvc.actions.mca_control;
    try{
      // Without a device the saved_ fields keep their present values, such as those set by
      // readSpectrum, so a file view is written back with the device values it already held.
      if(mc.isConnected()){
        // half the high voltage, which setModelsAndLaunch shows doubled
        sm.saved_high_voltage = mc.getVoltageValue() / 2;
        sm.saved_coarse_gain = mc.getCoarseGain();
        sm.saved_fine_gain = mc.getFineGain();
        sm.saved_elapsed_live_time = mc.getLiveTime();
        sm.saved_elapsed_real_time = mc.getRealTime();
        sm.saved_start_time = sm.start_time;
        sm.saved_dwell_time = mc.getDwellTime();
        sm.saved_elapsed_passes = mc.getElapsedPasses();
        sm.saved_acquisition_mode = mc.getAcquisitionMode();
      }
      PrintWriter w = new PrintWriter(new FileWriter(f));
      w.println(SPU_HEADER);
      w.println("HighVoltage=" + sm.saved_high_voltage);
      w.println("CoarseGain=" + sm.saved_coarse_gain);
      w.println("FineGain=" + sm.saved_fine_gain);
      w.println("LiveTime=" + sm.saved_elapsed_live_time);
      w.println("RealTime=" + sm.saved_elapsed_real_time);
      w.println("StartTime=" + sm.saved_start_time);
      w.println("DwellTime=" + sm.saved_dwell_time);
      w.println("Passes=" + sm.saved_elapsed_passes);
      w.println("Mode=" + sm.saved_acquisition_mode);
      w.println("RunStart=" + sv.getRunStartTime());
      w.println("Calibrated=" + sv.calibrated);
      w.println("CalSlope=" + sv.cal_slope);
      w.println("CalOffset=" + sv.cal_offset);
      w.println("ShowingCalibration=" + sm.showing_calibration);
      w.println("Channels=" + sv.getCurrentConversionGain());
      // channel_data holds two longs per channel, the count at 2c and the ROI number at 2c+1. For
      // example, channel 3 writes entries 6 and 7 as its count, a tab, then its ROI number.
      for(int c = 0; c < sv.getCurrentConversionGain(); c++)
        w.println(sv.channel_data[2 * c] + "\t" + sv.channel_data[2 * c + 1]);
      w.close();
    }catch(Exception e){
      spectrum_mvc.dialogs.warningDialog("Could not save " + f.getName() + ":\n" + e.getMessage(), "Save Spectrum");
    }
  }

  /** Fills the models from a spectrum file; throws when the file is not one */
  public void readSpectrum(File f, StateValues sv, SpectrumModel sm) throws Exception {
    BufferedReader r = new BufferedReader(new FileReader(f));
    try{
      // An empty file gives null from readLine, which also fails this check.
      if(!SPU_HEADER.equals(r.readLine()))
        throw new IOException(f.getName() + " is not a spectrum file");
      // Each field is set as soon as its line is read, so a failure part way through leaves the
      // earlier fields of both models changed.
      sm.saved_high_voltage = Integer.valueOf(value(r, "HighVoltage"));
      sm.saved_coarse_gain = Integer.valueOf(value(r, "CoarseGain"));
      sm.saved_fine_gain = Integer.parseInt(value(r, "FineGain"));
      sm.saved_elapsed_live_time = Double.parseDouble(value(r, "LiveTime"));
      sm.saved_elapsed_real_time = Double.parseDouble(value(r, "RealTime"));
      sm.saved_start_time = value(r, "StartTime");
      sm.saved_dwell_time = Integer.parseInt(value(r, "DwellTime"));
      sm.saved_elapsed_passes = Integer.parseInt(value(r, "Passes"));
      sm.saved_acquisition_mode = Integer.parseInt(value(r, "Mode"));
      sv.setRunStartTime(value(r, "RunStart"));
      sv.calibrated = Boolean.parseBoolean(value(r, "Calibrated"));
      sv.cal_slope = Double.parseDouble(value(r, "CalSlope"));
      sv.cal_offset = Double.parseDouble(value(r, "CalOffset"));
      sm.showing_calibration = Boolean.parseBoolean(value(r, "ShowingCalibration"));
      int channels = Integer.parseInt(value(r, "Channels"));
      // With Channels=1024 the array gets 2048 entries, and exactly 1024 more lines are read. If
      // the file has fewer lines, readLine returns null and the split throws, and that exception
      // reaches the caller.
      sv.channel_data = new long[2 * channels];
      for(int c = 0; c < channels; c++){
        String[] v = r.readLine().split("\t");
        sv.channel_data[2 * c] = Long.parseLong(v[0]);
        sv.channel_data[2 * c + 1] = Long.parseLong(v[1]);
      }
    }finally{
      r.close();
    }
  }

  /** The value of the next line, which must be key=value */
  String value(BufferedReader r, String key) throws IOException {
    String line = r.readLine();
    // The key must start the line, followed directly by "=". For "HighVoltage=500" the substring
    // starts at index 12 and gives "500"; spaces are not trimmed.
    if(line == null || !line.startsWith(key + "="))
      throw new IOException("no " + key + " line");
    return line.substring(key.length() + 1);
  }

  /**
   * Writes the spectrum as tab-separated text, a row a channel: channel, energy when calibrated,
   * counts. The type is the caller's format code (20); every type gives the same text.
   */
  public void separatedFile(int type, File f){
    StateValues sv = spectrum_mvc.model;
    try{
      PrintWriter w = new PrintWriter(new FileWriter(f));
      // Only the count at the even index of each pair is exported; the ROI numbers are left out.
      w.println(sv.calibrated ? "Channel\tEnergy (keV)\tCounts" : "Channel\tCounts");
      for(int c = 0; c < sv.getCurrentConversionGain(); c++)
        w.println(c + "\t" + (sv.calibrated ? sv.getEnergy(c) + "\t" : "") + sv.channel_data[2 * c]);
      w.close();
    }catch(IOException e){
      spectrum_mvc.dialogs.warningDialog("Could not export " + f.getName() + ":\n" + e.getMessage(), "Export Spectrum");
    }
  }
}
