package galnevia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The state of one spectrum window: its open device, its channel data (count and ROI number for
 * each channel), calibration, and the threads working on it.
 */
public class StateValues {
  SpectrumMVC spectrum_mvc;
  GenericComm device;
  String device_name;
  RunThread run;
  DeviceMonitorThread monitor_thread;
  AutoCalibrate auto_calibrate;
  MultiRunThread multi_run;
  TemperatureCalibrate temp_calibration;
  boolean loading_hex = false;
  boolean temp_stabilization = false;

  // channel counts by CVGN index
  static final int[] conversion_gain = {256, 512, 1024, 2048, 4096, 8192, 16384};

  // two longs a channel: its count, then its ROI number
  long[] channel_data = new long[2 * 1024];
  /**
   * The length is always twice the channel count; getCurrentConversionGain halves it.
   */
  String run_start_time = "";

  // energy calibration: the points set, then energy = cal_offset + cal_slope * channel
  boolean energy_calibration_mode = false;
  double[] cal_channel = new double[3], cal_energy = new double[3];
  boolean calibrated = false;
  double cal_slope = 1.0, cal_offset = 0.0;
  int active_channel = 0;

  // temperature calibration: run time in hours, interval in minutes
  int stabilization_run_time = 1, stabilization_interval = 10;

  /**
   * getIsotopeLibrary returns null until a library is set.
   */
  ArrayList<IsotopeData> isotope_library = null;
  // the isotopes chosen to be marked on the spectrum
  ArrayList<IsotopeData> marked_isotopes = new ArrayList<IsotopeData>();

  public StateValues(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public String getDeviceName(){ return device_name; }

  public int getDeviceMode(){ return spectrum_mvc.actions.getMode(); }

  public int getCurrentConversionGain(){ return channel_data.length / 2; }

  /** Returns {count, ROI number} of a channel, or null outside the spectrum */
  public long[] getChannel(int c){
    // Tests the ROI slot 2c + 1, so both longs exist. With 2048 longs, channel 1023 is read and
    // 1024 gives null.
    if(c < 0 || 2 * c + 1 >= channel_data.length)
      return null;
    // A new array, so changing it leaves channel_data as it is.
    return new long[]{channel_data[2 * c], channel_data[2 * c + 1]};
  }

  /** Centroid of the ROI holding the active (last picked) channel */
  public double getActiveCentroid(){
    long[] c = getChannel(active_channel);
    // Outside the spectrum or in no ROI (number 0), the active channel itself is used.
    if(c == null || c[1] == 0)
      return active_channel;
    return spectrum_mvc.actions.getCentroid((int)c[1]);
  }

  public List<Integer> getCoarseGainModel(){ return Arrays.asList(1, 2, 4, 8, 16, 32, 64); }

  // the dead time is only shown
  public void clearDeadTime(){}

  public void setRunStartTime(String s){ run_start_time = s; }
  public String getRunStartTime(){ return run_start_time; }

  public AutoCalibrate getAutoCalibrate(){ return auto_calibrate; }
  public void setAutoCalibrate(AutoCalibrate a){ auto_calibrate = a; }
  public MultiRunThread getMultiRunThread(){ return multi_run; }
  public void setMultiRunThread(MultiRunThread m){ multi_run = m; }
  public TemperatureCalibrate getTemperatureCalibrationThread(){ return temp_calibration; }
  public void setTemperatureCalibrationThread(TemperatureCalibrate t){ temp_calibration = t; }

  public int getStablizationRunTime(){ return stabilization_run_time; }
  public int getStablizationInterval(){ return stabilization_interval; }

  public ArrayList<IsotopeData> getIsotopeLibrary(){ return isotope_library; }

  public void setCalPoint(int point, double channel, double energy){
    // point must be 0, 1 or 2, else the array access throws.
    cal_channel[point] = channel;
    cal_energy[point] = energy;
  }

  /** Energy in keV of a channel, from the calibration */
  public double getEnergy(double channel){ return cal_offset + cal_slope * channel; }
  /**
   * A slope of 0 gives an infinite or NaN channel.
   */
  public double getChannelOfEnergy(double energy){ return (energy - cal_offset) / cal_slope; }

  public void setEnergyCalibrationMode(boolean b){ energy_calibration_mode = b; }
  public boolean isEnergyCalibrationMode(){ return energy_calibration_mode; }
}
